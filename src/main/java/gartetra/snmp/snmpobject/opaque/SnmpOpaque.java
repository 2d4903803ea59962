/*
 * Keeps Opaque contents as raw bytes, encodes them back unchanged and shows them as hex. The
 * createSnmpOpaque factory, which SnmpSequence uses when decoding, looks inside the contents. It
 * returns SnmpOpaqueUnsigned64 for a nested Unsigned64 value and a plain SnmpOpaque otherwise.
 */
package gartetra.snmp.snmpobject.opaque;

import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.preference.SnmpBERCodec;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;

/***
 * Opaque（タグ 0x44）を表す.<br>
 * 内容部は任意のBER符号で、そのまま持つ（Unsigned64 は SnmpOpaqueUnsigned64）
 * 
 */
public class SnmpOpaque extends AbstractSnmpObject {

	/***
	 * 内容部
	 */
	private byte[] contents = new byte[0];

	/***
	 * コンストラクタ（空の内容）
	 */
	public SnmpOpaque() {}

	/***
	 * Opaqueの内容部から値を作る（内側が 9f 7b のときは SnmpOpaqueUnsigned64）
	 * @param contents byte[]
	 * @return SnmpOpaque
	 * @throws SnmpBadValueException
	 */
	public static SnmpOpaque createSnmpOpaque(byte[] contents) throws SnmpBadValueException {

		// Recognition needs at least two tag octets and one length octet; the second tag octet is
		// compared with SnmpBERCodec.OPAQUE_UNSIGNED64.
		if (contents.length >= 3 && contents[0] == (byte) 0x9f
				&& contents[1] == (byte) SnmpBERCodec.OPAQUE_UNSIGNED64) {
			// The single length octet must equal the number of bytes after it. For example, five
			// bytes in all with length 2 pass, while six bytes with length 2 are refused.
			if (contents[2] != contents.length - 3) {
				throw new SnmpBadValueException("Illegal Opaque Unsigned64 length");
			}
			// Offset 3 skips the two tag octets and the length octet.
			return new SnmpOpaqueUnsigned64(contents, 3, contents[2]);
		}
		SnmpOpaque opaque = new SnmpOpaque();
		opaque.decodeContents(contents);
		return opaque;
	}

	/***
	 * TLV全体を符号化する
	 * @return byte[]
	 */
	public byte[] encode() {

		return encodeTLV(getTag(), encodeContents());
	}

	@Override
	public byte[] getBEREncoding() {

		return encode();
	}

	/***
	 * 内容部の複製を返す
	 */
	@Override
	public Object getValue() {

		return contents.clone();
	}

	/***
	 * byte[] あるいは16進文字列（"0x" は省略可）を設定する
	 */
	@Override
	public void setValue(Object value) throws SnmpBadValueException {

		if (value instanceof byte[]) {
			contents = ((byte[]) value).clone();
			return;
		}
		String hex = String.valueOf(value).trim();
		// Only a lowercase "0x" prefix is stripped; "0XAB" keeps its "0X" pair, which fails to
		// parse.
		hex = hex.startsWith("0x") ? hex.substring(2) : hex;
		// An odd digit count is refused rather than padded.
		if (hex.length() % 2 != 0) {
			throw new SnmpBadValueException("Illegal OPAQUE : " + value);
		}
		byte[] parsed = new byte[hex.length() / 2];
		try {
			for (int i = 0; i < parsed.length; i++) {
				// Each two hex digits form one byte, and values above 127 keep their bits as
				// negative bytes; for example "0x0aff" gives {0x0a, 0xff}.
				parsed[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
		} catch (NumberFormatException e) {
			throw new SnmpBadValueException("Illegal OPAQUE : " + value);
		}
		// contents is assigned only after every pair parses, so a bad string keeps the old value.
		contents = parsed;
	}

	@Override
	protected byte getTag() {

		return SnmpBERCodec.SNMPOPAQUE_TAG;
	}

	@Override
	public String getTagDescription() {

		return SnmpBERCodec.SNMPOPAQUE;
	}

	@Override
	protected byte[] encodeContents() {

		return contents.clone();
	}

	@Override
	protected void decodeContents(byte[] value) throws SnmpBadValueException {

		contents = value.clone();
	}

	/***
	 * 16進数で返す
	 */
	@Override
	public String toString() {

		return toHex(contents);
	}
}
