/*
 * Handles SNMPv3 traffic for an agent. process decodes a received datagram into its header, its
 * USM security parameters and its scoped PDU. It checks the engine ID, the user and the digest,
 * and decrypts the scoped PDU when the privacy bit is set. It then hands the PDU to parsePDUData,
 * which either answers discovery or runs checkUsm and then parseMessage, and sends the answer to
 * the sender's address and port. Failures go back as report messages built by createReportMessage
 * and sent by sendReportPDU, and traps are built by createTrap3Message. Fields set by process (the
 * flags, usmUserEntry, msgID, the received boots and time) are read by the later methods, so
 * process must run first; msgID and msgAuthoritativeEngineID are static and shared by every
 * instance.
 */
package gartetra.snmpagent.process;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import gartetra.engine.resource.SnmpV3AgentConfig;
import gartetra.engine.resource.SnmpV3AgentConfigInfo;
import gartetra.snmp.messageformat.SNMPTLV;
import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.messageformat.SnmpTrap2PDU;
import gartetra.snmp.messageformat.SnmpVarBindList;
import gartetra.snmp.messageformat.SnmpVariablePair;
import gartetra.snmp.mibtree.AgentMibTree;
import gartetra.snmp.mibtree.MibInfo;
import gartetra.snmp.snmpobject.integer.SnmpInteger;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;
import gartetra.snmp.snmpobject.message.SnmpMessage;
import gartetra.snmp.snmpobject.message.SnmpNull;
import gartetra.snmp.snmpobject.message.SnmpObjectIdentifier;
import gartetra.snmp.snmpobject.message.SnmpPDU;
import gartetra.snmp.snmpobject.message.SnmpSequence;
import gartetra.snmp.snmpobject.octetstring.SnmpOctetString;
import gartetra.snmp.snmpv3.SnmpEngineID;
import gartetra.snmp.snmpv3.SnmpV3ConfigurationException;
import gartetra.snmp.snmpv3.UsmSecuritySubsystem;
import gartetra.snmp.snmpv3.UsmUserAgentManager;
import gartetra.snmp.snmpv3.UsmUserEntry;
import gartetra.snmpagent.model.AgentInstanceDataMap;
import gartetra.snmpagent.model.AgentInstanceDataRefreshQueue;
import gartetra.snmpagent.model.AgentMonitorMessageQueue;
import gartetra.snmptest.SnmpErrorTest;

/**
 * SNMPv3 message processor. The socket, port, OID map and hex-formatting members it uses but does
 * not declare here come from AbstractAgentMessageProcessing.
 */
public class AgentV3MP extends AbstractAgentMessageProcessing{

    
	public AgentV3MP() throws SocketException{
            // logger is static, so each construction replaces the one logger shared by all
            // instances with one of the same name.
            logger = Logger.getLogger(getClass().getName());
            version = 3;
	}
    
	
	/**
	 * The given socket becomes resSendDatagramSocket, which sends every response, discovery answer
	 * and report produced while processing a request.
	 */
	public AgentV3MP(DatagramSocket dSocket)  throws SocketException{
            logger = Logger.getLogger(getClass().getName());
            version = 3;
            resSendDatagramSocket = dSocket;
	}
	
	/**
	 * To process receive message
	 * 
	 * 
	 */
	@Override
	public void process(DatagramPacket inPacket, byte[] encodedMessage,int receiveLength) throws GeneralSecurityException, 
	SnmpV3ConfigurationException, SnmpBadValueException, IOException
	{
		// Keeps the packet so that checkUsm, which has no packet parameter, can address reports to
		// the sender.
		this.inPacket = inPacket;
		int receiveMsgFlags = 0x00;
		
		SnmpMessage  receivedMessage = null;
		AbstractSnmpObject msgVersion = null;
		AbstractSnmpObject msgMaxSixe  = null;
		AbstractSnmpObject msgFlags = null;
		AbstractSnmpObject msgSecurityModel = null;
		AbstractSnmpObject msgUserName = null;
		AbstractSnmpObject msgAuthenticationParameters = null;
		AbstractSnmpObject msgPrivacyParameters = null;
		AbstractSnmpObject contextEngineID = null;
		AbstractSnmpObject contextName = null;
		
		SnmpSequence request = null;
		SnmpSequence securityParasSequence = null;
		
		
		try {
			
			receivedMessage = new SnmpMessage();
			// Decodes the outer message TLV starting at offset 0 of the raw bytes.
			SNMPTLV nextTLV = receivedMessage.extractNextTLV(encodedMessage,0);
			receivedMessage.setTLV(nextTLV);
			
			
			
			// extract messageData as a TLV.
     	   	request = new SnmpSequence();
     	   	// Decodes the same bytes again as a sequence. Its elements are read by position: 0
     	   	// version, 1 header data, 2 security parameters wrapped in an octet string, 3 scoped
     	   	// PDU (a plain sequence, or an octet string when encrypted).
     	   	SNMPTLV nextTLV2 = request.extractNextTLV(encodedMessage,0);
     	   	try {
     	   		request.setTLV(nextTLV2);
     		} catch (SnmpBadValueException e) {
     			logger.warning(e.getMessage());
     			throw e;
     		}
     		
     		// Extract msgVersion
			msgVersion = request.getSNMPObjectAt(0);
			// A non-INTEGER version stops processing with SnmpBadValueException; the outer catch
			// logs it again and rethrows it.
			if (!(msgVersion instanceof SnmpInteger))
			{
				logger.warning("Version is not INTEGER");
				throw new SnmpBadValueException("Version is not INTEGER");
			}
			

			
			AgentMonitorMessageQueue.getInstance().pushAgentMessage("msgVersion : "+msgVersion.getValue());
			
			// The header's elements are read as msgID, msgMaxSize, msgFlags and msgSecurityModel
			// at positions 0 to 3. A non-sequence here throws ClassCastException, which none of
			// the catch blocks in this method handle.
			SnmpSequence header = (SnmpSequence)request.getSNMPObjectAt(1);
			
			// MsgID
			msgID = header.getSNMPObjectAt(0);
			// receiveMsgID is the integer copy of the message ID that every report PDU built later
			// carries. Its string form must be decimal or parseInt throws.
			receiveMsgID = Integer.parseInt(msgID.toString());
			AgentMonitorMessageQueue.getInstance().pushAgentMessage("msgID : "+msgID.getValue());
			
			// msgMaxSixe
			msgMaxSixe = header.getSNMPObjectAt(1);
			AgentMonitorMessageQueue.getInstance().pushAgentMessage("msgMaxSixe : "+msgMaxSixe.getValue());
			// msgFlags
			msgFlags = header.getSNMPObjectAt(2);
			AgentMonitorMessageQueue.getInstance().pushAgentMessage("msgFlags : "+msgFlags);
			// msgSecurityModel
			msgSecurityModel = header.getSNMPObjectAt(3);
			AgentMonitorMessageQueue.getInstance().pushAgentMessage("msgSecurityModel : "+msgSecurityModel.getValue());
			
			SnmpOctetString securityParaOctet = (SnmpOctetString)request.getSNMPObjectAt(2);
			SnmpSequence securityPara = null;
			
			try {
				// The security-parameters octet string holds BER bytes; they are decoded into a
				// sequence here so its fields can be read.
				securityPara = new SnmpSequence((byte[]) securityParaOctet.getValue());
			} catch(SnmpBadValueException  e) {
     			logger.warning("Parse error at receive data : "+e.getMessage());
     			AgentMonitorMessageQueue.getInstance().pushAgentMessage("Parse error at receive data : "+e.getMessage());
     			throw e;
     		}
			// The first element of the decoded bytes is the USM parameter sequence: engine ID,
			// boots, time, user name, authentication parameters and, optionally, privacy
			// parameters.
			securityParasSequence = (SnmpSequence)securityPara.getSNMPObjectAt(0);
			
			
			// msgAuthoritativeEngineID 

			msgAuthoritativeEngineID = securityParasSequence.getSNMPObjectAt(0);
			AgentMonitorMessageQueue.getInstance().pushAgentMessage("msgAuthoritativeEngineID : "+msgAuthoritativeEngineID);
			// Keeps the engine ID string without its first two characters; checkUsm compares this
			// form with the configured engine ID. A shorter string leaves the value stored by an
			// earlier message.
			if(msgAuthoritativeEngineID.toString().length()>=2){
				receiveCheckEngineID = msgAuthoritativeEngineID.toString().substring(2);
			}
			

			// msgAuthoritativeBoots
			msgAuthoritativeBoots = securityParasSequence.getSNMPObjectAt(1);

			AgentMonitorMessageQueue.getInstance().pushAgentMessage("msgAuthoritativeBoots : "+msgAuthoritativeBoots);
			// Boots and time are parsed as decimal longs for the time-window check in checkUsm; a
			// non-numeric value throws NumberFormatException, which this method does not catch.
			receiveCheckBoots = Long.parseLong(msgAuthoritativeBoots.toString());
			// msgEngineTime
			msgAuthoritativeEngineTime = securityParasSequence.getSNMPObjectAt(2);
			receiveCheckEngineTime = Long.parseLong(msgAuthoritativeEngineTime.toString());
			AgentMonitorMessageQueue.getInstance().pushAgentMessage("msgAuthoritativeEngineTime : "+msgAuthoritativeEngineTime);

			
			// msgUserName
			msgUserName = securityParasSequence.getSNMPObjectAt(3);
			
			
			// The received user name, not the configured one, is the key for the USM user lookups
			// in this method and in checkUsm.
			receiveCheckUserName = msgUserName.toString();
			AgentMonitorMessageQueue.getInstance().pushAgentMessage("msgUserName : "+msgUserName);
			
			msgAuthenticationParameters = securityParasSequence.getSNMPObjectAt(4);
			
			logger.info("msgVersion : "+msgVersion.getValue());
			logger.info("msgID : "+msgID.getValue());
			logger.info("msgMaxSixe : "+msgMaxSixe.getValue());
			logger.info("msgFlags : "+msgFlags);
			logger.info("msgSecurityModel : "+msgSecurityModel.getValue());
			logger.info("msgAuthoritativeEngineID : "+msgAuthoritativeEngineID);
			logger.info("msgAuthoritativeBoots : "+msgAuthoritativeBoots);
			logger.info("msgAuthoritativeEngineTime : "+msgAuthoritativeEngineTime);
			logger.info("msgUserName : "+msgUserName);
			// The privacy parameters are read only when a sixth element exists; otherwise
			// msgPrivacyParameters stays null.
			if(securityParasSequence.size()>5){
				msgPrivacyParameters = securityParasSequence.getSNMPObjectAt(5);
			}


		} catch (SnmpBadValueException e) {
			logger.warning("Parse error of receive data : "+e.getMessage());
			AgentMonitorMessageQueue.getInstance().pushAgentMessage("Parse error of receive data : "+e.getMessage());
 			throw e;
 		}
        
        // Re-reads the agent's engine ID, user name and authPriv setting from the configuration
        // singleton for every message, overwriting the previous values.
        snmpV3AgentConfigInfo = SnmpV3AgentConfig.getInstance().getSNMPV3AgentConfigFileInfo().getSnmpV3AgentResourceInfo();
        snmpEngineID = snmpV3AgentConfigInfo.getSnmpEngineID();
        userName = snmpV3AgentConfigInfo.getUserName();
        authPriv = snmpV3AgentConfigInfo.getAuthPriv();
        logger.info("Agent authPriv config : "+authPriv);
        
        
        
        
        try {
			// msgFlags is turned into a number through its string form. A value that does not
			// parse is logged three ways (text, tag, value) and rejected as SnmpBadValueException.
			receiveMsgFlags = Integer.parseInt(msgFlags.toString());
			
        }catch(NumberFormatException e) {
        	logger.warning("Illegal msgFlags : "+msgFlags);
        	logger.warning("Illegal msgFlags : "+msgFlags.getTagCode());
        	logger.warning("Illegal msgFlags : "+msgFlags.getValue());
        	throw new SnmpBadValueException("Illegal msgFlags : "+msgFlags);
        }
        
        // Bit 0x01 is authentication and bit 0x02 is privacy. For example, flags 3 gives 3&1=1 and
        // 3&2=2, so both are set; flags 5 sets only authFlag.
        authFlag = false;
        privFlag = false;
        if ((receiveMsgFlags&0x01)==0x01){
        	authFlag = true;
        }else{
        	authFlag = false;
        }
        if ((receiveMsgFlags&0x02)==0x02){
        	privFlag = true;
        }else{
        	privFlag = false;
        }
        
        
        
        
        // A discovery probe (flags exactly 0x04, the reportable bit alone, with an empty engine
        // ID) skips the engine and digest checks and goes straight to PDU handling. Every other
        // message is checked below.
        if(receiveMsgFlags == 0x04 && ((byte[]) msgAuthoritativeEngineID.getValue()).length<=0)
        {
        	logger.info("Discovey snmpEngineID");
        }else 
        {
        	// check engine ID
        	if (msgAuthoritativeEngineID.toString().length()>=2)
        	{
        		// A mismatching engine ID gets an unknown-engine-ID report and ends processing
        		// before the PDU is read. The check runs only when the ID's string form has at
        		// least two characters.
        		if (!snmpEngineID.equals(msgAuthoritativeEngineID.toString().substring(2)))
        		{
        			logger.warning("Unmuch EngineID Agent EngineID="+snmpEngineID+"Receive EngineID="+msgAuthoritativeEngineID);
        			AgentMonitorMessageQueue.getInstance().pushAgentMessage("Unmuch EngineID Agent EngineID="+snmpEngineID+"Receive EngineID="+msgAuthoritativeEngineID);
        			AgentV3Report report= new AgentV3Report(); 
        			// send unknown EngineID Report
        			SnmpPDU reportPDU = report.sendUnknownEngineIDReport(receiveMsgID);
        			sendReportPDU(inPacket,msgID.toString(),reportPDU);
        			return;
        		}
        	}
        	
        	
        	
        	
        	
	
	        // Authentication is checked only when the auth bit is set. When it is clear,
	        // usmUserEntry keeps whatever an earlier call stored.
	        if (authFlag)
	        {
	        	// The user is looked up by the configured engine ID and the received user name; no
	        	// entry gives an unknown-user-name report.
	        	usmUserEntry = UsmUserAgentManager.getInstance().getUsmUserEntry(new SnmpEngineID(snmpEngineID), receiveCheckUserName);
	        	if (usmUserEntry == null)
	        	{
	        		logger.warning("Notfound "+ userName+"@"+snmpEngineID+" usmUserEntry");
	        		logger.warning("Notfound "+ receiveCheckUserName+"@"+msgAuthoritativeEngineID+" usmUserEntry");
	        		AgentV3Report report= new AgentV3Report(); 
	        		SnmpPDU reportPDU = report.sendUnknownUserNamesReport(receiveMsgID);
	        		sendReportPDU(inPacket,msgID.toString(),reportPDU);
	        		return;
	        	}
	        	
	        	boolean isCheckAuth = false;
	        	try {
					// checkAuth receives the whole request, the USM parameters and the user's
					// authentication key. A false result sends a wrong-digest report; a
					// GeneralSecurityException is logged and rethrown.
					isCheckAuth = UsmSecuritySubsystem.getInstance().checkAuth(request, securityParasSequence,  usmUserEntry.getUsmUserAuthKey());
					
					
					logger.info("Agent usmUserName : "+usmUserEntry.getUsmUserName());
		            logger.info("Agent usmUserAuthProtocol : "+usmUserEntry.getUsmUserAuthProtocol());
				} catch (GeneralSecurityException e) {
					logger.warning(e.getMessage());
					throw e;
				}
				if (!isCheckAuth)
				{
					logger.warning("Auth error");
					AgentMonitorMessageQueue.getInstance().pushAgentMessage("Auth error");
					AgentV3Report report= new AgentV3Report(); 
        			SnmpPDU reportPDU = report.sendWrongDigestsReport(receiveMsgID);
        			sendReportPDU(inPacket,msgID.toString(),reportPDU);
					return;
				}else{
					logger.info("CheckAuth true : "+isCheckAuth);
				}
	        }
        }
         // Missing authentication or privacy parameters are only logged; processing continues.
         if (msgAuthenticationParameters == null)
        	 logger.warning("msgAuthenticationParameters Null");
         
         if (msgPrivacyParameters == null)
        	 logger.warning("msgPrivacyParameters Null");
         
         
         
        // parse receive data
			
		// decrypt scopedPDUData
		
		SnmpSequence scopedPDUData = null;

		// With the privacy bit set, element 3 is ciphertext in an octet string. It is decrypted
		// with the received privacy parameters and the user's privacy key, both taken from the
		// entry found above.
		if(privFlag)
		{
			SnmpOctetString scopedPDUOctet  = (SnmpOctetString)request.getSNMPObjectAt(3);
		
			try {
				SnmpSequence scopedPDUDataWork = null;
				scopedPDUDataWork = UsmSecuritySubsystem.getInstance().decrypt((byte[]) scopedPDUOctet.getValue(), (byte[])msgPrivacyParameters.getValue(), 
						usmUserEntry.getUsmUserPrivKey());
				
				// Check Decryption error
				if (scopedPDUDataWork == null)
				{
		        	logger.warning("Abort decrypt scopedPDU");
		        	AgentV3Report report= new AgentV3Report(); 
			        SnmpPDU reportPDU = report.sendDecryptionErrorReport(receiveMsgID);
			        sendReportPDU(inPacket,msgID.toString(),reportPDU);
		        	return;
				}
				try {
					// The decrypted sequence wraps the scoped PDU at position 0. A non-sequence
					// there is treated like a failed decryption and gets the same report.
					scopedPDUData = (SnmpSequence) scopedPDUDataWork.getSNMPObjectAt(0);
				}catch(ClassCastException e){
					logger.warning("Abort Snmp BER Coding by decrypt scopedPDU");
		        	AgentV3Report report= new AgentV3Report(); 
			        SnmpPDU reportPDU = report.sendDecryptionErrorReport(receiveMsgID);
			        sendReportPDU(inPacket,msgID.toString(),reportPDU);
		        	return;
				}
	        	logger.info("Decrypt scopedPDUData : "+hexBytetoString((byte[])scopedPDUData.getBEREncoding(), scopedPDUData.getBEREncoding().length));
	        	
			} catch (GeneralSecurityException e) {
				logger.warning("Decrypt scopedPDUData : "+e.getMessage());
				e.printStackTrace();
				throw e;
			}
		}else{
			// Without privacy, element 3 is already the scoped PDU sequence.
			scopedPDUData = (SnmpSequence) request.getSNMPObjectAt(3);
        	logger.info("Plain scopedPDUData : "+hexBytetoString((byte[])scopedPDUData.getBEREncoding(), scopedPDUData.getBEREncoding().length));
		}
			
        // check error
     	
     	if (scopedPDUData == null)
     	{
     		logger.warning("Scoped PDU Data null");
     		throw new SnmpBadValueException("Scoped PDU Data null");
     	}
        
		
     	
     	// The scoped PDU holds the context engine ID, the context name and the PDU at positions 0
     	// to 2. The context values are only logged and pushed to the monitor, never checked.
     	contextEngineID = scopedPDUData.getSNMPObjectAt(0);
     	logger.info("contextEngineID : "+contextEngineID);
     	AgentMonitorMessageQueue.getInstance().pushAgentMessage("contextEngineID : "+contextEngineID);
     	
     	contextName = scopedPDUData.getSNMPObjectAt(1);
     	logger.info("contextName : "+contextName);
     	AgentMonitorMessageQueue.getInstance().pushAgentMessage("contextName : "+contextName);
        
     	SnmpPDU pduData = (SnmpPDU)scopedPDUData.getSNMPObjectAt(2);
     	
     	
     	logger.info("PDU-Type : "+setCommandLog(pduData.getPDUType()) +"(" + hexByte(pduData.getPDUType())+")");
     	logger.info("PDU Data"+hexBytetoString((byte[])pduData.getBEREncoding(), pduData.getBEREncoding().length));
     	AgentMonitorMessageQueue.getInstance().pushAgentMessage("PDU-Type : "+setCommandLog(pduData.getPDUType()) +"(" + hexByte(pduData.getPDUType())+")");
     	// The receive time, formatted by dateformat, goes into the monitor queue together with the
     	// PDU's encoded length.
     	Date date = Calendar.getInstance().getTime();
     	AgentMonitorMessageQueue.getInstance().pushAgentMessage("PDU Receive date : "+dateformat.format(date)+" : Data length : "+(pduData.getBEREncoding().length)+"Byte");
  
     	AgentMonitorMessageQueue.getInstance().pushAgentMessage(hexBytetoString((byte[])pduData.getBEREncoding(), pduData.getBEREncoding().length));
     	
     	// parsePDUData decides between discovery answers, USM reports and a normal response.
     	parsePDUData(inPacket,pduData);
      	
      	
     }
	
	/**
	 * Chooses one of three outcomes from the stored engine ID and the PDU: a boots-and-time
	 * discovery answer, engine-ID discovery, or the USM check followed by a normal response. Each
	 * outcome sends at most one datagram back to the sender.
	 */
	private void parsePDUData(DatagramPacket inPacket, SnmpPDU pduData) throws GeneralSecurityException, SnmpBadValueException, IOException {
		
		SnmpSequence varList = null;
		SnmpSequence responseSeq = null;
		
    	logger.info("Receive Data Parse Start");
        logger.info("PDU-Type : "+ hexByte(pduData.getPDUType()));

		// Parse PDU Data
        	
        	if(pduData.getErrorStatus()!=0)
        	{
        		// A nonzero error status in the request is only logged.
        		logger.warning("Error status "+ pduData.getErrorStatus());
        	}
        	// varList
			varList = pduData.getVarBindList();
			
			int requestID = pduData.getRequestID();
			// A non-empty received engine ID means the manager already knows the agent, so either
			// time discovery or a normal request follows.
			if(msgAuthoritativeEngineID != null && ((byte[]) msgAuthoritativeEngineID.getValue()).length>0)
			{
				// Boots "0", time "0" and an empty variable binding list mark the second discovery
				// step. The answer is built from the engine ID without its first two characters
				// and the request and message IDs.
				if(msgAuthoritativeBoots.toString().equals("0") &&
		   			   msgAuthoritativeEngineTime.toString().equals("0") &&
		   			   varList.size()<1
		   				)
				{
					logger.info("Discovery snmpBoots and snmpEngineTime");
					
			    	AgentV3DiscoverySequence discovery = new AgentV3DiscoverySequence();
			    	try {
						responseSeq = discovery.createDiscoveryBootsAndTimeMessage(requestID,msgAuthoritativeEngineID.toString().substring(2),msgID.getValue().toString());
					} catch (GeneralSecurityException e1) {
						logger.warning("Discovery snmpBoots and snmpEngineTime : "+e1.getMessage());
						e1.printStackTrace();
						throw e1;
					} catch (SnmpBadValueException e1) {
						logger.warning("Discovery snmpBoots and snmpEngineTime : "+e1.getMessage());
						e1.printStackTrace();
						throw e1;
					}
					// The discovery answer is sent directly on resSendDatagramSocket, not through
					// sendReportPDU.
					byte[] messageEncoding = responseSeq.getBEREncoding();
                    DatagramPacket outPacket = new DatagramPacket(messageEncoding, messageEncoding.length, inPacket.getAddress(), inPacket.getPort());
                    
                    
					try {
						resSendDatagramSocket.send(outPacket);
						logger.info("Discover SnmpV3 Boots&Time Report Send :"+hexBytetoString(messageEncoding, outPacket.getLength()));
					} catch (IOException e1) {
						logger.warning("Error send report for discovery snmpBoots and snmpEngineTime : "+ e1.getMessage());
						e1.printStackTrace();
						throw e1;
					}

					
					
					return;
				}
				// Check USM
				try {
					// checkUsm returns true after it has already sent a report, so no response is
					// built.
					if (checkUsm())
					{
						logger.warning("USM Check error");
						return;
					}
				}catch(SnmpBadValueException e) {
					logger.warning("Error check USM : "+e.getMessage());
					e.printStackTrace();
					throw e;
				}
			
				
				// Builds the full response message for the PDU, encoded and returned to the
				// sender's address and port.
				responseSeq = parseMessage(requestID,msgID.getValue().toString(),pduData);
				
		    	byte[] messageEncoding = responseSeq.getBEREncoding();
                DatagramPacket outPacket = new DatagramPacket(messageEncoding, messageEncoding.length, inPacket.getAddress(), inPacket.getPort());
                
                
				try {
					resSendDatagramSocket.send(outPacket);
					logger.info("Usual Response Data Send :"+hexBytetoString(messageEncoding, outPacket.getLength()));
				} catch (IOException e1) {
					logger.warning("Error send report response : "+ e1.getMessage());
					e1.printStackTrace();
					throw e1;
				}
				
		    	// Discovery is marked as learned only after the response was sent; a failed send
		    	// throws first and leaves the flag unchanged.
		    	snmpV3AgentConfigInfo.setDiscoveryLearned(true);
		    	
			}else
			{
				// An empty engine ID is the first discovery step: the learned flag is cleared and
				// the agent answers with its engine ID.
				logger.info("Discovery snmpEngienID");
				
				
				// Discovery snmpEngienID
				snmpV3AgentConfigInfo.setDiscoveryLearned(false);
				
				AgentV3DiscoverySequence discovery = new AgentV3DiscoverySequence();
				try {
					responseSeq = discovery.createDiscoverySnmpEngineIDMessage(requestID,msgID.getValue().toString());
				} catch (SnmpBadValueException e) {
					logger.info("Discovery snmpEngienID : "+e.getMessage());
					e.printStackTrace();
					throw e;
				}
				byte[] messageEncoding = responseSeq.getBEREncoding();
                DatagramPacket outPacket = new DatagramPacket(messageEncoding, messageEncoding.length, inPacket.getAddress(), inPacket.getPort());
                
                
				try {
					resSendDatagramSocket.send(outPacket);
				} catch (IOException e1) {
					logger.info("Abort discovery snmpEngienID send report : "+e1.getMessage());
					e1.printStackTrace();
					throw e1;
				}
			}
	}
	
	
	/**
	 * to parse receive message
	 * 
	 * @param requestID
	 * @param msgIDString
	 * @param pduData
	 * @return response SNMP Data Sequence
	 */
	public SnmpSequence parseMessage(int requestID,String msgIDString, SnmpPDU pduData) throws GeneralSecurityException, SnmpBadValueException
	{
		// The sequence created here is replaced at once by the request's binding list.
		SnmpSequence varList = new SnmpSequence();
		
		// parse receive Var-Bind List
		varList = pduData.getVarBindList();
		
		
		
		// Builds a complete v3 response: version, global data, security parameters, scoped PDU,
		// and finally the digest. It uses authFlag, privFlag, usmUserEntry and userName as set by
		// process and checkUsm, so it must run after them.
		int snmpVersion = 3;
        int securityModel = 3;
        // msgIDString comes from msgID.getValue().toString() and must be decimal; the same number
        // is echoed in the response header.
        int msgID = Integer.parseInt(msgIDString);
        
        SnmpV3AgentConfigInfo snmpV3AgentConfigInfo = SnmpV3AgentConfig.getInstance().getSNMPV3AgentConfigFileInfo().getSnmpV3AgentResourceInfo();
        
        
        
        String snmpV3AgentSnmpEngineID = snmpV3AgentConfigInfo.getSnmpEngineID();
        SnmpEngineID snmpEngineID = new SnmpEngineID(snmpV3AgentSnmpEngineID);
        // Boots comes from the configuration as a string; a non-numeric value throws
        // NumberFormatException.
        int snmpEngineBoots = Integer.parseInt(snmpV3AgentConfigInfo.getSnmpEngineBoots());
        String contextName = snmpV3AgentConfigInfo.getContextName();
       
        SnmpSequence sendSNMPSequence = new SnmpSequence();
        SnmpSequence msgSecurityParameters = null;
        
        try {
	        
	        sendSNMPSequence.addSNMPObject(new SnmpInteger(snmpVersion));
	        
	        SnmpSequence msgGlobalData = new SnmpSequence();
	        
	        msgGlobalData.addSNMPObject(new SnmpInteger(msgID));
	        // Advertises a maximum message size of 8192.
	        msgGlobalData.addSNMPObject(new SnmpInteger(8192));
			
	        // The response echoes the request's security bits but never sets the reportable bit
	        // 0x04. For example, auth and priv give 0x01|0x02 = 0x03, and auth alone gives 0x01.
	        byte msgFlag = 0x00;
	        //4=0100:reportableFlag, 2=0010:privFlag , 1=0001:authFlag
	        if(authFlag)
	        {
	        	msgFlag |=0x01;
	        }
	        if(privFlag)
	        {
	        	msgFlag |=0x02;
	        }
	        
	        msgGlobalData.addSNMPObject(new SnmpOctetString(new byte[]{msgFlag}));
	        msgGlobalData.addSNMPObject(new SnmpInteger(securityModel));
	        
	        sendSNMPSequence.addSNMPObject(msgGlobalData);
	        
	        logger.info("Discovery Learned : "+snmpV3AgentConfigInfo.isDiscoveryLearned());
	        logger.info("authFlag : "+authFlag);
	        logger.info("privFlag : "+privFlag);
	        logger.info("msgFlag : "+msgFlag);
	        msgSecurityParameters = new SnmpSequence();
	        
	        msgSecurityParameters.addSNMPObject(new SnmpOctetString(snmpEngineID.getId()));
	        msgSecurityParameters.addSNMPObject(new SnmpInteger(snmpEngineBoots));
	        // Engine time is whole seconds since the agent thread started. For example, 90,500 ms
	        // elapsed gives 90 after integer division.
	        int snmpEngineTime = (int)((System.currentTimeMillis() - ThreadAgent.getInstance().getStartEngineTime())/1000);
	        msgSecurityParameters.addSNMPObject(new SnmpInteger(snmpEngineTime));
	        
	        
	        logger.info("userName : "+userName);
	        
	        // The response carries the configured user name read in process, not the received one.
	        msgSecurityParameters.addSNMPObject(new SnmpOctetString(userName));
	        
	        if(authFlag)
	        {
	        	// Twelve zero bytes hold the authentication slot. The message passed to setAuth
	        	// below still contains them; the computed value later takes position 4.
	        	msgSecurityParameters.addSNMPObject(new SnmpOctetString(new byte[12]));
	        }else {
	        	msgSecurityParameters.addSNMPObject(new SnmpOctetString(new byte[0]));
	        }
	        
	        byte[] iv = (byte[])null;
	        if(privFlag)
	        {
	        	// The IV comes from the boots value. Its salt goes out as the privacy parameters,
	        	// and the same iv encrypts the scoped PDU below, so both must come from this one
	        	// call.
	        	iv = UsmSecuritySubsystem.getInstance().getIV(snmpEngineBoots);
	        	msgSecurityParameters.addSNMPObject(new SnmpOctetString(UsmSecuritySubsystem.getInstance().getSalt(usmUserEntry.getUsmUserPrivKey(),iv)));
	            
	        }else{
	        	msgSecurityParameters.addSNMPObject(new SnmpOctetString(new byte[0]));
	        }
	        // The security parameters are encoded now so the message is complete for encryption
	        // and digest; they are encoded again and placed at position 2 once the digest exists.
	        sendSNMPSequence.addSNMPObject(new SnmpOctetString(msgSecurityParameters.getBEREncoding()));
	        
	        
	        
	        SnmpSequence msgData = new SnmpSequence();
	        
	       
	        // The context engine ID is the agent's own engine ID and the context name comes from
	        // the configuration, whatever the request carried.
	        msgData.addSNMPObject(new SnmpOctetString(snmpEngineID.getId()));
	        msgData.addSNMPObject(new SnmpOctetString(contextName));
	        
	        // set varBind and create PDU Data
			SnmpPDU sendPDU = null;
			byte command = 0x00;
			command = pduData.getPDUType();
			// Dispatch on the request tag: 0xA0 GetRequest, 0xA1 GetNextRequest
			// (createResponsePDU), 0xA3 SetRequest. Any other tag raises SnmpBadValueException, so
			// no response is sent.
			switch (command) {
				case (byte) 0xA0:
					sendPDU = createGetResponsePDU(requestID,varList);
					break;
				case (byte) 0xA1:
					sendPDU = createResponsePDU(requestID,varList);
					break;
				case (byte) 0xA3:
					sendPDU = setRequest(requestID,varList);
					break;
				default:
					logger.warning("Not defined : "+command);
					throw new SnmpBadValueException("Not defined : "+command);
			}


			msgData.addSNMPObject(sendPDU);
			
	
			
			logger.info("authFlag : "+authFlag);
	        logger.info("privFlag : "+privFlag);
	        logger.info("isDiscoveryLearned : "+snmpV3AgentConfigInfo.isDiscoveryLearned());
	        
	        
	        if(privFlag)
	        {
		        // Encrypt
		        try {
		        	
		        	// Error-test hook: with the control code "Descryption error", the scoped PDU
		        	// is sent unencrypted while the flags still announce privacy.
		        	if (SnmpErrorTest.getInstance().getAgentErrorControlCode()!=null &&
		        			SnmpErrorTest.getInstance().getAgentErrorControlCode().equals("Descryption error"))
		        	{
		        		logger.info("Error test Decryption error");
		        		sendSNMPSequence.addSNMPObject(new SnmpOctetString(msgData.getBEREncoding()));
		        	}else{
		        		// The encrypted scoped PDU goes in as an octet string at position 3, after
		        		// the three header elements.
		        		sendSNMPSequence.addSNMPObject(new SnmpOctetString(UsmSecuritySubsystem.encrypt(msgData, iv, usmUserEntry.getUsmUserPrivKey())));
		        	}
		        	
				} catch (GeneralSecurityException e2) {
					logger.warning("Create encrypt Scoped PDU Data : "+e2.getMessage());
					e2.printStackTrace();
					throw e2;
				}
	        }else{
	        	logger.info("Create plain Scoped PDU Data");
	        	sendSNMPSequence.addSNMPObject(msgData);
	        }
	        
	        // SetAuth
	        if(authFlag)
	        {
	        	logger.info("Create authentication SecurityParams");
	        	
			    try {
			    	SnmpOctetString msgAuthenticationParametersOctet = null;
					
			    	
			    	// Error-test hook: with the control code "Wrong digest", an empty octet string
			    	// replaces the computed digest.
			    	if (SnmpErrorTest.getInstance().getAgentErrorControlCode()!=null &&
		        			SnmpErrorTest.getInstance().getAgentErrorControlCode().equals("Wrong digest"))
		        	{
		        		logger.info("Error test Wrong digest");
		        		msgAuthenticationParametersOctet = new SnmpOctetString();
		        	}else{
						// The digest runs over the assembled message, which already holds the
						// final scoped PDU and the placeholder security parameters, using the
						// user's authentication key.
						msgAuthenticationParametersOctet = UsmSecuritySubsystem.getInstance().setAuth(sendSNMPSequence,msgSecurityParameters,usmUserEntry.getUsmUserAuthKey());
		        	}

			    	// The digest goes into position 4 of the security parameters, the
			    	// authentication slot.
			    	msgSecurityParameters.addSNMPObject(msgAuthenticationParametersOctet,4);

				} catch (GeneralSecurityException e2) {
					logger.warning("Error create authentication SecurityParams : "+e2.getMessage());
					e2.printStackTrace();
				}
				// set result
				sendSNMPSequence.addSNMPObject(new SnmpOctetString(msgSecurityParameters.getBEREncoding()),2);
	        }
	        
	  	
		} catch (SnmpBadValueException e1) {
			logger.warning("Error parse message : "+e1.getMessage());
			e1.printStackTrace();
			throw e1;
		}
		return sendSNMPSequence;
    	
    }
	
	/**
	 * check USM
	 * @return true if a report PDU was sent
	 * @throws IOException 
	 * @throws SnmpBadValueException 
	 */
	private boolean checkUsm() throws SnmpBadValueException, IOException 
    {
		
		// Runs the USM checks in a fixed order, and the first failure sends its report: forced
		// test reports, then engine ID, user, security level and time window. It returns true
		// exactly when reportPduData was set, that is, when a report was sent.
		SnmpPDU reportPduData = null;
		// Engine time uses the same seconds-since-start formula as parseMessage.
		int snmpEngineTime = (int)((System.currentTimeMillis() - ThreadAgent.getInstance().getStartEngineTime())/1000);// get Agent Engine time
		
    	// 1.3.6.1.6.3.15.1.1.5.0
    	if(SnmpErrorTest.getInstance().getAgentErrorReportCode().equals("Wrong digest"))
    	{
    		logger.warning("Wrong digest : 1.3.6.1.6.3.15.1.1.5.0");
    		AgentV3Report report= new AgentV3Report(); 
			reportPduData = report.sendWrongDigestsReport(receiveMsgID);
			sendReportPDU(inPacket,msgID.toString(),reportPduData);
    	// 1.3.6.1.6.3.15.1.1.6.0
    	}else if(SnmpErrorTest.getInstance().getAgentErrorReportCode().equals("Descryption error"))
    	{
    		logger.warning("Descryption error : 1.3.6.1.6.3.15.1.1.6.0");
    		AgentV3Report report= new AgentV3Report(); 
			reportPduData = report.sendDecryptionErrorReport(receiveMsgID);
			sendReportPDU(inPacket,msgID.toString(),reportPduData);
    	}else	if(receiveCheckEngineID.equals(snmpEngineID) && !SnmpErrorTest.getInstance().getAgentErrorReportCode().equals("Unknown engine ID"))
    	{
    		// search usmUserTable in Key
    		usmUserEntry = UsmUserAgentManager.getInstance().getUsmUserEntry(new SnmpEngineID(snmpEngineID), receiveCheckUserName);
    		
    		// 1.3.6.1.6.3.15.1.1.3.0
    		if (usmUserEntry == null || SnmpErrorTest.getInstance().getAgentErrorReportCode().equals("Unknown user name"))
        	{
    			logger.warning("UnknownUserNames");
    			logger.warning("receiveCheckUserName"+receiveCheckUserName);
        		AgentV3Report report= new AgentV3Report(); 
				reportPduData = report.sendUnknownUserNamesReport(receiveMsgID);
				sendReportPDU(inPacket,msgID.toString(),reportPduData);
        	}else
        	{
        		// 1.3.6.1.6.3.15.1.1.1.0
        		if ((!authFlag && usmUserEntry.getUsmUserAuthProtocol()!=UsmUserEntry.USM_NO_AUTH_PROTOCOL) || SnmpErrorTest.getInstance().getAgentErrorReportCode().equals("Unsupported security level"))
            	{
            			logger.warning("UnsupportedSecLevels");
            			AgentV3Report report= new AgentV3Report(); 
            			reportPduData = report.sendUnsupportedSecurityLevelReport(receiveMsgID);
            			sendReportPDU(inPacket,msgID.toString(),reportPduData);
        		}else if(authFlag && usmUserEntry.getUsmUserAuthProtocol()==UsmUserEntry.USM_NO_AUTH_PROTOCOL)
        		{
        			logger.warning("UnsupportedSecLevels");
        			AgentV3Report report= new AgentV3Report(); 
        			reportPduData = report.sendUnsupportedSecurityLevelReport(receiveMsgID);
        			sendReportPDU(inPacket,msgID.toString(),reportPduData);
        		} else if(!privFlag && usmUserEntry.getUsmUserPrivProtocol()!=UsmUserEntry.USM_NO_PRIV_PROTOCOL)
        		{
        			logger.warning("UnsupportedSecLevels");
        			AgentV3Report report= new AgentV3Report(); 
        			reportPduData = report.sendUnsupportedSecurityLevelReport(receiveMsgID);
        			sendReportPDU(inPacket,msgID.toString(),reportPduData);
        		}else if(privFlag && usmUserEntry.getUsmUserPrivProtocol()==UsmUserEntry.USM_NO_PRIV_PROTOCOL)
        		{
        			logger.warning("UnsupportedSecLevels");
        			AgentV3Report report= new AgentV3Report(); 
        			reportPduData = report.sendUnsupportedSecurityLevelReport(receiveMsgID);
        			sendReportPDU(inPacket,msgID.toString(),reportPduData);
        		}
        		// 1.3.6.1.6.3.15.1.1.2.0
        		else if(receiveCheckBoots!=Long.parseLong(snmpV3AgentConfigInfo.getSnmpEngineBoots()) ||
        				receiveCheckEngineTime<snmpEngineTime-150 ||
        				receiveCheckEngineTime>snmpEngineTime+150 || SnmpErrorTest.getInstance().getAgentErrorReportCode().equals("Not in time packet"))
            	{
        			logger.warning("Receive EngineBoots : "+receiveCheckBoots);
        			logger.warning("Agent EngineBoots : "+snmpV3AgentConfigInfo.getSnmpEngineBoots());
        			logger.warning("Receive EngineTime : "+msgAuthoritativeEngineTime.toString());
        			logger.warning("Agent EngineTime : "+snmpEngineTime);
        			AgentV3Report report= new AgentV3Report(); 
        			reportPduData = report.sendNotInTimeWindowsReport(receiveMsgID);
        			sendReportPDU(inPacket,msgID.toString(),reportPduData);
            	}
        	}
    	}else{
			
			// Reached on an engine ID mismatch or when the test code forces "Unknown engine ID".
			logger.warning("Unknown engine ID : 1.3.6.1.6.3.15.1.1.4.0");
			logger.warning("Receive EngineID : "+receiveCheckEngineID);
			logger.warning("Agent EngineID : "+snmpEngineID);
    		AgentV3Report report= new AgentV3Report(); 
			reportPduData = report.sendUnknownEngineIDReport(receiveMsgID);
			sendReportPDU(inPacket,msgID.toString(),reportPduData);
		}
		
		if (reportPduData != null)
		{
			return true;
		}else
		{
			return false;
		}
     }

	/*
	 * set Request
	 * 
	 * @param requestID
	 * @param varList
	 * @return responsePDU
	 * @exception SnmpBadValueException
	 */
    private SnmpPDU setRequest(int requestID,SnmpSequence varList) throws SnmpBadValueException {
		
		// Only the first variable binding is read, and the response carries only that one binding;
		// errorIndex stays 0.
		int errorStatus = 0;
		int errorIndex = 0;
		
		SnmpVarBindList varbindList = new SnmpVarBindList();
		SnmpPDU pdu = null;
		try {
			SnmpSequence newPair = (SnmpSequence)varList.getSNMPObjectAt(0);
			SnmpObjectIdentifier setReqSnmpOID = (SnmpObjectIdentifier)newPair.getSNMPObjectAt(0);
			AbstractSnmpObject setReqObject = newPair.getSNMPObjectAt(1);
			
			varbindList.addSNMPObject(newPair);
			
			errorStatus = 0;
			String setRequestOID = setReqSnmpOID.toString();
			
			AbstractSnmpObject responseSnmpValue  = null;
			boolean found = false;
			
	    	// get SNMP Value
			if(agentOidHashMap.containsKey(setRequestOID) && ((MibInfo)agentOidHashMap.get(setRequestOID)).isAgentInstance() && "rw".equals(((MibInfo)agentOidHashMap.get(setRequestOID)).getAccess())) 
			{
				MibInfo miboid = (MibInfo)agentOidHashMap.get(setRequestOID);
				
				logger.info("retrievedID : "+ setRequestOID);
				logger.info("object : "+ setReqObject);
				
				
				logger.info("getInstanceNo : "+ miboid.getInstanceNo());
				logger.info("getAccess : "+ miboid.getAccess());
				
				AgentMonitorMessageQueue.getInstance().pushAgentMessage("SetRequest OID = "+setRequestOID);
				AgentMonitorMessageQueue.getInstance().pushAgentMessage("SetRequest Object = "+setReqObject);
				
				// update MIB-Tree and OID-Tree
				
				miboid.setAgentMibValue(setReqObject);
				miboid.setValue(setReqObject.toString());
				
				AgentMibTree.getInstance().getOidHashMap().put(setRequestOID, miboid);
    			
				//Agent Instance Data
				
    			miboid = AgentInstanceDataMap.getInstance().getAgentInstanceDataInfo(setRequestOID);
    			
    			// update Instance Data
    			miboid.setAgentMibValue(setReqObject);
				miboid.setValue(setReqObject.toString());
    			
    			AgentInstanceDataMap.getInstance().setAgentInstanceDataMap(setRequestOID, miboid);
    			
    			// set queue for refresh instance date
    			AgentInstanceDataRefreshQueue.getInstance().pushQueue(miboid);
				
    			if(miboid.isAgentInstance())
				{
					logger.info("instance : "+ miboid.getAccess());
					logger.info("Descrip : "+ miboid.getDescrip()+" access : "+miboid.getAccess());
				} // end of instance data in if
    			
    			
    			
    			if(miboid!=null)
        		{
    				responseSnmpValue = setReqObject;
    				
    				found = true;
        		}else{
        			errorStatus = 2;// No such name
        			responseSnmpValue = new SnmpNull();
        			found = true;
        		}
			}else{
			
				
				logger.warning("Not defined SetRequest OID : "+setRequestOID);
				// Example: an instance OID with access "ro" gets 17 (not writable); an OID that is
				// absent, or present but not an instance, gets 2 (no such name). The value
				// returned is SnmpNull.
				errorStatus = agentOidHashMap.containsKey(setRequestOID) && ((MibInfo)agentOidHashMap.get(setRequestOID)).isAgentInstance() ? 17 : 2;// Not writable / No such name
				responseSnmpValue = new SnmpNull();
				found = true;
			}
			
			
			
			if(found)
    		{
				logger.info("message snmp oid : "+ setRequestOID);
				
				
				try {

					SnmpObjectIdentifier requestedObjectIdentifier = new SnmpObjectIdentifier(setRequestOID);
		            SnmpVariablePair nextPair = new SnmpVariablePair(requestedObjectIdentifier, responseSnmpValue);
		            SnmpSequence varList2 = new SnmpSequence();
		            varList2.addSNMPObject(nextPair);
		            
		            // The answer is a 0xA2 response PDU that echoes the OID with the written
		            // value, or with SnmpNull on error.
		            pdu = new SnmpPDU((byte) 0xA2, requestID, errorStatus, errorIndex, varList2);
		            
				} catch (SnmpBadValueException e) {
					logger.warning("Abort create response PDU for setRequest : "+e.getMessage());
					e.printStackTrace();
					throw e;
				}	
    		}
		} catch (SnmpBadValueException e) {
			logger.warning("Abort parse SetRequest data : "+e.getMessage());
			e.printStackTrace();
			throw e;
		}
		return pdu;
		
	}





	/**
	 * Create Response PDU
	 * @param requestID;
	 * @param varList Sequence
	 * @return responsePDU
	 * 
	 * @throws SnmpBadValueException
	 */
	public SnmpPDU createResponsePDU(int requestID,SnmpSequence varList) throws SnmpBadValueException
	{
		// Answers GetNext: for each binding it follows the next-OID chain to the first agent
		// instance and returns that OID and value. errorStatus is shared by all bindings, so one
		// failed binding marks the whole PDU with 2 while errorIndex stays 0.
		int errorStatus = 0;
		int errorIndex = 0;
		
		SnmpPDU pdu = null;
		SnmpSequence responseVarList = new SnmpSequence();
		
		
			
			
			int varListCount = varList.getSequenceContentsList().size();
			for(int contentCount = 0; contentCount<varListCount;contentCount++){
				boolean isFoundOID = false;
				String requestOID = "";
	        	// take out ObjectIdentifier And Null
				SnmpSequence newPair = (SnmpSequence)varList.getSNMPObjectAt(contentCount);
	    	
				
				// to decode request  oid
				SnmpObjectIdentifier newObjectIdentifier = (SnmpObjectIdentifier)newPair.getSNMPObjectAt(0);
				    	
			
				requestOID = newObjectIdentifier.toString();
				logger.info("Request OID = "+requestOID);
				AgentMonitorMessageQueue.getInstance().pushAgentMessage("Request OID = "+requestOID);
				
				
		    	// get SNMP Value
	    		AbstractSnmpObject snmpValue  = null;
	    		
	    		// special OID 1.0 is handled as 1.3
	    		if (requestOID.equals("1.0")) requestOID="1.3";
	    		
	    		String nextMibOid = null;
	    		    		
	    		// Only an OID present in the map starts the walk; others get no such name.
	    		if(agentOidHashMap.containsKey(requestOID)) 
	    		{
	    			MibInfo miboid = (MibInfo)agentOidHashMap.get(requestOID);
	    			MibInfo nextmiboid = null;
	    			
	    			// search Instance OID
	    			while(true)
	    			{
	    				miboid = (MibInfo)agentOidHashMap.get(requestOID);
	    			
	    				if(miboid==null)
	    				{
	    					break;
	    				}
	    				
	    				
	    				nextmiboid = (MibInfo)agentOidHashMap.get(miboid.getNextMibOid()); //check to Instance index
	    				if(nextmiboid==null)
	    				{
	    					break;
	    				}
	    				// Stops once the successor is an instance; the caller then answers with
	    				// that successor.
	    				if(nextmiboid.isAgentInstance())
	    				{
	    					break;
	    				}
	    				requestOID = miboid.getNextMibOid();
	    			}
	    			// Both entries being set means the walk stopped at an instance: the answer
	    			// takes the successor's value and OID. A null successor means the chain ended,
	    			// which is answered with no such name and SnmpNull.
	    			if(miboid!=null && nextmiboid!=null)
	    			{
	    				nextMibOid = miboid.getNextMibOid();
	    				snmpValue = ((MibInfo)agentOidHashMap.get(nextMibOid)).getAgentMibValue();
	    				requestOID = ((MibInfo)agentOidHashMap.get(requestOID)).getNextMibOid();
	    				isFoundOID = true;
	    			}else{
	    				errorStatus = 2;// No such name
	    				snmpValue = new SnmpNull();
	    				isFoundOID = true;
	    				
	    			}
	    			
	    		}else{
	    			errorStatus = 2;// No such name
	    			logger.warning("unmuch OID : "+requestOID);
	    			// nextMibOid is still null at this point, so the answer keeps the requested
	    			// OID.
	    			if (nextMibOid != null)
	    			{
	    				requestOID = nextMibOid;
	    			}
	    			
	    			snmpValue = new SnmpNull();
	    			isFoundOID = true;
	    		}
	    				
				
	    		
	    		
	    		
	    		if(isFoundOID)
	    		{
	    			logger.info("message snmp oid : "+ requestOID);
	    			SnmpObjectIdentifier requestedObjectIdentifier = new SnmpObjectIdentifier(requestOID);
		            SnmpVariablePair nextPair = new SnmpVariablePair(requestedObjectIdentifier, snmpValue);
		            responseVarList.addSNMPObject(nextPair);
	    		}
			}
			
			try {
				// All collected pairs go into one 0xA2 response PDU with request ID, shared error
				// status and errorIndex 0.
				pdu = new SnmpPDU((byte) 0xA2, requestID, errorStatus, errorIndex, responseVarList);
			} catch (SnmpBadValueException e) {
				logger.warning("Abort create message of response PDU : "+ e.getMessage());
				e.printStackTrace();
				throw e;
			}

        return pdu;
}


	@Override
	public void sendTrap(String hostAddress,String community,SnmpSequence pdu) throws GeneralSecurityException, 
	UnknownHostException, SnmpV3ConfigurationException, SnmpBadValueException, IOException
    {
		
        
		// Traps always carry message ID 0; the community argument is not used in the v3 message.
		int msgID = 0;
		
		InetAddress targetAddress = null;
		try {
			targetAddress = InetAddress.getByName(hostAddress);
		} catch (UnknownHostException e) {
			logger.warning(e.getMessage());
			e.printStackTrace();
			throw e;
		}
		// The PDU must be an SnmpTrap2PDU; the cast throws ClassCastException for any other
		// sequence.
		SnmpSequence message = createTrap3Message(msgID,(SnmpTrap2PDU)pdu);
		byte[] messageEncoding = message.getBEREncoding();
		logger.info("Trap send Version3 : "+hexBytetoString(messageEncoding, messageEncoding.length));
		
        DatagramPacket outPacket = new DatagramPacket(messageEncoding, messageEncoding.length, targetAddress, trapPort);
        // Traps go through trapDatagramSocket to trapPort on the resolved host, not through the
        // response socket.
        trapDatagramSocket.send(outPacket);
        
    }
	
	private void sendReportPDU(DatagramPacket inPacket,String msgIDString,SnmpPDU reportPDUData) throws IOException {
		// Wraps the report PDU in a v3 message and returns it to the sender of the request; a send
		// failure is logged and rethrown.
		SnmpSequence responseSeq = createReportMessage(msgIDString, reportPDUData);
		    		
    	byte[] messageEncoding = responseSeq.getBEREncoding();
        DatagramPacket outPacket = new DatagramPacket(messageEncoding, messageEncoding.length, inPacket.getAddress(), inPacket.getPort());
        
        
		try {
			resSendDatagramSocket.send(outPacket);
		} catch (IOException e1) {
			logger.warning("Error send report message : "+ e1.getMessage());
			e1.printStackTrace();
			throw e1;
		}
    }
	
	/**
	 * Create Report Message 
	 */
	public SnmpSequence createReportMessage(String msgIDString,SnmpPDU reportPDUData)
	{
		
		
		// Builds an unauthenticated report message with the reportable flag 0x04 and an empty
		// authentication slot. The scoped PDU is always sent plain.
		int snmpVersion = 3;
        int securityModel = 3;
        int msgID = Integer.parseInt(msgIDString);
        
        SnmpV3AgentConfigInfo snmpV3AgentConfigInfo = SnmpV3AgentConfig.getInstance().getSNMPV3AgentConfigFileInfo().getSnmpV3AgentResourceInfo();
        
        
        
        String snmpV3AgentSnmpEngineID = snmpV3AgentConfigInfo.getSnmpEngineID();
        SnmpEngineID snmpEngineID = new SnmpEngineID(snmpV3AgentSnmpEngineID);
        int snmpEngineBoots = Integer.parseInt(snmpV3AgentConfigInfo.getSnmpEngineBoots());
        String contextName = snmpV3AgentConfigInfo.getContextName();
       
        SnmpSequence sendSNMPSequence = new SnmpSequence();
        SnmpSequence msgSecurityParameters = null;
        
        
	        
	        sendSNMPSequence.addSNMPObject(new SnmpInteger(snmpVersion));
	        
	        SnmpSequence msgGlobalData = new SnmpSequence();
	        
	        msgGlobalData.addSNMPObject(new SnmpInteger(msgID));
	        msgGlobalData.addSNMPObject(new SnmpInteger(8192));
			
	        byte msgFlag = 0x00;
	        //4=0100:reportableFlag, 2=0010:privFlag , 1=0001:authFlag
	        msgFlag = 0x04;
	        
	        
	        
	        msgGlobalData.addSNMPObject(new SnmpOctetString(new byte[]{msgFlag}));
	        msgGlobalData.addSNMPObject(new SnmpInteger(securityModel));
	        
	        sendSNMPSequence.addSNMPObject(msgGlobalData);
	        
	        
	        msgSecurityParameters = new SnmpSequence();
	        
	        msgSecurityParameters.addSNMPObject(new SnmpOctetString(snmpEngineID.getId()));
	        msgSecurityParameters.addSNMPObject(new SnmpInteger(snmpEngineBoots));
	        int snmpEngineTime = (int)((System.currentTimeMillis() - ThreadAgent.getInstance().getStartEngineTime())/1000);
	        msgSecurityParameters.addSNMPObject(new SnmpInteger(snmpEngineTime));
	        
	        // no Authentication
        	msgSecurityParameters.addSNMPObject(new SnmpOctetString(userName));
        	msgSecurityParameters.addSNMPObject(new SnmpOctetString(new byte[0]));
        	

	        byte[] iv = (byte[])null;
	        logger.info("usmUserEntry snmpEngineID : "+snmpEngineID);
	        logger.info("usmUserEntry userName : "+userName);
	        // Overwrites usmUserEntry with the entry for the configured user; it is used for the
	        // salt below when privFlag is still set from the request.
	        usmUserEntry = UsmUserAgentManager.getInstance().getUsmUserEntry(snmpEngineID, userName);
	        
	        
	        // When privFlag is set, the privacy slot carries a salt from the configured user's key
	        // even though the flags claim no privacy; otherwise it is empty.
	        if(privFlag)
	        {
	        	iv = UsmSecuritySubsystem.getInstance().getIV(snmpEngineBoots);
	        	msgSecurityParameters.addSNMPObject(new SnmpOctetString(UsmSecuritySubsystem.getInstance().getSalt(usmUserEntry.getUsmUserPrivKey(),iv)));
	        }else{
	        	msgSecurityParameters.addSNMPObject(new SnmpOctetString(new byte[0]));
	        }

	        
	        
	        sendSNMPSequence.addSNMPObject(new SnmpOctetString(msgSecurityParameters.getBEREncoding()));
	        
	        
	        
	        SnmpSequence msgData = new SnmpSequence();
	        
	       
	        msgData.addSNMPObject(new SnmpOctetString(snmpEngineID.getId()));
	        msgData.addSNMPObject(new SnmpOctetString(contextName));
	        msgData.addSNMPObject(reportPDUData);
	        
	        sendSNMPSequence.addSNMPObject(msgData);
	        

			return sendSNMPSequence;
	}

	/**
	 * Create Trap Message
	 * 
	 * @param trapMsgID
	 * @param trapPdu
	 * @return trap message Sequence
	 * @exception SnmpV3ConfigurationException
	 */
	public SnmpSequence createTrap3Message(int trapMsgID,SnmpTrap2PDU trapPdu) throws GeneralSecurityException, SnmpV3ConfigurationException
    {
		
		// Builds a v3 trap message. Its flags come from the configured authPriv and overwrite
		// authFlag and privFlag, which later reports read. The steps run in order: encrypt the
		// scoped PDU, compute the digest over the whole message, then put the encoded security
		// parameters back at position 2.
		int snmpVersion = 3;
        int securityModel = 3;
        int msgID = trapMsgID;
        int snmpEngineBoots = 0;
        long agentStartTime = ThreadAgent.getInstance().getStartEngineTime();
        
        SnmpV3AgentConfigInfo snmpV3AgentConfigInfo = SnmpV3AgentConfig.getInstance().getSNMPV3AgentConfigFileInfo().getSnmpV3AgentResourceInfo();
        
        
        
        String snmpV3AgentSnmpEngineID = snmpV3AgentConfigInfo.getSnmpEngineID();
        snmpEngineBoots = Integer.parseInt(snmpV3AgentConfigInfo.getSnmpEngineBoots());
        SnmpEngineID snmpEngineID = new SnmpEngineID(snmpV3AgentSnmpEngineID);
        // Local userName and usmUserEntry shadow the fields, so trap building leaves the
        // request-side user untouched.
        String userName = snmpV3AgentConfigInfo.getUserName();
        authPriv = snmpV3AgentConfigInfo.getAuthPriv();
       
        // search usmUserTable in Key
        UsmUserEntry usmUserEntry = null;
        usmUserEntry = UsmUserAgentManager.getInstance().getUsmUserEntry(snmpEngineID, userName);
		
		// A missing user entry for the configured engine ID and user name stops the trap with
		// SnmpV3ConfigurationException.
		if(usmUserEntry==null)
		{
			logger.info("Not found USM user entry");
			logger.info("snmpEngineID : "+snmpEngineID);
			logger.info("userName : "+userName);
			throw new SnmpV3ConfigurationException("Not found USM user entry snmpEngineID : "+snmpEngineID+" userName : "+userName);
		}
		
		// "AUTH" sets auth only, "PRIV" sets auth and priv, and "NOAUTH" sets neither. Any other
		// string leaves the flags as the last message set them.
		if(authPriv.equals("AUTH"))
        {
        	authFlag = true;
        	privFlag = false; 	
        }else if(authPriv.equals("PRIV"))
        {
        	authFlag = true;
        	privFlag = true;
        }else if(authPriv.equals("NOAUTH"))
        {
        	authFlag = false;
        	privFlag = false; 
        }
        
        
        String contextName = snmpV3AgentConfigInfo.getContextName();
       
        SnmpSequence sendSNMPSequence = new SnmpSequence();
        SnmpSequence msgSecurityParameters = null;
        
        
	        
	        sendSNMPSequence.addSNMPObject(new SnmpInteger(snmpVersion));
	        
	        SnmpSequence msgGlobalData = new SnmpSequence();
	        
	        msgGlobalData.addSNMPObject(new SnmpInteger(msgID));
	        msgGlobalData.addSNMPObject(new SnmpInteger(8192));
			
	        byte msgFlag = 0x00;
	        //4=0100:reportableFlag, 2=0010:privFlag , 1=0001:authFlag
	        msgFlag = 0x00;
	        if(authFlag)
	        {
	        	msgFlag |= 0x01;
	        }
	        if(privFlag)
	        {
	        	msgFlag |=0x02;
	        }
	        
	        
	        msgGlobalData.addSNMPObject(new SnmpOctetString(new byte[]{msgFlag}));
	        msgGlobalData.addSNMPObject(new SnmpInteger(securityModel));
	        
	        sendSNMPSequence.addSNMPObject(msgGlobalData);
	        
	        
	        msgSecurityParameters = new SnmpSequence();
	        
	        msgSecurityParameters.addSNMPObject(new SnmpOctetString(snmpEngineID.getId()));
	        msgSecurityParameters.addSNMPObject(new SnmpInteger(snmpEngineBoots));
	        // Engine time is seconds since agentStartTime, read once at the start of the method.
	        int snmpEngineTime = (int)((System.currentTimeMillis() - agentStartTime)/1000);
	        msgSecurityParameters.addSNMPObject(new SnmpInteger(snmpEngineTime));
	        
        	msgSecurityParameters.addSNMPObject(new SnmpOctetString(userName));
        	if(authFlag)
    		{
        		// Twelve zero bytes keep the authentication slot for setAuth, as in parseMessage.
        		msgSecurityParameters.addSNMPObject(new SnmpOctetString(new byte[12]));
    		}else{
    			msgSecurityParameters.addSNMPObject(new SnmpOctetString(new byte[0]));
    		}

	        byte[] iv = (byte[])null;
	        
	        
	        if(privFlag)
	        {
	        	iv = UsmSecuritySubsystem.getInstance().getIV(snmpEngineBoots);
	        	msgSecurityParameters.addSNMPObject(new SnmpOctetString(UsmSecuritySubsystem.getInstance().getSalt(usmUserEntry.getUsmUserPrivKey(),iv)));
	        }else{
	        	msgSecurityParameters.addSNMPObject(new SnmpOctetString(new byte[0]));
	        }

	        
	        
	        sendSNMPSequence.addSNMPObject(new SnmpOctetString(msgSecurityParameters.getBEREncoding()));
	        
	        
	        
	        SnmpSequence msgData = new SnmpSequence();
	        
	       
	        msgData.addSNMPObject(new SnmpOctetString(snmpEngineID.getId()));
	        msgData.addSNMPObject(new SnmpOctetString(contextName));
	        
	        int trapRequestID = 0;
			int errorStatus = 0;
			int errorIndex = 0;
			// Request ID, error status and error index of the trap PDU are all set to 0.
			trapPdu.setPDU(trapRequestID, errorStatus, errorIndex);
			
	        msgData.addSNMPObject(trapPdu);
	        
	        if(privFlag)
	        {
		        // Encrypt
		        try {
		        	
					sendSNMPSequence.addSNMPObject(new SnmpOctetString(UsmSecuritySubsystem.encrypt(msgData, iv, usmUserEntry.getUsmUserPrivKey())));
				} catch (GeneralSecurityException e2) {
					logger.warning("Eorror encrypt data for create trap message : "+e2.getMessage());
					e2.printStackTrace();
					throw e2;
				}
	        }else{
	        	sendSNMPSequence.addSNMPObject(msgData);
	        }
			
			
			if(authFlag)
	        {
			    try {
			    	
			    	SnmpOctetString msgAuthenticationParametersOctet = null;
					// Unlike parseMessage, a digest failure here is rethrown, so no trap is sent.
					msgAuthenticationParametersOctet = UsmSecuritySubsystem.getInstance().setAuth(sendSNMPSequence,msgSecurityParameters,usmUserEntry.getUsmUserAuthKey());
					
			    	msgSecurityParameters.addSNMPObject(msgAuthenticationParametersOctet,4);

		    	} catch (GeneralSecurityException e2) {
					logger.warning("Error create msgAuthenticationParameters MAC for create trap message : "+ e2.getMessage());
					e2.printStackTrace();
					throw e2;
				}
		    	
		    	
		    	
				// set result
				sendSNMPSequence.addSNMPObject(new SnmpOctetString(msgSecurityParameters.getBEREncoding()),2);
	        }	        

		return sendSNMPSequence;
		
	}

	/**
	 * Names the three request tags handled in parseMessage for logs and the monitor queue; any
	 * other tag, including 0xA2, logs as "Unknown".
	 */
	private String setCommandLog(byte code)
	{
		String snmpCode = "";
		switch(code){
		case (byte) 0xA0 : snmpCode = "GetRequest";	break;
	
		case (byte) 0xA1 : snmpCode = "GetNextRequest";break;
	
		case (byte) 0xA3 : snmpCode = "SetRequest";	break;
		default: snmpCode = "Unknown";
		}
		return snmpCode;
	}
	
	private static Logger logger = null;
	
	/**
	 * Static, so the last received message ID is shared by all instances; reports and responses
	 * read it.
	 */
	private static AbstractSnmpObject msgID = null;
	/**
	 * Static received engine ID. parsePDUData uses its emptiness to tell engine-ID discovery from
	 * later requests.
	 */
	private static AbstractSnmpObject msgAuthoritativeEngineID = null;
	private AbstractSnmpObject msgAuthoritativeBoots = null;
	private AbstractSnmpObject msgAuthoritativeEngineTime = null;
	/**
	 * Set in process and checkUsm from the received user, and in createReportMessage from the
	 * configured user. parseMessage and createReportMessage read its privacy and authentication
	 * keys.
	 */
	private UsmUserEntry usmUserEntry = null;
	
	
	/**
	 * Configuration string compared in createTrap3Message against "AUTH", "PRIV" and "NOAUTH".
	 */
	private String authPriv;
	
	/**
	 * Set from the received msgFlags in process or from authPriv in createTrap3Message.
	 * parseMessage, checkUsm and createReportMessage read them.
	 */
	private boolean authFlag = false;
	private boolean privFlag = false;
	
	private SnmpV3AgentConfigInfo snmpV3AgentConfigInfo;
	
	
	/**
	 * The configured engine ID string, compared with receiveCheckEngineID in checkUsm and in
	 * process.
	 */
	private String snmpEngineID = "";
	/**
	 * The received engine ID string without its first two characters.
	 */
	private String receiveCheckEngineID = "";
	private long receiveCheckEngineTime = 0;
	
	private String userName = "";
	private String receiveCheckUserName = "";
	/**
	 * Received boots; checkUsm requires it to equal the configured boots.
	 */
	private long receiveCheckBoots = 0;
	
	
	/**
	 * The received message ID as an int, passed to every report PDU builder.
	 */
	private int receiveMsgID = 0;
}
