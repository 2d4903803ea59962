/*
 * Receives each raw SNMP datagram, records it on the debug monitor queue, reads the message
 * version and hands the packet to a per-version processor. Outgoing traps are routed the same way.
 * The dispatch path parses the TLV once, only to learn the version, community and command for
 * logging, and the chosen processor then parses the packet again on its own. Version codes follow
 * the message encoding: 0 selects the v1 processor, 1 the v2c one and 3 the v3 one, and any other
 * code ends the call without a reply. The two description strings are instance state that
 * setSnmpVersion and setCommandLog fill in just before they are logged.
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
import java.util.Date;
import java.util.logging.Logger;

import gartetra.engine.common.model.DataStringDisplay;
import gartetra.snmp.messageformat.SNMPTLV;
import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.messageformat.SnmpErrorStatusException;
import gartetra.snmp.snmpobject.message.SnmpMessage;
import gartetra.snmp.snmpobject.message.SnmpSequence;
import gartetra.snmp.snmpv3.SnmpV3ConfigurationException;
import gartetra.snmpagent.model.AgentMonitorMessageQueue;

/**
 * SNMP Agent メッセージ送受信部のクラス。
 * 認証タイプを判別して、振り分けを行う
 *
 */
public class AgentDispatcher extends DataStringDisplay {

	private static Logger logger;
	/**
	 * Socket handed to each processor built in dispath for sending responses; the no-argument
	 * constructor leaves it null, and dispacherTrapSend never reads it.
	 */
	private DatagramSocket dSocket;
	/**
	 * Monitor timestamps show only hours, minutes and seconds, e.g. 14:05:09.
	 */
	private DateFormat dateformat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * SNMPバージョン(デバグ出力用)
	 */
	private String snmpVersionDesc = "";

	/**
	 * SNMPコマンドコード(デバグ出力用)
	 */
	private String snmpCommandCodeDesc = "";

	/**
	 * コンストラクタ(Trap送信
	 */
	public AgentDispatcher() {
		logger = Logger.getLogger(getClass().getName());
	}

	/**
	 * コンストラクタ
	 * @param dSocket 送信用ソケット
	 */
	public AgentDispatcher(DatagramSocket dSocket) {
		logger = Logger.getLogger(getClass().getName());
		this.dSocket = dSocket;
	}

	/**
	 * Trap送信振り分け
	 * @param targetAddress 送信先ホストアドレス
	 * @param version SNMPバージョン
	 * @param community コミュニティ
	 * @param pdu PDU
	 * @throws GeneralSecurityException 暗号アルゴリズム例外
	 * @throws UnknownHostException 不明ホスト例外
	 * @throws SnmpV3ConfigurationException v3設定例外
	 * @throws SnmpBadValueException SNMP値例外
	 * @throws SocketException ソケット例外
	 * @throws IOException 入出力例外
	 */
	public void dispacherTrapSend(String targetAddress, int version, String community, SnmpSequence pdu)
			throws GeneralSecurityException, UnknownHostException, SnmpV3ConfigurationException, SnmpBadValueException,
			SocketException, IOException {

		logger.info("Version : " + version);
		logger.info("Community : " + community);

		AbstractAgentMessageProcessing mp = null;

		// Trap processors are built without a socket, and the switch uses the message version
		// code, so a version of 2 reaches the default branch.
		switch (version) {

			case 0:
				mp = new AgentV1MP();
				break;

			case 1:
				mp = new AgentV2MP();
				break;

			case 3:
				mp = new AgentV3MP();
				break;

			// An unsupported version is only logged: no trap is sent and the caller gets no
			// exception.
			default:
				logger.warning("Illegal Trap send version : " + version);
				return;
		}

		mp.sendTrap(targetAddress, community, pdu);
	}

	/**
	 * 受信メッセージ ディスパッチ
	 * @param inPacket 受信UDPパケット
	 * @param encodedMessage 受信パケットデータ
	 * @param receiveLength パケット長
	 * @throws GeneralSecurityException 暗号アルゴリズム例外
	 * @throws SnmpV3ConfigurationException v3設定例外
	 * @throws SnmpBadValueException SNMP値例外
	 * @throws IOException 入出力例外
	 *
	 */
	public void dispath(DatagramPacket inPacket, byte encodedMessage[], int receiveLength)
			throws GeneralSecurityException, SnmpV3ConfigurationException, SnmpBadValueException, IOException {

		/*
		 * モニターリストに現在時刻表示を追加
		 */
		Date date = Calendar.getInstance().getTime();
		// The receipt time and a hex dump of the first receiveLength bytes are queued before
		// parsing, so even a packet that fails to parse leaves a record on the monitor.
		AgentMonitorMessageQueue.getInstance()
			.pushAgentMessage("Receive date : " + dateformat.format(date) + " : Data length : " + receiveLength + "Byte");
		AgentMonitorMessageQueue.getInstance().pushAgentMessage(this.hexBytetoString(encodedMessage, receiveLength));

		int receiveSnmpVersionDispatch = 0;
		SnmpMessage receivedMessage = null;
		AbstractAgentMessageProcessing mp = null;

		/*
		 * 受信したUDPデータ確認
		 */
		try {

			/*
			 * 受信データがSNMPメッセージとして成り立つ場合
			 */
			receivedMessage = new SnmpMessage();
			// Parsing starts at offset 0 of the whole buffer. This pass only feeds logging and the
			// version switch, because the processor parses the packet again.
			SNMPTLV nextTLV = receivedMessage.extractNextTLV(encodedMessage, 0); // TLV解析
			receivedMessage.setTLV(nextTLV);
			byte[] versionByte = receivedMessage.getVersion();
			// Only the first byte of the version field is used, widened from byte to int; a
			// version field holding the single byte 3 gives 3.
			receiveSnmpVersionDispatch = versionByte[0];
			// For a version other than 0, 1 or 3, snmpVersionDesc keeps whatever an earlier
			// message on this dispatcher set, or stays empty.
			this.setSnmpVersion(receiveSnmpVersionDispatch);
			logger.info("Version : " + receiveSnmpVersionDispatch + "(" + snmpVersionDesc + ")");

			// 受信バージョンをデバグモニタに送信
			AgentMonitorMessageQueue.getInstance()
				.pushAgentMessage("Version : " + receiveSnmpVersionDispatch + " (" + snmpVersionDesc + ")");

			// A v3 message has no community string, so community and command are read only for v1
			// and v2c.
			if (receiveSnmpVersionDispatch != 3) {
				byte command = receivedMessage.getCommand();
				this.setCommandLog(command);
				byte[] communityByte = receivedMessage.getCommunity();
				logger.info("Community : " + bytetoChar(communityByte));
				logger.info("Command : " + hexByte(command) + " (" + snmpCommandCodeDesc + ")");
				// コミュニティ文字列とコマンドをデバグモニターに出力
				AgentMonitorMessageQueue.getInstance().pushAgentMessage("Community : " + bytetoChar(communityByte));
				AgentMonitorMessageQueue.getInstance()
					.pushAgentMessage("Command : " + hexByte(command) + " (" + snmpCommandCodeDesc + ")");
			}

		} catch (SnmpBadValueException e) {
			logger.warning(e.getMessage());
			e.printStackTrace();
			throw e;
		}

		// This switch is also reached when the version byte is, for example, 2; such a packet is
		// dropped with only a warning.
		switch (receiveSnmpVersionDispatch) {

			case 0:
				mp = new AgentV1MP(this.dSocket);
				break;

			case 1:
				mp = new AgentV2MP(this.dSocket);
				break;

			case 3:
				mp = new AgentV3MP(this.dSocket);
				break;

			default:
				logger.warning("Undefined command");
				return;
		}

		try {
			// SysUpTime is rewritten in the shared MIB tree and instance map just before
			// processing, so a request for sysUpTime.0 reads the time of this packet.
			AgentSysupTime.getInstance().updateSysupTime();
			mp.process(inPacket, encodedMessage, receiveLength);

		} catch (SnmpErrorStatusException e) {
			logger.warning(e.getMessage());
			e.printStackTrace();

			/*
			 * モニターリストに現在時刻表示を追加
			 */
			date = Calendar.getInstance().getTime();
			AgentMonitorMessageQueue.getInstance()
				.pushAgentMessage("Receive data error status not correct : " + dateformat.format(date));
			AgentMonitorMessageQueue.getInstance().pushAgentMessage(this.hexBytetoString(encodedMessage, receiveLength));

		} catch (SnmpBadValueException e) {
			logger.warning(e.getMessage());
			e.printStackTrace();

			/*
			 * モニターリストに現在時刻表示を追加
			 */
			date = Calendar.getInstance().getTime();
			AgentMonitorMessageQueue.getInstance()
				.pushAgentMessage("Abort create response data : " + dateformat.format(date));
			AgentMonitorMessageQueue.getInstance().pushAgentMessage(this.hexBytetoString(encodedMessage, receiveLength));
			throw e;

		} catch (IOException e) {
			logger.warning(e.getMessage());
			e.printStackTrace();

			/*
			 * モニターリストに現在時刻表示を追加
			 */
			date = Calendar.getInstance().getTime();
			AgentMonitorMessageQueue.getInstance()
				.pushAgentMessage("Abort send data to  : " + dateformat.format(date));
			throw e;
		}
	}

	/**
	 * SNMPコマンド(デバグ用)セット
	 * @param code コマンドコード
	 */
	private void setCommandLog(byte code) {

		// Only 0xa0, 0xa1 and 0xa3 get a name. Any other tag is labelled Unknown and logged as a
		// signed decimal, so 0xa2 is printed as -94.
		switch (code) {

			case ((byte) 0xa0):
				this.snmpCommandCodeDesc = "GetRequest";
				break;

			case ((byte) 0xa1):
				this.snmpCommandCodeDesc = "GetNextRequest";
				break;

			case ((byte) 0xa3):
				this.snmpCommandCodeDesc = "SetRequest";
				break;

			default:
				this.snmpCommandCodeDesc = "Unknown";
				logger.warning("Undefined SNMP Command code : " + code);
				break;
		}
	}

	/**
	 * SNMPバージョン セット
	 * @param version バージョン
	 */
	private void setSnmpVersion(int version) {

		// Turns the numeric version code into a label; 2 and every other unlisted code leave
		// snmpVersionDesc unchanged and log a warning.
		switch (version) {

			case 0:
				this.snmpVersionDesc = "SNMPV1";
				break;

			case 1:
				this.snmpVersionDesc = "SNMPV2C";
				break;

			case 3:
				this.snmpVersionDesc = "SNMPV3";
				break;

			default:
				logger.warning("Bad Snmp version: " + version);
				break;
		}
	}
}
