package gartetra.engine.server.protocol.control;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import gartetra.engine.nodewatchinfo.NodeWatchInfo;

/**
 * The rules every QueueFor* queue follows: nothing in or out while paused, first in first out, and
 * at most 100 entries (the oldest goes).
 */
public class QueueForPingTest {

	@Test(timeout = 10000)
	public void pausedQueueTakesNothingAndFullQueueDropsOldest() {
		// The queue is shared by the whole JVM, so the test saves its contents and pause flag and
		// puts both back in the finally block.
		QueueForPing queue = QueueForPing.getInstance();
		boolean paused = queue.isPause();
		// A running engine's workers pop under the same lock, so they wait while the test holds it.
		synchronized (queue) {
			List list = queue.getPingQueueList();
			// Copy, because the live list is cleared and refilled in place.
			List saved = new ArrayList(list);
			list.clear();
			try {
				queue.setPause(true);
				queue.pushPingQueue(node(0));
				assertTrue(list.isEmpty());

				queue.setPause(false);
				// 0..100 is 101 pushes, one over the cap of 100, so node0 is dropped and node1 is
				// at the head.
				for (int i = 0; i <= 100; i++) {
					queue.pushPingQueue(node(i));
				}
				assertEquals(100, list.size());
				assertEquals("node1", queue.popPingQueue().getNodename());
				assertEquals("node2", queue.popPingQueue().getNodename());

				queue.setPause(true);
				// A paused queue returns null and leaves its entries alone: 100 less the two pops
				// gives 98.
				assertNull(queue.popPingQueue());
				assertEquals(98, list.size());
			} finally {
				list.clear();
				list.addAll(saved);
				queue.setPause(paused);
			}
		}
	}

	private static NodeWatchInfo node(int i) {
		NodeWatchInfo node = new NodeWatchInfo();
		node.setIpaddress("127.0.0.1");
		node.setNodename("node" + i);
		return node;
	}
}
