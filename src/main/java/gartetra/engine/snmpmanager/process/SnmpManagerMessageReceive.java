/*
 * Receives one SNMP response datagram, writes a readable trace of it to the shared
 * SnmpManagerQueue, and decodes it into the variable binding the caller asked for.
 * parseReceiveData reads the packet and loads its outer TLV into the reused receivedSNMPMessage.
 * It then calls parseSNMPMessage to report the version and community and extract the PDU, and
 * parsePDU to check the request ID and error status and keep the first binding. Request-ID
 * mismatches and non-zero error statuses also raise counters in SnmpStatisticsManager keyed by
 * hostAddress, so setSnmpReceiveSocket must be called before parsing a response that can take
 * those paths.
 */
package gartetra.engine.snmpmanager.process;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import gartetra.engine.alarm.AlarmMessageMake;
import gartetra.engine.common.model.DataStringDisplay;
import gartetra.snmp.messageformat.SNMPTLV;
import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.messageformat.SnmpErrorStatusException;
import gartetra.snmp.messageformat.SnmpUnmuchRequestIDException;
import gartetra.snmp.messageformat.SnmpVarBindList;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;
import gartetra.snmp.snmpobject.message.SnmpMessage;
import gartetra.snmp.snmpobject.message.SnmpObjectIdentifier;
import gartetra.snmp.snmpobject.message.SnmpPDU;
import gartetra.snmp.snmpobject.message.SnmpSequence;
import gartetra.snmpmanager.SnmpManagerQueue;

/**
 * SNMPManagerが受け取ったSNMPのレスポンスデータを解析、分析しSNMPの値を取り出す
 */
public class SnmpManagerMessageReceive extends DataStringDisplay {
	/** SNMPv3受信パケットサイズの最大値 */
	public static final int SNMP_V3_RECEIVE_MAXSIZE = 8196;

	/**
	 * Static and shared by all instances, but assigned in the constructor, so it stays null until
	 * the first instance is built.
	 */
	private static Logger logger;

	/**
	 * Read only on the mismatch and error-status paths, for statistics keys, alarms and log text;
	 * it is null until setSnmpReceiveSocket runs.
	 */
	private InetAddress hostAddress;
	/**
	 * Stored by setSnmpReceiveSocket; parseReceiveData receives on its own socket parameter, not
	 * on this field.
	 */
	private DatagramSocket dSocket;

	/** SNMPレスポンス受信データ */
	private SnmpMessage receivedSNMPMessage = new SnmpMessage();

	/** 取得したSNMP値を格納する */
	private SnmpVarBindList retrievedVars = new SnmpVarBindList();

	// Format for displaying the time a packet was received
	private DateFormat simpleDateformat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Default constructor
	 */
	public SnmpManagerMessageReceive() {
		logger = Logger.getLogger(getClass().getName());
	}

	/**
	 * UDPソケットを設定する
	 * 
	 * @param address SNMPターゲットアドレス
	 * @param sock UDPソケット
	 */
	public void setSnmpReceiveSocket(InetAddress address, DatagramSocket sock) {
		dSocket = sock;
		hostAddress = address;
	}

	/**
	 * SNMPマネージャが受信した、SNMPレスポンスを分析する。 <pre>
	 * <ol>
	 * <li>PDUが属しているSNMPメッセージを解析する</li>
	 * <li>SNMPメッセージからPDUを抜き出す</li>
	 * <li>PDUからLISTを取り出す</li>
	 * <li>結果を返す</li>
	 * </ol>
	 * <pre>
	 * @param requestID 送信したSNMPリクエストに設定したID
	 * @param expectedSNMPOID 取得を期待しているSNMP値のOID
	 * @param sock UDPソケット
	 * @return SnmpVarBindList 取得したSNMP値
	 * @throws SnmpUnmuchRequestIDException リクエストID不一致例外 SNMPマネージャが期待したリクエストIDと受信データのリクエストIDが一致しない
	 * @throws SnmpErrorStatusException Errorステータス例外 Snmpエラーステータス
	 * @throws SnmpBadValueException SNMP値にBadValueを検出しました(受信パケットからSNMP値を取り出すことが出来なかった場合)
	 * @throws SocketTimeoutException ソケット受信タイムアウト例外
	 * @throws IOException 入出力例外
	 */
	public SnmpVarBindList parseReceiveData(int requestID,
			String expectedSNMPOID, DatagramSocket dSocket)
			throws SnmpUnmuchRequestIDException, SnmpErrorStatusException,
			SnmpBadValueException, SocketTimeoutException, IOException {

		// SNMPエージェントから受信
		byte[] receiveDataByte = null;
		// Each call allocates an 8196-byte buffer; DatagramSocket.receive truncates a longer
		// datagram to the buffer size.
		DatagramPacket inPacket = new DatagramPacket(new byte[SNMP_V3_RECEIVE_MAXSIZE],
				SNMP_V3_RECEIVE_MAXSIZE);

		// Blocks until a datagram arrives; if the socket has a timeout set, SocketTimeoutException
		// propagates unchanged to the caller.
		dSocket.receive(inPacket);
		// getData returns the whole buffer, not just the received bytes, so inPacket.getLength()
		// is what bounds the hex dumps below.
		receiveDataByte = inPacket.getData();

		// ************************************************
		// 日時表示
		// ************************************************
		logger.fine("Receive data : "
				+ hexBytetoString(receiveDataByte, inPacket.getLength()));

		// Formatted as HH:mm:ss in the default time zone, e.g. 14:03:27.
		Date date = Calendar.getInstance().getTime();
		// Queues a summary such as "Receive date : 14:03:27 : Data length : 48Byte" (no space
		// before Byte), followed by the hex dump of the received bytes.
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue(
				"Receive date : " + simpleDateformat.format(date)
						+ " : Data length : " + inPacket.getLength() + "Byte");
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue(
				hexBytetoString(receiveDataByte, inPacket.getLength()));

		// SNMPメッセージを作成
		SnmpPDU receivedPDU = null;
		SNMPTLV nextTLV = null;
		// Decodes the outermost TLV starting at offset 0 of the full buffer and stores it in the
		// message field, which is overwritten on every call.
		nextTLV = receivedSNMPMessage.extractNextTLV(receiveDataByte, 0);
		receivedSNMPMessage.setTLV(nextTLV);

		// SNMPメッセージを解析しSNMPのPDUを取り出す
		receivedPDU = parseSNMPMessage(receivedSNMPMessage);

		// SNMPのPDUを解析しSNMPの値を取り出す
		retrievedVars = parsePDU(receivedPDU, requestID, expectedSNMPOID);
		// The result is also kept in retrievedVars, so that field holds the most recent successful
		// parse.
		return retrievedVars;
	}

	/**
	 * SNMPメッセージを解析しSNMP PDUを返す
	 * 
	 * @param receivedSNMPMessage 受信したSNMPメッセージ
	 * @return SnmpPDU SNMP PDU
	 */
	public SnmpPDU parseSNMPMessage(SnmpMessage receivedSNMPMessage)
			throws SnmpBadValueException {

		SnmpPDU receivedPDU = null;

		try {
			// Only the first version byte is used, read as a signed value; e.g. a version byte of
			// 1 queues "Version : 1 (SnmpV2c)".
			byte[] versionByte = receivedSNMPMessage.getVersion();
			int version = versionByte[0];
			byte[] communityByte = receivedSNMPMessage.getCommunity();
			String snmpVersion = getVesionDiscrip(version);
			SnmpManagerQueue.getInstance().pushSnmpManagerQueue(
					"Version : " + version + " (" + snmpVersion + ")");
			// The community bytes go to the trace through the inherited bytetoChar helper.
			SnmpManagerQueue.getInstance().pushSnmpManagerQueue(
					"Community : " + bytetoChar(communityByte));

			receivedPDU = receivedSNMPMessage.getPDU();

		} catch (SnmpBadValueException e) {
			e.printStackTrace();
			// The cause's message is only logged; the rethrown exception carries just the fixed
			// text.
			logger.warning("Receive PDU parse error : " + e.getMessage());
			throw new SnmpBadValueException("Receive PDU parse error");
		}

		// A message that decodes without a PDU is reported with the same exception type as a
		// decoding failure.
		if (receivedPDU == null) {
			logger.warning("Receive PDU parse error for PDU null");
			throw new SnmpBadValueException(
					"Receive PDU parse error for PDU null");
		}

		return receivedPDU;
	}

	/**
	 * SNMP PUDを解析する
	 * 
	 * @param receivedPDU SNMP PDU
	 * @param requestID リクエストID
	 * @param expectedSNMPOID 取得したSNMPのOID
	 * @return SnmpVarBindList 解析結果SNMPの値
	 */
	public SnmpVarBindList parsePDU(SnmpPDU receivedPDU, int requestID,
			String expectedSNMPOID) throws SnmpUnmuchRequestIDException,
			SnmpErrorStatusException {

		// The type arrives as a signed byte, e.g. 0xA2 is -94 and is shown as GetResponse; it only
		// feeds the trace and decides nothing below.
		byte command = receivedPDU.getPDUType();
		String snmpCode = getCommandDescription(command);
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue(
				"Command : " + hexByte(command) + " (" + snmpCode + ")");

		// Returned only when the request ID matches; the other branch always throws.
		SnmpVarBindList retrievedVars = new SnmpVarBindList();

		// ************************************************
		// リクエストIDチェック
		// ************************************************
		if (receivedPDU.getRequestID() == requestID) {
			// Throws on any non-zero error status before the bindings are read, so callers never
			// get values from an error response.
			checkErrorStatus(receivedPDU, expectedSNMPOID);

			// Get VarList
			SnmpSequence varList = receivedPDU.getVarBindList();
			// Only the first variable binding is kept; any further bindings in the response are
			// not returned.
			SnmpSequence receiveSnmpPair = (SnmpSequence) varList.getSNMPObjectAt(0);
			retrievedVars.clearSNMPObjectList();
			retrievedVars.addSNMPObject(receiveSnmpPair);

			// Get responseOID & responseValue & responseValueTypeString
			SnmpObjectIdentifier responseOID = (SnmpObjectIdentifier) receiveSnmpPair.getSNMPObjectAt(0);
			AbstractSnmpObject responseValue = (AbstractSnmpObject) receiveSnmpPair.getSNMPObjectAt(1);
			String responseTypeString = responseValue.getTagCode();

			SnmpManagerQueue.getInstance().pushSnmpManagerQueue(
					"OID : " + responseOID);
			SnmpManagerQueue.getInstance().pushSnmpManagerQueue(
					"Value : " + responseValue);
			SnmpManagerQueue.getInstance().pushSnmpManagerQueue(
					"Type : " + responseTypeString);

		} else {

			SnmpSequence varList = receivedPDU.getVarBindList();

			// The mismatch is counted for this host before throwing; e.g. expecting ID 5 but
			// receiving 4 adds one to the host's unmatched-request-ID count.
			SnmpStatisticsManager.getInstance().addSnmpUnmuchRequestID(
					hostAddress.getHostAddress());

			varList = receivedPDU.getVarBindList();
			SnmpSequence newPair = (SnmpSequence) varList.getSNMPObjectAt(0);
			// This OID of the first received binding appears in the log line but not in the
			// exception message.
			SnmpObjectIdentifier newObjectIdentifier = (SnmpObjectIdentifier) newPair.getSNMPObjectAt(0);

			logger.warning("Unmuch Request ID : receive ID="
					+ receivedPDU.getRequestID() + " expected ID=" + requestID
					+ " Address=" + hostAddress.toString() + " receive OID="
					+ newObjectIdentifier + " expected OID=" + expectedSNMPOID);
			throw new SnmpUnmuchRequestIDException(
					"Unmuch Request ID : receive ID="
							+ receivedPDU.getRequestID() + " expected ID="
							+ requestID + " Address=" + hostAddress.toString());
		}

		return retrievedVars;
	}

	/**
	 * SNMP PDUのErrorステータスをチェック
	 */
	private void checkErrorStatus(SnmpPDU pdu, String expectedSNMPOID)
			throws SnmpErrorStatusException {

		// Zero returns normally; every other status adds one to the host's error-status count,
		// logs a warning and throws SnmpErrorStatusException naming the expected OID.
		if (pdu.getErrorStatus() != 0) {
			String msg = null;
			AlarmMessageMake message = null;
			switch (pdu.getErrorStatus()) {
			// Statuses -1 through 5 also raise an alarm through AlarmMessageMake with the same
			// text; the cases from 6 onward only count, log and throw.
			case -1:
				msg = "Format error " + expectedSNMPOID + ".";
				message = AlarmMessageMake.getInstance();
				message.setErrorSNMPErrorStatus(hostAddress.getHostAddress(),
						msg);
				SnmpStatisticsManager.getInstance().addSnmpErrorStatus(
						hostAddress.getHostAddress());
				logger.warning(msg);
				throw new SnmpErrorStatusException(msg);
			case 1:
				msg = "Value supplied for OID " + expectedSNMPOID + " too big.";
				message = AlarmMessageMake.getInstance();
				message.setErrorSNMPErrorStatus(hostAddress.getHostAddress(),
						msg);
				SnmpStatisticsManager.getInstance().addSnmpErrorStatus(
						hostAddress.getHostAddress());
				logger.warning(msg);
				throw new SnmpErrorStatusException(msg);
			case 2:
				msg = "OID " + expectedSNMPOID + " nosuchname.";
				message = AlarmMessageMake.getInstance();
				message.setErrorSNMPErrorStatus(hostAddress.getHostAddress(),
						msg);
				SnmpStatisticsManager.getInstance().addSnmpErrorStatus(
						hostAddress.getHostAddress());
				logger.warning(msg);
				throw new SnmpErrorStatusException(msg);
			case 3:
				msg = "Bad value supplied for OID " + expectedSNMPOID + ".";
				message = AlarmMessageMake.getInstance();
				message.setErrorSNMPErrorStatus(hostAddress.getHostAddress(),
						msg);
				SnmpStatisticsManager.getInstance().addSnmpErrorStatus(
						hostAddress.getHostAddress());
				logger.warning(msg);
				throw new SnmpErrorStatusException(msg);
			case 4:
				msg = "OID " + expectedSNMPOID + " read-only.";
				message = AlarmMessageMake.getInstance();
				message.setErrorSNMPErrorStatus(hostAddress.getHostAddress(),
						msg);
				SnmpStatisticsManager.getInstance().addSnmpErrorStatus(
						hostAddress.getHostAddress());
				logger.warning(msg);
				throw new SnmpErrorStatusException(msg);
			case 5:
				msg = "GenError OID " + expectedSNMPOID;
				message = AlarmMessageMake.getInstance();
				message.setErrorSNMPErrorStatus(hostAddress.getHostAddress(),
						msg);
				SnmpStatisticsManager.getInstance().addSnmpErrorStatus(
						hostAddress.getHostAddress());
				logger.warning(msg);
				throw new SnmpErrorStatusException(msg);
			case 6:
				SnmpStatisticsManager.getInstance().addSnmpErrorStatus(
						hostAddress.getHostAddress());
				logger.warning("noAccess OID " + expectedSNMPOID);
				throw new SnmpErrorStatusException("noAccess OID "
						+ expectedSNMPOID);
			case 7:
				SnmpStatisticsManager.getInstance().addSnmpErrorStatus(
						hostAddress.getHostAddress());
				logger.warning("wrongType OID " + expectedSNMPOID);
				throw new SnmpErrorStatusException("wrongType OID "
						+ expectedSNMPOID);
			case 8:
				SnmpStatisticsManager.getInstance().addSnmpErrorStatus(
						hostAddress.getHostAddress());
				logger.warning("wrongLength OID " + expectedSNMPOID);
				throw new SnmpErrorStatusException("wrongLength OID "
						+ expectedSNMPOID);
			case 10:
				SnmpStatisticsManager.getInstance().addSnmpErrorStatus(
						hostAddress.getHostAddress());
				logger.warning("wrongValue OID " + expectedSNMPOID);
				throw new SnmpErrorStatusException("wrongValue OID "
						+ expectedSNMPOID);
			case 11:
				SnmpStatisticsManager.getInstance().addSnmpErrorStatus(
						hostAddress.getHostAddress());
				logger.warning("noCreation OID " + expectedSNMPOID);
				throw new SnmpErrorStatusException("noCreation OID "
						+ expectedSNMPOID);
			case 12:
				SnmpStatisticsManager.getInstance().addSnmpErrorStatus(
						hostAddress.getHostAddress());
				logger.warning("inconsistentValue OID " + expectedSNMPOID);
				throw new SnmpErrorStatusException("inconsistentValue OID "
						+ expectedSNMPOID);
			case 13:
				SnmpStatisticsManager.getInstance().addSnmpErrorStatus(
						hostAddress.getHostAddress());
				logger.warning("resourceUnavailable OID " + expectedSNMPOID);
				throw new SnmpErrorStatusException("resourceUnavailable OID "
						+ expectedSNMPOID);
			case 14:
				SnmpStatisticsManager.getInstance().addSnmpErrorStatus(
						hostAddress.getHostAddress());
				logger.warning("commitFailed OID " + expectedSNMPOID);
				throw new SnmpErrorStatusException("commitFailed OID "
						+ expectedSNMPOID);
			case 15:
				SnmpStatisticsManager.getInstance().addSnmpErrorStatus(
						hostAddress.getHostAddress());
				logger.warning("undoFailed OID " + expectedSNMPOID);
				throw new SnmpErrorStatusException("undoFailed OID "
						+ expectedSNMPOID);
			case 16:
				SnmpStatisticsManager.getInstance().addSnmpErrorStatus(
						hostAddress.getHostAddress());
				logger.warning("authorizationError OID " + expectedSNMPOID);
				throw new SnmpErrorStatusException("authorizationError OID "
						+ expectedSNMPOID);
			case 17:
				SnmpStatisticsManager.getInstance().addSnmpErrorStatus(
						hostAddress.getHostAddress());
				logger.warning("noWritable OID " + expectedSNMPOID);
				throw new SnmpErrorStatusException("noWritable OID "
						+ expectedSNMPOID);
			case 18:
				SnmpStatisticsManager.getInstance().addSnmpErrorStatus(
						hostAddress.getHostAddress());
				logger.warning("inconsistentName OID " + expectedSNMPOID);
				throw new SnmpErrorStatusException("inconsistentName OID "
						+ expectedSNMPOID);
			// Reached by 9, by values above 18 and by negatives other than -1; e.g. status 9 gives
			// "Error setting OID <oid> error status(9).".
			default:
				SnmpStatisticsManager.getInstance().addSnmpErrorStatus(
						hostAddress.getHostAddress());
				logger.warning("Error setting OID " + expectedSNMPOID
						+ " error status(" + pdu.getErrorStatus() + ").");
				throw new SnmpErrorStatusException("Error setting OID "
						+ expectedSNMPOID + " error status("
						+ pdu.getErrorStatus() + ").");
			}
		}
	}

	/**
	 * バイナリのバージョン情報を文字列に変換
	 */
	private String getVesionDiscrip(int version) {

		// Unmapped versions, including 2, return this empty string, so the trace shows e.g.
		// "Version : 2 ()".
		String snmpVersion = "";
		switch (version) {
		case 0:
			snmpVersion = "SnmpV1";
			break; // v1
		case 1:
			snmpVersion = "SnmpV2c";
			break; // v2c
		case 3:
			snmpVersion = "SnmpV3";
			break; // v3
		default:
			logger.warning("Bad Snmp version: " + version);
			break;
		}

		return snmpVersion;
	}

	/**
	 * 
	 * SNMP Command 文字列化
	 */
	private String getCommandDescription(byte code) {
		// SNMP command.
		String snmpCode = "";

		// Cases are the signed forms of the type bytes; any other byte yields "Unknown" and logs a
		// warning, but parsing continues.
		switch (code) {
		case -96: // -96 = A0 GetRequest
			snmpCode = "GetRequest";
			break;
		case -95: // -95 = A1 GetNextRequest
			snmpCode = "GetNextRequest";
			break;
		case -94: // -94 = A2 GetResponse
			snmpCode = "GetResponse";
			break;
		case -93: // -93 = A3 SetRequest
			snmpCode = "SetRequest";
			break;
		default:
			snmpCode = "Unknown";
			logger.warning("Undefined SNMP Command code : " + code);
		}
		return snmpCode;
	}

}
