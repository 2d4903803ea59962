/*
 * Process-wide FIFO of monitor text lines that the message processors push and the monitor view
 * pops. Lines are stored only while monitoring is switched on. At most 1000 are kept, and the
 * oldest is dropped to make room for a new one.
 */
package gartetra.snmpagent.model;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * SNMP Agent の送受信モニター用メッセージキュー。
 * <br/>
 * AgentCommunicationMonitorView がモニター中の間だけメッセージを保持します。
 */
public final class AgentMonitorMessageQueue {

	/** モニターメッセージリスト */
	private List<String> agentMessageList = Collections.synchronizedList(new LinkedList<String>());

	/** キューの最大数 */
	private static final int QUEUE_LIMIT = 1000;

	/** モニター状態 */
	private boolean isMonitor = false;

	/**
	 * コンストラクタ。
	 */
	private AgentMonitorMessageQueue() {
	}

	/**
	 * モニター中であればメッセージを追加します。最大数を超えると最も古いものを捨てます。
	 * 
	 * @param message モニターメッセージ
	 */
	public synchronized void pushAgentMessage(String message) {
		// While monitoring is off, messages are discarded, not stored.
		if (isMonitor) {
			if (agentMessageList.size() >= QUEUE_LIMIT) {
				agentMessageList.remove(0);
			}
			agentMessageList.add(message);
		}
	}

	/**
	 * 最も古いメッセージを取り出します。
	 * 
	 * @return メッセージ、空の場合は null
	 */
	public synchronized String popAgentMessage() {
		// Returns null when the queue is empty, so a poller can keep popping until it gets null.
		if (agentMessageList.isEmpty()) {
			return null;
		}
		return agentMessageList.remove(0);
	}

	/**
	 * モニター状態を設定し、溜まったメッセージを消去します。
	 * 
	 * @param isMonitor true : start, false : stop
	 */
	public synchronized void setMonitor(boolean isMonitor) {
		// The list is cleared on every switch, so after monitoring is turned on only messages
		// pushed since then are returned.
		agentMessageList.clear();
		this.isMonitor = isMonitor;
	}

	public static AgentMonitorMessageQueue getInstance() {
		return SingletonResource.RESOURCE;
	}

	/**
	 * シングルトン・リソース。
	 */
	private static class SingletonResource {
		/**
		 * The holder class is initialised on the first getInstance call, and the JVM makes that
		 * initialisation happen only once.
		 */
		private static final AgentMonitorMessageQueue RESOURCE = new AgentMonitorMessageQueue();
	}
}
