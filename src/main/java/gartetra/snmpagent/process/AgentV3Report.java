package gartetra.snmpagent.process;

import java.util.logging.Logger;

import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.messageformat.SnmpVariablePair;
import gartetra.snmp.snmpobject.integer.SnmpCounter32;
import gartetra.snmp.snmpobject.message.SnmpObjectIdentifier;
import gartetra.snmp.snmpobject.message.SnmpPDU;
import gartetra.snmp.snmpobject.message.SnmpSequence;

/**
 * 
 * Class for create Report Message Format
 *
 */
public class AgentV3Report {

	private static Logger logger = null;
	
	/**
	 * As in the discovery class, every construction resets the shared static logger.
	 */
	public AgentV3Report() {
		
		logger = Logger.getLogger(getClass().getName());
		
	}
	
	/**
	 * Increments usmStatsUnsupportedSecLevels and creates a Report PDU containing
	 * the varbind { usmStatsUnsupportedSecLevels.0, current value }.
	 * 
	 * @param retoriveID request ID for the report PDU
	 * @return the report PDU
	 * @throws SnmpBadValueException
	 */
	public SnmpPDU sendUnsupportedSecurityLevelReport(int retoriveID) throws SnmpBadValueException {
		
		SnmpPDU reportPduData = null;
		
		logger.warning("Unsupported security level : 1.3.6.1.6.3.15.1.1.1.0");
		
		try {
			// The counter is incremented before it is read, so the first report of this kind
			// returns 1. The increment and the read are two separate singleton calls, so
			// concurrent callers may see a value that includes other increments.
			UsmStatistics.getInstance().addUsmStatsUnsupportedSecLevels();
			SnmpCounter32 statistics = new SnmpCounter32(UsmStatistics.getInstance().getUsmStatsUnsupportedSecLevels());
			SnmpObjectIdentifier requestedObjectIdentifier = new SnmpObjectIdentifier("1.3.6.1.6.3.15.1.1.1.0"); //Error Object ID
			SnmpVariablePair nextPair = new SnmpVariablePair(requestedObjectIdentifier, statistics);
			SnmpSequence varList = new SnmpSequence();
			varList.addSNMPObject(nextPair);
			
			// 0xa8 is the Report PDU tag. Error status and index are always 0, because the error
			// is carried by the OID in the varbind.
			reportPduData = new SnmpPDU((byte)0xa8, retoriveID, 0, 0, varList);
			
		} catch (SnmpBadValueException e) {
			logger.warning("Abort create PDU of UnsupportedSecLevels " + e.getMessage());
			e.printStackTrace();
			
			throw e;
		}
		
		return reportPduData;
		
	}
	
	/**
	 * Increments usmStatsUnknownUserNames and creates a Report PDU containing
	 * the varbind { usmStatsUnknownUserNames.0, current value }.
	 * 
	 * @param retoriveID request ID for the report PDU
	 * @return the report PDU
	 * @throws SnmpBadValueException
	 */
	public SnmpPDU sendUnknownUserNamesReport(int retoriveID) throws SnmpBadValueException {
		
		SnmpPDU reportPduData = null;
		
		logger.warning("Unknown user name : 1.3.6.1.6.3.15.1.1.3.0");
		
		try {
			// The counter is incremented before the report is built, so the statistic counts even
			// if PDU creation fails below.
			UsmStatistics.getInstance().addUsmStatsUnknownUserNames();
			SnmpCounter32 statistics = new SnmpCounter32(UsmStatistics.getInstance().getUsmStatsUnknownUserNames());
			SnmpObjectIdentifier requestedObjectIdentifier = new SnmpObjectIdentifier("1.3.6.1.6.3.15.1.1.3.0"); //Error Object ID
			SnmpVariablePair nextPair = new SnmpVariablePair(requestedObjectIdentifier, statistics);
			SnmpSequence varList = new SnmpSequence();
			varList.addSNMPObject(nextPair);
			
			reportPduData = new SnmpPDU((byte)0xa8, retoriveID, 0, 0, varList);
			
		} catch (SnmpBadValueException e) {
			logger.warning("Abort create PDU of UnknownUserNames " + e.getMessage());
			e.printStackTrace();
			
			throw e;
		}
		
		return reportPduData;
		
	}
	
	/**
	 * Increments usmStatsUnknownEngineIDs and creates a Report PDU containing
	 * the varbind { usmStatsUnknownEngineIDs.0, current value }.
	 * 
	 * @param retoriveID request ID for the report PDU
	 * @return the report PDU
	 * @throws SnmpBadValueException
	 */
	public SnmpPDU sendUnknownEngineIDReport(int retoriveID) throws SnmpBadValueException {
		
		SnmpPDU reportPduData = null;
		
		logger.warning("Unknown engine ID : 1.3.6.1.6.3.15.1.1.4.0");
		
		try {
			// The counter is incremented on every call, unlike the fixed value that the engine ID
			// discovery reply sends for the same OID.
			UsmStatistics.getInstance().addUsmStatsUnknownEngineIDs();
			SnmpCounter32 statistics = new SnmpCounter32(UsmStatistics.getInstance().getUsmStatsUnknownEngineIDs());
			SnmpObjectIdentifier requestedObjectIdentifier = new SnmpObjectIdentifier("1.3.6.1.6.3.15.1.1.4.0"); //Error Object ID
			SnmpVariablePair nextPair = new SnmpVariablePair(requestedObjectIdentifier, statistics);
			SnmpSequence varList = new SnmpSequence();
			varList.addSNMPObject(nextPair);
			
			reportPduData = new SnmpPDU((byte)0xa8, retoriveID, 0, 0, varList);
			
		} catch (SnmpBadValueException e) {
			logger.warning("Abort create PDU of UnknownEngineIDs " + e.getMessage());
			e.printStackTrace();
			
			throw e;
		}
		
		return reportPduData;
		
	}
	
	/**
	 * Increments usmStatsNotInTimeWindows and creates a Report PDU containing
	 * the varbind { usmStatsNotInTimeWindows.0, current value }.
	 * 
	 * @param retoriveID request ID for the report PDU
	 * @return the report PDU
	 * @throws SnmpBadValueException
	 */
	public SnmpPDU sendNotInTimeWindowsReport(int retoriveID) throws SnmpBadValueException {
		
		SnmpPDU reportPduData = null;
		
		logger.warning("Not in time window : 1.3.6.1.6.3.15.1.1.2.0");
		
		try {
			// This is the live counter for the same OID that the boots and time discovery reply
			// sends with a fixed 1.
			UsmStatistics.getInstance().addUsmStatsNotInTimeWindows();
			SnmpCounter32 statistics = new SnmpCounter32(UsmStatistics.getInstance().getUsmStatsNotInTimeWindows());
			SnmpObjectIdentifier requestedObjectIdentifier = new SnmpObjectIdentifier("1.3.6.1.6.3.15.1.1.2.0"); //Error Object ID
			SnmpVariablePair nextPair = new SnmpVariablePair(requestedObjectIdentifier, statistics);
			SnmpSequence varList = new SnmpSequence();
			varList.addSNMPObject(nextPair);
			
			reportPduData = new SnmpPDU((byte)0xa8, retoriveID, 0, 0, varList);
			
		} catch (SnmpBadValueException e) {
			logger.warning("Abort create PDU of NotInTimeWindows " + e.getMessage());
			e.printStackTrace();
			
			throw e;
		}
		
		return reportPduData;
		
	}
	
	
	/**
	 * Increments usmStatsWrongDigests and creates a Report PDU containing
	 * the varbind { usmStatsWrongDigests.0, current value }.
	 * 
	 * @param retoriveID request ID for the report PDU
	 * @return the report PDU
	 * @throws SnmpBadValueException
	 */
	public SnmpPDU sendWrongDigestsReport(int retoriveID) throws SnmpBadValueException {
		
		SnmpPDU reportPduData = null;
		
		logger.warning("Wrong digest : 1.3.6.1.6.3.15.1.1.5.0");
		
		try {
			// The report is only built here; incrementing the statistic and returning the PDU does
			// not send anything, despite the method name.
			UsmStatistics.getInstance().addUsmStatsWrongDigests();
			SnmpCounter32 statistics = new SnmpCounter32(UsmStatistics.getInstance().getUsmStatsWrongDigests());
			SnmpObjectIdentifier requestedObjectIdentifier = new SnmpObjectIdentifier("1.3.6.1.6.3.15.1.1.5.0"); //Error Object ID
			SnmpVariablePair nextPair = new SnmpVariablePair(requestedObjectIdentifier, statistics);
			SnmpSequence varList = new SnmpSequence();
			varList.addSNMPObject(nextPair);
			
			reportPduData = new SnmpPDU((byte)0xa8, retoriveID, 0, 0, varList);
			
		} catch (SnmpBadValueException e) {
			logger.warning("Abort create PDU of WrongDigests " + e.getMessage());
			e.printStackTrace();
			
			throw e;
		}
		
		return reportPduData;
		
	}
	
	/**
	 * Increments usmStatsDecryptionErrors and creates a Report PDU containing
	 * the varbind { usmStatsDecryptionErrors.0, current value }.
	 * 
	 * @param retoriveID request ID for the report PDU
	 * @return the report PDU
	 * @throws SnmpBadValueException 
	 */
	public SnmpPDU sendDecryptionErrorReport(int retoriveID) throws SnmpBadValueException {
		
		SnmpPDU reportPduData = null;
		
		logger.warning("Descryption error : 1.3.6.1.6.3.15.1.1.6.0");
		
		try {
			// The log text above says "Descryption"; the counter touched is the decryption errors
			// statistic, OID suffix .6.
			UsmStatistics.getInstance().addUsmStatsDecryptionErrors();
			SnmpCounter32 statistics = new SnmpCounter32(UsmStatistics.getInstance().getUsmStatsDecryptionErrors());
			SnmpObjectIdentifier requestedObjectIdentifier = new SnmpObjectIdentifier("1.3.6.1.6.3.15.1.1.6.0"); //Error Object ID
			SnmpVariablePair nextPair = new SnmpVariablePair(requestedObjectIdentifier, statistics);
			SnmpSequence varList = new SnmpSequence();
			varList.addSNMPObject(nextPair);
			
			reportPduData = new SnmpPDU((byte)0xa8, retoriveID, 0, 0, varList);
			
		} catch (SnmpBadValueException e) {
			logger.warning("Abort create PDU of Decryption Errors " + e.getMessage());
			e.printStackTrace();
			
			throw e;
		}
		
		return reportPduData;
		
	}

}
