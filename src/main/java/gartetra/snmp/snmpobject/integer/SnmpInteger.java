/*
 * Holds an integer SNMP value in a long and converts it to and from minimal big-endian
 * two's-complement content octets. Subclasses change the behaviour through isUnsigned, inRange,
 * parseValue and paddedLength, so one encoder and one decoder serve INTEGER and the unsigned
 * types. setValue always applies inRange, while decodeContents applies it only for unsigned types.
 */
package gartetra.snmp.snmpobject.integer;

import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.preference.SnmpBERCodec;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;

/***
 * INTEGER（タグ 0x02、2の補数）を表す.<br>
 * 符号なしの整数型（Counter32 等）の基底クラスでもある
 * 
 */
public class SnmpInteger extends AbstractSnmpObject {

	/***
	 * 値
	 */
	protected long value;

	/***
	 * コンストラクタ（値 0）
	 */
	public SnmpInteger() {}

	/***
	 * コンストラクタ
	 * @param value long
	 */
	public SnmpInteger(long value) {

		this.value = value;
	}

	@Override
	public Object getValue() {

		return Long.valueOf(value);
	}

	/***
	 * 値を設定する（Number あるいは10進文字列）
	 * @throws SnmpBadValueException 数値でない、あるいは型の範囲外
	 */
	@Override
	public void setValue(Object newValue) throws SnmpBadValueException {

		long parsed;
		try {
			// Number inputs go through longValue, which drops any fraction. Anything else is
			// trimmed text read by parseValue, which a subclass may override.
			parsed = (newValue instanceof Number) ? ((Number) newValue).longValue()
					: parseValue(String.valueOf(newValue).trim());
		} catch (NumberFormatException e) {
			throw new SnmpBadValueException("Illegal " + getTagDescription() + " : " + newValue);
		}
		if (!inRange(parsed)) {
			throw new SnmpBadValueException(getTagDescription() + " out of range : " + newValue);
		}
		value = parsed;
	}

	/***
	 * 10進文字列を読む
	 * @param text String
	 * @return long
	 */
	protected long parseValue(String text) {

		return Long.parseLong(text);
	}

	/***
	 * 型の範囲内か（INTEGER は32ビット符号つき、符号なし型は0〜4294967295）
	 * @param newValue long
	 * @return boolean
	 */
	protected boolean inRange(long newValue) {

		// For example, 4294967296 fails the unsigned check, and 2147483648 fails the signed one.
		return isUnsigned() ? (newValue >= 0 && newValue <= 0xffffffffL)
				: (newValue >= Integer.MIN_VALUE && newValue <= Integer.MAX_VALUE);
	}

	/***
	 * 符号なしの整数型か
	 * @return boolean
	 */
	protected boolean isUnsigned() {

		return false;
	}

	/***
	 * ゼロ詰めするときの最小オクテット数
	 * @return int
	 */
	protected int paddedLength() {

		return 4;
	}

	@Override
	protected byte getTag() {

		return SnmpBERCodec.SNMPINTEGER_TAG;
	}

	@Override
	public String getTagDescription() {

		return SnmpBERCodec.SNMPINTEGER;
	}

	/***
	 * 最短の2の補数で符号化する（符号なし型で最上位ビットが立つときは先頭に 0x00 がつく）
	 */
	@Override
	protected byte[] encodeContents() {

		// A negative long in an unsigned type stands for a value of 2^63 or more. Writing 0x00
		// followed by all eight octets stops the top bit from reading as a sign; for example, -1
		// gives 00 ff ff ff ff ff ff ff ff.
		if (value < 0 && isUnsigned()) {
			byte[] enc = new byte[9];
			for (int i = 1; i < 9; i++) {
				enc[i] = (byte) (value >> (8 * (8 - i)));
			}
			return enc;
		}
		// When isZeroPadding() holds, the result never shrinks below paddedLength() octets: 4, or
		// 8 for Counter64. Otherwise it can shrink to one octet.
		int minLength = isZeroPadding() ? paddedLength() : 1;
		int length = 8;
		// Drops the top octet while it is pure sign extension, that is, while the bits from the
		// next octet's top bit upward are all 0 or all 1. 127 gives {7f}, 128 stops at two octets
		// and gives {00,80}, -129 gives {ff,7f}, and -1 gives {ff}.
		while (length > minLength && ((value >> (8 * (length - 1) - 1)) == 0 || (value >> (8 * (length - 1) - 1)) == -1)) {
			length--;
		}
		byte[] enc = new byte[length];
		for (int i = 0; i < length; i++) {
			enc[i] = (byte) (value >> (8 * (length - 1 - i)));
		}
		return enc;
	}

	@Override
	protected void decodeContents(byte[] contents) throws SnmpBadValueException {

		int length = contents.length;
		// Accepts 1 to 8 octets, or 9 only for an unsigned type whose first octet is 0x00, which
		// is the form the encoder writes for large values.
		if (length == 0 || length > 9 || (length == 9 && (!isUnsigned() || contents[0] != 0))) {
			throw new SnmpBadValueException("Illegal " + getTagDescription() + " length : " + length);
		}
		// A signed decode starts from -1 when the first octet is negative, so shifting octets in
		// sign-extends. For example, {ff,7f} goes -1, -1, -129. An unsigned decode starts from 0,
		// so {00,ff,ff,ff,ff} gives 4294967295.
		long decoded = isUnsigned() ? 0 : contents[0] >> 7;
		for (int i = 0; i < length; i++) {
			decoded = (decoded << 8) | (contents[i] & 0xff);
		}
		// For Counter32 a five-octet {01,00,00,00,00} gives 4294967296 and is rejected; Counter64
		// accepts everything. Signed values are not range-checked here, so up to 64 bits are kept.
		if (isUnsigned() && !inRange(decoded)) {
			throw new SnmpBadValueException(getTagDescription() + " out of range");
		}
		value = decoded;
	}

	@Override
	public String toString() {

		return Long.toString(value);
	}
}
