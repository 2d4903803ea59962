package gartetra.snmpagent.model;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import gartetra.snmp.mibtree.MibInfo;

/**
 * Queue of agent instance data changes: a non-empty queue tells the agent table view to redraw
 * its rows from AgentInstanceDataMap.
 */
public final class AgentInstanceDataRefreshQueue {

	/**
	 * The methods below are synchronized as well, which keeps each size check and remove in one
	 * atomic step.
	 */
	private List<Object> refreshQueueList = Collections.synchronizedList(new LinkedList<Object>());
	private static final int LIMIT = 100;

	private AgentInstanceDataRefreshQueue() {
	}

	/**
	 * Push a changed instance. Beyond the limit the oldest entry is dropped.
	 * 
	 * @param mibInfo changed instance data
	 */
	public synchronized void pushQueue(MibInfo mibInfo) {
		// The queue holds at most 100 entries. Dropping the oldest loses no data, because a
		// non-empty queue only triggers a redraw from AgentInstanceDataMap.
		if (refreshQueueList.size() >= LIMIT) {
			refreshQueueList.remove(0);
		}
		refreshQueueList.add(mibInfo);
	}

	/**
	 * Take the oldest entry.
	 * 
	 * @return the entry, or null when the queue is empty
	 */
	public synchronized Object popAgentQueue() {
		if (refreshQueueList.isEmpty()) {
			return null;
		}
		return refreshQueueList.remove(0);
	}

	public static AgentInstanceDataRefreshQueue getInstance() {
		return SingletonResource.RESOURCE;
	}

	/**
	 * Holder of the single instance.
	 */
	private static class SingletonResource {
		/**
		 * The holder class is initialized on the first getInstance call, and class initialization
		 * makes the creation thread-safe.
		 */
		static final AgentInstanceDataRefreshQueue RESOURCE = new AgentInstanceDataRefreshQueue();
	}
}
