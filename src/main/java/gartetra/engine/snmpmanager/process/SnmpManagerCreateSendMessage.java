package gartetra.engine.snmpmanager.process;

import java.util.logging.Logger;

import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.messageformat.SnmpVariablePair;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;
import gartetra.snmp.snmpobject.message.SnmpMessage;
import gartetra.snmp.snmpobject.message.SnmpNull;
import gartetra.snmp.snmpobject.message.SnmpObjectIdentifier;
import gartetra.snmp.snmpobject.message.SnmpPDU;
import gartetra.snmp.snmpobject.message.SnmpSequence;

/**
 * 
 * Class creating SNMP request messages
 * 
 */
public class SnmpManagerCreateSendMessage
{
	/**
	 * These objects are reused on every call, so each createSNMPMessage returns the same
	 * SnmpMessage and overwrites the previous result. An instance must not build two messages at
	 * once.
	 */
	private SnmpMessage snmpMessage;
	private SnmpPDU pdu;
	private SnmpSequence varList;
	private SnmpVariablePair nextPair;
	private SnmpObjectIdentifier requestedObjectIdentifier;
	private SnmpNull snmpNull;

	private static Logger logger;


	/**
	 * Creates a new instance of SnmpManagerCreateSendMessage
	 */
	public SnmpManagerCreateSendMessage()
	{
		snmpMessage = new SnmpMessage();
		this.pdu = new SnmpPDU();
		this.varList = new SnmpSequence();
		this.nextPair = new SnmpVariablePair();
		this.requestedObjectIdentifier = new SnmpObjectIdentifier();
		snmpNull = new SnmpNull();
		// The logger is static and is reassigned by every constructor call.
		logger = Logger.getLogger(this.getClass().getName());
	}


	/**
	 * create a SNMP message
	 *
	 * @param version SNMP verion
	 * @param community SNMP community string
	 * @param requestID SNMP requestID 
	 * @param requestOID requested OID
	 * @param pduType SNMP GET or GETNEXT PDU type
	 * @throws SnmpBadValueException Failure when the SNMP message creation
	 */
	public SnmpMessage createSNMPMessage(int version, String community,
			int requestID, String requestOID, byte pduType) throws SnmpBadValueException
	{
		try
		{
			// GET and GETNEXT requests bind each OID to NULL, so the value is always snmpNull.
			pdu = createPDU(requestID, requestOID, pduType, snmpNull);
			snmpMessage.setSNMPMessage(version, community, pdu);
		}
		catch (SnmpBadValueException e)
		{
			logger.warning(new StringBuilder("Abort create message : ").append(e.getMessage()).toString());
			e.printStackTrace();
			throw new SnmpBadValueException(new StringBuilder(String.valueOf(requestOID)).append(" : ").append(e.getMessage()).toString());
		}

		return snmpMessage;
	}


	/**
	 * PDU creation unit
	 *
	 * @param requestID
	 * @param requestOID
	 * @param pduType
	 * @param newValue value bound to the requested OID
	 * @return PDU instance
	 * @throws SnmpBadValueException
	 */
	private SnmpPDU createPDU(int requestID, String requestOID,
			byte pduType, AbstractSnmpObject newValue) throws SnmpBadValueException
	{
		// Requests always carry error status and index 0.
		int errorStatus = 0;
		int errorIndex = 0;
		try
		{
			requestedObjectIdentifier.setSNMPObjectIdentifier(requestOID);
			nextPair.setSNMPVariablePair(requestedObjectIdentifier, newValue);
			// varList is reused, so it must be cleared; otherwise earlier OIDs would be sent again
			// with the new one.
			varList.clearSNMPObjectList();
			varList.addSNMPObject(nextPair);
			pdu.setSNMPPDU(pduType, requestID, errorStatus, errorIndex, varList);
		}
		catch (SnmpBadValueException e)
		{
			logger.warning(new StringBuilder("Abort create message : ").append(e.getMessage()).toString());
			e.printStackTrace();
			throw new SnmpBadValueException(new StringBuilder(String.valueOf(requestOID)).append(" : ").append(e.getMessage()).toString());
		}

		return pdu;
	}
}
