/*
 * Overrides three hooks of SnmpInteger so a UInteger32 value reports itself as unsigned and
 * carries the UInteger32 tag and name from SnmpBERCodec.
 */
package gartetra.snmp.snmpobject.integer;

import gartetra.snmp.preference.SnmpBERCodec;

/***
 * UInteger32（タグ 0x47、符号なし32ビット）を表す
 * 
 */
public class SnmpUInteger32 extends SnmpInteger {

	/***
	 * コンストラクタ（値 0）
	 */
	public SnmpUInteger32() {}

	/***
	 * コンストラクタ
	 * @param value long
	 */
	public SnmpUInteger32(long value) {

		super(value);
	}

	@Override
	protected boolean isUnsigned() {

		// Returning true selects the unsigned handling that SnmpInteger applies through this hook.
		return true;
	}

	@Override
	protected byte getTag() {

		return SnmpBERCodec.SNMPUINTEGER32_TAG;
	}

	@Override
	public String getTagDescription() {

		return SnmpBERCodec.SNMPUINTEGER32;
	}
}
