/*
 * Acts as the manager-side SNMPv3 message processor for one agent. A get, get-next or set first
 * makes sure the agent's engine boots and time are learned, with discovery running only while the
 * config is not yet marked learned. It then builds a USM message with createSNMPV3Message and
 * sends it with sendData over the inherited UDP socket, connected to the target for that exchange.
 * sendData retries on timeouts and on mismatched request IDs. Replies go through
 * parseSnmpV3ReceiveData, which checks msgID, user and flags, verifies authentication, decrypts,
 * and passes the PDU to the inherited receiver. setManagerMP or the four-argument constructor must
 * run before any processing, and alarms and diagnostic text are pushed to shared singletons along
 * the way.
 */
package gartetra.engine.snmpmanager.process;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Logger;

import gartetra.engine.alarm.AlarmMessageMake;
import gartetra.engine.alarm.AlarmRecovery;
import gartetra.engine.resource.SnmpV3ManagerConfig;
import gartetra.engine.resource.SnmpV3ManagerConfigInfo;
import gartetra.engine.resource.SnmpV3ManagerUserConfigInfo;
import gartetra.snmp.messageformat.SNMPTLV;
import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.messageformat.SnmpConfigurationException;
import gartetra.snmp.messageformat.SnmpErrorStatusException;
import gartetra.snmp.messageformat.SnmpMIBGetException;
import gartetra.snmp.messageformat.SnmpSetException;
import gartetra.snmp.messageformat.SnmpUnmuchRequestIDException;
import gartetra.snmp.messageformat.SnmpUnmuchRequestMsgIDException;
import gartetra.snmp.messageformat.SnmpVarBindList;
import gartetra.snmp.messageformat.SnmpVariablePair;
import gartetra.snmp.snmpobject.integer.SnmpInteger;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;
import gartetra.snmp.snmpobject.message.SnmpNull;
import gartetra.snmp.snmpobject.message.SnmpObjectIdentifier;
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
 * Keeps no per-request state of its own apart from the two flags and the date format; the socket,
 * target, community, config info, user name, retry counter and message receiver all come from the
 * superclass.
 */
public class ManagerV3MP extends AbstractManagerMessageProcessingSubsystem
	{
	/**
	 * Static but reassigned by every constructor; both constructors fetch it by this class name,
	 * so all instances write to the same named logger.
	 */
	private static Logger logger;


	/**
	 * Recomputed from the USM user entry on every createSNMPV3Message call and read only later in
	 * that same call, so they carry no meaning between messages.
	 */
	private boolean authFlag = false;
	private boolean privFlag = false;

	/**
	 * Produces the time-of-day stamp that precedes each hex dump pushed to the manager queue.
	 */
	private DateFormat simpleDateformat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Leaves the socket, target and config unset, so setManagerMP must be called before getProcess
	 * or setProcess, which depend on them.
	 */
	public ManagerV3MP()
		{
		super();
		logger = Logger.getLogger(this.getClass().getName());
		}

	/**
	 * Same setup as setManagerMP, done at construction so the instance is ready for processing
	 * straight away.
	 */
	public ManagerV3MP(DatagramSocket dSocket, InetAddress hostAddress, String community) throws SnmpConfigurationException, SnmpV3ConfigurationException
		{
		super();
		logger = Logger.getLogger(this.getClass().getName());
		version = 3;
		this.dSocket = dSocket;
		this.targetAddress = hostAddress;
		this.community = community;
		setConfig(dSocket, hostAddress);

		}

	/**
	 * Re-targets an existing instance: it replaces the socket, target and community, then reloads
	 * the SNMPv3 config for the new host.
	 */
	@Override
	public void setManagerMP(DatagramSocket dSocket, InetAddress hostAddress, String community) throws SnmpConfigurationException, SnmpV3ConfigurationException
		{
		this.version = 3;
		this.dSocket = dSocket;
		this.targetAddress = hostAddress;
		this.community = community;
		setConfig(dSocket, hostAddress);
		}

	@Override
	public SnmpVarBindList getProcess(byte code, String requestOID) throws SnmpUnmuchRequestIDException, SnmpUnmuchRequestMsgIDException, GeneralSecurityException,
				SnmpErrorStatusException, SnmpBadValueException, SnmpV3DecryptAbortException, SnmpV3AuthAbortException, SnmpMIBGetException, SnmpSetException,
				SnmpV3ConfigurationException, IOException
		{
		// Version = 3
		SnmpVarBindList returnVarBindList = null;

		// Learning runs before every request; once the config is marked learned it only logs, so
		// discovery costs at most one exchange per learned agent config.
		try
			{
			learnedSnmpV3Agent();
			}
		catch (GeneralSecurityException e)
			{
			logger.warning(e.getMessage());
			e.printStackTrace();
			throw e;
			}

		// Codes are signed bytes, so -96 and -95 are the PDU tags 0xA0 and 0xA1. Any other code
		// only logs a warning and the method returns null, so callers must handle a null list.
		switch (code)
			{
			// GetRequest
			case -96:
				returnVarBindList = getMIBEntry(requestOID);
				break;
			// GetNextRequest
			case -95:
				returnVarBindList = getNextMIBEntry(requestOID);
				break;
			default:
				logger.warning("Unknown code : " + hexByte(code));
			}
		return returnVarBindList;
		}

	@Override
	public SnmpVarBindList setProcess(byte code, String requestOID, AbstractSnmpObject newValue) throws SnmpUnmuchRequestIDException,
				SnmpUnmuchRequestMsgIDException, GeneralSecurityException, SnmpV3DecryptAbortException, SnmpErrorStatusException, SnmpMIBGetException, SnmpV3AuthAbortException,
				SnmpSetException, SnmpV3ConfigurationException, SnmpBadValueException, IOException
		{
		SnmpVarBindList returnVarBindList = null;
		try
			{
			learnedSnmpV3Agent();
			}
		catch (GeneralSecurityException e)
			{
			logger.warning(e.getMessage());
			e.printStackTrace();
			throw e;
			}

		// Only -93 (the signed form of 0xA3) is handled; any other code logs a warning and returns
		// null.
		switch (code)
			{
			// SetRequest
			case -93:
				returnVarBindList = setMIBEntry(requestOID, newValue);
				break;
			default:
				logger.warning("Undefined command code : " + hexByte(code));
			}

		return returnVarBindList;
		}

	/**
	 * Fills the config's engine boots and agent start time, which createSNMPV3Message needs to
	 * parse, then marks the config learned. If the config is already learned it does nothing but
	 * log.
	 */
	private void learnedSnmpV3Agent() throws SnmpUnmuchRequestIDException, SnmpUnmuchRequestMsgIDException, GeneralSecurityException, SnmpErrorStatusException, SnmpBadValueException,
				SnmpV3DecryptAbortException, SnmpV3AuthAbortException, SnmpV3ConfigurationException, IOException
		{

		ManagerV3MessageInfo receiveMessageInfo = null;

		int engineBoots = 0;
		long engineTime = 0;
		long agentStartTime = 0;
		Date agentDate = null;

		// Precondition: setConfig must have found an SNMPv3 entry for this target, otherwise every
		// get or set fails here before any packet is sent.
		if (snmpV3ManagerConfInfo == null) throw new SnmpV3ConfigurationException("Not Found SNMPV3 Config IP=" + targetAddress.toString());

		// Agent Discover
		if (snmpV3ManagerConfInfo.isLearned() == false)
			{
			logger.info("Learned TargetIP=" + targetAddress.toString() + " EngineID=" + snmpV3ManagerConfInfo.getSnmpEngineID());
			// Discovery uses the same socket and target as the real requests, so it has to finish
			// before a request is built for this agent.
			ManagerV3MPDiscoveryAgent managerDiscoveryAgent = new ManagerV3MPDiscoveryAgent(dSocket, targetAddress, community);

			try
				{
				receiveMessageInfo = managerDiscoveryAgent.discoveryAgent();
				}
			catch (GeneralSecurityException e)
				{
				logger.warning(e.getMessage());
				throw e;
				}
			catch (SnmpBadValueException e)
				{
				logger.warning(e.getMessage());
				throw e;
				}
			catch (IOException e)
				{
				logger.warning(e.getMessage());
				throw e;
				}

			// If discovery returns null, nothing is stored and the config stays unlearned, so the
			// next request runs discovery again.
			if (receiveMessageInfo != null)
				{
				engineBoots = receiveMessageInfo.getMsgAuthoritativeBoots();
				snmpV3ManagerConfInfo.setSnmpEngineBoots(Integer.toString(engineBoots));

				engineTime = receiveMessageInfo.getMsgAuthoritativeEngineTime();
				// The agent's uptime in seconds is turned into an absolute start time in
				// milliseconds. Example: at now = 1,000,000 ms with engineTime 500, the stored
				// start is 500,000 ms. It is kept as a string in the config.
				agentStartTime = System.currentTimeMillis() - (engineTime * 1000);
				snmpV3ManagerConfInfo.setSnmpEngineTime(Long.toString(agentStartTime));

				snmpV3ManagerConfInfo.setLearned(true);
				agentDate = Calendar.getInstance().getTime();
				agentDate.setTime(agentStartTime);
				logger.info("Agent EngineTime : " + engineTime);
				logger.info("Agent Start date : " + agentDate.toString());

				/* Update snmpV3ManagerAgentList */
				SnmpV3ManagerConfig.getInstance().getResourceFileParse().updateSnmpV3ManagerConfigInfo(targetAddress.getHostAddress(), snmpV3ManagerConfInfo);

				// SnmpEngineID Map
				HashMap<String, SnmpV3ManagerConfigInfo> snmpV3ConfigEngineIDList = SnmpV3ManagerConfig.getInstance().getResourceFileParse().getSnmpV3ConfigEngineIDMapList();
				// Registers the config under the engine ID it holds at this point;
				// parseSnmpV3ReceiveData later finds learned agents through this map.
				snmpV3ConfigEngineIDList.put(snmpV3ManagerConfInfo.getSnmpEngineID(), snmpV3ManagerConfInfo);
				}
			}
		else
			{
			logger.info("Already Learned TargetIP=" + targetAddress.toString() + " EngineID=" + snmpV3ManagerConfInfo.getSnmpEngineID());
			}

		}

	@Override
	public SnmpVarBindList getMIBEntry(String requestOID) throws SnmpUnmuchRequestIDException, SnmpUnmuchRequestMsgIDException, GeneralSecurityException, SnmpBadValueException,
				SnmpMIBGetException, SnmpV3DecryptAbortException, SnmpV3AuthAbortException, SnmpV3ConfigurationException, SnmpErrorStatusException, IOException
		{

		SnmpVarBindList retrievedVars = null;
		SnmpSequence sequenceData = null;

		// Both IDs are obtained against the current thread name and OID; the msgID manager's
		// record is what parseSnmpV3ReceiveData uses to name the owners of a mismatched reply.
		int requestID = SnmpRequestIDManager.getInstance().getRequestID(Thread.currentThread().getName(), requestOID);
		int msgID = SnmpV3MsgIDManager.getInstance().getMsgID(Thread.currentThread().getName(), requestOID);

		try
			{
			sequenceData = createSNMPV3Message(msgID, snmpV3ManagerConfInfo, snmpV3UserName, requestID, requestOID, (byte) -96, new SnmpNull());
			}
		catch (SnmpV3ConfigurationException e2)
			{
			e2.printStackTrace();
			// A configuration failure while building the message reaches get callers as a
			// decrypt-abort exception, not as a configuration exception.
			throw new SnmpV3DecryptAbortException(e2.getMessage());
			}

		retrievedVars = sendData(requestID, msgID, requestOID, sequenceData);
		return retrievedVars;

		}

	@Override
	public SnmpVarBindList getNextMIBEntry(String requestOID) throws SnmpUnmuchRequestIDException, SnmpUnmuchRequestMsgIDException, GeneralSecurityException, SnmpV3DecryptAbortException,
				SnmpV3AuthAbortException, SnmpErrorStatusException, SnmpMIBGetException, SnmpBadValueException, SnmpV3ConfigurationException, IOException
		{

		SnmpVarBindList retrievedVars = null;
		SnmpSequence sequenceData = null;

		int requestID = SnmpRequestIDManager.getInstance().getRequestID(Thread.currentThread().getName(), requestOID);
		int msgID = SnmpV3MsgIDManager.getInstance().getMsgID(Thread.currentThread().getName(), requestOID);

		try
			{
			// Unlike getMIBEntry, build and send share one try, and configuration exceptions pass
			// to the caller unchanged.
			sequenceData = createSNMPV3Message(msgID, snmpV3ManagerConfInfo, snmpV3UserName, requestID, requestOID, (byte) -95, new SnmpNull());
			retrievedVars = sendData(requestID, msgID, requestOID, sequenceData);
			}
		catch (SnmpV3ConfigurationException e)
			{
			throw e;
			}

		return retrievedVars;

		}

	@Override
	public SnmpVarBindList setMIBEntry(String requestOID, AbstractSnmpObject newValue) throws SnmpUnmuchRequestIDException, SnmpUnmuchRequestMsgIDException, GeneralSecurityException,
				SnmpErrorStatusException, SnmpBadValueException, SnmpSetException, SnmpMIBGetException, SnmpV3DecryptAbortException, SnmpV3AuthAbortException, SnmpV3ConfigurationException,
				IOException
		{

		SnmpVarBindList retrievedVars = null;
		SnmpSequence sequenceData = null;

		int requestID = SnmpRequestIDManager.getInstance().getRequestID(Thread.currentThread().getName(), requestOID);
		int msgID = SnmpV3MsgIDManager.getInstance().getMsgID(Thread.currentThread().getName(), requestOID);

		try
			{
			// Carries the caller's value in the varbind, where get and get-next send an SnmpNull.
			sequenceData = createSNMPV3Message(msgID, snmpV3ManagerConfInfo, snmpV3UserName, requestID, requestOID, (byte) -93, newValue);
			}
		catch (SnmpV3ConfigurationException e2)
			{
			logger.warning(e2.getMessage());
			e2.printStackTrace();
			throw e2;
			}

		retrievedVars = sendData(requestID, msgID, requestOID, sequenceData);

		return retrievedVars;
		}

	/**
	 * Sends one encoded message and waits for its reply, retrying as retryCounter allows, and
	 * returns the parsed varbinds. Any path out of the loop, by return or by exception,
	 * disconnects the socket.
	 */
	private SnmpVarBindList sendData(int requestID, int msgID, String requestOID, SnmpSequence sequenceData) throws SnmpUnmuchRequestIDException, SnmpUnmuchRequestMsgIDException,
				GeneralSecurityException, SnmpBadValueException, SnmpV3DecryptAbortException, SnmpV3AuthAbortException, SnmpErrorStatusException, NoRouteToHostException,
				SocketTimeoutException, IOException
		{

		SnmpVarBindList retrievedVars = null;
		DatagramPacket inPacket = null;

		try
			{
			// Encoded once before the loop, so every retry resends identical bytes, with the same
			// msgID, request ID and engine time.
			byte[] sendByteData = sequenceData.getBEREncoding();

			// Connecting limits the socket to datagrams from this target and port for the duration
			// of the exchange.
			dSocket.connect(targetAddress, snmpPort);

			while (true)
				{
				try
					{
					// A fresh 8196-byte buffer is used for each attempt; DatagramPacket discards
					// any part of a longer reply beyond that.
					inPacket = new DatagramPacket(new byte[8196], 8196);

					/* Send Data to SNMP Agent */
					sendByteDataToAgent(sendByteData, requestOID, dSocket);

					// Blocks up to the socket's configured timeout; on expiry it throws
					// SocketTimeoutException, which the retry logic below handles.
					dSocket.receive(inPacket);

					// Any reply at all clears the communication alarms: for each alarm id checked
					// below that is marked as occurred for this host, the matching recovery
					// message is raised.
					int socketTimeout = dSocket.getSoTimeout();
					// Recover Timeout
					if (AlarmRecovery.getInstance().isOccurredAlarmId(targetAddress.getHostAddress(), "4"))
						{
						AlarmMessageMake message = AlarmMessageMake.getInstance();
						message.setRecoverySNMPTimeout(targetAddress.getHostAddress(), requestOID, socketTimeout);
						}

					// Recover SNMPNoRouteToHost
					if (AlarmRecovery.getInstance().isOccurredAlarmId(targetAddress.getHostAddress(), "5"))
						{
						AlarmMessageMake message = AlarmMessageMake.getInstance();
						message.setRecoverySNMPNoRouteToHost(targetAddress.getHostAddress(), requestOID);
						}

					// Recover SNMPIOException
					if (AlarmRecovery.getInstance().isOccurredAlarmId(targetAddress.getHostAddress(), "6"))
						{
						AlarmMessageMake message = AlarmMessageMake.getInstance();
						message.setRecoverySNMPIOException(targetAddress.getHostAddress(), requestOID);
						}

					// Parse Receive data(Analyze SNMPv3 Message)

					byte[] receiveDataByte = inPacket.getData();
					// getData returns the whole buffer, so getLength bounds the hex dump to the
					// bytes actually received.
					logger.finer("Receive data : " + hexBytetoString(receiveDataByte, inPacket.getLength()));

					Date date = Calendar.getInstance().getTime();
					SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Receive data : " + simpleDateformat.format(date) + " : ");
					SnmpManagerQueue.getInstance().pushSnmpManagerQueue(hexBytetoString(receiveDataByte, inPacket.getLength()));

					// Exceptions thrown while parsing, other than the ones caught below, leave the
					// loop directly; the finally block still disconnects.
					ManagerV3MessageInfo receiveMessageInfo = parseSnmpV3ReceiveData(receiveDataByte, requestID, msgID, requestOID);
					retrievedVars = receiveMessageInfo.getRetrievedVars();

					return retrievedVars;
					}
				catch (SnmpUnmuchRequestIDException e1)
					{
					// A reply carrying another request ID costs one retry here, and a 3-second
					// pause follows before resending. When the counter reaches zero an alarm is
					// raised and the exception is rethrown. An interrupt during the pause is only
					// logged.
					retryCounter--;
					logger.info("SnmpUnmuchRequestIDException Retry : " + retryCounter);
					if (retryCounter <= 0)
						{
						AlarmMessageMake message = AlarmMessageMake.getInstance();
						message.setErrorSNMPUnmuchRequestID(targetAddress.getHostAddress(), e1.getMessage());
						throw e1;
						}
					try
						{
						Thread.sleep(3000);
						}
					catch (InterruptedException e)
						{
						logger.warning(e.getMessage());
						e.printStackTrace();
						}
					}
				catch (NoRouteToHostException e1)
					{

					// This handler must stay above the IOException one: NoRouteToHostException and
					// SocketTimeoutException are IOException subclasses and would otherwise be
					// handled as generic I/O errors. An unreachable host raises an alarm and is
					// never retried.
					AlarmMessageMake message = AlarmMessageMake.getInstance();
					message.setErrorSNMPNoRouteToHost(targetAddress.getHostAddress(), requestOID);

					logger.warning("GetNext Request send data : " + e1.getMessage());
					e1.printStackTrace();

					throw e1;
					}
				catch (SocketTimeoutException e)
					{

					// Counted on every timeout, including ones that are retried.
					SnmpStatisticsManager.getInstance().addSnmpSocketTimeout(targetAddress.getHostAddress());

					// With retryCounter at 2: the first timeout logs and the counter drops to 1,
					// the second drops it to 0, and the third throws. That makes three sends in
					// total.
					if (retryCounter <= 0)
						{
						int socketTimeout = dSocket.getSoTimeout();
						AlarmMessageMake message = AlarmMessageMake.getInstance();
						message.setErrorSNMPTimeout(targetAddress.getHostAddress(), requestOID, socketTimeout);

						logger.warning(e.getMessage() + " : " + targetAddress.getHostAddress() + " : " + requestOID);
						throw new SocketTimeoutException("Target IP=" + targetAddress.getHostAddress() + " OID=" + requestOID + " : " + e.getMessage());
						}
					else
						{
						logger.warning("Socket timeout retry=" + retryCounter);
						}
					}
				catch (IOException e)
					{

					// Any other I/O failure raises an alarm and aborts at once, with the target
					// and OID added to the message.
					AlarmMessageMake message = AlarmMessageMake.getInstance();
					message.setErrorSNMPIOException(targetAddress.getHostAddress(), requestOID, e.getMessage());

					logger.warning(e.getMessage() + " : " + targetAddress.getHostAddress() + " : " + requestOID);
					throw new IOException("Target IP=" + targetAddress.getHostAddress() + " OID=" + requestOID + " : " + e.getMessage());
					}
				// Reached only by passes that neither returned nor threw, which are the retried
				// ones.
				retryCounter--;
				}

			}
		finally
			{
			// Undoes the connect above so the shared socket is not left tied to this target.
			dSocket.disconnect();
			}

		}

	/**
	 * Decodes a raw reply laid out as version, header, security-parameter octets and scoped PDU.
	 * Along the way it enforces msgID, engine ID, user and flag rules and verifies authentication
	 * and decryption. It returns header values together with the varbinds that the inherited
	 * receiver parsed from the PDU.
	 */
	public ManagerV3MessageInfo parseSnmpV3ReceiveData(byte[] receiveData, int requestID, int requestMsgID, String requestOID) throws SnmpUnmuchRequestIDException,
				SnmpUnmuchRequestMsgIDException, GeneralSecurityException, SnmpErrorStatusException, SnmpBadValueException, SnmpV3DecryptAbortException, SnmpV3AuthAbortException
		{

		ManagerV3MessageInfo receiveMessageInfo = new ManagerV3MessageInfo();

		SnmpV3ManagerConfigInfo snmpV3ConfigInformation = null;
		SnmpV3ManagerUserConfigInfo userConfigInfo = null;

		AbstractSnmpObject msgVersion = null;
		AbstractSnmpObject msgID = null;
		AbstractSnmpObject msgMaxSize = null;
		// octet string
		AbstractSnmpObject msgFlags = null;

		int receiveMsgFlags = 0;

		AbstractSnmpObject msgSecurityModel = null;
		AbstractSnmpObject msgAuthoritativeEngineID = null;
		AbstractSnmpObject msgAuthoritativeBoots = null;
		AbstractSnmpObject msgAuthoritativeEngineTime = null;
		AbstractSnmpObject msgUserName = null;

		SnmpSequence request = new SnmpSequence();
		// Reads one TLV from offset 0; the whole message is expected to be a single outer
		// sequence.
		SNMPTLV nextTLV = request.extractNextTLV(receiveData, 0);

		try
			{
			request.setTLV(nextTLV);
			}
		catch (SnmpBadValueException e)
			{
			logger.warning("Snmp V3 receive data parse : " + e.getMessage());
			e.printStackTrace();
			throw e;
			}

		// Element 0 is the version; it only has to be an INTEGER, and its value is not compared
		// against 3.
		msgVersion = (AbstractSnmpObject) request.getSNMPObjectAt(0);
		if (msgVersion instanceof SnmpInteger == false)
			{
			logger.warning("Version is not INTEGER : " + msgVersion);
			throw new SnmpBadValueException("Version is not INTEGER : " + msgVersion);
			}

		/*
		 * HeaderData: the msgID of the response must match the msgID of the request sent to this agent.
		 */
		SnmpSequence header = (SnmpSequence) request.getSNMPObjectAt(1);
		msgID = (AbstractSnmpObject) header.getSNMPObjectAt(0);

		msgMaxSize = (AbstractSnmpObject) header.getSNMPObjectAt(1);
		msgFlags = (AbstractSnmpObject) header.getSNMPObjectAt(2);
		msgSecurityModel = (AbstractSnmpObject) header.getSNMPObjectAt(3);

		// msgID
		if (requestMsgID != Integer.parseInt((String) msgID.getValue().toString()))
			{
			// On a msgID mismatch, the owners of both IDs (thread name and OID) are looked up, so
			// the alarm shows which request the stray reply belonged to. Statistics are updated
			// and the reply is rejected.
			SnmpV3MsgID requestIDIns = SnmpV3MsgIDManager.getInstance().getMsgIDInstance(Integer.toString(requestMsgID));
			SnmpV3MsgID receiveIDIns = SnmpV3MsgIDManager.getInstance().getMsgIDInstance(msgID.getValue().toString());

			String requestMsg = " Request Thread Name=" + requestIDIns.getThreadName() + "(" + Thread.currentThread().getName() + ")" + " OID=" + requestIDIns.getOid();
			String receiveMsg = " Receive Thread Name=" + receiveIDIns.getThreadName() + " OID=" + receiveIDIns.getOid();

			AlarmMessageMake message = AlarmMessageMake.getInstance();
			message.setErrorSNMPV3UnmuchRequestMsgID(targetAddress.getHostAddress(), requestMsgID, msgID.getValue().toString(), " Get OID=" + requestOID + requestMsg + receiveMsg);
			SnmpStatisticsManager.getInstance().addSnmpV3UnmuchMsgID(targetAddress.getHostAddress());

			logger.warning("Unmuch msgID, requestMsgID=" + requestMsgID + " receive msgID=" + msgID.getValue());
			throw new SnmpUnmuchRequestMsgIDException("Unmuch msgID, requestMsgID=" + requestMsgID + " receive msgID=" + msgID.getValue());
			}

		// msgFlag
		try
			{
			// If the flags do not parse as a number, receiveMsgFlags stays 0, so the
			// authentication and privacy branches below are skipped for this message.
			receiveMsgFlags = Integer.parseInt(msgFlags.toString());
			}
		catch (NumberFormatException e)
			{
			logger.warning("Illegal msgFlags : " + receiveMsgFlags);
			}

		// security Parameter
		SnmpOctetString securityParaOctet = (SnmpOctetString) request.getSNMPObjectAt(2);

		SnmpSequence securityPara = null;
		try
			{
			// The security parameters travel as an octet string holding the BER of a sequence;
			// decoding it gives a wrapper whose first element is the six-field USM sequence.
			securityPara = new SnmpSequence((byte[]) securityParaOctet.getValue());
			}
		catch (SnmpBadValueException e1)
			{
			logger.warning(e1.getMessage());
			e1.printStackTrace();
			throw e1;
			}

		SnmpSequence securityParasSequence = (SnmpSequence) securityPara.getSNMPObjectAt(0);

		msgAuthoritativeEngineID = (AbstractSnmpObject) securityParasSequence.getSNMPObjectAt(0);
		msgAuthoritativeBoots = (AbstractSnmpObject) securityParasSequence.getSNMPObjectAt(1);
		msgAuthoritativeEngineTime = (AbstractSnmpObject) securityParasSequence.getSNMPObjectAt(2);
		msgUserName = (AbstractSnmpObject) securityParasSequence.getSNMPObjectAt(3);

		logger.info("Receive version : " + msgVersion.getValue());
		logger.info("Receive msgID : " + msgID.getValue());
		logger.info("Receive msgMaxSize : " + msgMaxSize.getValue());
		logger.info("Receive msgFlags : " + msgFlags);
		logger.info("Receive msgSecurityModel : " + msgSecurityModel.getValue());
		logger.info("Receive msgAuthoritativeEngineID : " + msgAuthoritativeEngineID);
		logger.info("Receive msgAuthoritativeBoots : " + msgAuthoritativeBoots.getValue());
		logger.info("Receive msgAuthoritativeEngineTime : " + msgAuthoritativeEngineTime.getValue());
		logger.info("Receive msgUserName : " + msgUserName);

		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Receive version : " + msgVersion.getValue());
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Receive msgID : " + msgID.getValue());
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Receive msgMaxSize : " + msgMaxSize.getValue());
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Receive msgFlags : " + msgFlags);
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Receive msgSecurityModel : " + msgSecurityModel.getValue());
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Receive msgAuthoritativeEngineID : " + msgAuthoritativeEngineID);
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Receive msgAuthoritativeBoots : " + msgAuthoritativeBoots.getValue());
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Receive msgAuthoritativeEngineTime : " + msgAuthoritativeEngineTime.getValue());
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Receive msgUserName : " + msgUserName);

		// msgAuthenticationParameters, msgPrivacyParameters
		AbstractSnmpObject msgAuthenticationParameters = securityParasSequence.getSNMPObjectAt(4);
		AbstractSnmpObject msgPrivacyParameters = securityParasSequence.getSNMPObjectAt(5);

		// msgAuthoritativeEngineID
		UsmUserEntry usmUserEntry = null;

		// Starts from the config found by IP; for learned agents it may be replaced below by the
		// one found by engine ID.
		snmpV3ConfigInformation = SnmpV3ManagerConfig.getInstance().getResourceFileParse().getSnmpV3AgentInfo(targetAddress.getHostAddress());

		// SnmpEngineID
		if (snmpV3ConfigInformation.isLearned())
			{
			// SNMP ConfFile
			HashMap<String, SnmpV3ManagerConfigInfo> snmpV3EngineIDList = SnmpV3ManagerConfig.getInstance().getResourceFileParse().getSnmpV3ConfigEngineIDMapList();
			// The first two characters of the engine ID's string form are dropped before it is
			// used as the map and USM lookup key.
			String checkSnmpEngineID = msgAuthoritativeEngineID.toString().substring(2);

			// If the engine-ID map is empty, the IP-based config is kept; otherwise an engine ID
			// missing from the map leaves null and aborts below.
			if (snmpV3EngineIDList.size() > 0) snmpV3ConfigInformation = snmpV3EngineIDList.get(checkSnmpEngineID);

			if (snmpV3ConfigInformation != null)
				{
				// Only the first configured user is used for the name and security-level checks.
				userConfigInfo = (SnmpV3ManagerUserConfigInfo) snmpV3ConfigInformation.getUserList().get(0);

				logger.info("EngineID much config Agent IP Address = " + snmpV3ConfigInformation.getIpAddress());
				logger.info("EngineID much config User Name = " + userConfigInfo.getUsername());

				String userName = userConfigInfo.getUsername();
				// User name
				if (userName.equals(msgUserName.toString()) == false)
					{
					logger.warning("Unmuch userName at receive data=" + msgUserName + " config userName=" + userName);
					SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Unmuch userName at receive data=" + msgUserName + " config userName=" + userName);
					throw new SnmpV3AuthAbortException("Unmuch userName=" + msgUserName);
					}

				usmUserEntry = UsmUserManager.getInstance().getUsmUserEntry(new SnmpEngineID(checkSnmpEngineID), userName);
				if (usmUserEntry == null)
					{
					logger.warning("Not found USMUser Entry at snmpEngineID : " + checkSnmpEngineID + " and " + "userName : " + userName);
					SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Not found USMUser Entry at snmpEngineID : " + checkSnmpEngineID + " and " + "userName : " + userName);
					throw new SnmpV3AuthAbortException("Not found USMUser Entry at snmpEngineID : " + checkSnmpEngineID + " and " + "userName : " + userName);
					}

				// Check receive message type(no auth or auth or priv); a plain Report PDU (tag a8) goes on to the report handling
				String authPriv = userConfigInfo.getAuthPriv();
				boolean isReport = request.getSNMPObjectAt(3) instanceof SnmpSequence && ((SnmpSequence) request.getSNMPObjectAt(3)).getSNMPObjectAt(2).getTagCode().equals("a8");

				// NOAUTH only warns about unexpected flags; it never rejects the reply.
				if (authPriv.equals("NOAUTH"))
					{
					if ((receiveMsgFlags & 0x03) != 0)
						{
						logger.warning("Unmuch msgFlags : " + receiveMsgFlags);
						}
					}
				else if (authPriv.equals("AUTH"))
					{
					// AUTH requires the authentication bit unless the reply is an unencrypted
					// Report.
					if ((receiveMsgFlags & 0x01) != 0x01 && isReport == false)
						{
						logger.warning("Unmuch msgFlags : " + receiveMsgFlags);
						SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Unmuch msgFlags : " + receiveMsgFlags);
						throw new SnmpV3AuthAbortException("Unmuch msgFlags : " + receiveMsgFlags);
						}
					}
				else if (authPriv.equals("PRIV"))
					{
					// PRIV requires both the authentication and privacy bits unless the reply is
					// an unencrypted Report.
					if ((receiveMsgFlags & 0x03) != 0x03 && isReport == false)
						{
						logger.warning("Unmuch msgFlags : " + receiveMsgFlags);
						SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Unmuch msgFlags : " + receiveMsgFlags);
						throw new SnmpV3AuthAbortException("Unmuch msgFlags : " + receiveMsgFlags);
						}
					}

				}
			else
				{
				SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Not found engineID = " + checkSnmpEngineID);
				// Rejects replies whose engine ID matches no learned agent config.
				throw new SnmpV3AuthAbortException("Not found engineID = " + checkSnmpEngineID);
				}
			}
		else
			{
			// Agent not learned yet
			String checkSnmpEngineID = msgAuthoritativeEngineID.toString().substring(2);
			logger.info("usmUserEntry1 : SnmpEngineID : " + checkSnmpEngineID + " userName :" + msgUserName.toString());

			// Before learning, the engine ID and user name are taken from the reply itself and are
			// not checked against the config.
			usmUserEntry = UsmUserManager.getInstance().getUsmUserEntry(new SnmpEngineID(checkSnmpEngineID), msgUserName.toString());
			}

		boolean isCheckAuth = false;

		// Authentication is verified only when the reply's own flag bit 0x01 is set. The check
		// covers the parsed message and its security parameters with the user's auth key.
		if ((receiveMsgFlags & 0x01) == 0x01)
			{
			// If msgAuthentication = false, then skip check authentication
			try
				{
				isCheckAuth = UsmSecuritySubsystem.getInstance().checkAuth(request, securityParasSequence, usmUserEntry.getUsmUserAuthKey());
				}
			catch (GeneralSecurityException e)
				{
				logger.warning(e.getMessage());
				logger.warning("Auth error Target IP=" + targetAddress.getHostAddress() + " OID=" + requestOID);
				SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Auth error Target IP=" + targetAddress.getHostAddress() + " OID=" + requestOID);
				e.printStackTrace();
				throw e;
				}

			if (isCheckAuth == false)
				{
				logger.warning("Auth error Target IP=" + targetAddress.getHostAddress() + " OID=" + requestOID);
				SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Auth error Target IP=" + targetAddress.getHostAddress() + " OID=" + requestOID);
				throw new SnmpV3AuthAbortException();
				}
			}

		// scopedPDU(check encrypt message(if msgPrivacy=true)
		SnmpSequence scopedPDUData = null;

		SnmpOctetString descyptOctetData = null;
		// Element 3 can be an encrypted octet string or a plain sequence. A sequence whose third
		// element is itself a sequence is read as an unencrypted scoped PDU, such as a Report.
		if ((receiveMsgFlags & 0x02) == 0x02)
			{
			try
				{
				// encrypt check
				if (request.getSNMPObjectAt(3) instanceof SnmpOctetString == false)
					{
					if (request.getSNMPObjectAt(3) instanceof SnmpSequence == true)
						{
						SnmpSequence testDescyptOctetData = (SnmpSequence) request.getSNMPObjectAt(3);
						if (testDescyptOctetData.getSNMPObjectAt(2) instanceof SnmpSequence)
							{
							// not encrypt message
							scopedPDUData = (SnmpSequence) request.getSNMPObjectAt(3);
							}
						else
							{
							descyptOctetData = (SnmpOctetString) testDescyptOctetData.getSNMPObjectAt(0);

							logger.warning("Not report PDU");
							descyptOctetData = (SnmpOctetString) testDescyptOctetData.getSNMPObjectAt(1);
							}
						}
					}
				else
					{
					descyptOctetData = (SnmpOctetString) request.getSNMPObjectAt(3);
					}

				// Decrypts with the privacy parameters from the reply and the user's privacy key;
				// the first element of the result is the scoped PDU.
				if (descyptOctetData != null && descyptOctetData.getValue() != null)
					{
					if (msgPrivacyParameters == null || msgPrivacyParameters.getValue() == null)
						{
						logger.warning("msgPrivacyParameters null");
						}

					/* decrypted */
					SnmpSequence scopedPDUDataWork = null;

					scopedPDUDataWork = UsmSecuritySubsystem.getInstance().decrypt((byte[]) descyptOctetData.getValue(), (byte[]) msgPrivacyParameters.getValue(), usmUserEntry.getUsmUserPrivKey());

					if (scopedPDUDataWork != null)
						{
						try
							{
							scopedPDUData = (SnmpSequence) scopedPDUDataWork.getSNMPObjectAt(0);
							}
						catch (Exception e)
							{
							logger.warning("Asemble SNMPSequence error by scopedPDU decrypt error");
							SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Asemble SNMPSequence error by scopedPDU decrypt error");

							throw new SnmpV3DecryptAbortException("Asemble SNMPSequence error by scopedPDU decrypt error");
							}
						}
					else
						{
						logger.warning("scopedPDU decrypt error");
						}

					if (scopedPDUData == null)
						{
						logger.warning("ScopedPDU decrypt error");
						logger.warning("usmStatsDecryptionErrors");
						SnmpManagerQueue.getInstance().pushSnmpManagerQueue("ScopedPDU decrypt error");

						// if error
						throw new SnmpV3DecryptAbortException("Asemble SNMPSequence error by scopedPDU decrypt error");
						}
					}
				}
			catch (GeneralSecurityException e)
				{
				// A security exception here is only logged; scopedPDUData then stays null and the
				// check below rejects the reply.
				logger.warning(e.getMessage());
				SnmpManagerQueue.getInstance().pushSnmpManagerQueue(e.getMessage());
				e.printStackTrace();
				}
			}
		else
			{
			// Without the privacy bit, element 3 is taken as a plain scoped PDU sequence.
			scopedPDUData = (SnmpSequence) request.getSNMPObjectAt(3);
			}

		if (scopedPDUData == null)
			{
			logger.warning("Scoped PDU Data null");
			SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Scoped PDU Data null");
			throw new SnmpV3DecryptAbortException("Decrypt error");
			}

		// The scoped PDU is laid out as context engine ID, context name, then the PDU.
		AbstractSnmpObject contextEngineID = scopedPDUData.getSNMPObjectAt(0);
		AbstractSnmpObject contextName = scopedPDUData.getSNMPObjectAt(1);

		AbstractSnmpObject pduData = scopedPDUData.getSNMPObjectAt(2);

		logger.info("Receive contextEngineID : " + contextEngineID);
		logger.info("Receive contextName : " + contextName);

		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Receive contextEngineID : " + contextEngineID);
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Receive contextName : " + contextName);

		SnmpPDU pduTLV = null;

		SnmpSequence pduTLVSequence = null;

		try
			{
			// The PDU element is re-encoded and parsed again, and the first parsed object is cast
			// to SnmpPDU to get typed access to the PDU type and request ID.
			pduTLVSequence = new SnmpSequence(pduData.getBEREncoding());
			}
		catch (SnmpBadValueException e)
			{
			logger.warning(e.getMessage());
			e.printStackTrace();

			throw e;
			}

		pduTLV = (SnmpPDU) pduTLVSequence.getSNMPObjectAt(0);

		Date date = Calendar.getInstance().getTime();
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue("Scoped PDU Receive Date : " + simpleDateformat.format(date) + " : ");
		SnmpManagerQueue.getInstance().pushSnmpManagerQueue(hexBytetoString(pduTLV.getBEREncoding(), pduTLV.getBEREncoding().length));

		// The receiver gets this socket and target before parsePDU runs.
		messageReceiveInstance.setSnmpReceiveSocket(targetAddress, dSocket);
		// A Report (a8) carries the agent's request ID, 0 when it could not read the request; the msgID is already matched
		SnmpVarBindList retrievedVars = messageReceiveInstance.parsePDU(pduTLV, pduTLV.getPDUType() == (byte) 0xa8 ? pduTLV.getRequestID() : requestID, requestOID);

		// Header values are rebuilt from their string forms; a value that is not numeric makes
		// Integer.parseInt throw NumberFormatException.
		receiveMessageInfo.setMsgVersion(Integer.parseInt(msgVersion.toString()));
		receiveMessageInfo.setMsgID(Integer.parseInt(msgID.toString()));
		receiveMessageInfo.setMsgMaxSize(Integer.parseInt(msgMaxSize.toString()));
		receiveMessageInfo.setMsgFlags(msgFlags.toString());
		receiveMessageInfo.setMsgSecurityModel(Integer.parseInt(msgSecurityModel.toString()));
		receiveMessageInfo.setMsgAuthoritativeEngineID(msgAuthoritativeEngineID.toString());
		receiveMessageInfo.setMsgAuthoritativeBoots(Integer.parseInt(msgAuthoritativeBoots.toString()));
		receiveMessageInfo.setMsgAuthoritativeEngineTime(Integer.parseInt(msgAuthoritativeEngineTime.toString()));
		receiveMessageInfo.setMsgUserName(msgUserName.toString());

		receiveMessageInfo.setRetrievedVars(retrievedVars);

		return receiveMessageInfo;

		}

	/**
	 * Builds the outgoing message as version, global header, security-parameter octets and scoped
	 * PDU. The scoped PDU is encrypted when the user has a privacy protocol. When the user has an
	 * auth protocol, the auth parameters are computed last, over the finished message.
	 */
	public SnmpSequence createSNMPV3Message(int msgID, SnmpV3ManagerConfigInfo info, String userName, int requestID, String requestOID, byte code, AbstractSnmpObject newVar)
			throws GeneralSecurityException, SnmpV3ConfigurationException
		{

		// SNMPv3 Message format
		int snmpVersion = 3;
		int securityModel = 3;// USM

		SnmpEngineID snmpEngineID = null;
		int snmpEngineBoots = 0;
		long agentStartTime = 0;

		String contextName = "";

		// Boots and start time come back as the strings learnedSnmpV3Agent stored, so this parsing
		// needs a learned config.
		snmpEngineID = new SnmpEngineID(info.getSnmpEngineID());
		snmpEngineBoots = Integer.parseInt(info.getSnmpEngineBoots());
		agentStartTime = Long.parseLong(info.getSnmpEngineTime());

		contextName = info.getContextName();

		SnmpSequence sendSNMPSequence;
		sendSNMPSequence = new SnmpSequence();

		try
			{
			// msgUser
			UsmUserEntry usmUserEntry = UsmUserManager.getInstance().getUsmUserEntry(snmpEngineID, userName);

			// A missing USM entry for this engine ID and user is a configuration error, and no
			// message is built.
			if (usmUserEntry == null)
				{
				logger.warning("Not user entry");

				logger.warning("snmpEngineID : " + snmpEngineID);
				logger.warning("userName : " + userName);
				throw new SnmpV3ConfigurationException(userName + "@" + snmpEngineID + " Not user entry");
				}

			// Set auth and priv flag
			if (usmUserEntry.getUsmUserAuthProtocol() == UsmUserEntry.USM_NO_AUTH_PROTOCOL)
				{
				authFlag = false;
				}
			else
				{
				authFlag = true;
				}

			if (usmUserEntry.getUsmUserPrivProtocol() == UsmUserEntry.USM_NO_PRIV_PROTOCOL)
				{
				privFlag = false;
				}
			else
				{
				privFlag = true;
				}

			sendSNMPSequence.addSNMPObject(new SnmpInteger(snmpVersion));

			// msgGlobal
			SnmpSequence msgGlobalData = new SnmpSequence();

			msgGlobalData.addSNMPObject(new SnmpInteger(msgID));

			// msg max size
			msgGlobalData.addSNMPObject(new SnmpInteger(1472L));

			// msgFlag
			byte msgFlag = 0x04;
			// The reportable bit 0x04 is always set. Example: auth and priv give 0x07, auth only
			// gives 0x05, neither gives 0x04.
			if (authFlag == true) msgFlag |= 0x01;
			if (privFlag == true) msgFlag |= 0x02;

			msgGlobalData.addSNMPObject(new SnmpOctetString(new byte[] { msgFlag }));
			// msgSecurityModel
			msgGlobalData.addSNMPObject(new SnmpInteger(securityModel));
			sendSNMPSequence.addSNMPObject(msgGlobalData);

			/* msgSecurityParameters */
			SnmpSequence msgSecurityParameters = new SnmpSequence();

			msgSecurityParameters.addSNMPObject(new SnmpOctetString(snmpEngineID.getId()));

			msgSecurityParameters.addSNMPObject(new SnmpInteger(snmpEngineBoots));

			// Rebuilds the agent's current engine time from the learned start. Example: start
			// 500,000 ms, sending at 1,030,000 ms gives (1,030,000 - 500,000) / 1000 = 530
			// seconds.
			int snmpEngineTime = (int) ((System.currentTimeMillis() - agentStartTime) / 1000);

			msgSecurityParameters.addSNMPObject(new SnmpInteger(snmpEngineTime));

			// userName
			msgSecurityParameters.addSNMPObject(new SnmpOctetString(usmUserEntry.getUsmUserName()));

			// msgAuthenticationParameters(dummy)
			if (authFlag == true)
				{
				// msgAuthenticationParameters
				msgSecurityParameters.addSNMPObject(new SnmpOctetString(new byte[12]));// 96bit
				}
			else
				{
				// not authentication
				msgSecurityParameters.addSNMPObject(new SnmpOctetString(new byte[0]));
				}
			// The same value returned by getIV feeds both the salt sent to the agent and the
			// encryption below, so it must be created before either.
			byte[] iv = null;

			if (privFlag == true)
				{
				logger.info("Priv");

				// msgPrivacyParameters
				iv = UsmSecuritySubsystem.getInstance().getIV(snmpEngineBoots);

				// salt
				msgSecurityParameters.addSNMPObject(new SnmpOctetString(UsmSecuritySubsystem.getInstance().getSalt(usmUserEntry.getUsmUserPrivKey(), iv)));
				}
			else
				{
				logger.info("NoPriv");
				// not privacy
				msgSecurityParameters.addSNMPObject(new SnmpOctetString(new byte[0]));
				}

			// msgSecurityParameters with dummy authentication parameters
			sendSNMPSequence.addSNMPObject(new SnmpOctetString(msgSecurityParameters.getBEREncoding()));

			// msgData
			SnmpSequence msgData = new SnmpSequence();
			// The context engine ID is the same engine ID placed in the security parameters.
			msgData.addSNMPObject(new SnmpOctetString(snmpEngineID.getId()));
			msgData.addSNMPObject(new SnmpOctetString(contextName));

			SnmpPDU sendPDU = null;
			try
				{
				// All three codes build the PDU the same way; the code itself becomes the PDU
				// type.
				switch (code)
					{
					// GetRequest
					case -96:
					// GetNextRequest
					case -95:
						sendPDU = createSNMPPDU(requestID, requestOID, code, newVar);
						break;
					// SetRequest
					case -93:
						sendPDU = createSNMPPDU(requestID, requestOID, code, newVar);
						break;
					default:
						logger.warning("Illegal code=" + Byte.toString(code));
					}
				}
			catch (SnmpBadValueException e3)
				{
				logger.warning("create snmp V3 message : " + e3.getMessage());
				e3.printStackTrace();
				throw e3;
				}

			msgData.addSNMPObject(sendPDU);

			if (privFlag == true)
				{
				logger.info("Priv");
				// encrypted
				try
					{
					// The whole scoped PDU sequence is encrypted and takes slot 3 as an octet
					// string.
					sendSNMPSequence.addSNMPObject(new SnmpOctetString(UsmSecuritySubsystem.encrypt(msgData, iv, usmUserEntry.getUsmUserPrivKey())));
					}
				catch (GeneralSecurityException e)
					{
					logger.warning(e.getMessage());
					e.printStackTrace();
					throw e;
					}
				}
			else
				{
				logger.info("No Priv");
				sendSNMPSequence.addSNMPObject(msgData);
				}

			if (authFlag == true)
				{
				logger.info("Auth");
				try
					{
					SnmpOctetString msgAuthenticationParametersOctet = null;

					// Runs only after slot 3 is final, so the digest covers the encrypted bytes.
					// At this point slot 2 still holds the 12 zero bytes. The result is put at
					// index 4 of the security parameters, which are then re-encoded into slot 2.
					msgAuthenticationParametersOctet = UsmSecuritySubsystem.getInstance().setAuth(sendSNMPSequence, msgSecurityParameters, usmUserEntry.getUsmUserAuthKey());

					logger.info("usmUserName : " + usmUserEntry.getUsmUserName());
					logger.info("usmUserAuthProtocol : " + usmUserEntry.getUsmUserAuthProtocol());

					msgSecurityParameters.addSNMPObject(msgAuthenticationParametersOctet, 4);
					}
				catch (GeneralSecurityException e)
					{
					logger.warning(e.getMessage());
					e.printStackTrace();
					throw e;
					}
				sendSNMPSequence.addSNMPObject(new SnmpOctetString(msgSecurityParameters.getBEREncoding()), 2);
				}
			else
				{
				// Not authentication
				logger.info("No Auth");
				}

			}
		catch (SnmpBadValueException e1)
			{
			logger.warning(e1.getMessage());
			e1.printStackTrace();
			// Encoding errors from building the PDU or message reach callers as configuration
			// exceptions.
			throw new SnmpV3ConfigurationException(e1.getMessage());
			}

		return sendSNMPSequence;
		}

	/**
	 * Builds a PDU with one varbind pairing the OID with the given value. The error status and
	 * error index are both 0, as a request carries them.
	 */
	private SnmpPDU createSNMPPDU(int requestID, String requestOID, byte code, AbstractSnmpObject newVar) throws SnmpBadValueException
		{
		SnmpVariablePair nextPair;
		SnmpSequence varList;
		int errorStatus = 0;
		int errorIndex = 0;

		byte pduType = code; // PDU Type

		SnmpPDU pdu = null;

		try
			{
			// variable pair
			SnmpObjectIdentifier requestedObjectIdentifier;
			requestedObjectIdentifier = new SnmpObjectIdentifier(requestOID);
			nextPair = new SnmpVariablePair(requestedObjectIdentifier, (AbstractSnmpObject) newVar);

			// variable PairList
			varList = new SnmpSequence();
			varList.addSNMPObject(nextPair);

			pdu = new SnmpPDU(pduType, requestID, errorStatus, errorIndex, varList);
			}
		catch (SnmpBadValueException e)
			{
			e.printStackTrace();
			// Prefixes the OID so that a malformed OID can be identified from the message.
			throw new SnmpBadValueException(requestOID + " : " + e.getMessage());
			}

		return pdu;
		}
	}
