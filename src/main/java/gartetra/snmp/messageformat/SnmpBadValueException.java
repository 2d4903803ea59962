package gartetra.snmp.messageformat;

/***
 * BER符号の解析エラー、あるいは不正な値を示す例外
 * 
 */
public class SnmpBadValueException extends Exception {

	/***
	 * 警告は抑制させる
	 */
	private static final long serialVersionUID = 1L;
	
	/***
	 * コンストラクタ
	 */
	public SnmpBadValueException() {}

	/***
	 * コンストラクタ
	 * @param msg String
	 */
	public SnmpBadValueException(String msg) {
		
		// The message becomes the detail returned by getMessage.
		super(msg);
	}
}
