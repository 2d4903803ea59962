/*
 * Counter32 reuses SnmpInteger's coding and changes only the tag, the name and unsigned mode.
 * Unsigned mode limits set values to 0..4294967295, and the encoder then writes {00,ff,ff,ff,ff}
 * for 4294967295.
 */
package gartetra.snmp.snmpobject.integer;

import gartetra.snmp.preference.SnmpBERCodec;

/***
 * Counter32（タグ 0x41、符号なし32ビット）を表す
 * 
 */
public class SnmpCounter32 extends SnmpInteger {

	/***
	 * コンストラクタ（値 0）
	 */
	public SnmpCounter32() {}

	/***
	 * コンストラクタ
	 * @param value long
	 */
	public SnmpCounter32(long value) {

		super(value);
	}

	@Override
	protected boolean isUnsigned() {

		return true;
	}

	@Override
	protected byte getTag() {

		return SnmpBERCodec.SNMPCOUNTER32_TAG;
	}

	@Override
	public String getTagDescription() {

		return SnmpBERCodec.SNMPCOUNTER32;
	}
}
