package gartetra.snmpagent.process;

import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.messageformat.SnmpMappingTableController;
import gartetra.snmp.messageformat.SnmpTrap2PDU;
import gartetra.snmp.messageformat.SnmpTrapPDU;
import gartetra.snmp.messageformat.SnmpVariablePair;
import gartetra.snmp.preference.SnmpPreference;
import gartetra.snmp.snmpobject.integer.SnmpTimeTicks;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;
import gartetra.snmp.snmpobject.message.SnmpObjectIdentifier;
import gartetra.snmp.snmpobject.message.SnmpSequence;
import gartetra.snmp.snmpobject.octetstring.SnmpIPAddress;

/**
 * Trap PDU 作成クラス。
 * singleton
 * <br>
 * 追加変数を一つ持つ v1 Trap-PDU、v2c/v3 SNMPv2-Trap-PDU を作成する。
 */
public final class AgentTrapPDU {

	/**
	 * Only instance is the one held by SingletonResource and returned by getInstance.
	 */
	private AgentTrapPDU() {
	}

	/**
	 * SNMPv1 Trap-PDU を作成する
	 * @param agentIPAddress エージェントIPアドレス
	 * @param enterpriseOID エンタープライズOID
	 * @param genericTrap generic-trap
	 * @param specificTrap specific-trap
	 * @param varBindOID 追加変数OID
	 * @param value 追加変数値
	 * @param valueType 追加変数値の型 (INTEGER, OCTETSTRING ...)
	 * @return SnmpTrapPDU
	 * @throws SnmpBadValueException 不正な値
	 */
	public SnmpSequence createV1TrapPDU(String agentIPAddress, String enterpriseOID, int genericTrap,
			int specificTrap, String varBindOID, String value, String valueType) throws SnmpBadValueException {

		// The v1 variable list carries just the extra variable; sysUpTime goes into the PDU's own
		// timestamp field instead.
		SnmpSequence varBindList = new SnmpSequence();
		varBindList.addSNMPObject(createVariablePair(varBindOID, value, valueType));

		return new SnmpTrapPDU(new SnmpObjectIdentifier(enterpriseOID), new SnmpIPAddress(agentIPAddress),
				genericTrap, specificTrap, getSysUpTime(), varBindList);
	}

	/**
	 * SNMPv2c の SNMPv2-Trap-PDU を作成する
	 * @param snmpTrapOID snmpTrapOID.0 の値
	 * @param varBindOID 追加変数OID
	 * @param value 追加変数値
	 * @param valueType 追加変数値の型
	 * @return SnmpTrap2PDU
	 * @throws SnmpBadValueException 不正な値
	 */
	public SnmpSequence createV2Trap2PDU(String snmpTrapOID, String varBindOID, String value, String valueType)
			throws SnmpBadValueException {

		// SNMPv2-Trap-PDU requires sysUpTime.0 first and snmpTrapOID.0 second, with the extra
		// variable after them; keep this order.
		SnmpSequence varBindList = new SnmpSequence();
		varBindList.addSNMPObject(new SnmpVariablePair(
				new SnmpObjectIdentifier(SnmpPreference.SNMP_SYSUPTIME_OID), getSysUpTime()));
		varBindList.addSNMPObject(new SnmpVariablePair(
				new SnmpObjectIdentifier(SnmpPreference.SNMP_TRAP_OID), new SnmpObjectIdentifier(snmpTrapOID)));
		varBindList.addSNMPObject(createVariablePair(varBindOID, value, valueType));

		return new SnmpTrap2PDU(varBindList);
	}

	/**
	 * SNMPv3 の SNMPv2-Trap-PDU を作成する(PDU は v2c と同じ)
	 * @param snmpTrapOID snmpTrapOID.0 の値
	 * @param varBindOID 追加変数OID
	 * @param value 追加変数値
	 * @param valueType 追加変数値の型
	 * @return SnmpTrap2PDU
	 * @throws SnmpBadValueException 不正な値
	 */
	public SnmpSequence createV3Trap2PDU(String snmpTrapOID, String varBindOID, String value, String valueType)
			throws SnmpBadValueException {

		// The v3 difference is only in the message around the PDU, so the same PDU is built.
		return createV2Trap2PDU(snmpTrapOID, varBindOID, value, valueType);
	}

	/**
	 * エージェント起動からの経過時間(1/100秒)
	 */
	private SnmpTimeTicks getSysUpTime() {
		// Milliseconds since engine start divided by 10 gives hundredths of a second, truncated;
		// e.g. 12,345 ms gives 1234 ticks.
		return new SnmpTimeTicks((System.currentTimeMillis() - ThreadAgent.getInstance().getStartEngineTime()) / 10);
	}

	private SnmpVariablePair createVariablePair(String varBindOID, String value, String valueType)
			throws SnmpBadValueException {

		// valueType must be a type name known to SnmpMappingTableController; an unknown name gives
		// null and is rejected here as a bad value rather than failing later.
		AbstractSnmpObject snmpValue = SnmpMappingTableController.getInstance().getSnmpObjectInstance(valueType);
		if (snmpValue == null) {
			throw new SnmpBadValueException("Illegal SNMP Object Type " + valueType);
		}
		snmpValue.setValue(value);

		return new SnmpVariablePair(new SnmpObjectIdentifier(varBindOID), snmpValue);
	}

	public static AgentTrapPDU getInstance() {
		return SingletonResource.RESOURCE;
	}

	/**
	 * シングルトン・リソース
	 */
	private static class SingletonResource {
		/**
		 * Created on the first getInstance call through holder class initialization, which the JVM
		 * runs once even with concurrent callers.
		 */
		static final AgentTrapPDU RESOURCE = new AgentTrapPDU();
	}
}
