/*
 * Runs a single SNMP agent that listens for UDP datagrams on a port read from configuration, drops
 * those whose sender fails a dotted allow-host pattern, and hands the rest to an AgentDispatcher.
 * startThread opens the socket when none exists, starts a worker thread that runs run() on this
 * same singleton, and then increments and saves the SNMPv3 engine boot counter. The socket and
 * thread fields are shared by callers and the receive loop. stopReceiving interrupts the thread
 * and closes the socket; closing makes a blocked receive throw SocketException, and that ends the
 * loop.
 */
package gartetra.snmpagent.process;

import java.io.BufferedWriter;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.logging.Logger;

import gartetra.engine.common.model.DataStringDisplay;
import gartetra.engine.resource.SnmpAgentConfigInfo;
import gartetra.engine.resource.SnmpV3AgentConfig;
import gartetra.engine.resource.SnmpV3AgentConfigInfo;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.snmp.messageformat.SnmpBadValueException;

import org.jdom.Document;

/**
 * SNMP Agent Process Thread.
 * 
 */
public final class ThreadAgent extends DataStringDisplay implements Runnable {

	/** Logger. */
	private static Logger logger;

	/** UDP Socket for SNMP. */
	private DatagramSocket dSocket = null;

	/** Allow Host. */
	private String allowHost;

	/** THREAD */
	private Thread agentThread;

	/** Engine Uptime. */
	private long startEngineTime = System.currentTimeMillis();
	
	/** Default UDP Socket Port. */
	private int snmpPort = 161;
	
	/**
	 * private constructor.
	 * 
	 */
	private ThreadAgent() {

		super();

		// The logger is static but set here; the holder class creates exactly one instance, so
		// this assignment happens once, on the first getInstance call.
		logger = Logger.getLogger(getClass().getName());

		SnmpAgentConfigInfo info = 
			SnmpV3AgentConfig.getInstance().getSNMPV3AgentConfigFileInfo().getSnmpAgentResourceInfo();

		// The allow pattern is read only once, at construction, so later configuration changes do
		// not affect filtering.
		allowHost = info.getAllowHost();
	}
	
	/**
	 * Check Thread status.
	 * 
	 * @return boolean
	 */
	public boolean checkThread() {
		
		// False before the first start, after stopReceiving clears the reference, and after the
		// receive loop has exited on an error.
		if (agentThread != null && agentThread.isAlive()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Start Independently Thread.
	 * 
	 * @param isExceptionThrow boolean
	 * @return boolean
	 * @throws SocketException
	 */
	public synchronized boolean startThread(final boolean isExceptionThrow) throws SocketException { 

		// This guard makes repeated calls do nothing while a thread is alive, and synchronized
		// stops two callers from both creating a socket and a thread.
		if (agentThread == null || !agentThread.isAlive()) {

			if (dSocket == null) {
				try {
					// The configured port replaces the default 161 before binding, so a bind
					// failure logs the configured port.
					snmpPort = 
						SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo().getSnmpPort();

					dSocket = new DatagramSocket(snmpPort);
					logger.info("Socket create, port=" + snmpPort);
					// A timeout of zero makes receive block until a datagram arrives or the socket
					// is closed.
					dSocket.setSoTimeout(0);
					
				} catch (SocketException e) {
					logger.warning("Abort start agnet thread : " 
							+ e.getMessage() + " Snmp port=" + snmpPort);
					e.printStackTrace();

					if (isExceptionThrow) {
						throw e;
					} else {
						return false;
					}
				}
				
			} else {
				// A socket can remain after the loop breaks on an error, because run() does not
				// close it; that socket is reused here.
				logger.info("Already Socket create, port =" + snmpPort);
			}
			logger.info("Agent Thread Start");
			// getInstance() returns this same object, so the new thread shares dSocket,
			// agentThread and allowHost.
			agentThread = new Thread(getInstance());
			agentThread.start();

			SnmpAgentConfigInfo info = 
				SnmpV3AgentConfig.getInstance().getSNMPV3AgentConfigFileInfo().getSnmpAgentResourceInfo();
			// The boot counter grows on every successful thread start, including a restart after
			// stopReceiving.
			updateSnmpEngineBoots(info);
		}

		return true;
	}

	/**
	 * Stop Independently Thread.
	 * 
	 */
	public void stopReceiving() {
		logger.info("Agent thread stop");
		if (agentThread != null) {
			agentThread.interrupt();
			agentThread = null;
		}

		if (dSocket != null) {
			dSocket.close();
			dSocket = null;
		}
	}

	/**
	 * Set Socket Timeout time.
	 * 
	 * @param socketTimeout int
	 * @throws SocketException
	 */
	public void setSocketTimeout(final int socketTimeout) throws SocketException {
		// The socket must be open: dSocket is null before startThread and after stopReceiving or
		// closeConnection.
		dSocket.setSoTimeout(socketTimeout);
	}

	/**
	 * Socket close.
	 */
	public void closeConnection() {
		// The thread reference is kept, so a running loop gets SocketException from receive,
		// breaks, and checkThread then returns false.
		if (dSocket != null) {
			dSocket.close();
			dSocket = null;
		}
	}

	/**
	 * Thread Main Loop.
	 * 
	 *  @see java.lang.Runnable#run()
	 */
	public void run() {

		while (agentThread != null && !agentThread.isInterrupted()) {

			DatagramPacket inPacket = 
				new DatagramPacket(new byte[512], 512);

			AgentDispatcher dAgent = new AgentDispatcher(dSocket);

			try {
				// Receive DatagramPacket
				dSocket.receive(inPacket);

				// Get target IP address
				String remoteIP = inPacket.getAddress().getHostAddress();

				logger.info("allowHost : " + allowHost);
				logger.info("Remote IP Address(Manager IP Address) : " + remoteIP);
				boolean isAllowHost = true;

				if (!allowHost.equals("all") 
						&& !remoteIP.equals("127.0.0.1")) {

					String[] checkRemoteIP = remoteIP.split("[.]", 4);
					String[] allowHostAddress = allowHost.split("[.]", 4);

					for (int i = 0; i < allowHostAddress.length; i++) {

						if (allowHostAddress[i].equals("*")) {
							continue;
						} else if (!allowHostAddress[i].equals(checkRemoteIP[i])) {
							logger.info("Reject Connect Remote address : " + remoteIP);
							logger.info("Reject Allow host address : " + allowHost);
							isAllowHost = false;
							break;
						}
					}
				}

				if (!isAllowHost) {
					// Drop the packet and keep receiving.
					logger.info("Client connect reject : " + remoteIP);
					// The rejected datagram gets no reply, and the dispatcher created for it is
					// discarded.
					continue;
				}
				
				byte[] encodedMessage = inPacket.getData();
				// The length is passed because getData returns the whole 512-byte buffer,
				// including unused bytes.
				dAgent.dispath(inPacket, encodedMessage, inPacket.getLength());

			} catch (SnmpBadValueException e) {
				// A bad value skips only this packet; every other exception below ends the loop.
				logger.warning(e.getMessage());
				continue;

			} catch (SocketException e) {
				logger.warning(e.getMessage());
				e.printStackTrace();
				break;

			} catch (IOException e) {
				logger.warning(e.getMessage());
				e.printStackTrace();
				break;
				
			} catch (Exception e) {
				 // Uncaught Exception for write log.
				logger.warning(e.getMessage());
				e.printStackTrace();
				break;
			}
		}
	}

	/**
	 * @return instance ThreadAgent
	 */
	public static ThreadAgent getInstance() {
		return SingletonResource.RESOURCE;
	}

	/**
	 * Resource Holder.
	 * 
	 */
	private static class SingletonResource {

		/** Resource. */
		static final ThreadAgent RESOURCE = new ThreadAgent();
	}

	/**
	 * Update SNMPEngine Boots.
	 * 
	 * @param info SnmpAgentConfigInfo
	 */
	private void updateSnmpEngineBoots(final SnmpAgentConfigInfo info) {

		SnmpV3AgentConfigInfo snmpV3ConfigInfo = SnmpV3AgentConfig.getInstance()
			.getSNMPV3AgentConfigFileInfo().getSnmpV3AgentResourceInfo();

		int engineBoots = 0;

		try {
			// An unparsable stored value leaves the count at 0, so 1 is written; a stored "5"
			// becomes "6".
			engineBoots = Integer.parseInt(snmpV3ConfigInfo.getSnmpEngineBoots());

		} catch (NumberFormatException e) {
			logger.warning("snmpEngineBoots illegal");
		}

		engineBoots = engineBoots + 1;

		snmpV3ConfigInfo.setSnmpEngineBoots(Integer.toString(engineBoots));

		// The updated value goes into a rebuilt XML document, which is then written back to the
		// SNMPv3 configuration file.
		Document dom = SnmpV3AgentConfig.getInstance().
			getSNMPV3AgentConfigFileInfo().updateDocument(info, snmpV3ConfigInfo);

		BufferedWriter bufWriter = null;

		bufWriter = SnmpV3AgentConfig.getInstance().getSNMPV3AgentConfigFileInfo().getResourceFileWriter();
		SnmpV3AgentConfig.getInstance().getSNMPV3AgentConfigFileInfo().outputXMLFile(bufWriter, dom);

		if (bufWriter != null) {
			try {
				bufWriter.close();

			} catch (IOException e) {
				logger.warning("Abort close BufferedWriter for snmp V3 EngineBoots : " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return startEngineTime long
	 */
	public long getStartEngineTime() {
		// Milliseconds since the epoch, recorded when the singleton is constructed; startThread
		// does not reset it.
		return startEngineTime;
	}

	/**
	 * @param startEngineTime long
	 */
	public void setStartEngineTime(final long startEngineTime) {
		this.startEngineTime = startEngineTime;
	}
	
	/**
	 * finalize.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (dSocket != null) {
			dSocket.close();
			dSocket = null;
		}
		
		agentThread = null;
	}
}
