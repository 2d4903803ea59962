/*
 * Decodes an SNMPv1 trap datagram, writes its community and Trap-PDU fields as text lines to the
 * shared SnmpManagerQueue, and then hands the PDU to every registered trap listener. The datagram
 * is read as one TLV starting at offset 0, and element 2 of the message must be a Trap-PDU. If it
 * is not, a warning is logged and SnmpBadValueException is thrown, so no listener is called. The
 * community line has already been queued by then. The lines are queued in a fixed order
 * (enterprise, agent address, generic, specific, time stamp, bindings), which is the order they
 * are shown in.
 */
package gartetra.snmpmanager.trap;

import java.util.List;
import java.util.logging.Logger;

import gartetra.snmp.messageformat.SNMPTLV;
import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.messageformat.SnmpTrapPDU;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;
import gartetra.snmp.snmpobject.message.SnmpMessage;
import gartetra.snmpmanager.SnmpManagerQueue;

/**
 * SNMPv1 trap processor: Message{version 0, community, Trap-PDU(0xA4)}.
 */
public class TrapV1ReceiveMP extends AbstractTrapMessageProcessing {

	private Logger logger = Logger.getLogger(this.getClass().getName());

	public void process(String agentAddress, byte[] encodedMessage, List listenerList) throws SnmpBadValueException {
		SnmpMessage message = new SnmpMessage();
		SNMPTLV nextTLV = message.extractNextTLV(encodedMessage, 0);
		message.setTLV(nextTLV);

		// The community is shown only; the receiver accepts traps of every community.
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Community : " + bytetoChar(message.getCommunity()));

		// Element 0 of the message is the version and element 1 is the community, so the PDU is
		// element 2.
		AbstractSnmpObject pdu = message.getSNMPObjectAt(2);
		if (pdu instanceof SnmpTrapPDU == false) {
			logger.warning("Not Trap-PDU from " + agentAddress + " : " + pdu.getTagDescription());
			throw new SnmpBadValueException("Not Trap-PDU : " + pdu.getTagDescription());
		}
		SnmpTrapPDU trapPDU = (SnmpTrapPDU) pdu;
		logger.info("Enterprise : " + trapPDU.getEnterpriseOID() + " Agent address : " + trapPDU.getAgentAddress()
				+ " Generic : " + trapPDU.getGenericTrap() + " Specific : " + trapPDU.getSpecificTrap());
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Enterprise : " + trapPDU.getEnterpriseOID());
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Agent address : " + trapPDU.getAgentAddress());
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Generic-Trap : " + trapPDU.getGenericTrap());
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Specific-Trap : " + trapPDU.getSpecificTrap());
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Time stamp : " + trapPDU.getTimestampData());
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Variable bindings : " + trapPDU.getVarBindList());

		// notify listeners; the third argument is the version label
		for (int i = 0; i < listenerList.size(); i++) {
			ITrapListener listener = (ITrapListener) listenerList.get(i);
			listener.processTrap(agentAddress, trapPDU, "SNMPV1");
		}
	}
}
