/*
 * Checked exception, with an optional message, for an SNMP manager configuration error. It extends
 * Exception directly, so catching SnmpException does not catch it.
 */
package gartetra.snmp.messageformat;

/***
 * SNMPマネージャの設定エラーを示す例外
 * 
 */
public class SnmpConfigurationException extends Exception {

	/***
	 * 警告は抑制させる
	 */
	private static final long serialVersionUID = 1L;
	
	/***
	 * コンストラクタ
	 */
	public SnmpConfigurationException() {}

	/***
	 * コンストラクタ
	 * @param msg String
	 */
	public SnmpConfigurationException(String msg) {
		
		super(msg);
	}
}
