/*
 * Checked exception with an optional message, signalling that encryption cannot be carried out. It
 * adds nothing beyond Exception.
 */
package gartetra.snmp.snmpv3;

/***
 * <p>暗号化が実行できない場合に投げられる例外</p>
 * 
 */
public class SnmpV3EncryptAbortException extends Exception {
	
	/***
	 * 警告は抑制させる
	 */
	private static final long serialVersionUID = 1L;
	
	/***
	 * コンストラクタ
	 */
	public SnmpV3EncryptAbortException() {}

	/***
	 * コンストラクタ
	 * @param msg String
	 */
	public SnmpV3EncryptAbortException(String msg) {
		
		super(msg);
	}
}
