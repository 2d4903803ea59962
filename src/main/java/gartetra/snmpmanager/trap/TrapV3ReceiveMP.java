/*
 * Decodes one BER-encoded SNMPv3 trap and delivers its trap PDU to listeners. process walks the
 * outer message sequence in order: version, header, USM security parameters, then the scoped PDU.
 * It resolves the sending agent's configuration by authoritative engine ID, or registers the agent
 * by source address when that ID is unknown. It then checks the user name and msgFlags against the
 * configured security level, authenticates and decrypts as the flags require, and passes the trap
 * to every listener. The parse steps fill instance fields that later steps read, so they must run
 * in this order.
 */
package gartetra.snmpmanager.trap;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;

import gartetra.engine.resource.SnmpV3ManagerConfig;
import gartetra.engine.resource.SnmpV3ManagerConfigInfo;
import gartetra.engine.resource.SnmpV3ManagerUserConfigInfo;
import gartetra.snmp.messageformat.SNMPTLV;
import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.messageformat.SnmpTrap2PDU;
import gartetra.snmp.snmpobject.integer.SnmpInteger;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;
import gartetra.snmp.snmpobject.message.SnmpSequence;
import gartetra.snmp.snmpobject.octetstring.SnmpOctetString;
import gartetra.snmp.snmpv3.SnmpEngineID;
import gartetra.snmp.snmpv3.SnmpV3ConfigurationException;
import gartetra.snmp.snmpv3.SnmpV3DecryptAbortException;
import gartetra.snmp.snmpv3.UsmSecuritySubsystem;
import gartetra.snmp.snmpv3.UsmUserEntry;
import gartetra.snmp.snmpv3.UsmUserManager;
import gartetra.snmpmanager.SnmpManagerQueue;

/**
 * Relies on hexBytetoString and parseSNMPTrap2PDU from AbstractTrapMessageProcessing; every field
 * below is per-message state that process overwrites on each call.
 */
public class TrapV3ReceiveMP  extends AbstractTrapMessageProcessing {
	// Agent config found by SnmpEngineID
	private SnmpV3ManagerConfigInfo snmpConfigInformation = null;

	/**
	 * msgVersion is set in process from element 0 of the message; the next four are filled by
	 * parseHeader from the header sequence at element 1.
	 */
	private AbstractSnmpObject msgVersion;
	private AbstractSnmpObject msgID;
	private AbstractSnmpObject msgMaxSixe;
	private AbstractSnmpObject msgFlags;
	private AbstractSnmpObject msgSecurityModel;
	/**
	 * This field and the next four are filled by parseSecurityParams from the decoded USM
	 * parameter sequence.
	 */
	private AbstractSnmpObject msgAuthoritativeEngineID;
	
	private AbstractSnmpObject msgAuthoritativeBoots;
	private AbstractSnmpObject msgAuthoritativeEngineTime;
	private AbstractSnmpObject msgUserName;
	/**
	 * Filled by parseScopedPDUData from the first two elements of the scoped PDU.
	 */
	private AbstractSnmpObject contextEngineID;
	private AbstractSnmpObject contextName;

	// SNMP Engine ID
	private String snmpEngineID = "";
	// SNMP Engine boots
	private int snmpEngineBoots = 0;
	// SNMP User Name
	private String userName = "";
	// Auth Priv 
	private String authPriv = "";
	// received msgFlags
	private int receiveMsgFlags = 0;
	//receive msgSecurityModel
	private int receiveSecurityModel = 0;
	
	//  logger
	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Expects the message sequence to hold the version at index 0, the header at 1, the security
	 * parameters as an OCTET STRING at 2, and the scoped PDU at 3. Index 3 is either a plain
	 * SEQUENCE or an encrypted OCTET STRING. Any check failure ends with an exception. A null
	 * scoped PDU ends with a silent return, so no listener hears about the trap.
	 */
	public void process(String agentAddress, byte[] encodedMessage,
			List listenerList) throws SnmpV3ConfigurationException, GeneralSecurityException, SnmpBadValueException, SnmpV3DecryptAbortException {
		UsmUserEntry usmUserEntry = null;
		SnmpSequence request = new SnmpSequence();
		// Reads the outermost TLV starting at offset 0 of the received bytes.
		SNMPTLV nextTLV = request.extractNextTLV(encodedMessage, 0);
		request.setTLV(nextTLV);
		// version must be INTEGER
		this.msgVersion = request.getSNMPObjectAt(0);
		// The version is rejected before any other parsing, so a malformed message never reaches
		// the configuration lookup.
		if(this.msgVersion instanceof SnmpInteger == false) {
			logger.warning("Version is not INTEGER : " + this.msgVersion.toString());
			throw new SnmpBadValueException("Version is not INTEGER : " + this.msgVersion.toString());
		}

		//  request data header parse
		this.parseHeader(request);

		//  request data security parameter parse
		SnmpSequence securityParamsSequence = this.parseSecurityParams(request);
	    //  msgAuthenticationParameters
		this.parseMsgAuthenticationParameters(securityParamsSequence);
	    //  msgPrivacyParameters
		AbstractSnmpObject msgPrivacyParameters = this.parseMsgPrivacyParameters(securityParamsSequence);
	    
	    // engine ID without the 0x prefix
		this.snmpEngineID = this.msgAuthoritativeEngineID.toString().substring("0x".length());

		// look up agent config by engine ID
	    HashMap snmpV3EngineIDList = SnmpV3ManagerConfig.getInstance().getResourceFileParse().getSnmpV3ConfigEngineIDMapList();
	    // The map may be null or empty, in which case no lookup is tried. Keys are engine IDs
	    // without the prefix, so a toString of "0x0102" looks up "0102".
	    if(snmpV3EngineIDList != null && snmpV3EngineIDList.size() > 0) {
	    	// Yields null when the engine ID is not configured, which sends control to
	    	// detectNoRegisterAgent below.
	    	this.snmpConfigInformation = (SnmpV3ManagerConfigInfo)snmpV3EngineIDList.get(this.snmpEngineID);;
	    }	
	    // Past this if/else, snmpConfigInformation is non-null, because detectNoRegisterAgent
	    // either sets it or throws. Only the first user in the agent's user list is ever
	    // consulted.
	    if(this.snmpConfigInformation != null) {
	        logger.info("Trap agnet IP Address : " + snmpConfigInformation.getIpAddress());
	        logger.info("User Name : " + ((SnmpV3ManagerUserConfigInfo)snmpConfigInformation.getUserList().get(0)).getUsername());
	    }else {
	    	// agent not discovered yet: register it
	    	detectNoRegisterAgent(agentAddress);
	    }
	    
		// check the user name sent
		this.userName = ((SnmpV3ManagerUserConfigInfo)snmpConfigInformation.getUserList().get(0)).getUsername();
		// Compares against the string form of the received msgUserName; any mismatch rejects the
		// message before authentication.
		if(this.userName.equals(this.msgUserName.toString()) == false) {
			logger.warning("Not found UserName : " + this.msgUserName);
			throw new SnmpBadValueException("Not found UserName : " + this.msgUserName);
		}
		this.authPriv = ((SnmpV3ManagerUserConfigInfo)snmpConfigInformation.getUserList().get(0)).getAuthPriv();

		logger.info("authPriv : " + this.authPriv);
		logger.info("msgFlags : " + this.msgFlags);
		logger.info("msgSecurityModel : " + this.msgSecurityModel);
	   
		try {
			// On a parse failure the field keeps its prior value, which is 0 on a fresh instance
			// or the previous message's flags on a reused one.
			this.receiveMsgFlags = Integer.parseInt(this.msgFlags.toString());
		} catch (NumberFormatException e) {
			logger.warning("Illegal msgFlags : " + this.receiveMsgFlags);
		}
		// Keeps only the auth bit (1) and the priv bit (2). For example, flags 7 become 3 and
		// flags 5 become 1.
		this.receiveMsgFlags = this.receiveMsgFlags & 3;
		// The check depends on the configured level. NOAUTH only logs a mismatch. AUTH accepts 1
		// and also 3, which is logged, but rejects 0 or 2. PRIV rejects anything but 3. Any other
		// configured string skips the check.
		if(authPriv.equals("NOAUTH")) {
			if(this.receiveMsgFlags != 0) {
				logger.warning("Unmuch msgFlags : " + this.receiveMsgFlags);
			}
		}else if(authPriv.equals("AUTH")) {
			if(this.receiveMsgFlags != 1) {
				logger.warning("Unmuch msgFlags : " + this.receiveMsgFlags);
				if((this.receiveMsgFlags & 1) != 1) {
					throw new SnmpBadValueException("Unmuch msgFlags : " + this.receiveMsgFlags);
				}
			}
		}else if(authPriv.equals("PRIV")) {
			if(this.receiveMsgFlags != 3) {
				logger.warning("Unmuch msgFlags : " + this.receiveMsgFlags);
				throw new SnmpBadValueException("Unmuch msgFlags : " + this.receiveMsgFlags);
			}
		}
		
		try {
			// A numeric model other than 3 is only logged and processing continues; a non-numeric
			// value is rejected.
			this.receiveSecurityModel = Integer.parseInt(this.msgSecurityModel.toString());
			if(this.receiveSecurityModel != 3) {
				logger.warning("Unmuch msgSecurityModel : " + this.receiveSecurityModel);
			}
		} catch (NumberFormatException e) {
			logger.warning("Illegal msgSecurityModel : " + this.receiveSecurityModel);
			throw new SnmpBadValueException("Illegal msgSecurityModel : " + this.receiveSecurityModel);
		}

		// authenticate when the auth flag is set
		if((this.receiveMsgFlags & 1) == 1) {
			usmUserEntry = this.checkAuth(request, securityParamsSequence);
		}
		
		//Receive scoped pdu
		SnmpSequence scopedPDUData = null;	
		// A non-numeric boots value throws an unchecked NumberFormatException out of process.
		this.snmpEngineBoots = Integer.parseInt(this.msgAuthoritativeBoots.toString());
		// An OCTET STRING here means an encrypted scoped PDU. Decryption runs only for flags 3,
		// where checkAuth has already run and returned a non-null entry. Any other flags leave
		// scopedPDUData null.
		if(request.getSNMPObjectAt(3) instanceof SnmpOctetString) {
			// encrypted scopedPDU
			if(this.receiveMsgFlags == 3) {
				scopedPDUData = this.decryptScopedPDU(request, usmUserEntry, msgPrivacyParameters);
			}else {
				logger.warning("Receive scopedPDU Data format error");
			}
		}else {
			// plain scopedPDU SEQUENCE
			scopedPDUData = (SnmpSequence)request.getSNMPObjectAt(3);
		}
		// Reached after the format warning above: the method returns normally with no listener
		// notified.
		if(scopedPDUData == null) {
			logger.warning("Receive ScopedPDU Data nul");
			return ;
		}

		this.parseScopedPDUData(scopedPDUData, listenerList);
	}
	
	private void detectNoRegisterAgent(String agentAddress) throws SnmpV3ConfigurationException {

		this.snmpConfigInformation = SnmpV3ManagerConfig.getInstance().getResourceFileParse().getSnmpV3AgentInfo(agentAddress);
		if(snmpConfigInformation == null && agentAddress.equals("localhost")) {
			this.snmpConfigInformation = SnmpV3ManagerConfig.getInstance().getResourceFileParse().getSnmpV3AgentInfo("127.0.0.1");
		}
		if(snmpConfigInformation == null) {
			logger.warning("Not found Agent address : " + agentAddress);
			throw new SnmpV3ConfigurationException("Not found Snmp V3 agent address : " + agentAddress);
		}
		// Agent Config  snmpEngineIDを設定
		this.snmpConfigInformation.setSnmpEngineID(this.snmpEngineID);

		logger.warning("No discovery agent register : " + agentAddress);
		// register user data in UsmUserManager
		SnmpEngineID registerSnmpEngineID = new SnmpEngineID(this.snmpEngineID);
		logger.info("SnmpEngineID : " + this.snmpEngineID);
		try {
	    	// A registration failure is logged and rethrown, leaving the engine ID set on the
	    	// configuration but no users registered.
	    	UsmUserManager.getInstance().registList(registerSnmpEngineID, this.snmpConfigInformation);
	    }catch (SnmpV3ConfigurationException e) {
	    	logger.warning(e.getMessage());
	    	e.printStackTrace();
	    	throw e;
	    }
		// check that the required crypto algorithms are available
		try {
			// These calls only probe that the MD5, SHA-1, HmacMD5, HmacSHA1 and DES providers
			// exist, and their results are discarded. Any Throwable, including a missing-algorithm
			// exception, becomes an SnmpV3ConfigurationException.
			MessageDigest.getInstance("MD5");
		    MessageDigest.getInstance("SHA-1");
		   
		    //   Mac インスタンス取得
		    Mac.getInstance("HmacMD5");
		    Mac.getInstance("HmacSHA1");

		    // DES cipher
		    Cipher.getInstance("DES");
		    SecretKeyFactory.getInstance("DES");
		}catch(Throwable e) {
			throw new SnmpV3ConfigurationException(e.toString());
		} 

	}
	
	/**
	 * Looks up the user entry by engine ID and configured user name and verifies the message with
	 * that user's auth key. A missing entry leaves isCheckAuth false, so it ends in the same
	 * GeneralSecurityException as a failed check. A returned entry is therefore never null, which
	 * decryptScopedPDU relies on for the priv key.
	 */
	private UsmUserEntry checkAuth(SnmpSequence request, SnmpSequence securityParamsSequence) throws GeneralSecurityException {
		boolean isCheckAuth = false;
		// look up user entry
		UsmUserEntry usmUserEntry = UsmUserManager.getInstance().getUsmUserEntry(new SnmpEngineID(this.snmpEngineID), this.userName);
		logger.info("SNMP V3 Trap receive SnmpEngineID : " + this.snmpEngineID);
		logger.info("SNMP V3 Trap receive UserName : " +  this.userName);
		if(usmUserEntry == null) {
			logger.warning("SNMP V3 Trap receive not user entry");
			logger.warning("SNMP V3 Trap receive  snmpEngineID : " +  this.snmpEngineID);
			logger.warning("NMP V3 Trap receive userName : " +  this.userName);
		}else {
			logger.info("usmUserEntry.usmUserSecurityName : " + usmUserEntry.getUsmUserSecurityName());
			logger.info("usmUserEntry.usmUserName : " + usmUserEntry.getUsmUserName());
			try {
				// Receives the whole message sequence plus the security parameters, so the check
				// covers the complete encoded message.
				isCheckAuth = UsmSecuritySubsystem.getInstance().checkAuth(request, securityParamsSequence, usmUserEntry.getUsmUserAuthKey());
			} catch (GeneralSecurityException e) {
				logger.warning(e.getMessage());
				e.printStackTrace();
				throw e;
			}
		}
		if(isCheckAuth) {
			logger.info("isCheckAuth true : " + isCheckAuth);
		}else {
			logger.warning("Auth check error");
			logger.warning("SNMP V3 Trap receive  snmpEngineID : " +  this.snmpEngineID);
			logger.warning("NMP V3 Trap receive userName : " +  this.userName );
			throw new GeneralSecurityException("Auth check error");
		}
		return usmUserEntry;
	}
	

	/**
	 * Reads msgID, msgMaxSixe, msgFlags and msgSecurityModel from indexes 0 to 3 of element 1,
	 * then logs them and pushes them to the manager queue. A non-sequence at element 1 fails the
	 * cast with a ClassCastException.
	 */
	private void parseHeader(SnmpSequence request) {
		SnmpSequence header = (SnmpSequence)request.getSNMPObjectAt(1);
		// msgID
		this.msgID = header.getSNMPObjectAt(0);
		// msgMaxSixe 
		this.msgMaxSixe = header.getSNMPObjectAt(1);
		// msgFlags
		this.msgFlags = header.getSNMPObjectAt(2);
		// msgSecurityModel
		this.msgSecurityModel = header.getSNMPObjectAt(3);
		
		logger.info("msgVersion : " + this.msgVersion.getValue());
		logger.info("msgID : " + this.msgID.getValue());
		logger.info("msgMaxSixe : " + this.msgMaxSixe.getValue());
		logger.info("msgFlags : " + this.msgFlags);
		logger.info("msgSecurityModel : " + this.msgSecurityModel.getValue());

		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("msgVersion : " + this.msgVersion.getValue());
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("msgID : " + this.msgID.getValue());
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("msgMaxSixe : " + this.msgMaxSixe.getValue());
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("msgFlags : " + this.msgFlags);
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("msgSecurityModel : " + this.msgSecurityModel.getValue());
	}

	/**
	 * The USM parameters arrive as an OCTET STRING whose bytes themselves encode a SEQUENCE. The
	 * bytes are decoded again, and element 0 of the result holds, in order: engine ID, boots,
	 * time, user name, auth parameters (4) and privacy parameters (5).
	 */
	private SnmpSequence parseSecurityParams(SnmpSequence request) throws SnmpBadValueException {
	    //  security parameter の OctentString parsing
		SnmpOctetString securityParaOctet = (SnmpOctetString) request.getSNMPObjectAt(2);
		SnmpSequence securityPara = null;
		securityPara = new SnmpSequence((byte[])securityParaOctet.getValue());
		SnmpSequence securityParamsSequence = (SnmpSequence)securityPara.getSNMPObjectAt(0);
		// msgAuthoritativeEngineID
		this.msgAuthoritativeEngineID = securityParamsSequence.getSNMPObjectAt(0);
		// msgAuthoritativeBoots
		this.msgAuthoritativeBoots = securityParamsSequence.getSNMPObjectAt(1);
		// msgAuthoritativeEngineTime
		this.msgAuthoritativeEngineTime = securityParamsSequence.getSNMPObjectAt(2);
		// msgUserName
		this.msgUserName = securityParamsSequence.getSNMPObjectAt(3);
		
		logger.info("msgAuthoritativeEngineID : " + this.msgAuthoritativeEngineID);
		logger.info("msgAuthoritativeBoots : " + this.msgAuthoritativeBoots.getValue());
		logger.info("msgAuthoritativeEngineTime : " + this.msgAuthoritativeEngineTime.getValue());
		System.out.println("msgUserName : " + this.msgUserName);
		
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("msgAuthoritativeEngineID : " + this.msgAuthoritativeEngineID);
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("msgAuthoritativeBoots : " + this.msgAuthoritativeBoots.getValue());
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("msgAuthoritativeEngineTime : " + this.msgAuthoritativeEngineTime.getValue());
		
		return securityParamsSequence;
	}

	/**
	 * Used for logging and the monitor queue only. Any exception there, such as a value that is
	 * not a byte array, is caught so that logging never aborts trap processing.
	 */
	private AbstractSnmpObject parseMsgAuthenticationParameters(SnmpSequence securityParamsSequence) {
		//  msgAuthenticationParameters
		AbstractSnmpObject msgAuthenticationParameters = securityParamsSequence.getSNMPObjectAt(4);
		try {
			byte[] msgAuthenticationParametersCode = (byte [])msgAuthenticationParameters.getValue();
			logger.info("msgAuthenticationParameters : " + hexBytetoString(msgAuthenticationParametersCode, msgAuthenticationParametersCode.length));
			SnmpManagerQueue.getInstance().pushSnmpManagerQueue("msgAuthenticationParameters : length = " + msgAuthenticationParametersCode.length);
			SnmpManagerQueue.getInstance().pushSnmpManagerQueue(hexBytetoString(msgAuthenticationParametersCode, msgAuthenticationParametersCode.length));
		}catch(Exception e) {
			logger.warning("Logging/Monitor abort : " + e.getMessage());
		}
		return msgAuthenticationParameters;
		
	}

	/**
	 * As with the auth parameters, logging errors are swallowed. The returned object is what
	 * process later passes to decrypt alongside the ciphertext.
	 */
	private AbstractSnmpObject parseMsgPrivacyParameters(SnmpSequence securityParamsSequence) {
	    //  msgPrivacyParameters
		AbstractSnmpObject msgPrivacyParameters = securityParamsSequence.getSNMPObjectAt(5);
		try {
			logger.info("msgPrivacyParameters : " + hexBytetoString((byte [])msgPrivacyParameters.getValue(), ((byte[])msgPrivacyParameters.getValue()).length));
			SnmpManagerQueue.getInstance().pushSnmpManagerQueue("msgPrivacyParameters : length = " + ((byte[])msgPrivacyParameters.getValue()).length);
			SnmpManagerQueue.getInstance().pushSnmpManagerQueue(hexBytetoString((byte [])msgPrivacyParameters.getValue(), ((byte[])msgPrivacyParameters.getValue()).length));
		}catch(Exception e) {
			logger.warning("Logging/Monitor abort : " + e.getMessage());
		}
		return msgPrivacyParameters;
		
	}
	
	/**
	 * Decrypts element 3 with the privacy parameters and the user's priv key. The subsystem
	 * returns a wrapper sequence whose first element is the scoped PDU. A null result is turned
	 * into SnmpV3DecryptAbortException, and security exceptions are logged and rethrown.
	 */
	private SnmpSequence decryptScopedPDU(SnmpSequence request, UsmUserEntry usmUserEntry, AbstractSnmpObject msgPrivacyParameters)
								throws SnmpV3DecryptAbortException, GeneralSecurityException {
		SnmpSequence scopedPDUData = null;
		SnmpOctetString scopedPDUOctet = (SnmpOctetString) request.getSNMPObjectAt(3);
		try {
			System.out.println("usmUserEntry.usmUserSecurityName : " + usmUserEntry.getUsmUserSecurityName());
			System.out.println("usmUserEntry.usmUserName : " + usmUserEntry.getUsmUserName());
			System.out.println("usmUserEntry.usmUserPrivProtocol : " + usmUserEntry.getUsmUserPrivProtocol());
			System.out.println("usmUserEntry.usmUserPrivKey.getAlgorithm : " + usmUserEntry.getUsmUserPrivKey().getAlgorithm());
			SnmpSequence scopedPDUDataWork = UsmSecuritySubsystem.getInstance().decrypt(
																(byte[])scopedPDUOctet.getValue(),
																(byte[])msgPrivacyParameters.getValue(),
																usmUserEntry.getUsmUserPrivKey());
			if(scopedPDUDataWork!=null) {
				scopedPDUData = (SnmpSequence)scopedPDUDataWork.getSNMPObjectAt(0);
			}else {
				logger.warning("Abort decrypt scopedPDU of trap receive");
				throw new SnmpV3DecryptAbortException("Abort decrypt scopedPDU of trap receive");
			}
		}catch(GeneralSecurityException e) {
			logger.warning(e.getMessage());
			e.printStackTrace();
			throw e;
		}
		return scopedPDUData;
	}
	
	/**
	 * Reads contextEngineID, contextName and the PDU from indexes 0 to 2, then converts the PDU
	 * once with parseSNMPTrap2PDU. The same object goes to each listener in list order, with the
	 * configured agent IP and the "SNMPV3" label. An empty list means the trap is parsed but
	 * nobody is notified.
	 */
	private void parseScopedPDUData( SnmpSequence scopedPDUData, List listenerList) throws SnmpBadValueException {
		logger.info("Scoped PDU Data : length = " + scopedPDUData.getBEREncoding().length);
		logger.info(this.hexBytetoString(scopedPDUData.getBEREncoding(), scopedPDUData.getBEREncoding().length));
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Scoped PDU Data : length = " + scopedPDUData.getBEREncoding().length);
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue(this.hexBytetoString(scopedPDUData.getBEREncoding(), scopedPDUData.getBEREncoding().length));
		this.contextEngineID  = scopedPDUData.getSNMPObjectAt(0);
		this.contextName  = scopedPDUData.getSNMPObjectAt(1);
		AbstractSnmpObject pduData = scopedPDUData.getSNMPObjectAt(2);
		logger.info("contextName : " + this.contextName);
		logger.info("contextEngineID : " + this.contextEngineID);
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("contextName : " + this.contextName);
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("contextEngineID : " + this.contextEngineID);
		
		SnmpTrap2PDU trap2PDU = this.parseSNMPTrap2PDU(pduData);
		
		// notify listeners
		for(int i = 0; i < listenerList.size(); i++) {
			// Each element must implement ITrapListener; any other element fails the cast, and
			// later listeners are not called.
			ITrapListener listener = (ITrapListener)listenerList.get(i);
			listener.processTrapV2(trap2PDU, this.snmpConfigInformation.getIpAddress(), "SNMPV3");
		}
		
	}

}
