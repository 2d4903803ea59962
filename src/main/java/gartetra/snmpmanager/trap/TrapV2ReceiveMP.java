/*
 * Decodes an SNMPv2c trap datagram as a single TLV from offset 0, queues its community and
 * variable bindings as text for the manager display, then passes the PDU to every listener.
 * Converting and checking message element 2 is left to the inherited parseSNMPTrap2PDU.
 */
package gartetra.snmpmanager.trap;

import java.util.List;
import java.util.logging.Logger;

import gartetra.snmp.messageformat.SNMPTLV;
import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.messageformat.SnmpTrap2PDU;
import gartetra.snmp.snmpobject.message.SnmpMessage;
import gartetra.snmpmanager.SnmpManagerQueue;

/**
 * SNMPv2c trap processor: Message{version 1, community, SNMPv2-Trap-PDU(0xA7)}.
 */
public class TrapV2ReceiveMP extends AbstractTrapMessageProcessing {

	private Logger logger = Logger.getLogger(this.getClass().getName());

	public void process(String agentAddress, byte[] encodedMessage, List listenerList) throws SnmpBadValueException {
		SnmpMessage message = new SnmpMessage();
		SNMPTLV nextTLV = message.extractNextTLV(encodedMessage, 0);
		message.setTLV(nextTLV);

		// The community is shown only; the receiver accepts traps of every community.
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Community : " + bytetoChar(message.getCommunity()));

		// Element 2 follows the version (element 0) and the community (element 1).
		SnmpTrap2PDU trap2PDU = this.parseSNMPTrap2PDU(message.getSNMPObjectAt(2));
		logger.info("Trap2 from " + agentAddress + " : " + trap2PDU.getVarBindList());
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Variable bindings : " + trap2PDU.getVarBindList());

		// notify listeners; the third argument is the version label
		for (int i = 0; i < listenerList.size(); i++) {
			ITrapListener listener = (ITrapListener) listenerList.get(i);
			// The argument order differs from the v1 processTrap call: here the PDU comes first
			// and the agent address second.
			listener.processTrapV2(trap2PDU, agentAddress, "SNMPV2C");
		}
	}
}
