/*
 * Counter64 keeps the full unsigned 64-bit range in SnmpInteger's signed long field, so values of
 * 2^63 and above are held as negative longs. It accepts any long, parses and prints text as
 * unsigned, and sets the padded length to eight octets. For negative values, the unsigned branch
 * of SnmpInteger.encodeContents writes a nine-octet form.
 */
package gartetra.snmp.snmpobject.integer;

import gartetra.snmp.preference.SnmpBERCodec;

/***
 * Counter64（タグ 0x46、符号なし64ビット）を表す
 * 
 */
public class SnmpCounter64 extends SnmpInteger {

	/***
	 * コンストラクタ（値 0）
	 */
	public SnmpCounter64() {}

	/***
	 * コンストラクタ
	 * @param value long
	 */
	public SnmpCounter64(long value) {

		super(value);
	}

	@Override
	protected boolean isUnsigned() {

		return true;
	}

	/***
	 * 64ビットの全範囲を受け付ける
	 */
	@Override
	protected boolean inRange(long newValue) {

		return true;
	}

	@Override
	protected long parseValue(String text) {

		// "18446744073709551615" parses to -1L; text above 2^64-1 throws NumberFormatException.
		return Long.parseUnsignedLong(text);
	}

	@Override
	protected int paddedLength() {

		return 8;
	}

	@Override
	public String toString() {

		// Prints -1L as 18446744073709551615, undoing the signed storage.
		return Long.toUnsignedString(value);
	}

	@Override
	protected byte getTag() {

		return SnmpBERCodec.SNMPCOUNTER64_TAG;
	}

	@Override
	public String getTagDescription() {

		return SnmpBERCodec.SNMPCOUNTER64;
	}
}
