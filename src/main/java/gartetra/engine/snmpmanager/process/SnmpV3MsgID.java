package gartetra.engine.snmpmanager.process;

/**
 * SNMP v3 MessageID を発行したスレッドとOIDを保持するデータ型
 */
public class SnmpV3MsgID {

	/** MessageIDを発行したスレッド名 */
	private String threadName;

	/** MessageIDを発行したOID */
	private String oid;

	/**
	 * コンストラクタ
	 */
	public SnmpV3MsgID() {
	}

	/**
	 * @return MessageIDを発行したスレッド名
	 */
	public String getThreadName() {
		return threadName;
	}

	/**
	 * @param threadName MessageIDを発行したスレッド名
	 */
	public void setThreadName(String threadName) {
		// This pairs with getOid so the message ID can be traced back to the thread and OID that
		// took it, in the same way as SnmpRequestID.
		this.threadName = threadName;
	}

	/**
	 * @return MessageIDを発行したOID
	 */
	public String getOid() {
		return oid;
	}

	/**
	 * @param oid MessageIDを発行したOID
	 */
	public void setOid(String oid) {
		this.oid = oid;
	}
}
