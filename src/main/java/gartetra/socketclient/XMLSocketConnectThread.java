package gartetra.socketclient;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.resourceconfig.EngineResourceInfo;

/**
 * Class that controls connecting to all engines.
 */
public final class XMLSocketConnectThread implements Runnable {
	/**
	 * This is the poll interval in milliseconds for both wait loops.
	 */
	private static final int WAIT_SLEEP_TIME = 1 * 1000;
	// Message
	public static final String UNCONNECT_MSG = " Unconnect";
	/**
	 * These suffixes are appended to an engine address, giving entries such as "<address> Connect"
	 * and " Connect" map values.
	 */
	public static final String CONNECT_MSG = " Connect";
	// Logger
	private static Logger logger;
	private ArrayList engineList;
	// Connect Engine Threaded List
	private Map engineConnectStateMap;
	private List connectThreadList;
	// Engine connect thread
	private Thread xmlSocketConnectThread;
	// Connect Engine List
	private List engineConnectList;
	/**
	 * This is false while connections are being set up or stopped. It becomes true after every
	 * engine has been tried, or after a stop finishes.
	 */
	private boolean isAccess = false;

	/**
	 * Initialize the connection lists.
	 */
	private XMLSocketConnectThread(){
		logger = Logger.getLogger(this.getClass().getName());
		// Initialize Engine connect list.
		engineConnectList = Collections.synchronizedList(new LinkedList());
		connectThreadList = Collections.synchronizedList(new LinkedList());
		engineConnectStateMap = Collections.synchronizedMap(new HashMap());
	}

	public boolean checkThread(){
		if(xmlSocketConnectThread == null || !xmlSocketConnectThread.isAlive()){
			return false;
		}else {
			return true;
		}
	}

	/**
	 * Start engine connecting.
	 * 
	 * @param engineList engine list
	 * @return boolean engine connecting thread state.
	 *         <BR>true : engine connecting thread started, false : engine connecting thread is already running.
	 */
	public boolean startXMLSocketConnectThread(ArrayList engineList){
		isAccess = false;
		// The list is replaced even when the thread is already running and false is returned. A
		// later stop uses this newest list.
		this.engineList = engineList;
		if(xmlSocketConnectThread != null && xmlSocketConnectThread.isAlive()){
			return false;
		}

		xmlSocketConnectThread = new Thread(this);
		if(xmlSocketConnectThread != null){
			xmlSocketConnectThread.start();
		}

		return true;
	}

	/**
	 * Stop connecting thread.
	 */
	public void stopXMLSocketConnectThread(){
		isAccess = false;
		// If the thread was never started, nothing is reset and isAccess stays false.
		if(xmlSocketConnectThread == null) return;
		
		// Stop engine connecting thread.
		xmlSocketConnectThread.interrupt();

		// Wait until the thread ends, so that it opens no connection after the ones below are
		// stopped.
		while(xmlSocketConnectThread != null && xmlSocketConnectThread.isAlive()){
			try{
				// If this wait is interrupted, the loop ends even though the connect thread may
				// still be alive.
				Thread.sleep(WAIT_SLEEP_TIME);
			}catch(InterruptedException e){
				logger.warning(e.getMessage());
				break;
			}
		}

		// End all connecting threads.
		for(int i = 0; i < connectThreadList.size(); i++){
			ConnectionEngineThread connectEngine = (ConnectionEngineThread) connectThreadList.get(i);
			// This only signals each connection thread to stop. It doesn't wait for them to end.
			connectEngine.setThreadRun(false);
		}
		
		// Set engine to "Connect NG".
		engineConnectList.clear();
		engineConnectStateMap.clear();
		// Every engine is listed as unconnected, whatever its earlier state.
		for(int j = 0; j < engineList.size(); j++){
			String engineAddress = ((EngineResourceInfo) engineList.get(j)).getEngineIPaddress();
			engineConnectList.add(engineAddress + UNCONNECT_MSG);
			engineConnectStateMap.put(engineAddress, UNCONNECT_MSG);
		}

		isAccess = true;
		xmlSocketConnectThread = null;
	}

	/**
	 * Connect to each engine, then wait until this thread is interrupted.
	 */
	public void run() {
		
		// Initialize engine threaded list.
		ConnectionEngineThread connectEngine;
		Thread connectEngineThread; 
		// State from the previous run is cleared, so each run rebuilds the lists from engineList.
		connectThreadList.clear();
		engineConnectList.clear();
		engineConnectStateMap.clear();

		// Connecting to each engine, until a stop interrupts this thread.
		String engineAddress = "";
		String enginePortString = "";
		for(int i = 0; i < engineList.size() && !Thread.currentThread().isInterrupted(); i++){
			engineAddress = ((EngineResourceInfo) engineList.get(i)).getEngineIPaddress();
			// The XML socket port comes from the system config and is the same for every engine.
			// The timeout is per engine.
			enginePortString = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo().getXmlSocketPort();
			String timeoutString = ((EngineResourceInfo) engineList.get(i)).getEngineTimeout();

			// ConnectException must be caught before IOException because it is a subclass. A bad
			// port or timeout number also marks the engine unconnected.
			try{
				// The state map is shared with each connection thread, so they can update an
				// engine's state later.
				connectEngine = new ConnectionEngineThread(engineConnectStateMap); 
				connectEngine.setXMLSocket(engineAddress, Integer.parseInt(enginePortString), Integer.parseInt(timeoutString));
				connectEngineThread = new Thread(connectEngine);
				connectEngineThread.start();
				// The engine is marked connected only after setXMLSocket returns without an
				// exception and its thread has started.
				connectThreadList.add(connectEngine);

				// Adding connect engine list.
				engineConnectList.add(engineAddress + CONNECT_MSG);
				engineConnectStateMap.put(engineAddress, CONNECT_MSG);
			}catch(ConnectException e){
				logger.warning("ConnectException : " + e.getMessage() + " EngineAddress=" + engineAddress + " Port=" + enginePortString);
				engineConnectList.add(engineAddress + UNCONNECT_MSG);
				engineConnectStateMap.put(engineAddress, UNCONNECT_MSG);
			}catch(NumberFormatException e){
				logger.warning("NumberFormatException : " + e.getMessage() + " EngineAddress=" + engineAddress + " Port=" + enginePortString);
				engineConnectList.add(engineAddress + UNCONNECT_MSG);
				engineConnectStateMap.put(engineAddress, UNCONNECT_MSG);
			}catch(IOException e){
				logger.warning("IOException : " + e.getMessage() + " EngineAddress=" + engineAddress + " Port=" + enginePortString);
				engineConnectList.add(engineAddress + UNCONNECT_MSG);
				engineConnectStateMap.put(engineAddress, UNCONNECT_MSG);
			}
		}

		isAccess = true;

		// An interrupt ends the loop either through the flag or through sleep throwing
		// InterruptedException.
		while(xmlSocketConnectThread != null && !xmlSocketConnectThread.isInterrupted()){
			try{
				Thread.sleep(WAIT_SLEEP_TIME);
			}catch(InterruptedException e){
				logger.warning(e.getMessage());
				break;
			}
		}

	}

	/**
	 * Get XMLSocketConnectThread object.
	 * 
	 * @return XMLSocketConnectThread
	 */
	public static XMLSocketConnectThread getInstance(){
		return SingletonResource.RESOURCE;
	}

	/**
	 * Class that holds the instance.
	 */
	private static class SingletonResource{
		static final XMLSocketConnectThread RESOURCE = new XMLSocketConnectThread();

	}

	/**
	 * Get connected engine list.
	 * @return List
	 */
	public List getEngineConnectList(){
		// This returns the live synchronized list. Callers iterating it must synchronize on the
		// list.
		return engineConnectList;
	}

	/**
	 * Get thread list of engine.
	 * @return List
	 */
	public List getConnectThreadList(){
		return connectThreadList;
	}

	public boolean isAccess(){
		return isAccess;
	}

	public Map getEngineConnectStateMap() {
		// This returns the live synchronized map, keyed by engine address with a suffix constant
		// as the value.
		return engineConnectStateMap;
	}

}
