package gartetra.engine.snmpmanager.process;

/**
 * SNMP Request ID を発行したスレッドとOIDを保持するデータ型
 */
public class SnmpRequestID {

	/** Request IDを発行したスレッド名 */
	private String threadName;

	/** Request IDを発行したOID */
	private String oid;

	/**
	 * コンストラクタ
	 */
	public SnmpRequestID() {
	}

	/**
	 * @param threadName Request IDを発行したスレッド名
	 */
	public void setThreadName(String threadName) {
		// The thread name and OID together match the two keys that
		// SnmpRequestIDManager.getRequestID is called with.
		this.threadName = threadName;
	}

	/**
	 * @param oid Request IDを発行したOID
	 */
	public void setOid(String oid) {
		this.oid = oid;
	}
}
