package gartetra.snmp.messageformat;

/***
 * SetRequestの失敗を示す例外
 * 
 */
public class SnmpSetException extends Exception {

	/***
	 * 警告は抑制させる
	 */
	private static final long serialVersionUID = 1L;
	
	/***
	 * コンストラクタ
	 */
	public SnmpSetException() {}

	/***
	 * コンストラクタ
	 * @param msg String
	 */
	public SnmpSetException(String msg) {
		
		// Checked exception: callers must catch or declare it.
		super(msg);
	}
}
