package gartetra.snmp.messageformat;

/***
 * SNMP処理の既知のエラーを示す例外（設定エラー等の上位クラス）
 * 
 */
public class SnmpException extends Exception {

	/***
	 * 警告は抑制させる
	 */
	private static final long serialVersionUID = 1L;
	
	/***
	 * コンストラクタ
	 */
	public SnmpException() {}

	/***
	 * コンストラクタ
	 * @param msg String
	 */
	public SnmpException(String msg) {
		
		// The other exceptions in this package extend Exception, not this class.
		super(msg);
	}
}
