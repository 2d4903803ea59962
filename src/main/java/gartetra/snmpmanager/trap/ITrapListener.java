/*
 * Callback contract for objects given decoded SNMP traps: one method for v1 Trap PDUs, one for
 * Trap2 PDUs.
 */
package gartetra.snmpmanager.trap;

import gartetra.snmp.messageformat.SnmpTrap2PDU;
import gartetra.snmp.messageformat.SnmpTrapPDU;

public interface ITrapListener {

	void processTrap(String address, SnmpTrapPDU receivePdu,String icmpStatus);
	
	void processTrapV2(SnmpTrap2PDU receivePdu,String address,String icmpStatus);
}
