/*
 * Checked SnmpException subtype whose message names a known configuration error.
 * UsmUserManager.registList throws it for missing, inconsistent or unsupported settings.
 */
package gartetra.snmp.snmpv3;

import gartetra.snmp.messageformat.SnmpException;

/***
 * 既知の設定エラーを示す例外
 * 
 */
public class SnmpV3ConfigurationException extends SnmpException {

	/***
	 * 警告は抑制させる
	 */
	private static final long serialVersionUID = 1L;
	
	/***
	 * コンストラクタ
	 */
	public SnmpV3ConfigurationException() {}

	/***
	 * コンストラクタ
	 * @param msg String
	 */
	public SnmpV3ConfigurationException(String msg) {
		
		super(msg);
	}
}
