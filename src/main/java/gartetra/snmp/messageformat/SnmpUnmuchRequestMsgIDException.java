/*
 * Checked exception, with an optional message, signalling that an SNMPv3 response's msgID differs
 * from the request's. It extends Exception directly.
 */
package gartetra.snmp.messageformat;

/***
 * SNMPv3応答のmsgIDが要求と一致しないことを示す例外
 * 
 */
public class SnmpUnmuchRequestMsgIDException extends Exception {

	/***
	 * 警告は抑制させる
	 */
	private static final long serialVersionUID = 1L;
	
	/***
	 * コンストラクタ
	 */
	public SnmpUnmuchRequestMsgIDException() {}

	/***
	 * コンストラクタ
	 * @param msg String
	 */
	public SnmpUnmuchRequestMsgIDException(String msg) {
		
		super(msg);
	}
}
