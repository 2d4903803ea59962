package gartetra.snmp.snmpv3;

/***
 * <p>認証が開始できない場合に投げられる例外</p>
 * 
 */
public class SnmpV3AuthAbortException extends Exception {
	
	/***
	 * 警告は抑制させる
	 */
	private static final long serialVersionUID = 1L;

	/***
	 * コンストラクタ
	 */
	public SnmpV3AuthAbortException() {}

	/***
	 * コンストラクタ
	 * @param msg String
	 */
	public SnmpV3AuthAbortException(String msg) {
		
		// Checked exception; the message is returned by getMessage.
		super(msg);
	}
}
