/*
 * Holds an OCTET STRING as a byte array that subclasses reuse. Byte arrays are copied in and out,
 * so later changes to the caller's array do not reach the stored data. Text is converted with the
 * platform default charset. toString picks a readable form based on the content.
 */
package gartetra.snmp.snmpobject.octetstring;

import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.preference.SnmpBERCodec;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;

/***
 * OCTET STRING（タグ 0x04）を表す
 * 
 */
public class SnmpOctetString extends AbstractSnmpObject {

	/***
	 * オクテット列
	 */
	protected byte[] data = new byte[0];

	/***
	 * コンストラクタ（空の文字列）
	 */
	public SnmpOctetString() {}

	/***
	 * コンストラクタ
	 * @param data byte[]
	 */
	public SnmpOctetString(byte[] data) {

		this.data = data.clone();
	}

	/***
	 * コンストラクタ
	 * @param text String
	 */
	public SnmpOctetString(String text) {

		// getBytes without a charset uses the platform default, so non-ASCII text can encode
		// differently on different hosts.
		this.data = text.getBytes();
	}

	/***
	 * オクテット列の複製を返す
	 */
	@Override
	public Object getValue() {

		return data.clone();
	}

	/***
	 * byte[] あるいは文字列を設定する
	 */
	@Override
	public void setValue(Object value) throws SnmpBadValueException {

		if (value instanceof byte[]) {
			data = ((byte[]) value).clone();
		} else if (value instanceof String) {
			data = ((String) value).getBytes();
		} else {
			throw new SnmpBadValueException("Illegal " + getTagDescription() + " : " + value);
		}
	}

	@Override
	protected byte getTag() {

		return SnmpBERCodec.SNMPOCTETSTRING_TAG;
	}

	@Override
	public String getTagDescription() {

		return SnmpBERCodec.SNMPOCTETSTRING;
	}

	@Override
	protected byte[] encodeContents() {

		return data.clone();
	}

	@Override
	protected void decodeContents(byte[] contents) throws SnmpBadValueException {

		data = contents.clone();
	}

	/***
	 * 表示用の文字列を返す.<br>
	 * すべて印字可能な文字（0x20〜0x7e、タブ・改行）なら文字列、1オクテットなら符号なし10進数（msgFlags 等）、
	 * それ以外は "0x" と小文字の16進数（エンジンID 等）
	 */
	@Override
	public String toString() {

		boolean printable = true;
		for (byte b : data) {
			// Java bytes are signed, so 0x80 and above are negative and fail the range test, while
			// tab, CR and LF are allowed. An empty array stays printable and prints as an empty
			// string.
			if ((b < 0x20 || b > 0x7e) && b != '\t' && b != '\r' && b != '\n') {
				printable = false;
				break;
			}
		}
		if (printable) {
			return new String(data);
		}
		// A single non-printable octet prints in decimal, so 0x03 gives "3". Longer data goes to
		// hex, so {0x80, 0x01} gives 0x8001.
		if (data.length == 1) {
			return Integer.toString(data[0] & 0xff);
		}
		return toHex(data);
	}
}
