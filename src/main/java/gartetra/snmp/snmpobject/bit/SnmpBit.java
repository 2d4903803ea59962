/*
 * Holds a BIT STRING value as raw octets and encodes it with a leading zero "unused bits" octet,
 * so only whole-octet bit strings are written or accepted. A value can be set from a byte array,
 * which is copied, or from a decimal int, which becomes four big-endian octets. getValue returns a
 * copy, so callers cannot change the stored bits.
 */
package gartetra.snmp.snmpobject.bit;

import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.preference.SnmpBERCodec;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;

/***
 * BIT STRING（タグ 0x03）を表す.<br>
 * 内容部は未使用ビット数のオクテット（0）とビット列
 * 
 */
public class SnmpBit extends AbstractSnmpObject {

	/***
	 * ビット列（未使用ビット数のオクテットを除く）
	 */
	private byte[] bits = new byte[0];

	/***
	 * コンストラクタ（空のビット列）
	 */
	public SnmpBit() {}

	/***
	 * コンストラクタ
	 * @param value int 32ビットのビット列
	 */
	public SnmpBit(int value) {

		bits = toBytes(value);
	}

	private static byte[] toBytes(int value) {

		// Big-endian split. For example, 0x01020304 gives {01,02,03,04}, and 5 gives
		// {00,00,00,05}.
		return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
	}

	/***
	 * ビット列の複製を返す
	 */
	@Override
	public Object getValue() {

		return bits.clone();
	}

	/***
	 * byte[] あるいは10進文字列（32ビットのビット列）を設定する
	 */
	@Override
	public void setValue(Object value) throws SnmpBadValueException {

		if (value instanceof byte[]) {
			bits = ((byte[]) value).clone();
			return;
		}
		try {
			// Any other input goes through String.valueOf, so null becomes "null" and ends as
			// SnmpBadValueException. "-1" gives {ff,ff,ff,ff}.
			bits = toBytes(Integer.parseInt(String.valueOf(value).trim()));
		} catch (NumberFormatException e) {
			throw new SnmpBadValueException("Illegal BITSTRING : " + value);
		}
	}

	@Override
	protected byte getTag() {

		return SnmpBERCodec.SNMPBITSTRING_TAG;
	}

	@Override
	public String getTagDescription() {

		return SnmpBERCodec.SNMPBITSTRING;
	}

	@Override
	protected byte[] encodeContents() {

		// A new array starts zeroed, so enc[0] is the unused-bits count 0. For example, {0x80}
		// encodes as {0x00,0x80}.
		byte[] enc = new byte[bits.length + 1];
		System.arraycopy(bits, 0, enc, 1, bits.length);
		return enc;
	}

	@Override
	protected void decodeContents(byte[] contents) throws SnmpBadValueException {

		// Rejects empty content or a nonzero unused-bits count. {0x00} decodes to an empty bit
		// string.
		if (contents.length == 0 || contents[0] != 0) {
			throw new SnmpBadValueException("Unsupported BITSTRING");
		}
		bits = new byte[contents.length - 1];
		System.arraycopy(contents, 1, bits, 0, bits.length);
	}

	/***
	 * 16進数で返す
	 */
	@Override
	public String toString() {

		return toHex(bits);
	}
}
