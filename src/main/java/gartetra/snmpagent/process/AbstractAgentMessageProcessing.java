/*
 * Base class for the per-packet SNMP message processors. Subclasses decode a packet in process and
 * send traps in sendTrap, and they call getRequest, getNextRequest or setRequest, which look up
 * each var-bind OID in the agent MIB map and build a GetResponse PDU. sendResponse BER-encodes
 * SEQUENCE{version, community, PDU} and sends it to the request's source address and port through
 * resSendDatagramSocket. That socket is not assigned in this class, so a subclass must set it
 * before any handler runs. Each requested OID and each response is also pushed to the monitor
 * queue.
 */
package gartetra.snmpagent.process;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.logging.Logger;

import gartetra.engine.common.model.DataStringDisplay;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.messageformat.SnmpErrorStatusException;
import gartetra.snmp.messageformat.SnmpVariablePair;
import gartetra.snmp.mibtree.AgentMibTree;
import gartetra.snmp.mibtree.MibInfo;
import gartetra.snmp.preference.SnmpBERCodec;
import gartetra.snmp.preference.SnmpPreference;
import gartetra.snmp.snmpobject.integer.SnmpInteger;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;
import gartetra.snmp.snmpobject.message.SnmpMessage;
import gartetra.snmp.snmpobject.message.SnmpNull;
import gartetra.snmp.snmpobject.message.SnmpObjectIdentifier;
import gartetra.snmp.snmpobject.message.SnmpPDU;
import gartetra.snmp.snmpobject.message.SnmpSequence;
import gartetra.snmp.snmpobject.octetstring.SnmpOctetString;
import gartetra.snmp.snmpv3.SnmpV3ConfigurationException;
import gartetra.snmpagent.model.AgentInstanceDataMap;
import gartetra.snmpagent.model.AgentInstanceDataRefreshQueue;
import gartetra.snmpagent.model.AgentMonitorMessageQueue;

/**
 * SNMP Agent メッセージ処理の基底クラス。<br>
 * v1/v2c の GetRequest, GetNextRequest, SetRequest をエージェントの MIB データで処理して
 * GetResponse を返す。Trap 送信用のソケットとポートを持つ。
 */
public abstract class AbstractAgentMessageProcessing extends DataStringDisplay {

	/**
	 * Static, but reassigned in every constructor with the runtime subclass's name, so it names
	 * whichever processor was created last.
	 */
	private static Logger logger;

	/** Trap 送信用ソケット(受信パケット毎にインスタンスが作られるため全インスタンスで共用) */
	private static DatagramSocket sharedTrapSocket;

	/** アクセス read-write */
	private static final String READ_WRITE = "rw";

	/** SNMPバージョン(0:v1, 1:v2c, 3:v3) */
	protected int version;
	/** 応答送信用ソケット(エージェントの受信ソケット) */
	protected DatagramSocket resSendDatagramSocket;
	/** Trap 送信用ソケット */
	protected DatagramSocket trapDatagramSocket;
	/** Trap 送信先ポート */
	protected int trapPort;
	/** 受信パケット */
	protected DatagramPacket inPacket;
	/** 受信メッセージ */
	protected SnmpMessage receivedMessage;
	/**
	 * Time stamp format for monitor lines, for example 14:05:09.
	 */
	protected DateFormat dateformat = new SimpleDateFormat("HH:mm:ss");
	/** エージェントの MIB データ (OID → MibInfo) */
	protected HashMap agentOidHashMap = AgentMibTree.getInstance().getOidHashMap();

	/**
	 * コンストラクタ
	 * @throws SocketException Trap 送信用ソケットを作成できない
	 */
	public AbstractAgentMessageProcessing() throws SocketException {
		// getClass() gives the concrete subclass, so log records are filed under that subclass's
		// name.
		logger = Logger.getLogger(getClass().getName());
		// The trap port is read once for each processor, when it is constructed.
		trapPort = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo().getSnmpTrapPort();
		// Every processor receives the same trap socket object instead of opening one for each
		// packet.
		trapDatagramSocket = getTrapSocket();
	}

	/**
	 * Synchronized so that two threads cannot each create a socket. The first call opens an
	 * unbound-address DatagramSocket on a free local port, and later calls return that socket. If
	 * creation throws, nothing is stored and the next call tries again.
	 */
	private static synchronized DatagramSocket getTrapSocket() throws SocketException {
		if (sharedTrapSocket == null) {
			sharedTrapSocket = new DatagramSocket();
		}
		return sharedTrapSocket;
	}

	/**
	 * 受信処理
	 * @param inPacket 受信パケット
	 * @param encodedMessage 受信パケットデータ
	 * @param receiveLength 受信パケットデータ長
	 */
	public abstract void process(DatagramPacket inPacket, byte[] encodedMessage, int receiveLength)
			throws SnmpErrorStatusException, SnmpBadValueException, IOException, GeneralSecurityException,
			SnmpV3ConfigurationException;

	/**
	 * Trap送信
	 * @param hostAddress 送信先ホストアドレス
	 * @param community コミュニティ
	 * @param pdu Trap PDU
	 */
	public abstract void sendTrap(String hostAddress, String community, SnmpSequence pdu)
			throws GeneralSecurityException, UnknownHostException, SnmpV3ConfigurationException,
			SnmpBadValueException, IOException;

	/**
	 * GetRequest に応答する
	 */
	protected void getRequest(int version, String community, DatagramPacket inPacket, SnmpMessage receivedMessage)
			throws SnmpBadValueException, IOException {
		// The response carries the request ID of the request so that the requester can match the
		// two.
		SnmpPDU pdu = receivedMessage.getPDU();
		sendResponse(version, community, inPacket, createGetResponsePDU(pdu.getRequestID(), pdu.getVarBindList()));
	}

	/**
	 * GetNextRequest に応答する
	 */
	protected void getNextRequest(int version, String community, DatagramPacket inPacket, SnmpMessage receivedMessage)
			throws SnmpBadValueException, IOException {
		SnmpPDU pdu = receivedMessage.getPDU();
		sendResponse(version, community, inPacket, createGetNextResponsePDU(pdu.getRequestID(), pdu.getVarBindList()));
	}

	/**
	 * SetRequest に応答する。read-write のインスタンスだけを書き換え、
	 * 一つでも書けない変数があれば何も書き換えない。
	 */
	protected void setRequest(int version, String community, DatagramPacket inPacket, SnmpMessage receivedMessage)
			throws SnmpBadValueException, IOException {
		SnmpPDU pdu = receivedMessage.getPDU();
		SnmpSequence varList = pdu.getVarBindList();
		// Both stay at the no-error values unless the check loop below finds an OID that cannot be
		// written.
		int errorStatus = SnmpPreference.ERROR_STATUS_CORRECT;
		int errorIndex = SnmpPreference.ERROR_INDEX_CORRECT;

		// First pass: only checks, without writing, and stops at the first var-bind that fails.
		// For example, with three var-binds where the second is unknown, the status becomes
		// noSuchName, the error index 2, and the third is never checked.
		for (int i = 0; errorStatus == SnmpPreference.ERROR_STATUS_CORRECT && i < varList.size(); i++) {
			String oid = getVarBindOID(varList, i);
			AgentMonitorMessageQueue.getInstance().pushAgentMessage("SetRequest OID = " + oid);
			MibInfo miboid = (MibInfo) agentOidHashMap.get(oid);
			if (miboid == null || !miboid.isAgentInstance()) {
				errorStatus = SnmpPreference.ERROR_STATUS_NOSUCHNAME;
			} else if (!READ_WRITE.equals(miboid.getAccess())) {
				// SNMPv1 has no notWritable: a read-only object is reported as noSuchName
				errorStatus = (version == 0) ? SnmpPreference.ERROR_STATUS_NOSUCHNAME
						: SnmpPreference.ERROR_STATUS_NO_WRITABLE;
			}
			// The error index is 1-based: var-bind i gets index i + 1.
			if (errorStatus != SnmpPreference.ERROR_STATUS_CORRECT) {
				errorIndex = i + 1;
			}
		}

		// Second pass: runs only if every var-bind passed the first pass, so a request either
		// writes all of its values or none of them.
		for (int i = 0; errorStatus == SnmpPreference.ERROR_STATUS_CORRECT && i < varList.size(); i++) {
			String oid = getVarBindOID(varList, i);
			// Each var-bind is SEQUENCE{name, value}; element 1 is the new value, which is stored
			// as received.
			AbstractSnmpObject value = ((SnmpSequence) varList.getSNMPObjectAt(i)).getSNMPObjectAt(1);
			((MibInfo) agentOidHashMap.get(oid)).setAgentMibValue(value);
			// The table entry's text value is updated as well and queued, so the agent table view
			// redraws it.
			MibInfo tableInfo = AgentInstanceDataMap.getInstance().getAgentInstanceDataInfo(oid);
			tableInfo.setValue(value.toString());
			AgentInstanceDataRefreshQueue.getInstance().pushQueue(tableInfo);
			AgentMonitorMessageQueue.getInstance().pushAgentMessage("SetRequest Object = " + value);
		}
		// The response echoes the request's own var-bind list, together with the status and index
		// from the check pass.
		sendResponse(version, community, inPacket,
				new SnmpPDU(SnmpBERCodec.SNMPGETRESPONSE, pdu.getRequestID(), errorStatus, errorIndex, varList));
	}

	/**
	 * GetRequest の応答PDUを作成する(インスタンスの完全一致)
	 * @param requestID リクエストID
	 * @param varList 要求の Var-Bind List
	 * @return 応答PDU
	 * @throws SnmpBadValueException
	 */
	protected SnmpPDU createGetResponsePDU(int requestID, SnmpSequence varList) throws SnmpBadValueException {
		// Builds the response list in the same order and count as the request.
		SnmpSequence responseVarList = new SnmpSequence();
		int errorStatus = SnmpPreference.ERROR_STATUS_CORRECT;
		int errorIndex = SnmpPreference.ERROR_INDEX_CORRECT;

		// Every var-bind is answered, even after an error has been found. For example, with OIDs a
		// (instance), b (unknown) and c (unknown), the values are [a's value, Null, Null], the
		// status is noSuchName and the index is 2, because only the first failure is recorded.
		for (int i = 0; i < varList.size(); i++) {
			String oid = getVarBindOID(varList, i);
			AgentMonitorMessageQueue.getInstance().pushAgentMessage("Request OID = " + oid);
			MibInfo miboid = (MibInfo) agentOidHashMap.get(oid);
			AbstractSnmpObject value = new SnmpNull();
			// Only entries that are agent instances have values; a MIB node that is not an
			// instance is treated like an unknown OID.
			if (miboid != null && miboid.isAgentInstance()) {
				value = miboid.getAgentMibValue();
			} else if (errorStatus == SnmpPreference.ERROR_STATUS_CORRECT) {
				errorStatus = SnmpPreference.ERROR_STATUS_NOSUCHNAME;
				errorIndex = i + 1;
			}
			responseVarList.addSNMPObject(new SnmpVariablePair(new SnmpObjectIdentifier(oid), value));
		}
		return new SnmpPDU(SnmpBERCodec.SNMPGETRESPONSE, requestID, errorStatus, errorIndex, responseVarList);
	}

	/**
	 * GetNextRequest の応答PDUを作成する(次のOIDを辿って最初のインスタンス)
	 * @param requestID リクエストID
	 * @param varList 要求の Var-Bind List
	 * @return 応答PDU
	 * @throws SnmpBadValueException
	 */
	protected SnmpPDU createGetNextResponsePDU(int requestID, SnmpSequence varList) throws SnmpBadValueException {
		// Each response var-bind carries the OID it resolved to, not the OID that was requested,
		// except on failure.
		SnmpSequence responseVarList = new SnmpSequence();
		int errorStatus = SnmpPreference.ERROR_STATUS_CORRECT;
		int errorIndex = SnmpPreference.ERROR_INDEX_CORRECT;

		for (int i = 0; i < varList.size(); i++) {
			String oid = getVarBindOID(varList, i);
			AgentMonitorMessageQueue.getInstance().pushAgentMessage("Request OID = " + oid);
			// The requested OID must itself be a key in the map; an OID that is not in the map
			// skips the walk and fails.
			MibInfo miboid = (MibInfo) agentOidHashMap.get(oid);
			MibInfo nextMiboid = null;
			// Follows the nextMibOid links from the requested entry, skipping nodes that are not
			// instances, until an instance is found or the chain ends. The requested entry itself
			// is never returned: for a node x whose next is y (not an instance) and whose next
			// after that is y.0 (an instance), the answer is y.0.
			while (miboid != null) {
				nextMiboid = (MibInfo) agentOidHashMap.get(miboid.getNextMibOid());
				if (nextMiboid == null || nextMiboid.isAgentInstance()) {
					break;
				}
				miboid = nextMiboid;
			}
			// nextMiboid is null when the requested OID is unknown or when no instance follows it.
			if (nextMiboid != null) {
				responseVarList.addSNMPObject(new SnmpVariablePair(
						new SnmpObjectIdentifier(nextMiboid.getOid()), nextMiboid.getAgentMibValue()));
			} else {
				// End of the MIB, or an OID the agent does not know
				if (errorStatus == SnmpPreference.ERROR_STATUS_CORRECT) {
					errorStatus = SnmpPreference.ERROR_STATUS_NOSUCHNAME;
					errorIndex = i + 1;
				}
				responseVarList.addSNMPObject(new SnmpVariablePair(new SnmpObjectIdentifier(oid), new SnmpNull()));
			}
		}
		return new SnmpPDU(SnmpBERCodec.SNMPGETRESPONSE, requestID, errorStatus, errorIndex, responseVarList);
	}

	/**
	 * Element 0 of a var-bind SEQUENCE is the name; its string form is used as the map key, so the
	 * map's keys must use the same text form.
	 */
	private String getVarBindOID(SnmpSequence varList, int index) {
		return ((SnmpSequence) varList.getSNMPObjectAt(index)).getSNMPObjectAt(0).toString();
	}

	/**
	 * SEQUENCE{version, community, PDU} を要求元へ送信する
	 */
	private void sendResponse(int version, String community, DatagramPacket inPacket, SnmpPDU responsePDU)
			throws IOException {
		SnmpSequence message = new SnmpSequence();
		// The version number is written as received (0 for v1, 1 for v2c), so the response uses
		// the same version as the request.
		message.addSNMPObject(new SnmpInteger(version));
		message.addSNMPObject(new SnmpOctetString(community));
		message.addSNMPObject(responsePDU);
		// Encoded once, and the same bytes are used for the log, the monitor and the packet.
		byte[] messageEncoding = message.getBEREncoding();

		logger.info("Response send : " + hexBytetoString(messageEncoding, messageEncoding.length));
		// Two monitor lines are pushed: the send time with the length in bytes, then the hex dump
		// of the message.
		AgentMonitorMessageQueue.getInstance().pushAgentMessage("Response send date : "
				+ dateformat.format(Calendar.getInstance().getTime()) + " : Data length : " + messageEncoding.length + "Byte");
		AgentMonitorMessageQueue.getInstance().pushAgentMessage(hexBytetoString(messageEncoding, messageEncoding.length));
		// Sent back to the source address and port of the received packet, from the socket that
		// the agent receives on.
		resSendDatagramSocket.send(new DatagramPacket(messageEncoding, messageEncoding.length,
				inPacket.getAddress(), inPacket.getPort()));
	}
}
