/*
 * Checked exception, with an optional message, reporting a response whose error-status is not
 * noError. It extends Exception directly.
 */
package gartetra.snmp.messageformat;

/***
 * 応答PDUのerror-statusがnoError以外であることを示す例外
 * 
 */
public class SnmpErrorStatusException extends Exception {

	/***
	 * 警告は抑制させる
	 */
	private static final long serialVersionUID = 1L;
	
	/***
	 * コンストラクタ
	 */
	public SnmpErrorStatusException() {}

	/***
	 * コンストラクタ
	 * @param msg String
	 */
	public SnmpErrorStatusException(String msg) {
		
		super(msg);
	}
}
