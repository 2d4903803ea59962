/*
 * Keeps one SnmpStatisticsInfo per host address in a map, creating each record the first time that
 * host is looked up, and forwards every counter increment to that record. All methods that touch
 * the map are synchronized on the single shared instance, so concurrent lookups cannot insert two
 * records for the same host. The add methods call getSnmpStatisticsInfo while already holding the
 * lock, which works because Java monitors are reentrant.
 */
package gartetra.engine.snmpmanager.process;

import java.util.HashMap;
import java.util.Map;

/**
 * SNMPホストごとのSNMP統計情報を管理するシングルトン
 */
public final class SnmpStatisticsManager {

	/** ホストアドレスをキーにしたSNMP統計情報 */
	private final Map<String, SnmpStatisticsInfo> statisticsMap = new HashMap<String, SnmpStatisticsInfo>();

	/**
	 * private の空のコンストラクタ
	 */
	private SnmpStatisticsManager() {
	}

	/**
	 * ホストのSNMP統計情報を返す。未登録のホストは新しく登録する。
	 *
	 * @param host SNMPホストアドレス
	 * @return SNMP統計情報
	 */
	public synchronized SnmpStatisticsInfo getSnmpStatisticsInfo(String host) {
		// A host seen for the first time gets a fresh record, so this method never returns null; a
		// null host is a valid HashMap key and maps to one shared record.
		SnmpStatisticsInfo info = statisticsMap.get(host);
		if (info == null) {
			info = new SnmpStatisticsInfo();
			statisticsMap.put(host, info);
		}
		return info;
	}

	/**
	 * SNMPホストに対するタイムアウトSNMPリクエストをインクリメントする
	 *
	 * @param host SNMPホストアドレス
	 */
	public synchronized void addSnmpSocketTimeout(String host) {
		getSnmpStatisticsInfo(host).addSnmpSocketTimeout();
	}

	/**
	 * SNMPv3のreceive message IDが受信したIDと一致しないをインクリメントする
	 *
	 * @param host SNMPホストアドレス
	 */
	public synchronized void addSnmpV3UnmuchMsgID(String host) {
		getSnmpStatisticsInfo(host).addSnmpV3UnmuchmsgID();
	}

	/**
	 * 受信したSNMPリクエストIDが送信したIDと一致しないをインクリメントする
	 *
	 * @param host SNMPホストアドレス
	 */
	public synchronized void addSnmpUnmuchRequestID(String host) {
		getSnmpStatisticsInfo(host).addSnmpUnmuchRequestID();
	}

	/**
	 * 受信したSNMPリクエストエラーステータスをインクリメントする
	 *
	 * @param host SNMPホストアドレス
	 */
	public synchronized void addSnmpErrorStatus(String host) {
		getSnmpStatisticsInfo(host).addSnmpErrorStatus();
	}

	/**
	 * @return 唯一のインスタンスを返す。
	 */
	public static SnmpStatisticsManager getInstance() {
		return SingletonResource.RESOURCE;
	}

	/**
	 * The holder class is initialized only when getInstance first reads RESOURCE, and the JVM
	 * initializes classes once and thread-safely, so one instance is built without explicit
	 * locking.
	 */
	private static class SingletonResource {
		static final SnmpStatisticsManager RESOURCE = new SnmpStatisticsManager();
	}
}
