package gartetra.snmpagent.process;

import java.security.GeneralSecurityException;
import java.util.logging.Logger;

import gartetra.engine.resource.SnmpV3AgentConfig;
import gartetra.engine.resource.SnmpV3AgentConfigInfo;
import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.messageformat.SnmpVariablePair;
import gartetra.snmp.snmpobject.integer.SnmpCounter32;
import gartetra.snmp.snmpobject.integer.SnmpInteger;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;
import gartetra.snmp.snmpobject.message.SnmpObjectIdentifier;
import gartetra.snmp.snmpobject.message.SnmpPDU;
import gartetra.snmp.snmpobject.message.SnmpSequence;
import gartetra.snmp.snmpobject.octetstring.SnmpOctetString;
import gartetra.snmp.snmpv3.SnmpEngineID;
import gartetra.snmp.snmpv3.UsmSecuritySubsystem;
import gartetra.snmp.snmpv3.UsmUserAgentManager;
import gartetra.snmp.snmpv3.UsmUserEntry;

/**
 * 
 * V3Agent 용 Discovery PDU 를 생성하는 메시지 시퀀스 클래스
 *
 */
public class AgentV3DiscoverySequence {

	private static Logger logger = null;
	
	/**
	 * Each construction replaces the shared static logger, so every instance writes through the
	 * logger of the most recently built one.
	 */
	public AgentV3DiscoverySequence() {
		
		logger = Logger.getLogger(getClass().getName());
		
	}
	
	/**
	 * SNMPEngineID Discovery Message 를 생성한다.<br>
	 * The reply carries the agent's configured snmpEngineID, with snmpEngineBoots
	 * and snmpEngineTime set to zero and no user name.
	 *   
	 * @param requestID request ID of the received discovery PDU
	 * @param msgIDString msgID of the received message
	 * @return the report message
	 * @throws SnmpBadValueException
	 */
	public SnmpSequence createDiscoverySnmpEngineIDMessage(int requestID, String msgIDString) throws SnmpBadValueException {
		
		final int snmpVersion = 3;
		final int securityModel = 3;
		// Integer.parseInt throws NumberFormatException on a null or non-numeric msgID; that
		// exception is unchecked and escapes without the log lines below.
		final int msgID = Integer.parseInt(msgIDString);
		
		final SnmpV3AgentConfigInfo snmpV3AgentConfigInfo = SnmpV3AgentConfig.getInstance().getSNMPV3AgentConfigFileInfo().getSnmpV3AgentResourceInfo();
		final String snmpV3AgentSnmpEngineID = snmpV3AgentConfigInfo.getSnmpEngineID();
		// The reported engine ID comes from the agent's own configuration, not from the request,
		// so a manager learns it from this reply.
		final SnmpEngineID snmpEngineID = new SnmpEngineID(snmpV3AgentSnmpEngineID);
		// Boots and time are zero in this reply, so the manager gets only the engine ID here and
		// has to discover boots and time in a second exchange.
		final int snmpEngineBoots = 0;
		final String contextName = "";
		SnmpSequence resSendSNMPSequence = new SnmpSequence();

		SnmpSequence msgSecurityParameters = null;
		
		try {
			//msgVersion
			resSendSNMPSequence.addSNMPObject(new SnmpInteger(snmpVersion));
			//msgGlobalData
			SnmpSequence msgGlobalData = new SnmpSequence();
			msgGlobalData.addSNMPObject(new SnmpInteger(msgID));
			//msgMaxSize
			msgGlobalData.addSNMPObject(new SnmpInteger(8192));
			//msgFlags : reportable
			final byte msgFlag = 0x04;
			// 0x04 sets only the reportable bit; no auth or priv bit is set, so this reply is
			// neither authenticated nor encrypted.
			msgGlobalData.addSNMPObject(new SnmpOctetString(new byte[] {msgFlag}));
			//msgSecurityModel
			msgGlobalData.addSNMPObject(new SnmpInteger(securityModel));
			resSendSNMPSequence.addSNMPObject(msgGlobalData);
		
			//msgSecurityParameters
			msgSecurityParameters = new SnmpSequence();
			//	msgAuthoritativeEngineID
			msgSecurityParameters.addSNMPObject(new SnmpOctetString(snmpEngineID.getId()));
			//	msgAuthoritativeEngineBoots
			msgSecurityParameters.addSNMPObject(new SnmpInteger(snmpEngineBoots));
			//	msgAuthoritativeEngineTime
			final int snmpEngineTime = 0;
			msgSecurityParameters.addSNMPObject(new SnmpInteger(snmpEngineTime));
			//	msgUserName
			msgSecurityParameters.addSNMPObject(new SnmpOctetString());
			//	msgAuthenticationParameters
			msgSecurityParameters.addSNMPObject(new SnmpOctetString(new byte[0]));
			//	msgPrivacyParameters
			msgSecurityParameters.addSNMPObject(new SnmpOctetString(new byte[0]));
	
			// The security parameters travel as an OCTET STRING wrapping their own BER encoding,
			// so they are encoded once all six fields are in place.
			resSendSNMPSequence.addSNMPObject(new SnmpOctetString(msgSecurityParameters.getBEREncoding()));
			
			//msgData
			SnmpSequence msgData = new SnmpSequence();
			//contextEngineID
			msgData.addSNMPObject(new SnmpOctetString(snmpEngineID.getId()));
			//contextName
			msgData.addSNMPObject(new SnmpOctetString(contextName));
			
			//PDU : Report （SnmpEngineID)
			SnmpPDU sendPDU = null;
			try {
				// The inner catch logs and rethrows, and the outer catch logs again, so one
				// failure produces two warnings and two stack traces.
				sendPDU = createDiscoverySnmpEngineIDReportPDU(requestID);
			} catch (SnmpBadValueException e) {
				logger.warning("Abort create response PDU for discovery EngineID");
				e.printStackTrace();
				throw e;
			}
			msgData.addSNMPObject(sendPDU);
			
			resSendSNMPSequence.addSNMPObject(msgData);
			
		} catch (SnmpBadValueException e) {
			logger.warning("Abort create response message for discovery EngineID");
			e.printStackTrace();
			throw e;
		}
		
		return  resSendSNMPSequence;
		
	}
	
	/**
	 * SNMPEngineBoots, SNMPEngineTime Discovery Message 를 생성한다.<br>
	 * The reply carries the configured snmpEngineBoots and the seconds elapsed since
	 * the agent engine started. When the configured security level requires
	 * authentication, the message is authenticated with the user's auth key.
	 * 
	 * @param requestID request ID of the received discovery PDU
	 * @param engineID snmpEngineID to report
	 * @param msgIDString msgID of the received message
	 * @return the report message
	 * @throws GeneralSecurityException 
	 * @throws SnmpBadValueException
	 */
	public SnmpSequence createDiscoveryBootsAndTimeMessage(int requestID, String engineID, String msgIDString) throws GeneralSecurityException, SnmpBadValueException {
		
		logger.info("Discovery snmpEngineBoots and snmpEngineTime");
		
		final int snmpVersion = 3;
		final int securityModel = 3;
		final int msgID = Integer.parseInt(msgIDString);
		// The engine ID is taken from the caller, so the user lookup below is keyed on that ID
		// plus the configured user name.
		final SnmpEngineID snmpEngineID = new SnmpEngineID(engineID);
		final SnmpV3AgentConfigInfo snmpV3AgentConfigInfo = SnmpV3AgentConfig.getInstance().getSNMPV3AgentConfigFileInfo().getSnmpV3AgentResourceInfo();
		final String userName = snmpV3AgentConfigInfo.getUserName();
		int snmpEngineBoots = 0;
		// The configured boots value must be a decimal string; otherwise NumberFormatException
		// escapes before any message is built.
		snmpEngineBoots = Integer.parseInt(snmpV3AgentConfigInfo.getSnmpEngineBoots());
		
		// Elapsed seconds since engine start, used only for logging; for example, a start 90500 ms
		// ago gives 90. The value in the message is read again further down, so it can be a second
		// later.
		long agentStartTime = (System.currentTimeMillis() - ThreadAgent.getInstance().getStartEngineTime()) / 1000;
		
		logger.info("Discovry snmpEngineID : " + engineID);
		logger.info("Discovry snmpEngineBoots : " + snmpEngineBoots);
		logger.info("Discovry agentStartTime : " + agentStartTime);
	
		SnmpSequence resSendSNMPSequence = new SnmpSequence();

		SnmpSequence msgSecurityParameters = null;
		UsmUserEntry usmUserEntry = null;
		
		logger.info("usmUserEntry snmpEngineID : " + snmpEngineID);
		logger.info("usmUserEntry userName : " + userName);
		usmUserEntry = UsmUserAgentManager.getInstance().getUsmUserEntry(snmpEngineID, userName);
		// A missing entry is logged, and the reply below is then built without authentication,
		// since no auth key is available.
		if (usmUserEntry == null) {
			logger.warning("Not user entry");
			logger.warning("snmpEngineID : " + snmpEngineID);
			logger.warning("userName : " + userName);
		}
		
		try {
			//msgVersion
			resSendSNMPSequence.addSNMPObject(new SnmpInteger(snmpVersion));
			//msgGlobalData
			SnmpSequence msgGlobalData = new SnmpSequence();
			msgGlobalData.addSNMPObject(new SnmpInteger(msgID));
			//msgMaxSize
			msgGlobalData.addSNMPObject(new SnmpInteger(8192));
			//msgFlags : authenticated when the configured security level requires it, otherwise reportable
			boolean authFlag = false;
			String authPriv = snmpV3AgentConfigInfo.getAuthPriv();
			logger.info("authPriv : " + authPriv);
			// A null security level throws NullPointerException here. Any string other than AUTH
			// or PRIV leaves authFlag false.
			if (authPriv.equals("AUTH")) {
				authFlag = true;
			} else if (authPriv.equals("PRIV")) {
				authFlag = true;
			} else if (authPriv.equals("NOAUTH")) {
				authFlag = false;
			}
			if (usmUserEntry == null) {
				authFlag = false;
			}
			
			byte msgFlag = 0x04;
			if (authFlag) {
				// An authenticated reply carries 0x01, the auth bit, in place of the reportable
				// bit; the priv bit is never set, even for PRIV.
				msgFlag = 0x01;
			}
			msgGlobalData.addSNMPObject(new SnmpOctetString(new byte[] {msgFlag}));
			//msgSecurityModel
			msgGlobalData.addSNMPObject(new SnmpInteger(securityModel));
			resSendSNMPSequence.addSNMPObject(msgGlobalData);
		
			//msgSecurityParameters
			msgSecurityParameters = new SnmpSequence();
			//	msgAuthoritativeEngineID
			msgSecurityParameters.addSNMPObject(new SnmpOctetString(snmpEngineID.getId()));
			//	msgAuthoritativeEngineBoots
			msgSecurityParameters.addSNMPObject(new SnmpInteger(snmpEngineBoots));
			//	msgAuthoritativeEngineTime
			final int snmpEngineTime = (int) ((System.currentTimeMillis() - ThreadAgent.getInstance().getStartEngineTime()) / 1000);
			msgSecurityParameters.addSNMPObject(new SnmpInteger(snmpEngineTime));
			//	msgUserName
			msgSecurityParameters.addSNMPObject(new SnmpOctetString(userName));
			//	msgAuthenticationParameters
			if (authFlag) {
				// The twelve zero bytes reserve the digest slot, so the whole message is hashed
				// with the same length and layout as the one that is finally sent.
				msgSecurityParameters.addSNMPObject(new SnmpOctetString(new byte[12]));
			} else {
				msgSecurityParameters.addSNMPObject(new SnmpOctetString(new byte[0]));
			}
			//	msgPrivacyParameters
			msgSecurityParameters.addSNMPObject(new SnmpOctetString(new byte[0]));
	
			resSendSNMPSequence.addSNMPObject(new SnmpOctetString(msgSecurityParameters.getBEREncoding()));
			
			//msgData
			SnmpSequence msgData = new SnmpSequence();
			//contextEngineID
			msgData.addSNMPObject(new SnmpOctetString());
			//contextName
			msgData.addSNMPObject(new SnmpOctetString());
			
			SnmpPDU reportPDUDiscoveryEngineBootsAndTime = null;
			try {
				reportPDUDiscoveryEngineBootsAndTime = creasteDiscoveryEngineBootsAndTimeReportPDU(requestID);
			} catch (SnmpBadValueException e) {
				logger.warning("Abort create response PDU for discovery EngineBoots/EngineTime");
				e.printStackTrace();
				throw e;
			}
			msgData.addSNMPObject(reportPDUDiscoveryEngineBootsAndTime);
			
			resSendSNMPSequence.addSNMPObject(msgData);
			
			//Replace the zero-filled authentication parameters with the computed digest
			if (authFlag) {
				try {
					SnmpOctetString msgAuthenticationParametersOctet = null;
					msgAuthenticationParametersOctet = UsmSecuritySubsystem.getInstance().setAuth(resSendSNMPSequence, msgSecurityParameters, usmUserEntry.getUsmUserAuthKey());
					msgSecurityParameters.addSNMPObject(msgAuthenticationParametersOctet, 4);
					
				} catch (GeneralSecurityException e) {
					logger.warning("GeneralSecurityException at create response PDU for discovery EngineBoots/EngineTime");
					e.printStackTrace();
					
					throw e;
				}
				
				// Index 2 is the encoded msgSecurityParameters that was added earlier; this
				// overwrites it with the version that holds the real digest.
				resSendSNMPSequence.addSNMPObject(new SnmpOctetString(msgSecurityParameters.getBEREncoding()), 2);
			}
			
		} catch (SnmpBadValueException e) {
			logger.warning("Abort create response message for discovery EngineBoots/EngineTime");
			e.printStackTrace();
			throw e;
		}
		
		return  resSendSNMPSequence;
		
		
	}
	
	/**
	 * Creates the Report PDU with the varbind { usmStatsUnknownEngineIDs.0 }
	 * answering an snmpEngineID discovery request.
	 * 
	 * @param requestID request ID of the received discovery PDU
	 * @return the report PDU
	 * @throws SnmpBadValueException 
	 */
	private SnmpPDU createDiscoverySnmpEngineIDReportPDU(int requestID) throws SnmpBadValueException {
		
		long errorStatus = 0x00;
		long errorIndex = 0x00;
		// 0xa8 is the PDU tag that SNMPv3 uses for Report PDUs.
		byte pduType = (byte) 0xa8;
		SnmpPDU pdu = null;
		
		try {
			final SnmpObjectIdentifier requestedObjectIdentifier = new SnmpObjectIdentifier("1.3.6.1.6.3.15.1.1.4.0"); //Error Object ID
			// The counter value is a fixed 3, not read from UsmStatistics, and this path does not
			// increment the statistic.
			final AbstractSnmpObject counterValue = new SnmpCounter32(3);
			
			SnmpVariablePair nextPair = new SnmpVariablePair(requestedObjectIdentifier, counterValue);
			SnmpSequence varList = new SnmpSequence();
			varList.addSNMPObject(nextPair);
			
			pdu = new SnmpPDU(pduType, (int)requestID, (int)errorStatus, (int)errorIndex, varList);
			
			return pdu;
			
		} catch (SnmpBadValueException e) {
			logger.warning("Abort create Discovery SnmpEngineID reportPDU : " + e.getMessage());
			e.printStackTrace();
			
			// The rethrown exception keeps only the message text; the original stack trace
			// survives only in the printStackTrace output above.
			throw new SnmpBadValueException("Abort create Discovery SnmpEngineID reportPDU : " + e.getMessage());
		} 
		
	}
	
	
	/**
	 * Creates the Report PDU with the varbind { usmStatsNotInTimeWindows.0 }
	 * answering an snmpEngineBoots/snmpEngineTime discovery request.
	 * 
	 * @param requestID request ID of the received discovery PDU
	 * @return the report PDU
	 * @throws SnmpBadValueException
	 */
	private SnmpPDU creasteDiscoveryEngineBootsAndTimeReportPDU(int requestID) throws SnmpBadValueException {
		
		final long errorStatus = 0x00;
		final long errorIndex = 0x00;
		byte pduType = (byte) 0xa8;
		SnmpPDU reportPdu = null;
		
		try {
			final SnmpObjectIdentifier requestedObjectIdentifier = new SnmpObjectIdentifier("1.3.6.1.6.3.15.1.1.2.0"); //Error Object ID
			// The counter is fixed at 1 and the usmStatsNotInTimeWindows statistic is not
			// incremented here.
			final AbstractSnmpObject counterValue = new SnmpCounter32(1);
			
			SnmpVariablePair nextPair = new SnmpVariablePair(requestedObjectIdentifier, counterValue);
			SnmpSequence varList = new SnmpSequence();
			varList.addSNMPObject(nextPair);
			
			reportPdu = new SnmpPDU(pduType, (int)requestID, (int)errorStatus, (int)errorIndex, varList);
			
			return reportPdu;
			
		} catch (SnmpBadValueException e) {
			logger.warning("Abort create Discovery SnmpEngineBoots/Time reportPDU : " + e.getMessage());
			e.printStackTrace();
			
			throw new SnmpBadValueException("Abort create Discovery SnmpEngineBoots/Time reportPDU : " + e.getMessage());
		} 
		
	}
	
	
}
