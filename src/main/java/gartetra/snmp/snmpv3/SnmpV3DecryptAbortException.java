/*
 * Checked exception with an optional message, signalling that decryption cannot be carried out. It
 * adds nothing beyond Exception.
 */
package gartetra.snmp.snmpv3;

/***
 * <p>復号化が実行できない場合に投げられる例外</p>
 * 
 */
public class SnmpV3DecryptAbortException extends Exception {
	
	/***
	 * 警告は抑制させる
	 */
	private static final long serialVersionUID = 1L;

	/***
	 * コンストラクタ
	 */
	public SnmpV3DecryptAbortException() {}

	/***
	 * コンストラクタ
	 * @param msg String
	 */
	public SnmpV3DecryptAbortException(String msg) {
		
		super(msg);
	}
}
