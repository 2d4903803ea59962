/*
 * Runs SNMPv3 agent discovery as two request/reply exchanges over one UDP socket that stays
 * connected to the agent. The first message carries an empty engine ID and user name. The engine
 * ID read from its reply is written into the agent's configuration entry, and USM users are
 * registered under it. The second message carries that engine ID and the first configured user,
 * and it is authenticated when the user's mode is AUTH or PRIV. The parsed second reply is
 * returned. createDiscoverySnmpBootsAndTimeMessage reads snmpConfigInformation and userConfigInfo,
 * which only discoveryAgent fills, so discoveryAgent must have loaded them first.
 */
package gartetra.engine.snmpmanager.process;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;

import gartetra.engine.resource.SnmpV3ManagerConfig;
import gartetra.engine.resource.SnmpV3ManagerConfigInfo;
import gartetra.engine.resource.SnmpV3ManagerUserConfigInfo;
import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.messageformat.SnmpErrorStatusException;
import gartetra.snmp.messageformat.SnmpUnmuchRequestIDException;
import gartetra.snmp.messageformat.SnmpUnmuchRequestMsgIDException;
import gartetra.snmp.snmpobject.integer.SnmpInteger;
import gartetra.snmp.snmpobject.message.SnmpPDU;
import gartetra.snmp.snmpobject.message.SnmpSequence;
import gartetra.snmp.snmpobject.octetstring.SnmpOctetString;
import gartetra.snmp.snmpv3.SnmpEngineID;
import gartetra.snmp.snmpv3.SnmpV3AuthAbortException;
import gartetra.snmp.snmpv3.SnmpV3ConfigurationException;
import gartetra.snmp.snmpv3.SnmpV3DecryptAbortException;
import gartetra.snmp.snmpv3.UsmSecuritySubsystem;
import gartetra.snmp.snmpv3.UsmUserEntry;
import gartetra.snmp.snmpv3.UsmUserManager;
import gartetra.snmpmanager.SnmpManagerQueue;

/**
 * Adds discovery to ManagerV3MP, and its two configuration fields are per instance and assigned
 * only inside discoveryAgent.
 */
public class ManagerV3MPDiscoveryAgent  extends ManagerV3MP {

	private static Logger logger;
	/**
	 * Configuration entry for the target's IP address, which receives the discovered engine ID and
	 * supplies the context name for the second message.
	 */
	private SnmpV3ManagerConfigInfo snmpConfigInformation;
	/**
	 * First user of the entry's user list, whose name and AUTH/PRIV mode shape the second
	 * discovery message.
	 */
	private SnmpV3ManagerUserConfigInfo userConfigInfo;
	/**
	 * Formats timestamps for the debug queue lines, and it is kept per instance because
	 * SimpleDateFormat is not thread-safe.
	 */
	private DateFormat dateformat = new SimpleDateFormat("HH:mm:ss");		// debug


	/**
	 * 
	 * @param dSocket
	 * @param hostAddress
	 * @param community
	 */
	public ManagerV3MPDiscoveryAgent(DatagramSocket dSocket,
													InetAddress hostAddress,
													String community) 
	{
		
		
		logger = Logger.getLogger(this.getClass().getName());

		// No setConfig call is made here, and discoveryAgent connects dSocket to targetAddress
		// itself.
		this.version		= 3;
		this.dSocket		= dSocket;
		this.targetAddress	= hostAddress;
		this.community		= community;

	}


	/**
	 * 
	 * @return receiveMessageInfo
	 * @throws SnmpUnmuchRequestIDException
	 * @throws SnmpUnmuchRequestMsgIDException
	 * @throws GeneralSecurityException
	 * @throws SnmpErrorStatusException
	 * @throws SnmpBadValueException
	 * @throws SnmpV3DecryptAbortException
 	 * @throws SnmpV3AuthAbortException
	 * @throws SnmpV3ConfigurationException
	 * @throws IOException
	 */
	public ManagerV3MessageInfo discoveryAgent() 
	throws SnmpUnmuchRequestIDException, SnmpUnmuchRequestMsgIDException, GeneralSecurityException, 
			SnmpErrorStatusException, SnmpBadValueException, SnmpV3DecryptAbortException, 
			SnmpV3AuthAbortException, SnmpV3ConfigurationException, IOException {
		
		// The textual host address is the lookup key, and the same key is used to write the entry
		// back after the engine ID is found.
		snmpConfigInformation = (SnmpV3ManagerConfig.getInstance().getResourceFileParse().
				getSnmpV3AgentInfo(targetAddress.getHostAddress()));

		// Only the first user takes part in discovery, and an empty user list makes get(0) throw.
		userConfigInfo = (SnmpV3ManagerUserConfigInfo) snmpConfigInformation.getUserList().get(0);

		// RequestID and MsgID
		int requestID	= SnmpRequestIDManager.getInstance().getRequestID(Thread.currentThread().getName(), 
																		"discoveryAgent");
		// Both IDs are taken under the current thread name and the tag "discoveryAgent", and the
		// same values and tag go to parseSnmpV3ReceiveData with the reply.
		int msgID 		= SnmpV3MsgIDManager.getInstance().getMsgID(Thread.currentThread().getName(), 
																	"discoveryAgent");
		
		SnmpSequence sequenceData=null;
		DatagramPacket receivePacket 			= null;
		String snmpEngineID						= "";
		String userName							= "";
		String msgAuthoritativeUserName		 	= null;
		ManagerV3MessageInfo receiveMessageInfo = null;

		
		String msgAuthoritativeEngineID = null;
	    
		try{
			// Builds the unauthenticated first message with empty engine ID and user name.
			sequenceData = createDiscoverySnmpEngineIDMessage(requestID, msgID);
		}
		catch(SnmpBadValueException e){
			
			logger.warning("create message for engineID discovery : " + e.getMessage());
			throw e;
			
		}
		
		/*=========================================================
		 *	Discovery Agent socket via
		 *==========================================================*/
		try {
			// The socket is connected to targetAddress and snmpPort before sending, so receive
			// accepts datagrams only from that peer. The finally block disconnects it on every
			// exit.
			byte[] sendData = sequenceData.getBEREncoding();

			//#### SEND DiscoveryMessage #################################################

			//Connect to the target Agent
			dSocket.connect(targetAddress, snmpPort);
			
			try {
				
				sendByteDataToAgent(sendData, "discoveryAgent", dSocket);
				
			} catch (IOException e3) {
				logger.warning(e3.getMessage());
				e3.printStackTrace();
				throw e3;
			}
			
			
			//#### RECEIVE DiscoveryMessage ##############################################
			receivePacket = new DatagramPacket(new byte[8196], 8196);
			try {
				// Blocks until a datagram arrives or SO_TIMEOUT expires, and the 8196-byte buffer
				// silently truncates anything longer. On timeout the configured timeout value is
				// logged before the exception is rethrown.
				dSocket.receive(receivePacket);
			}catch (SocketTimeoutException e) {
				
				try {
					logger.warning("SnmpEngineID Discovery socket timeout : "
							+ dSocket.getSoTimeout());
				} catch (SocketException e1) {
					
					logger.warning(e1.getMessage());
					e1.printStackTrace();
					throw e1;
				}
				e.printStackTrace();
				throw e;
			} catch (IOException e) {

				logger.warning("SnmpEngineID Discovery : " + e.getMessage());

				e.printStackTrace();
				throw e;
			}

			// getData returns the whole 8196-byte buffer, not just the received bytes. The log and
			// queue dumps cut it at getLength, while the parser is handed the full array.
			byte[] receiveDataByte = receivePacket.getData();
			// Logfile
			logger.fine("EngineID Discovery receive data : "
					+ hexBytetoString(receiveDataByte, receivePacket.getLength()));

			// Debug
			Date date = Calendar.getInstance().getTime();
			// Adds two entries to the shared manager queue: a timestamped size line first, then
			// the hex dump.
			SnmpManagerQueue.getInstance().pushSnmpManagerQueue(
					"EngineID Discovery receive data : "
							+ dateformat.format(date) + " : " + "Data length : "
							+ receivePacket.getLength() + "Byte");
			SnmpManagerQueue.getInstance().pushSnmpManagerQueue(
					hexBytetoString(receiveDataByte, receivePacket.getLength()));

			receiveMessageInfo = parseSnmpV3ReceiveData(receiveDataByte, 
													requestID, 
													msgID, 
													"discoveryAgent");
			
			System.out.println("Discovery engineID : " + receiveMessageInfo.getMsgAuthoritativeEngineID());

			msgAuthoritativeEngineID	= receiveMessageInfo.getMsgAuthoritativeEngineID();
			msgAuthoritativeUserName	= receiveMessageInfo.getMsgUserName();


			// The parsed engine ID is a hex string with a two-character prefix, which is dropped
			// here, so "0xABCD" becomes "ABCD". A null or shorter value throws.
			snmpEngineID = msgAuthoritativeEngineID.substring(2);// delete "0x"
			
			// Stores the stripped ID and then writes the entry back under the same address key, so
			// later configuration lookups see the discovered engine ID.
			snmpConfigInformation.setSnmpEngineID(snmpEngineID);
			
			logger.info("Discovery Agent : "
			+ snmpConfigInformation.getIpAddress());
			
			SnmpV3ManagerConfig.getInstance().getResourceFileParse().updateSnmpV3ManagerConfigInfo(
					targetAddress.getHostAddress(), 
					snmpConfigInformation );			

			try{
				// Must follow setSnmpEngineID, because it builds the SnmpEngineID from the stored
				// string. The second message then finds its user entry under that same engine ID.
				setSnmpV3USMUserManagerList(snmpConfigInformation);
			}catch(SnmpV3ConfigurationException e){
				logger.warning("SnmpV3USMUserManagerList abort : " + e.getMessage());
				throw e;
			}

			
			if(snmpConfigInformation != null){
				System.out.println("IP Address : " + snmpConfigInformation.getIpAddress());
				System.out.println("User Name : " + userConfigInfo.getUsername());
			}
			else{
				logger.warning("Not found Agent Address : " + targetAddress.toString());
			}

			userName = userConfigInfo.getUsername();

			/*=========================================================
			 *	Discovery EngineBoots and Time via
			 *==========================================================*/
			//#### SEND DiscoveryEngineBootsAndTimeMessage #################################################
			requestID	= SnmpRequestIDManager.getInstance().getRequestID(Thread.currentThread().getName(), 
																			"DiscoverySnmpBootsAndTimeMessage");
			// Fresh IDs for the second exchange, tagged differently from the first.
			msgID 		= SnmpV3MsgIDManager.getInstance().getMsgID(Thread.currentThread().getName(), 
																		"DiscoverySnmpBootsAndTimeMessage");


			// A mismatch between the configured user and the name in the first reply is only
			// logged, and discovery continues with the configured name.
			if(!userName.equals(msgAuthoritativeUserName)){
				logger.warning("Not found UserName : " + msgAuthoritativeUserName);
			}
			
			
			try{
				// Builds the second request with the discovered engine ID and the configured user
				// name.
				sequenceData = 
					createDiscoverySnmpBootsAndTimeMessage(requestID, msgID, snmpEngineID, userName);
			}catch(GeneralSecurityException e){
				logger.warning(e.getMessage());
				throw e;
			} catch (SnmpV3ConfigurationException e) {
				logger.warning(e.getMessage());
				throw e;
			} catch (SnmpBadValueException e) {
				logger.warning(e.getMessage());
				throw new SnmpBadValueException(e.getMessage());
			}

			sendData = sequenceData.getBEREncoding();

			try {

				// The socket is still connected from the first exchange, so this message goes to
				// the same agent.
				sendByteDataToAgent(sendData, "discoveryAgent", dSocket);
				
			} catch (IOException e1) {

				logger.warning("Send to discovery agent : " + e1.getMessage());
				e1.printStackTrace();
				throw e1;
			}


			//#### RECEIVE DiscoveryEngineBootsAndTimeMessage ##############################################
			receivePacket = new DatagramPacket(new byte[8196], 8196);
			try {
				dSocket.receive(receivePacket);
			} catch (SocketTimeoutException e) {

				logger.warning("Receive socket timeout from discovery Agent : " + e.getMessage() );

				e.printStackTrace();
				throw e;
			}catch (IOException e) {

				logger.warning("Receive from discovery Agent : " + e.getMessage() );

				e.printStackTrace();
				throw e;
			}

			// As with the first reply, the full buffer goes to the parser and only getLength bytes
			// are logged.
			receiveDataByte = receivePacket.getData();
			// Logfile
			logger.fine("EngineBoots/Time Discovery receive data : "
					+ hexBytetoString(receiveDataByte, receivePacket.getLength()));

			// Debug
			date = Calendar.getInstance().getTime();
			SnmpManagerQueue.getInstance().pushSnmpManagerQueue(
					"EngineBoots/Time Discovery receive data : "
							+ dateformat.format(date) + " : " + "Data length : "
							+ receivePacket.getLength() + "Byte");
			SnmpManagerQueue.getInstance().pushSnmpManagerQueue(
					hexBytetoString(receiveDataByte, receivePacket.getLength()));


			//#### PARSE DiscoveryEngineBootsAndTimeMessage ##############################################
			receiveMessageInfo = parseSnmpV3ReceiveData(receiveDataByte, 
													requestID, 
													msgID, 
													"discoveryAgent");

			System.out.println("Discovery engineBoots and time : " + receiveMessageInfo.getMsgAuthoritativeEngineID());
			System.out.println("Discovery engineBoots and time : " + receiveMessageInfo.getMsgAuthoritativeBoots());
			System.out.println("Discovery engineBoots and time : " + receiveMessageInfo.getMsgAuthoritativeBoots());
			
		} finally {
			// Runs after success and after every exception above, so the socket is never left
			// connected to this agent.
			dSocket.disconnect();
		}
		
		// Returns the parse result of the second reply. The engine ID from the first reply
		// survives only in the configuration entry.
		return receiveMessageInfo;
		
	}


	/**
	 * 
	 * @param snmpConfigInformation
	 * @throws SnmpV3ConfigurationException
	 */
	private void setSnmpV3USMUserManagerList(SnmpV3ManagerConfigInfo snmpConfigInformation) 
	throws SnmpV3ConfigurationException {
		
		
		// Parses the engine ID string just stored in the entry and registers that entry's users
		// under it with UsmUserManager.
		SnmpEngineID snmpEngineID = new SnmpEngineID(snmpConfigInformation.getSnmpEngineID());
		System.out.println("SnmpEngineID : " + snmpEngineID);
		
		UsmUserManager.getInstance().registList(snmpEngineID, 
												snmpConfigInformation);

		
		// Verify that the required crypto algorithms are available
		try{
			// Each getInstance call only checks that the installed providers offer the algorithm.
			// The returned object is discarded, and a missing algorithm becomes
			// SnmpV3ConfigurationException.
			MessageDigest.getInstance("MD5");
		}catch(NoSuchAlgorithmException e){
			logger.warning("MessageDigest MD5 : " + e.getMessage());
			throw new SnmpV3ConfigurationException("MessageDigest MD5 : " + e.getMessage());
		}
		
		try{
			MessageDigest.getInstance("SHA-1");
		}catch(NoSuchAlgorithmException e){
			logger.warning("MessageDigest SHA-1 : " + e.getMessage());
			throw new SnmpV3ConfigurationException("MessageDigest SHA-1 : " + e.getMessage());
		}
		
		try{
			Mac.getInstance("HmacMD5");
		}catch(NoSuchAlgorithmException e){
			logger.warning("Mac HmacMD5 : " + e.getMessage());
			throw new SnmpV3ConfigurationException("Mac HmacMD5 : " + e.getMessage());
		}
		
		try{
			Mac.getInstance("HmacSHA1");
		}catch(NoSuchAlgorithmException e){
			logger.warning("Mac HmacSHA1 : " + e.getMessage());
			throw new SnmpV3ConfigurationException("Mac HmacSHA1 : " + e.getMessage());
		}
		
		try{
			Cipher.getInstance("DES");
		}catch(NoSuchPaddingException e){
			logger.warning("Cipher DES : " + e.getMessage());
			throw new SnmpV3ConfigurationException("Cipher DES : " + e.getMessage());
		}catch(NoSuchAlgorithmException e){
			logger.warning("Cipher DES : " + e.getMessage());
			throw new SnmpV3ConfigurationException("Cipher DES : " + e.getMessage());
		}
		
		try{
			// Besides NoSuchAlgorithmException, any other throwable from this last check is
			// wrapped too, with its toString as the message.
			SecretKeyFactory.getInstance("DES");
		}catch(NoSuchAlgorithmException e){
			logger.warning("SecretKeyFactory DES : " + e.getMessage());
			throw new SnmpV3ConfigurationException("SecretKeyFactory DES : " + e.getMessage());
		}catch(Throwable e){
			logger.warning("MessageDigest MD5 : " + e.getMessage());
			throw new SnmpV3ConfigurationException(e.toString());
		}

		
	}
	
	/**
	 * 
	 * @param requestID
	 * @param requestMsgID
	 * @return sendSNMPSequence
	 * @throws SnmpBadValueException
	 */
	public SnmpSequence createDiscoverySnmpEngineIDMessage(
			int requestID, int requestMsgID) 
	throws SnmpBadValueException {
		
		// Version 3 and security model 3 (USM) as defined by the SNMPv3 message format.
		int snmpVersion 			= 3;
		int securityModel			= 3;
		SnmpEngineID snmpEngineID 	= null;
		int snmpEngineBoots			= 0;
		
		
		// Elements are added in wire order: version, msgGlobalData, security parameters as an
		// OCTET STRING, then the scoped PDU.
		SnmpSequence sendSNMPSequence = new SnmpSequence();
		
		try{

		System.out.println("snmpEngineID : " + snmpEngineID);
		sendSNMPSequence.addSNMPObject(new SnmpInteger(snmpVersion));

		//msgGlobalData: HeaderData
		SnmpSequence msgGlobalData = new SnmpSequence();
		msgGlobalData.addSNMPObject(new SnmpInteger(requestMsgID));
		// Advertised msgMaxSize for the reply, which is 512 here and 1472 in the second message.
		msgGlobalData.addSNMPObject(new SnmpInteger(512L));//MaxSize
		// Only the reportable bit is set (noAuthNoPriv), which lets the agent answer with a Report
		// carrying its engine ID.
		byte msgFlag = 4;//reportable flag(00000100)
		msgGlobalData.addSNMPObject(new SnmpOctetString(new byte[] { msgFlag }));
		msgGlobalData.addSNMPObject(new SnmpInteger(securityModel));
		sendSNMPSequence.addSNMPObject(msgGlobalData);

		//msgSecurityParameters: Authentication Data
		SnmpSequence msgSecurityParameters = new SnmpSequence();

		SnmpOctetString msgAuthoritativeEngineID = 							//0 Byte
		new SnmpOctetString();
		msgSecurityParameters.addSNMPObject(msgAuthoritativeEngineID);

		//SnmpEngineBoots/SnmpEngineTime in discoveryMessage is 0
		SnmpInteger msgAuthoritativeBoots = new SnmpInteger(snmpEngineBoots);// 0
		msgSecurityParameters.addSNMPObject(msgAuthoritativeBoots);

		int	snmpEngineTime = 0;
		SnmpInteger msgAuthoritativeTime = new SnmpInteger(snmpEngineTime);// 0
		msgSecurityParameters.addSNMPObject(msgAuthoritativeTime);

		SnmpOctetString userName = new SnmpOctetString();// 0 Byte
		msgSecurityParameters.addSNMPObject(userName);

		SnmpOctetString msgAuthenticationParametersOctet = new SnmpOctetString(
				new byte[0]);
		msgSecurityParameters.addSNMPObject(msgAuthenticationParametersOctet);

		SnmpOctetString msgPrivacyParameters = new SnmpOctetString(new byte[0]);
		msgSecurityParameters.addSNMPObject(msgPrivacyParameters);

		// USM parameters travel BER-encoded inside an OCTET STRING, so the sequence is encoded
		// first and then wrapped.
		sendSNMPSequence.addSNMPObject(new SnmpOctetString(msgSecurityParameters
				.getBEREncoding()));

		//msgData(PlainText)
		SnmpSequence msgData = new SnmpSequence();
		// Context engine ID and context name are both empty because no engine ID is known yet.
		msgData.addSNMPObject(new SnmpOctetString());// 0 Byte
		msgData.addSNMPObject(new SnmpOctetString()); // 0 Byte

		SnmpPDU sendPDU = null;

		try{
			
			int errorStatus = 0;
			int errorIndex = 0;
			
			try{
			
				// Empty variable binding list with error status and index 0, so the PDU carries
				// only its header fields.
				SnmpSequence varList = new SnmpSequence();
		
				// 0xA0: GetRequest PDU
				sendPDU = new SnmpPDU((byte) 0xA0, requestID, errorStatus, errorIndex, varList);
				
			}catch (SnmpBadValueException e) {
				
				logger.warning(e.getMessage());
				e.printStackTrace();
				throw e;
			
			}
			
		}catch (SnmpBadValueException e) {
			throw e;
		}
	
		msgData.addSNMPObject(sendPDU);	
	
		sendSNMPSequence.addSNMPObject(msgData);
	
		return sendSNMPSequence;

		} catch (SnmpBadValueException e1) {
			
			logger.warning(e1.getMessage());
			e1.printStackTrace();
			throw e1;
		}
	}
		
	/**
	 * 
	 * @param requestID
	 * @param requestMsgID
	 * @param snmpEngineIDString
	 * @param userNameString
	 * @return
	 * @throws GeneralSecurityException
	 * @throws SnmpBadValueException
	 * @throws SnmpV3ConfigurationException
	 */
	public SnmpSequence createDiscoverySnmpBootsAndTimeMessage(
			int requestID, 
			int requestMsgID, 
			String snmpEngineIDString, 
			String userNameString)
	throws GeneralSecurityException, SnmpBadValueException,
			SnmpV3ConfigurationException {

		int snmpVersion 			= 3;
		int securityModel			= 3;
		String userName				= userNameString;
		// Built from the prefix-stripped hex string stored by discoveryAgent.
		SnmpEngineID snmpEngineID 	= new SnmpEngineID(snmpEngineIDString);
		// Boots and time are both sent as 0.
		int snmpEngineBoots			= 0;
		// Read from the field set by discoveryAgent, so calling this method before discoveryAgent
		// throws NullPointerException.
		String contextName			= snmpConfigInformation.getContextName();

		SnmpSequence sendSNMPSequence = new SnmpSequence();
			
		// Looks up the user registered by setSnmpV3USMUserManagerList under this engine ID. A null
		// result means that pair was never registered, and the message is not built.
		UsmUserEntry usmUserEntry = UsmUserManager.getInstance().getUsmUserEntry(
				snmpEngineID, userName);
		if (usmUserEntry == null) {
			System.out.println("Not user entry");
			System.out.println("snmpEngineID : " + snmpEngineID);
			System.out.println("userName : " + userName);
			throw new SnmpV3ConfigurationException("Agent discovery EngineBoots/Time : ");
		}
			
		try{
			System.out.println("SnmpEngineID : " + snmpEngineID);
			System.out.println("UserName : " + userName);
	
			sendSNMPSequence.addSNMPObject(new SnmpInteger(snmpVersion));
	
			//msgGlobalData
			SnmpSequence msgGlobalData = new SnmpSequence();
			msgGlobalData.addSNMPObject(new SnmpInteger(requestMsgID));
			msgGlobalData.addSNMPObject(new SnmpInteger(1472L));//MaxSize
			byte msgFlag = (byte) 0x04;//reportable flag(00000100)
			String authPriv = userConfigInfo.getAuthPriv();
			// AUTH and PRIV both OR in the auth bit, giving 0x05, and the privacy bit 0x02 is
			// never set here. The scoped PDU below is added in plain form.
			if(authPriv.equals("AUTH") ||
					authPriv.equals("PRIV")){
				msgFlag |= 1;
			}
			msgGlobalData.addSNMPObject(new SnmpOctetString(new byte[] { msgFlag }));
			msgGlobalData.addSNMPObject(new SnmpInteger(securityModel));
			sendSNMPSequence.addSNMPObject(msgGlobalData);
	
			//msgSecurityParameters
			SnmpSequence msgSecurityParameters = new SnmpSequence();
	
			// The discovered engine ID bytes become the authoritative engine ID.
			SnmpOctetString msgAuthoritativeEngineID = new SnmpOctetString(
					snmpEngineID.getId());
			msgSecurityParameters.addSNMPObject(msgAuthoritativeEngineID);
	
			SnmpInteger msgAuthoritativeBoots = new SnmpInteger(snmpEngineBoots);// 0
			msgSecurityParameters.addSNMPObject(msgAuthoritativeBoots);
	
			int	snmpEngineTime = 0;
			SnmpInteger msgAuthoritativeTime = new SnmpInteger(snmpEngineTime);// 0
			msgSecurityParameters.addSNMPObject(msgAuthoritativeTime);
	
			SnmpOctetString msgUserName = new SnmpOctetString(userName);
			msgSecurityParameters.addSNMPObject(msgUserName);
	
			if (authPriv.equals("AUTH") ||
					authPriv.equals("PRIV")) {
	
				// Twelve zero bytes reserve the slot for the HMAC-96 digest until setAuth supplies
				// the real value. Other modes send an empty auth parameter.
				SnmpOctetString msgAuthenticationParametersOctet = new SnmpOctetString(
						new byte[12]);
				//Init: 12Byte 0x0000...
				msgSecurityParameters.addSNMPObject(msgAuthenticationParametersOctet);
			} else {
				SnmpOctetString msgAuthenticationParametersOctet = new SnmpOctetString(
						new byte[0]);
				msgSecurityParameters.addSNMPObject(msgAuthenticationParametersOctet);
			}
	
			SnmpOctetString msgPrivacyParameters = new SnmpOctetString(new byte[0]);
			msgSecurityParameters.addSNMPObject(msgPrivacyParameters);
	
			sendSNMPSequence.addSNMPObject(new SnmpOctetString(msgSecurityParameters
					.getBEREncoding()));
	
	
	
			SnmpSequence msgData = new SnmpSequence();
			// Context engine ID equals the authoritative engine ID, paired with the configured
			// context name.
			msgData.addSNMPObject(new SnmpOctetString(snmpEngineID.getId()));
			msgData.addSNMPObject(new SnmpOctetString(contextName));
	
			SnmpPDU sendPDU = null;
			try{
	
				int errorStatus = 0;
				int errorIndex = 0;
				
				try{
				
					SnmpSequence varList = new SnmpSequence();
			
					// 0xA0: GetRequest PDU
					sendPDU = new SnmpPDU((byte) 0xA0, requestID, errorStatus, errorIndex, varList);
				
				}catch(SnmpBadValueException e){
					logger.warning(e.getMessage());
					e.printStackTrace();
					throw new SnmpBadValueException(e.getMessage());
				}
			
			}catch(SnmpBadValueException e){
				throw e;
			}
		
			msgData.addSNMPObject(sendPDU);
	
			sendSNMPSequence.addSNMPObject(msgData);
	
			// Authentication happens only after the complete message, placeholder included, has
			// been assembled and passed to setAuth with the user's auth key.
			if (authPriv.equals("AUTH") ||
					authPriv.equals("PRIV")) {
				
				SnmpOctetString msgAuthenticationParametersOctet = null;
				
				try {
					
					msgAuthenticationParametersOctet = UsmSecuritySubsystem.getInstance().
							setAuth(sendSNMPSequence, 
									msgSecurityParameters, 
									usmUserEntry.getUsmUserAuthKey());
					// Placed at index 4 of the security parameters, the auth position after engine
					// ID, boots, time and user name.
					msgSecurityParameters.addSNMPObject(msgAuthenticationParametersOctet, 4);
				
				} catch (GeneralSecurityException e2) {
					
					logger.warning(e2.getMessage());
					e2.printStackTrace();
					throw e2;
					
				}
		
				// The re-encoded parameters go to index 2 of the top-level sequence, the
				// security-parameters position after version and msgGlobalData.
				sendSNMPSequence.addSNMPObject(
						new SnmpOctetString(msgSecurityParameters.getBEREncoding()),2);
			}
				
			return sendSNMPSequence;
	
		} catch (SnmpBadValueException e1) {
			
			logger.warning(e1.getMessage());
			e1.printStackTrace();
			throw e1;
		}
	}

}
