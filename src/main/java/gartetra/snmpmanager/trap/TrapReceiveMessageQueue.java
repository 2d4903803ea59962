package gartetra.snmpmanager.trap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Queue of received trap rows between the trap listener and the trap table timer.
 */
public final class TrapReceiveMessageQueue {

	/** キューの最大数 */
	private static final int QUEUE_LIMIT = 1000;

	/** トラップ行リスト(String[7], TrapTableViewLabelProviderの列順) */
	private final List<String[]> trapQueueList = Collections.synchronizedList(new LinkedList<String[]>());

	private TrapReceiveMessageQueue() {
	}

	/**
	 * Adds one trap row; when the queue is full the oldest row is dropped.
	 *
	 * @param trapData row in TrapTableViewLabelProvider column order
	 */
	public synchronized void pushTrapData(String[] trapData) {
		// When full, the oldest row (index 0) is removed before the add, so the queue never holds
		// more than QUEUE_LIMIT rows; the 1001st push drops the first.
		if (trapQueueList.size() >= QUEUE_LIMIT) {
			trapQueueList.remove(0);
		}
		trapQueueList.add(trapData);
	}

	/**
	 * Takes the oldest trap row.
	 *
	 * @return a list whose element 0 is the row, or null when the queue is empty
	 */
	public synchronized List popTrapData() {
		if (trapQueueList.isEmpty()) {
			return null;
		}
		// Each row is removed as it is handed out, so it is taken once; the caller reads it as
		// element 0.
		List<String[]> trapData = new ArrayList<String[]>();
		trapData.add(trapQueueList.remove(0));
		return trapData;
	}

	public static TrapReceiveMessageQueue getInstance() {
		return SingletonResource.RESOURCE;
	}

	/**
	 * Holder class: RESOURCE is created the first time getInstance loads this class.
	 */
	private static class SingletonResource {
		private static final TrapReceiveMessageQueue RESOURCE = new TrapReceiveMessageQueue();
	}
}
