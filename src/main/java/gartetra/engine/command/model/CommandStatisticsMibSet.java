/*
 * Registers, re-registers or deletes one statistics MIB OID for a node. It keeps the in-memory
 * collection list held by ListQueueStatisticsMibControl in step with the node's stored
 * configuration. Set and edit requests need the node to be present in BaseNodeWatchInfoList. They
 * hand the OID to ThreadStatisticsMibGetControl and put an OidGetInfo, using the node's SNMP
 * period, into the node's StatisticsMibInfo, creating and registering that holder on first use.
 * Delete removes the OID from the holder and from the node's config table. The reply is "ACK"
 * whether or not anything changed.
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseAccess;
import gartetra.database.access.control.DatabaseAccessPool;
import gartetra.database.access.model.DBTableStatisticsMIBControl;
import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.nodewatchinfo.BaseNodeWatchInfoList;
import gartetra.engine.nodewatchinfo.NodeWatchInfo;
import gartetra.engine.nodewatchinfo.OidGetInfo;
import gartetra.engine.nodewatchinfo.StatisticsMibInfo;
import gartetra.engine.server.protocol.control.ListQueueStatisticsMibControl;
import gartetra.engine.snmpmanager.statistics.StatisticsMibDBRegister;
import gartetra.engine.snmpmanager.statistics.ThreadStatisticsMibGetControl;
import gartetra.engine.socket.CommandInfo;
import gartetra.engine.socket.info.MibInfo;

/**
 * ノードの統計MIB(収集するOID)を登録、再登録、削除するコマンドクラス<br>
 * 収集周期はノードのSNMP監視周期。
 * 
 * @see gartetra.engine.snmpmanager.statistics.ThreadStatisticsMibGetControl
 * @see gartetra.engine.server.protocol.control.ListQueueStatisticsMibControl
 */
public class CommandStatisticsMibSet extends TemplateCommandImpl {
	/**
	 * Reassigned on every doInvoke call; deleteStatisticsMib relies on that assignment having
	 * happened first.
	 */
	private static Logger logger = null;

	/**
	 * "Statistics Mib Set"、"Statistics Mib Edit"はOIDを登録(データベースへの登録は別スレッド)して収集リストに加え、
	 * "Statistics Mib Delete"は収集リストと設定テーブルから除く。"ACK"を返信する<br><br>
	 *
	 * @param com　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		logger = Logger.getLogger(this.getClass().getName());
		String ipaddress = com.getIpaddress();
		MibInfo mibInfo = com.getMibInfo();
		String oid = mibInfo.getRequestMibOid();
		NodeWatchInfo nodeInfo = BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(ipaddress);
		StatisticsMibInfo statisticsInfo = ListQueueStatisticsMibControl.getInstance().getStatisticsMibGetNode(ipaddress);
		// Any code other than the delete text takes the set/edit path, so "Statistics Mib Set" and
		// "Statistics Mib Edit" behave the same.
		if (com.getCode().equals("Statistics Mib Delete")) {
			// The node may have no collection holder yet; the config table row is deleted either
			// way.
			if (statisticsInfo != null) {
				statisticsInfo.getOidList().remove(oid);
			}
			deleteStatisticsMib(ipaddress, oid);
		} else if (nodeInfo != null) {
			// The node's SNMP watch period is used as the collection period for this OID.
			new ThreadStatisticsMibGetControl().editNodeSnmpInfo(ipaddress, mibInfo.getVersion(),
					mibInfo.getRoCommunity(), nodeInfo.getSnmpPeriod(), oid);
			// This is the node's first OID, so a holder is created and registered under the
			// address so that later requests find the same object.
			if (statisticsInfo == null) {
				statisticsInfo = new StatisticsMibInfo();
				statisticsInfo.setTargetIpAddress(ipaddress);
				statisticsInfo.setNodeName(nodeInfo.getNodename());
				ListQueueStatisticsMibControl.getInstance().setStatisticsMibGetNode(ipaddress, statisticsInfo);
			}
			// put replaces any entry for the same OID, which is how an edit re-registers it. No
			// threshold and no threshold type are attached.
			statisticsInfo.getOidList().put(oid, createOidGetInfo(ipaddress, mibInfo.getVersion(), mibInfo.getRoCommunity(),
					oid, nodeInfo.getSnmpPeriod(), StatisticsMibDBRegister.STATISTICS_MIB_NO_THRESHOLD,
					StatisticsMibDBRegister.STATISTICS_MIB_NO_TYPE));
		}
		sendResponse("ACK", ois, oos);
	}

	/**
	 * 収集するOIDの情報を作成する(カウントは周期から始める)
	 * 
	 * @param ipaddress	IPアドレス
	 * @param version	SNMPバージョン
	 * @param community	ROコミュニティ
	 * @param oid	OID
	 * @param period	周期
	 * @param threshold	閾値
	 * @param type	閾値の種類
	 * @return	OIDの情報
	 */
	public static OidGetInfo createOidGetInfo(String ipaddress, int version, String community, String oid,
			String period, String threshold, String type) {
		OidGetInfo info = new OidGetInfo();
		info.setTargetIpAddress(ipaddress);
		info.setVersion(version);
		info.setROCommunity(community);
		info.setTargetOid(oid);
		info.setGetMibPeriod(period);
		// The countdown field starts equal to the period, not at zero.
		info.setCountGetMibPeriod(period);
		info.setThreshHold(threshold);
		info.setThreshHoldType(type);
		return info;
	}

	/**
	 * 設定テーブルからOIDを削除する
	 * 
	 * @param ipaddress	IPアドレス
	 * @param oid	OID
	 */
	private void deleteStatisticsMib(String ipaddress, String oid) {
		// The address is spliced into a table name, so only word characters, dots and hyphens are
		// accepted. Null or anything else is logged and nothing is deleted.
		if (ipaddress == null || !ipaddress.matches("[\\w.\\-]+")) {
			logger.warning("Invalid address: " + ipaddress);
			return;
		}
		DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			dataaccess.executeUpdate("DELETE from IP" + ipaddress.replace('.', '_').replace('-', '_')
					+ DBTableStatisticsMIBControl.SNMP_STATIS_CONFIG_TABLE_NAME + " where "
					+ DBTableStatisticsMIBControl.STATIS_OID + "=?", oid);
		} catch (Exception e) {
			logger.warning("Exception " + e.getMessage());
		} finally {
			// Released in finally so that a failed delete still returns the pooled access object.
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(dataaccess);
		}
	}
}
