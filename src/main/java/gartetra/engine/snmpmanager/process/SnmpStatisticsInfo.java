/*
 * Holds four int counters, one each for timeouts, request-ID mismatches, non-zero error statuses
 * and SNMPv3 message-ID mismatches. Each counter starts at 0 and grows by one per call to its add
 * method. Nothing here resets a counter, and an increment past Integer.MAX_VALUE wraps it to a
 * negative value.
 */
package gartetra.engine.snmpmanager.process;

/**
 * SNMP統計情報を保持するデータ型
 */
public class SnmpStatisticsInfo {

	/** SNMPホストに対するタイムアウトSNMPリクエスト */
	private int snmpSocketTimeout = 0;
	
	/** 受信したSNMPリクエストIDが送信したIDと一致しなかった */
	private int snmpUnmuchRequestID = 0;
	
	/** 受信したSNMPリクエストエラーステータス */
	private int snmpErrorStatus = 0;
	
	/** SNMPv3のreceive message IDが受信したIDと一致しなかった */
	private int snmpV3UnmuchmsgID = 0;

	
	/**
	 * コンストラクタ
	 *
	 */
	public SnmpStatisticsInfo() {
	}
	
	
	/**
     * SNMPホストに対するタイムアウトSNMPリクエストをインクリメントする
     */
	public void addSnmpSocketTimeout() {
		snmpSocketTimeout ++;
	}

	/**
     * 受信したSNMPリクエストIDが送信したIDと一致しないをインクリメントする
     */	
	public void addSnmpUnmuchRequestID() {
		snmpUnmuchRequestID ++;
	}

	/**
     * 受信したSNMPリクエストエラーステータスをインクリメントする
     */	
	public void addSnmpErrorStatus() {
		snmpErrorStatus ++;
	}
	
	/**
     * SNMPv3のreceive message IDが受信したIDと一致しない をインクリメントする
     */	
	public void addSnmpV3UnmuchmsgID() {
		snmpV3UnmuchmsgID ++;
	}
	
	/**
     * SNMPホストに対するタイムアウトSNMPリクエスト
	 */
	public int getSnmpSocketTimeout() {
		// The getters return the current count without clearing it, so repeated reads see a
		// running total.
		return snmpSocketTimeout;
	}


	/**
	 * 受信したSNMPリクエストIDが送信したIDと一致しない
	 */
	public int getSnmpUnmuchRequestID() {
		return snmpUnmuchRequestID;
	}

 

	/**
	 * 受信したSNMPリクエストエラーステータス 
	 */
	public int getSnmpErrorStatus() {
		return snmpErrorStatus;
	}


	/**
	 * SNMPv3のreceive message IDが受信したIDと一致しない 
	 */
	public int getSnmpV3UnmuchmsgID() {
		return snmpV3UnmuchmsgID;
	}

}
