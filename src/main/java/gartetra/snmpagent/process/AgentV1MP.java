/*
 * Handles SNMPv1 traffic for the agent. It parses a received message, checks its community string
 * against the configured read or write community, and passes matching Get, GetNext and Set
 * requests to the inherited request handlers. It also encodes v1 trap messages and sends them to a
 * host on the trap port. Only the constructor that takes a socket loads the community
 * configuration and the response socket that process uses; the no-argument form sets just the
 * version and serves trap sending. The version field is 0, the v1 code in the message header.
 */
package gartetra.snmpagent.process;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import gartetra.engine.resource.SnmpAgentConfigInfo;
import gartetra.engine.resource.SnmpV3AgentConfig;
import gartetra.snmp.messageformat.SNMPTLV;
import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.messageformat.SnmpErrorStatusException;
import gartetra.snmp.messageformat.SnmpTrapPDU;
import gartetra.snmp.snmpobject.message.SnmpMessage;
import gartetra.snmp.snmpobject.message.SnmpSequence;
import gartetra.snmpagent.model.AgentMonitorMessageQueue;

/**
 * SNMPv1 メッセージ受信作成送信クラス
 *
 */
public class AgentV1MP extends AbstractAgentMessageProcessing {

	private static Logger logger;
	/**
	 * Community settings come from the v3 agent configuration resource; the field stays null when
	 * the no-argument constructor is used.
	 */
	private SnmpAgentConfigInfo info;

	/**
	 * コンストラクタ
	 * @throws SocketException
	 */
	public AgentV1MP() throws SocketException {
		logger = Logger.getLogger(getClass().getName());
		this.version = 0;
	}

	/**
	 * コンストラクタ<br>
	 * @param dSocket 送信ソケット
	 * @throws SocketException
	 */
	public AgentV1MP(DatagramSocket dSocket) throws SocketException {

		logger = Logger.getLogger(getClass().getName());
		this.version = 0;
		this.info = SnmpV3AgentConfig.getInstance().getSNMPV3AgentConfigFileInfo().getSnmpAgentResourceInfo();
		this.resSendDatagramSocket = dSocket;
	}

	/**
	 * 受信処理 <br>
	 * コマンドディスパッチ
	 * @param inPacket 受信パケット
	 * @param encodedMessage 受信パケットデータ
	 * @param receiveLength 受信パケットデータ長
	 * @throws SnmpErrorStatusException エラーステータス異常例外
	 * @throws SnmpBadValueException 異常値例外
	 * @throws IOException 入出力例外
	 */
	@Override
	public void process(DatagramPacket inPacket, byte encodedMessage[], int receiveLength)
			throws SnmpErrorStatusException, SnmpBadValueException, IOException {

		// The packet, and the parsed message further down, are kept in inherited fields; the
		// handlers also receive both as arguments.
		this.inPacket = inPacket;
		String community = "";
		byte command = 0;
		SnmpMessage receivedMessage = null;

		try {

			/*
			 * 受信したSnmpメッセージ中の各部をデバグ出力
			 */
			receivedMessage = new SnmpMessage();
			// The packet is parsed again from offset 0. A parse failure is logged and rethrown, so
			// no request handler runs.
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
				if (community.equals(this.info.getReadCommunity())) {
					// The configured read community is passed on rather than the received string;
					// once the equality check passes, the two are the same.
					getRequest(this.version, this.info.getReadCommunity(), inPacket, receivedMessage);

				} else {
					logger.warning("Receive read community : " + community + " Allow read community : "
							+ this.info.getReadCommunity());

					Date date = Calendar.getInstance().getTime();

					// デバグモニタにコミュニティエラーを出力
					AgentMonitorMessageQueue.getInstance()
						.pushAgentMessage("Community error : " + dateformat.format(date)
									+ "Receive write community : " + community
									+ " Allow write community : " + this.info.getReadCommunity());
				}

				break;

			case ((byte) 0xa1):	// GetNextRequest

				if (community.equals(this.info.getReadCommunity())) {
					getNextRequest(this.version, this.info.getReadCommunity(), inPacket, receivedMessage);

				} else {
					logger.warning("Receive read community : " + community + " Allow read community : "
							+ this.info.getReadCommunity());

					Date date = Calendar.getInstance().getTime();

					// デバグモニタにコミュニティエラーを出力
					AgentMonitorMessageQueue.getInstance()
						.pushAgentMessage("Community error : " + dateformat.format(date)
									+ "Receive write community : " + community
									+ " Allow write community : " + this.info.getReadCommunity());
				}

				break;

			case ((byte) 0xa3):	// SetRequest

				// SetRequest needs the write community, so a message carrying only the read
				// community is refused here even though it would pass a Get.
				if (community.equals(this.info.getWriteCommunity())) {
					setRequest(this.version, this.info.getWriteCommunity(), inPacket, receivedMessage);

				} else {
					logger.warning("Receive write community : " + community + " Allow write community : "
							+ this.info.getWriteCommunity());

					Date date = Calendar.getInstance().getTime();

					// デバグモニタにコミュニティエラーを出力
					AgentMonitorMessageQueue.getInstance()
						.pushAgentMessage("Community error : " + dateformat.format(date)
									+ "Receive write community : " + community
									+ " Allow write community : " + this.info.getWriteCommunity());
				}

				break;

			default:
				logger.warning("Undefined command : " + hexByte(command));
				Date date = Calendar.getInstance().getTime();
				// This branch formats its timestamp with a local HH:mm:ss formatter.
				DateFormat dateformat = new SimpleDateFormat("HH:mm:ss");

				// デバグモニタに不正コマンドを出力
				AgentMonitorMessageQueue.getInstance()
					.pushAgentMessage("Undefined command : " + hexByte(command) + ": " + dateformat.format(date));
				break;
		}
	}

	/**
	 * Trap送信
	 * @param hostAddress 送信先ホストアドレス
	 * @param community  コミュニティ
	 * @param pdu  PDU
	 * @throws GeneralSecurityException 暗号アルゴリズム例外
	 * @throws UnknownHostException 不明ホスト例外
	 * @throws SnmpBadValueException
	 * @throws IOException
	 */
	@Override
	public void sendTrap(String hostAddress, String community, SnmpSequence pdu)
			throws GeneralSecurityException, UnknownHostException, SnmpBadValueException, IOException {

		InetAddress targetAddress = null;

		try {
			// If the name cannot be resolved, the host and time are queued to the monitor and the
			// exception is rethrown, so nothing is sent.
			targetAddress = InetAddress.getByName(hostAddress);

		} catch (UnknownHostException e) {
			logger.warning(e.getMessage());
			Date date = Calendar.getInstance().getTime();

			// デバグモニタにTrap送信中止を出力
			AgentMonitorMessageQueue.getInstance()
				.pushAgentMessage("Abort send trap to " + hostAddress + " : "
							+ dateformat.format(date));

			// 例外メッセージをデバグモニタに出力
			AgentMonitorMessageQueue.getInstance().pushAgentMessage(e.getMessage());
			e.printStackTrace();
			throw e;
		}

		SnmpMessage message = null;
		// Only a v1 trap PDU is accepted; any other sequence type raises SnmpBadValueException
		// before encoding.
		if (pdu instanceof SnmpTrapPDU) {
			// TrapMessageを作成
			message = new SnmpMessage(this.version, community, (SnmpTrapPDU) pdu);
			byte messageEncoding[] = message.getBEREncoding();

			// The BER encoding goes out as one datagram to trapPort, through the inherited trap
			// socket rather than the response socket given to the constructor.
			DatagramPacket outPacket = new DatagramPacket(messageEncoding, messageEncoding.length, targetAddress, trapPort);
			trapDatagramSocket.send(outPacket);

		} else {
			throw new SnmpBadValueException("Illegal Trap pdu");
		}
	}
}
