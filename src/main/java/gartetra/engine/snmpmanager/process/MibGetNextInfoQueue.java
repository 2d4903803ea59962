/*
 * Hands out one shared MibGetNextInfo per node address key and guards it with a busy flag plus a
 * first-come queue of waiting thread names. popMibGetInstanceQueue creates and locks the entry on
 * first use, returns null while it is busy, and otherwise admits only the thread at the head of
 * the queue, queueing a refused one. releaseMibGetInstance unlocks the node and drops the thread
 * from the queue, and checkTimeout raises an alarm and throws once a supplied count exceeds 120.
 * All state is static, and every method synchronizes on the single instance.
 */
package gartetra.engine.snmpmanager.process;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import gartetra.engine.alarm.AlarmMessageMake;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.snmp.messageformat.SnmpMIBGetException;

/**
 * MibGetNextInfoQueue
 * 
 */
public final class MibGetNextInfoQueue {

	/**
	 * Highest checkCount that checkTimeout accepts: 120 passes and 121 aborts.
	 */
	private static final int QUEUE_TIMEOUT = 120;
	private static final int BASE_SECOUND_COUNT = 1000;
	private static final int WAIT_COUNT = 5;
	public static final int THREAD_WAIT_COUNT = 5 * BASE_SECOUND_COUNT;
	private static final String BUSY = "busy";
	private static final String UNBUSY = "unbusy";
	/**
	 * Maps a node key to BUSY or UNBUSY. The entry is written whenever a node is first added to
	 * nodeAddressMap, so the cast lookup below finds it for every known node.
	 */
	private static Map nodeBusyMap = Collections.synchronizedMap(new HashMap());
	private static Map nodeAddressMap = Collections.synchronizedMap(new HashMap());
	/**
	 * Mirrors threadNameList as a set, so setThread never queues the same name twice.
	 */
	private static Map threadNameMap = Collections.synchronizedMap(new HashMap());
	private static List threadNameList = Collections.synchronizedList(new ArrayList());
	private static Logger logger;

	/**
	 * default constructor
	 */
	private MibGetNextInfoQueue() {
		// The static logger is assigned here, when the holder class builds the single instance.
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * release MibGetNextInfo instance
	 * 
	 * @param nodeAddressKey
	 * @param threadName
	 */
	public synchronized void releaseMibGetInstance(String nodeAddressKey, String threadName) {
		nodeBusyMap.put(nodeAddressKey, UNBUSY);
		removeThreadName(threadName);
	}

	/**
	 * pops MibGetNextInfo instance
	 * 
	 * @param nodeAddressKey
	 * @param threadName
	 * @return MibGetNextInfo
	 * @throws SocketException
	 */
	public synchronized MibGetNextInfo popMibGetInstanceQueue(String nodeAddressKey, String threadName) throws SocketException {
		MibGetNextInfo mibGetInfo = null;
		if (nodeAddressMap.containsKey(nodeAddressKey)) {
			// While the node is busy the caller gets null and is not queued.
			if (((String) nodeBusyMap.get(nodeAddressKey)).equals(BUSY)) {
				return null;
			}
			// Example: with an empty queue the name comes back and the node is taken. With a queue
			// of [A, B], caller A is dequeued and takes the node, while caller B gets null and
			// stays queued.
			String getThreadName = getThreadName(threadName);
			if (getThreadName != null) {
				nodeBusyMap.put(nodeAddressKey, BUSY);
				mibGetInfo = (MibGetNextInfo) nodeAddressMap.get(nodeAddressKey);
				return mibGetInfo;
			}
			setThread(threadName);
			return null;
		}
		// On the first request for a key, the new instance is stored and marked BUSY before it is
		// returned, so the next caller for that key sees it as busy.
		mibGetInfo = new MibGetNextInfo();
		nodeAddressMap.put(nodeAddressKey, mibGetInfo);
		nodeBusyMap.put(nodeAddressKey, BUSY);
		return mibGetInfo;
	}

	/**
	 * checks timeout
	 * 
	 * @param targetIP
	 * @param oid
	 * @param checkCount
	 * @param version
	 * @throws SnmpMIBGetException
	 */
	public synchronized void checkTimeout(String targetIP, String oid, int checkCount, int version) throws SnmpMIBGetException {
		String socketTimeoutString;
		String retryString;
		switch (version) {
		case 0:
			socketTimeoutString = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo().getSnmpV1Timeout();
			retryString = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo().getSnmpV1Retry();
			break;
		case 1:
			socketTimeoutString = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo().getSnmpV1Timeout();
			retryString = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo().getSnmpV2Retry();
			break;
		case 3:
			socketTimeoutString = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo().getSnmpV1Timeout();
			retryString = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo().getSnmpV3Retry();
			break;
		default:
			logger.warning(new StringBuilder("Bad Snmp version: ").append(version).toString());
			throw new SnmpMIBGetException(new StringBuilder("Bad SNMP Version = ").append(version).toString());
		}
		// Both settings are parsed before the count check, so a non-numeric setting throws
		// NumberFormatException even when checkCount is in range. The parsed values only feed the
		// abort message.
		int timeout = Integer.parseInt(socketTimeoutString);
		int retry = Integer.parseInt(retryString);
		// The alarm is raised and logged before the throw, so each abort is recorded against the
		// target IP.
		if (checkCount > QUEUE_TIMEOUT) {
			String message = new StringBuilder("Abort get SNMP MIB GetNext Instance. Node IP=").append(targetIP).append(" OID=").append(oid).append(" timeout=")
					.append(timeout).append(" retry=").append(retry).toString();
			AlarmMessageMake alarm = AlarmMessageMake.getInstance();
			alarm.setEorrorTest(targetIP, message);
			logger.warning(message);
			throw new SnmpMIBGetException(new StringBuilder("Abort get MIB IP=").append(targetIP).append(" OID=").append(oid).toString());
		}
	}

	/**
	 * sets thread
	 * 
	 * @param threadName
	 */
	public synchronized void setThread(String threadName) {
		if (!threadNameMap.containsKey(threadName)) {
			threadNameList.add(threadName);
			threadNameMap.put(threadName, threadName);
		}
	}

	/**
	 * removes thread name
	 * 
	 * @param threadName
	 */
	public synchronized void removeThreadName(String threadName) {
		for (int i = 0; i < threadNameList.size(); i++) {
			String removeThredaName = (String) threadNameList.get(i);
			if (threadName.equals(removeThredaName)) {
				threadNameList.remove(i);
			}
		}
		threadNameMap.remove(threadName);
	}

	/**
	 * gets thread name
	 * 
	 * @param threadName
	 * @return the thread name if it is next in line, otherwise null
	 */
	public synchronized String getThreadName(String threadName) {
		if (threadNameList.size() > 0) {
			String waitThreadName = (String) threadNameList.get(0);
			if (threadName.equals(waitThreadName)) {
				threadNameList.remove(0);
				threadNameMap.remove(threadName);
				return waitThreadName;
			}
			return null;
		}
		return threadName;
	}

	/**
	 * finalize method
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * singleton getInstance method
	 * 
	 * @return MibGetNextInfoQueue
	 */
	public static MibGetNextInfoQueue getInstance() {
		// The holder class is initialized, and the instance built, on the first call, and JVM
		// class initialization makes this happen once.
		return SingletonAboutMessage.MIB_GETNEXT_POOL;
	}

	/**
	 * <b>inner class </b>
	 * 
	 * <p>
	 * SingletonAboutMessage
	 * </p>
	 */
	private static class SingletonAboutMessage {
		static final MibGetNextInfoQueue MIB_GETNEXT_POOL = new MibGetNextInfoQueue();
	}
}
