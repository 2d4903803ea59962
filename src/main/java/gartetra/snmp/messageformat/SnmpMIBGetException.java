package gartetra.snmp.messageformat;

/***
 * MIB取得の失敗を示す例外
 * 
 */
public class SnmpMIBGetException extends Exception {

	/***
	 * 警告は抑制させる
	 */
	private static final long serialVersionUID = 1L;
	
	/***
	 * コンストラクタ
	 */
	public SnmpMIBGetException() {}

	/***
	 * コンストラクタ
	 * @param msg String
	 */
	public SnmpMIBGetException(String msg) {
		
		// Only the message is kept. No cause is chained.
		super(msg);
	}
}
