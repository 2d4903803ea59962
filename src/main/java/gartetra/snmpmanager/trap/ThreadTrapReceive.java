/*
 * Runs one background thread that listens for SNMP trap datagrams on the UDP port read from the
 * system resource configuration. Each loop pass creates a fresh TrapDispatcher, which receives one
 * datagram from the shared socket and gets the shared listener list. Only one instance exists,
 * created lazily through getInstance. startReceiving binds the socket and starts the thread.
 * stopReceiving interrupts the thread, closes the socket to unblock the pending receive, and waits
 * for the thread to end.
 */
package gartetra.snmpmanager.trap;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import gartetra.engine.common.model.DataStringDisplay;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.snmpv3.SnmpV3ConfigurationException;
import gartetra.snmp.snmpv3.SnmpV3DecryptAbortException;

public final class ThreadTrapReceive extends DataStringDisplay implements Runnable {

	private static final int WAIT_SLEEP_TIME = 1000;
	
	private static Logger logger; 
	
	private DatagramSocket dSocket;

	private final int trapPort;

	private Thread trapReceiveThread;
	
	/**
	 * Passed by reference to each dispatcher, so listeners added or removed later affect the next
	 * trap received; entries are compared by identity.
	 */
	private final List<ITrapListener> listenerList = Collections.synchronizedList(new ArrayList<ITrapListener>());	
	
	private ThreadTrapReceive() {
		logger = Logger.getLogger(this.getClass().getName());
		trapPort = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo().getSnmpTrapPort();
	}
	
	/**
	 * Registers a listener unless the very same instance is already present; equal but distinct
	 * objects are both kept.
	 */
	public void addTrapListener(ITrapListener listner) {
		for (int index = 0; index < this.listenerList.size(); ++index) {
			if (listner == this.listenerList.get(index)) {
				return;
			}
		}
		listenerList.add(listner);
	}

	/**
	 * Removes only the first entry that is the same instance; a listener not in the list is
	 * ignored.
	 */
	public void removeTrapListener(ITrapListener listener) {
		for (int index = 0; index < listenerList.size(); ++index) {
			if (listener == listenerList.get(index)) {
				listenerList.remove(index);
				break;
			}
		}
	}

	public boolean checkThread(){
		if (this.trapReceiveThread != null && this.trapReceiveThread.isAlive()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns false without side effects if a receive thread is still alive, or if binding the UDP
	 * port fails, e.g. because another process already holds it.
	 */
	public boolean startReceiving() {

		if (trapReceiveThread != null && trapReceiveThread.isAlive()) {
			logger.warning("Trap thread start abort : trapReceiveThread = " + trapReceiveThread + "  trapReceiveThread isAlive = " + trapReceiveThread.isAlive());
			return false;
		}
		try {
			dSocket = new DatagramSocket(trapPort);
			trapReceiveThread = new Thread(this);
		} catch (SocketException e) {
			logger.warning(e.getMessage());
			e.printStackTrace();
			logger.warning("Trap thread start abort : " + e.getMessage());
			return false;
		}
		if (trapReceiveThread != null) {
			trapReceiveThread.start();
		}
		logger.info("Trap thread start successful");
		return true;
	}
	
	public void stopReceiving() {
		if (trapReceiveThread == null)
			return;
				
		// Interrupt alone does not wake a thread blocked in DatagramSocket.receive; closing the
		// socket makes receive throw SocketException, after which run sees the interrupt flag and
		// exits.
		trapReceiveThread.interrupt();
		if (dSocket != null){
			dSocket.close();
			// Polls once per second until the receive thread has died, so the socket field is
			// cleared only after run has stopped using it.
			while( trapReceiveThread != null && trapReceiveThread.isAlive()){
				try{
					Thread.sleep(WAIT_SLEEP_TIME);
				}
				catch(InterruptedException e){
					logger.warning(e.getMessage());
					e.printStackTrace();
				}
			}
			dSocket = null;
		}
		logger.info("Trap thread stop");
		trapReceiveThread = null;
	}

	public void run() {
		logger.info("Trap receive start");
		// Each pass handles one datagram; every caught error is logged and the loop continues, so
		// one bad packet does not end reception.
		while (this.trapReceiveThread != null && this.trapReceiveThread.isInterrupted() == false) {
			TrapDispatcher dispPatcher = new TrapDispatcher();
			try {
				dispPatcher.disptcher(this.dSocket,this.listenerList);
			} catch (SocketException e) {
				// A closed socket here means stopReceiving is shutting down, so it is logged as
				// information rather than as an error.
				if (dSocket.isClosed()){
					logger.info("Trap Receive Socket closed : " + e.getMessage());
				} else {
					logger.warning("Trap receive error : " + e.getMessage());
					e.printStackTrace();
				}
			} catch (GeneralSecurityException e) {
				logger.warning("Trap receive error : " + e.getMessage());
				e.printStackTrace();
			} catch (SnmpV3ConfigurationException e) {
				logger.warning("Trap receive error : " + e.getMessage());
				e.printStackTrace();
			} catch (SnmpBadValueException e) {
				logger.warning("Trap receive error : " + e.getMessage());
				e.printStackTrace();
			} catch (SnmpV3DecryptAbortException e) {
				logger.warning("Trap receive error : " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				logger.warning("Trap receive error : " + e.getMessage());
				e.printStackTrace();
			} catch (RuntimeException e) {
				logger.warning("Trap receive error : " + e.getMessage());
				e.printStackTrace();
			}
		}
		logger.info("Trap receive thread interrupted");
	}

	protected void finalize() throws Throwable {
		super.finalize();
		if(dSocket != null){
			dSocket.close();
		}
	}

	/**
	 * Holder class: the instance, and with it the port lookup, is created on the first getInstance
	 * call.
	 */
	private static class SingletonResource{
		static final ThreadTrapReceive RESOURCE = new ThreadTrapReceive();
	}
	
	public static ThreadTrapReceive getInstance(){
		return SingletonResource.RESOURCE;
	}
}
