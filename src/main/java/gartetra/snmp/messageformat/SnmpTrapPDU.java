/*
 * Models an SNMPv1 trap PDU as a six-element sequence with fixed positions. The getters read
 * elements 0 to 5 by index and cast them, so the order in which the constructor adds them is the
 * layout. Decoding reuses the SnmpSequence parser, then checks the count and each element's type,
 * so the getters can then read a decoded trap without a ClassCastException.
 */
package gartetra.snmp.messageformat;

import gartetra.snmp.snmpobject.integer.SnmpInteger;
import gartetra.snmp.snmpobject.integer.SnmpTimeTicks;
import gartetra.snmp.snmpobject.message.SnmpObjectIdentifier;
import gartetra.snmp.snmpobject.message.SnmpSequence;
import gartetra.snmp.snmpobject.octetstring.SnmpIPAddress;
import gartetra.snmp.preference.SnmpBERCodec;

/***
 * SNMPv1 Trap-PDU（タグ 0xa4、RFC 1157）: {enterprise, agent-addr, generic-trap, specific-trap,
 * time-stamp, variable-bindings} を表す
 * 
 */
public class SnmpTrapPDU extends SnmpSequence {

	/***
	 * コンストラクタ（復号用）
	 */
	public SnmpTrapPDU() {}

	/***
	 * コンストラクタ
	 * @param enterpriseOID SnmpObjectIdentifier
	 * @param agentAddress SnmpIPAddress
	 * @param genericTrap int
	 * @param specificTrap int
	 * @param timestamp SnmpTimeTicks
	 * @param varBindList SnmpSequence
	 */
	public SnmpTrapPDU(SnmpObjectIdentifier enterpriseOID, SnmpIPAddress agentAddress, int genericTrap,
			int specificTrap, SnmpTimeTicks timestamp, SnmpSequence varBindList) {

		// This order sets indexes 0 to 5 for the getters below: enterprise, agent address,
		// generic, specific, timestamp, varbinds.
		addSNMPObject(enterpriseOID);
		addSNMPObject(agentAddress);
		addSNMPObject(new SnmpInteger(genericTrap));
		addSNMPObject(new SnmpInteger(specificTrap));
		addSNMPObject(timestamp);
		addSNMPObject(varBindList);
	}

	public SnmpObjectIdentifier getEnterpriseOID() {

		return (SnmpObjectIdentifier) getSNMPObjectAt(0);
	}

	public SnmpIPAddress getAgentAddress() {

		return (SnmpIPAddress) getSNMPObjectAt(1);
	}

	public int getGenericTrap() {

		// The element's value is a Long, from SnmpInteger, and it is narrowed to int here.
		return ((Long) getSNMPObjectAt(2).getValue()).intValue();
	}

	public int getSpecificTrap() {

		return ((Long) getSNMPObjectAt(3).getValue()).intValue();
	}

	public SnmpTimeTicks getTimestampData() {

		return (SnmpTimeTicks) getSNMPObjectAt(4);
	}

	public SnmpSequence getVarBindList() {

		return (SnmpSequence) getSNMPObjectAt(5);
	}

	@Override
	protected byte getTag() {

		// Overrides the sequence tag so the PDU is encoded with the trap tag instead of a plain
		// SEQUENCE tag.
		return SnmpBERCodec.SNMPTRAP;
	}

	@Override
	public String getTagDescription() {

		return SnmpBERCodec.COMMAND_TRAP_PDU_DESCRIPTION;
	}

	/***
	 * 6つの要素が正しい型であることを確かめる
	 */
	@Override
	protected void decodeContents(byte[] contents) throws SnmpBadValueException {

		super.decodeContents(contents);
		// Size is checked first, so every getSNMPObjectAt call stays in range. Subclasses of
		// SnmpInteger, such as SnmpCounter32, also pass the integer checks.
		if (size() != 6 || !(getSNMPObjectAt(0) instanceof SnmpObjectIdentifier)
				|| !(getSNMPObjectAt(1) instanceof SnmpIPAddress)
				|| !(getSNMPObjectAt(2) instanceof SnmpInteger) || !(getSNMPObjectAt(3) instanceof SnmpInteger)
				|| !(getSNMPObjectAt(4) instanceof SnmpTimeTicks) || !(getSNMPObjectAt(5) instanceof SnmpSequence)) {
			throw new SnmpBadValueException("Bad Trap-PDU : " + this);
		}
	}
}
