/*
 * Checked exception, with an optional message, signalling that a response's request-id differs
 * from the request's. It extends Exception directly.
 */
package gartetra.snmp.messageformat;

/***
 * 応答のrequest-idが要求と一致しないことを示す例外
 * 
 */
public class SnmpUnmuchRequestIDException extends Exception {

	/***
	 * 警告は抑制させる
	 */
	private static final long serialVersionUID = 1L;
	
	/***
	 * コンストラクタ
	 */
	public SnmpUnmuchRequestIDException() {}

	/***
	 * コンストラクタ
	 * @param msg String
	 */
	public SnmpUnmuchRequestIDException(String msg) {
		
		super(msg);
	}
}
