/*
 * Receives one SNMP trap datagram per call, logs its arrival time, size and hex dump, and pushes
 * the same text onto the SnmpManagerQueue. Only the outer message is decoded, to read the version
 * byte and PDU tag. The raw bytes, the sender's IP address and the listener list then go to
 * TrapV1ReceiveMP, TrapV2ReceiveMP or TrapV3ReceiveMP according to the version. The PDU tag is
 * used only for logging and does not change which processor runs. Exceptions are not handled here
 * but propagate to the caller.
 */
package gartetra.snmpmanager.trap;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import gartetra.engine.common.model.DataStringDisplay;
import gartetra.snmp.messageformat.SNMPTLV;
import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.snmpobject.message.SnmpMessage;
import gartetra.snmp.snmpv3.SnmpV3ConfigurationException;
import gartetra.snmp.snmpv3.SnmpV3DecryptAbortException;
import gartetra.snmpmanager.SnmpManagerQueue;

public class TrapDispatcher extends DataStringDisplay {

	private static Logger logger;
	
	public TrapDispatcher() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	public void disptcher(DatagramSocket dSocket, List listenerList) throws SnmpV3ConfigurationException, GeneralSecurityException, SnmpBadValueException, SnmpV3DecryptAbortException, IOException {
		// The buffer holds the largest possible UDP payload, so no datagram is truncated by receive.
		DatagramPacket inDatagramPacket = new DatagramPacket(new byte[65535], 65535);
		// Blocks until a datagram arrives; a closed socket makes it throw SocketException, which
		// ThreadTrapReceive.run uses to tell shutdown from errors.
		dSocket.receive(inDatagramPacket);
		// This is the full receive buffer, not just the received bytes; the length logged below
		// is the real packet size.
		byte[] encodedMessage = inDatagramPacket.getData();

		
		// Only the time of day is logged, not the date.
		Date date = Calendar.getInstance().getTime();
		DateFormat dateformat = new SimpleDateFormat( "HH:mm:ss" );
		logger.info("Receive Trap date : " + dateformat.format( date ) + " : Data length : " + inDatagramPacket.getLength()+"Byte");
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Receive Trap date : " + dateformat.format( date ) + " : Data length : " + inDatagramPacket.getLength()+"Byte" );

		// The hex dump is limited to getLength bytes, so the unused tail of the 65535-byte buffer
		// is not printed.
		logger.info(hexBytetoString(encodedMessage, inDatagramPacket.getLength()));
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue(hexBytetoString(encodedMessage, inDatagramPacket.getLength()));
		
		SnmpMessage receivedMessage = new SnmpMessage();

		// Parses the outermost TLV starting at offset 0; the version and command read below come
		// from it.
		SNMPTLV nextTLV = receivedMessage.extractNextTLV(encodedMessage, 0);
		receivedMessage.setTLV(nextTLV);
		byte[] versionData = receivedMessage.getVersion();
	
		// Only the first byte of the version value is used, widened to int with its sign. An empty
		// version value throws ArrayIndexOutOfBoundsException, which ThreadTrapReceive.run logs.
		int trapSnmpVersion = versionData[0];
		logger.info("Trap Version : " + getVesionDiscrip(trapSnmpVersion)) ;
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Trap Version : " + hexByte(versionData[0]) +  "(" +getVesionDiscrip(trapSnmpVersion) +")");
	
		byte snmpCommandCode = receivedMessage.getCommand();
		
		// The sender address of the datagram as a numeric string; it is passed to the processor as
		// the agent address.
		String agentAddress = inDatagramPacket.getAddress().getHostAddress();

		// version field: 0 = SNMPv1, 1 = SNMPv2c, 3 = SNMPv3
		// command code: -92 = 0xA4 (Trap), -89 = 0xA7 (TrapV2)
		switch (versionData[0]) {
		case 0:
			// The tag only selects the log line: a Trap tag is logged at info and a Trap2 tag at
			// warning. Any other tag gets no line here but is still processed below.
			if( snmpCommandCode == -92 ){
				logger.info("SNMP Ver.1 Trap(0xA4) Receive : " + hexByte(snmpCommandCode) + "(" +  getCommandDescription(snmpCommandCode) + ")"+ " from " + agentAddress);
			} else if(snmpCommandCode == -89){
				logger.warning("SNMP Ver.1 TarpV2(0xA7) Receive : " + hexByte(snmpCommandCode) + "(" +  getCommandDescription(snmpCommandCode) + ")"+ " from " + agentAddress);
			}
			TrapV1ReceiveMP mp = new TrapV1ReceiveMP();
			mp.process(agentAddress, encodedMessage, listenerList);
			break;
		case 1:
			// Same logging rule as for version 0; the v2c processor runs whatever the tag is.
			if( snmpCommandCode == -92 ){
				logger.info("SNMP Ver.2 Trap(0xA4) Receive : " + hexByte(snmpCommandCode) + "(" +  getCommandDescription(snmpCommandCode) + ")"+ " from " + agentAddress);
			} else if(snmpCommandCode == -89){
				logger.warning("SNMP Ver.2 TarpV2(0xA7) Receive : " + hexByte(snmpCommandCode) + "(" +  getCommandDescription(snmpCommandCode) + ")"+ " from " + agentAddress);
			}
			TrapV2ReceiveMP mp2 = new TrapV2ReceiveMP();
			mp2.process(agentAddress, encodedMessage, listenerList);
			break;
		case 3:
			if( snmpCommandCode == -92 ){
				logger.info("SNMP Ver.3 Trap(0xA4) Receive : " + hexByte(snmpCommandCode) + "(" +  getCommandDescription(snmpCommandCode) + ")"+ " from " + agentAddress);
			} else if(snmpCommandCode == -89){
				logger.warning("SNMP Ver.3 TarpV2(0xA7) Receive : " + hexByte(snmpCommandCode) + "(" +  getCommandDescription(snmpCommandCode) + ")"+ " from " + agentAddress);
			}
			TrapV3ReceiveMP mp3 = new TrapV3ReceiveMP();
			mp3.process(agentAddress, encodedMessage, listenerList);
			break;
		// Version 2 and any other value land here. The datagram is logged and dropped, and no
		// processor is called.
		default:
			logger.warning("Unknown SNMP Trap version : " + versionData[0]);
			break;
		}
	}
	
	/**
	 * Returns an empty string for an unsupported version after logging a warning; callers still
	 * put that empty label into their log text.
	 */
	private String getVesionDiscrip(int version){
		String snmpVersion = "";
		switch (version){
			case 0:
				snmpVersion = "SnmpV1";
				break;
			case 1:
				snmpVersion = "SnmpV2c";
				break;
			case 3:
				snmpVersion = "SnmpV3";
				break;
			default:
				logger.warning("Bad Snmp version: " + version);
				break;
		}
		return snmpVersion;
	}

	// PDU tags 0xA0..0xA7 as signed bytes
	private String getCommandDescription( byte code ){
		String snmpCode = "";
		switch(code){
			case -96 :
				snmpCode = "GetRequest"; 
				break;
			case -95 :
				snmpCode = "GetNextRequest"; 
				break;
			case -94 :
				snmpCode = "GetResponse"; 
				break;
			case -93 :
				snmpCode = "SetRequest"; 
				break;
			case -92 :
				snmpCode = "Trap-PDU"; 
				break;
			case -89 :
				snmpCode = "Trap2-PDU"; 
				break;
			case -90 :
				snmpCode = "Inform-PDU"; 
				break;
			default:
				snmpCode = "Unknown";
				logger.warning("Undefined SNMP Command code : "+ code);
				break;
		}
		return snmpCode;
	}
}
