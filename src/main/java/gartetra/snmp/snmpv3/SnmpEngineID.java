package gartetra.snmp.snmpv3;

/***
 * snmpEngineID（RFC 3411）を表す
 * 
 */
public class SnmpEngineID {

	/***
	 * エンジンIDのオクテット列
	 */
	private byte[] id;

	/***
	 * コンストラクタ
	 * @param hex String 16進文字列（"0x" なし、大文字小文字は問わない。奇数桁は先頭に "0" を補う）
	 * @throws NumberFormatException 16進数でない
	 */
	public SnmpEngineID(String hex) {

		// An odd length gets a leading zero: "abc" becomes 0a bc. An empty string gives an empty
		// ID.
		String work = (hex.length() % 2 == 0) ? hex : "0" + hex;
		id = new byte[work.length() / 2];
		for (int i = 0; i < id.length; i++) {
			id[i] = (byte) Integer.parseInt(work.substring(2 * i, 2 * i + 2), 16);
		}
	}

	/***
	 * エンジンIDのオクテット列を返す
	 * @return byte[]
	 */
	public byte[] getId() {

		return id.clone();
	}

	/***
	 * 小文字の16進文字列を返す
	 */
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		for (byte b : id) {
			// Lowercase, two digits per octet; registry keys use this, so "ABC" and "0abc" give
			// the same key.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
