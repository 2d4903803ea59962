package gartetra.snmpmanager.trap;

import java.security.GeneralSecurityException;
import java.util.List;

import gartetra.engine.common.model.DataStringDisplay;
import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.messageformat.SnmpTrap2PDU;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;
import gartetra.snmp.snmpobject.message.SnmpSequence;
import gartetra.snmp.snmpv3.SnmpV3ConfigurationException;
import gartetra.snmp.snmpv3.SnmpV3DecryptAbortException;

/**
 * Base of the version-specific trap processors: each parses one received message and hands the
 * trap PDU to every ITrapListener.
 */
public abstract class AbstractTrapMessageProcessing extends DataStringDisplay {

	/**
	 * Parses one trap message and notifies the listeners.
	 *
	 * @param agentAddress sender of the datagram
	 * @param encodedMessage received buffer, starting with the message
	 * @param listenerList ITrapListener list
	 */
	public abstract void process(String agentAddress, byte[] encodedMessage, List listenerList)
			throws SnmpV3ConfigurationException, GeneralSecurityException, SnmpBadValueException, SnmpV3DecryptAbortException;

	/**
	 * Re-parses a PDU as a Trap2 PDU; any other PDU type is a bad value, so a wrong PDU does not end
	 * the receive thread.
	 */
	protected SnmpTrap2PDU parseSNMPTrap2PDU(AbstractSnmpObject pduData) throws SnmpBadValueException {
		// Decoding the BER bytes again yields the concrete PDU object, whose type the instanceof
		// check then tests.
		AbstractSnmpObject pdu = new SnmpSequence(pduData.getBEREncoding()).getSNMPObjectAt(0);
		// Any other PDU type is refused here so callers only ever receive a Trap2 PDU.
		if (pdu instanceof SnmpTrap2PDU == false) {
			throw new SnmpBadValueException("Not Trap2-PDU : " + pdu.getTagDescription());
		}
		return (SnmpTrap2PDU) pdu;
	}
}
