/*
 * Handles SNMPv2c traffic. process parses the received message, checks the community and forwards
 * GetRequest, GetNextRequest and SetRequest to the inherited handlers. sendTrap wraps a v2 trap
 * PDU in a message and sends it to the trap port. A community mismatch or an unknown command is
 * only logged here, and nothing is pushed to the monitor queue. The message version code is 1, the
 * v2c value.
 */
package gartetra.snmpagent.process;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.logging.Logger;

import gartetra.engine.resource.SnmpAgentConfigInfo;
import gartetra.engine.resource.SnmpV3AgentConfig;
import gartetra.snmp.messageformat.SNMPTLV;
import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.messageformat.SnmpErrorStatusException;
import gartetra.snmp.messageformat.SnmpTrap2PDU;
import gartetra.snmp.snmpobject.integer.SnmpInteger;
import gartetra.snmp.snmpobject.message.SnmpMessage;
import gartetra.snmp.snmpobject.message.SnmpSequence;
import gartetra.snmp.snmpobject.octetstring.SnmpOctetString;

/**
 * SNMPv2 メッセージ受信作成送信クラス
 *
 */
public class AgentV2MP extends AbstractAgentMessageProcessing {

	private static Logger logger;
	/**
	 * Being static, this field gives every AgentV2MP one shared configuration reference, replaced
	 * each time the socket-taking constructor runs. The no-argument constructor leaves whatever
	 * was loaded before, possibly null.
	 */
	private static SnmpAgentConfigInfo info;

	/**
	 * コンストラクタ
	 * @throws SocketException ソケット例外
	 */
	public AgentV2MP() throws SocketException {
		logger = Logger.getLogger(getClass().getName());
		this.version = 1;
	}

	/**
	 * コンストラクタ(送信処理のため送信用ソケットを渡してもらう)
	 * @param dSocket ソケット
	 * @throws SocketException ソケット例外
	 */
	public AgentV2MP(DatagramSocket dSocket) throws SocketException {

		logger = Logger.getLogger(getClass().getName());
		this.version = 1;
		AgentV2MP.info = SnmpV3AgentConfig.getInstance().getSNMPV3AgentConfigFileInfo().getSnmpAgentResourceInfo();
		this.resSendDatagramSocket = dSocket;
	}

	/**
	 * 受信パケットディスパッチ
	 * @param inPacket 受信パケット
	 * @param encodedMessage 受信データ
	 * @param receiveLength 受信データ長
	 * @throws SnmpErrorStatusException エラーステータス異常例外
	 * @throws SnmpBadValueException SNMP値異常例外
	 * @throws IOException 入出力例外
	 */
	@Override
	public void process(DatagramPacket inPacket, byte encodedMessage[], int receiveLength)
			throws SnmpErrorStatusException, SnmpBadValueException, IOException {

		// Stored in an inherited field for the request handlers, together with the parsed message
		// below.
		this.inPacket = inPacket;
		byte command = 0;
		String community = "";
		SnmpMessage receivedMessage = null;

		try {

			/*
			 * 受信したSnmpメッセージ中の各部をデバグ出力
			 */
			receivedMessage = new SnmpMessage();
			// Parsing from offset 0 repeats the dispatcher's parse; a failure is logged and
			// rethrown without a reply.
			SNMPTLV nextTLV = receivedMessage.extractNextTLV(encodedMessage, 0);
			receivedMessage.setTLV(nextTLV);
			byte[] versionByte = receivedMessage.getVersion();
			byte[] communityByte = receivedMessage.getCommunity();
			community = bytetoChar(communityByte);
			command = receivedMessage.getCommand();
			logger.info("Version : " + versionByte[0]);
			logger.info("Community : " + bytetoChar(communityByte));
			logger.info("Command : " + hexByte(command));

		} catch (SnmpBadValueException e) {
			logger.warning(e.getMessage());
			throw e;
		}

		// 受信したメッセージを変数化
		this.receivedMessage = receivedMessage;

		// 受信コマンドによる分類
		switch (command) {

			case ((byte) 0xa0):	// GetRequest

				// 読み込みコミュニティ照合
				if (community.equals(AgentV2MP.info.getReadCommunity())) {
					getRequest(this.version, AgentV2MP.info.getReadCommunity(), inPacket, receivedMessage);
				} else {
					logger.warning("Receive read community : " + community + " Allow read community : "
							+ AgentV2MP.info.getReadCommunity());
				}
				break;

			case ((byte) 0xa1):	// GetNextRequest

				if (community.equals(AgentV2MP.info.getReadCommunity())) {
					getNextRequest(this.version, AgentV2MP.info.getReadCommunity(), inPacket, receivedMessage);
				} else {
					logger.warning("Receive read community : " + community + " Allow read community : "
							+ AgentV2MP.info.getReadCommunity());
				}
				break;

			case ((byte) 0xa3):	// SetRequest

				// Set requests are checked against the write community only, and the warning does
				// not show the expected value.
				if (community.equals(AgentV2MP.info.getWriteCommunity())) {
					setRequest(this.version, AgentV2MP.info.getWriteCommunity(), inPacket, receivedMessage);
				} else {
					logger.warning("Receive write community : " + community + " does not match write community");
				}
				break;

			default:
				// The byte prints as a signed decimal, so tag 0xa2 appears as -94.
				logger.warning("Bad command : " + command);
				break;
		}
	}

	/**
	 * Trap送信
	 * @param hostAddress 送信先ホストアドレス
	 * @param community コミュニティ
	 * @param pdu SnmpTrap2PDU
	 * @throws SnmpBadValueException SNMP値例外
	 * @throws UnknownHostException 不明ホスト例外
	 * @throws IOException 入出力例外
	 */
	@Override
	public void sendTrap(String hostAddress, String community, SnmpSequence pdu)
			throws SnmpBadValueException, UnknownHostException, IOException {

		// Every v2 trap sent by this method carries request ID 0.
		int requestID = 0;
		InetAddress targetAddress = null;

		try {
			targetAddress = InetAddress.getByName(hostAddress);
		} catch (UnknownHostException e) {
			logger.warning(e.getMessage());
			e.printStackTrace();
			throw e;
		}

		SnmpSequence message = null;

		// A PDU that is not a SnmpTrap2PDU raises SnmpBadValueException, so nothing is sent.
		if (pdu instanceof SnmpTrap2PDU) {

			message = this.createTrap2Message(requestID, community, (SnmpTrap2PDU) pdu);
			byte messageEncoding[] = message.getBEREncoding();

			DatagramPacket outPacket = new DatagramPacket(messageEncoding, messageEncoding.length, targetAddress, trapPort);
			// As with the v1 trap, the datagram goes through the inherited trap socket to
			// trapPort.
			trapDatagramSocket.send(outPacket);

		} else {
			throw new SnmpBadValueException("Illegal Trap pdu");
		}
	}

	/**
	 * V2Trapメッセージ作成
	 * @param trapRequestID リクエストID
	 * @param community コミュニティ
	 * @param pdu TrapPDU
	 * @return 作成されたTrapメッセージ
	 */
	public SnmpSequence createTrap2Message(int trapRequestID, String community, SnmpTrap2PDU pdu) {

		// The sequence is built in field order: the version integer, the community as an octet
		// string, then the PDU. The version is fixed at 1, the v2c code, whatever this.version
		// holds.
		int snmpVersion = 1;
		SnmpSequence sendSNMPSequence = new SnmpSequence();          // 送信用SNMPメッセージ用Sequence
		int errorStatus = 0;
		int errorIndex = 0;

		// バージョン
		sendSNMPSequence.addSNMPObject(new SnmpInteger(snmpVersion));

		// コミュニティ
		sendSNMPSequence.addSNMPObject(new SnmpOctetString(community));

		// setPDU is called on the caller's PDU object itself, with error status and error index
		// both 0, before the PDU is added.
		pdu.setPDU(trapRequestID, errorStatus, errorIndex);
		sendSNMPSequence.addSNMPObject(pdu);

		return sendSNMPSequence;
	}
}
