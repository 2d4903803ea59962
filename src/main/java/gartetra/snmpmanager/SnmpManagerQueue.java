/*
 * Holds received SNMP manager messages as strings in a synchronized list, used first-in first-out.
 * Callers push through pushSnmpManagerQueue, and the monitor view's timer drains through
 * popSnmpManagerQueue. Messages are kept only while monitoring is on, and every change of the
 * monitoring flag empties the list. One instance is created lazily through the nested holder
 * class.
 */
package gartetra.snmpmanager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * SNMPデータを受信してのキューを作成します。
 * 
 */
public final class SnmpManagerQueue
{

	/** SNMPマネージャ受信キューリスト */
	private static List<String> snmpManagerQueueList;

	/** SNMPマネージャのキューの最大数 */
	private static final int QUEUE_LIMIT = 1000;

	/** SNMPマネージャのキューのモニター状態 */
	private boolean isMonitor;

	/**
	 * コンストラクタ。
	 * 
	 */
	private SnmpManagerQueue()
	{
		isMonitor = false;
		snmpManagerQueueList = Collections.synchronizedList(new LinkedList<String>());
	}

	/**
	 * SNMPのキューリストにデータを追加します。
	 * 
	 * <br/>
	 * GarteTra GUIのSnmpManagerMonitorViewと連携します。
	 * 
	 * @param obj
	 *            受信データ文字列
	 */
	public synchronized void pushSnmpManagerQueue(String obj)
	{
		// Messages pushed while monitoring is off are dropped.
		if (isMonitor == true)
		{
			// The oldest entry is removed only when the size already exceeds QUEUE_LIMIT. At 1000
			// entries a push makes 1001; at 1001 a push removes one and adds one, so the list
			// stays at 1001.
			if (snmpManagerQueueList.size() > QUEUE_LIMIT)
			{
				snmpManagerQueueList.remove(0);
				snmpManagerQueueList.add(obj);
			}
			else
			{
				snmpManagerQueueList.add(obj);
			}
		}
	}

	/**
	 * SNMPのキューリストにデータを削除します。
	 * 
	 * <br/>
	 * GarteTra GUIのSnmpManagerMonitorViewと連携します。
	 * 
	 * @return 取得したSNMPデータ
	 */
	public synchronized String popSnmpManagerQueue()
	{

		// 現在のキューの長さを調べる
		String snmpManagerData = null;
		// An empty queue yields null, which the monitor view treats as the end of a drain.
		if (snmpManagerQueueList.size() > 0)
		{
			snmpManagerData = snmpManagerQueueList.get(0);
			snmpManagerQueueList.remove(0);
		}
		return snmpManagerData;
	}

	/**
	 * モニタリング変数。
	 * 
	 * <b>true : start</b>
	 * <br/>false : stop
	 * <br/>初期状態 : false
	 * 
	 * @param isMonitor モニターフラグ <br/>true : start <br/>false : stop
	 *          
	 */
	public void setMonitor(boolean isMonitor)
	{
		// The list is cleared on both start and stop.
		snmpManagerQueueList.clear();

		this.isMonitor = isMonitor;
	}

	public static SnmpManagerQueue getInstance()
	{
		return SingletonResource.RESOURCE;
	}

	/**
	 * コンポーネントのシングルトン・リソースです。
	 * 
	 */
	private static class SingletonResource
	{

		/** リスナーのシングルトンリソース */
		private static final SnmpManagerQueue RESOURCE = new SnmpManagerQueue();

		/**
		 * コンストラクタ。
		 */
		private SingletonResource()
		{
		}
	}
}
