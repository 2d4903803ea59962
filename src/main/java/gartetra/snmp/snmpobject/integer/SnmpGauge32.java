/*
 * Gauge32 reuses SnmpInteger's coding and changes only the tag, the name and unsigned mode. Set
 * values are therefore limited to 0..4294967295, and values with the top bit set get a leading
 * zero octet when encoded.
 */
package gartetra.snmp.snmpobject.integer;

import gartetra.snmp.preference.SnmpBERCodec;

/***
 * Gauge32（タグ 0x42、符号なし32ビット）を表す
 * 
 */
public class SnmpGauge32 extends SnmpInteger {

	/***
	 * コンストラクタ（値 0）
	 */
	public SnmpGauge32() {}

	/***
	 * コンストラクタ
	 * @param value long
	 */
	public SnmpGauge32(long value) {

		super(value);
	}

	@Override
	protected boolean isUnsigned() {

		return true;
	}

	@Override
	protected byte getTag() {

		return SnmpBERCodec.SNMPGAUGE32_TAG;
	}

	@Override
	public String getTagDescription() {

		return SnmpBERCodec.SNMPGAUGE32;
	}
}
