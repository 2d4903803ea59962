/*
 * Overrides three hooks of SnmpInteger so a TimeTicks value reports itself as unsigned and carries
 * the TimeTicks tag and name from SnmpBERCodec.
 */
package gartetra.snmp.snmpobject.integer;

import gartetra.snmp.preference.SnmpBERCodec;

/***
 * TimeTicks（タグ 0x43、1/100秒単位の符号なし32ビット）を表す
 * 
 */
public class SnmpTimeTicks extends SnmpInteger {

	/***
	 * コンストラクタ（値 0）
	 */
	public SnmpTimeTicks() {}

	/***
	 * コンストラクタ
	 * @param value long
	 */
	public SnmpTimeTicks(long value) {

		super(value);
	}

	@Override
	protected boolean isUnsigned() {

		// Returning true selects the unsigned handling that SnmpInteger applies through this hook.
		return true;
	}

	@Override
	protected byte getTag() {

		return SnmpBERCodec.SNMPTIMETICKS_TAG;
	}

	@Override
	public String getTagDescription() {

		return SnmpBERCodec.SNMPTIMETICKS;
	}
}
