/*
 * Starts the engine's service threads and monitor pipelines, records each thread in
 * EngineThreadList, then loads saved task schedules. For each monitor, a count-down thread walks a
 * shared watch map and pushes due entries onto a queue, and ten executor threads take items from
 * that queue and run the check. The count-down and executor classes defined here tick once a
 * second. Monitor threads are kept by name in a static map, so a repeated startThread call
 * re-registers the threads still alive and starts only the missing or finished ones.
 */
package gartetra.engine.model.thread;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.database.access.model.DBTableTaskSchedule;
import gartetra.engine.command.control.CommnadReceiveServer;
import gartetra.engine.mail.ThreadMailSendGuard;
import gartetra.engine.model.action.EngineThreadList;
import gartetra.engine.nodewatchinfo.BaseNodeWatchInfoList;
import gartetra.engine.nodewatchinfo.NodeWatchInfo;
import gartetra.engine.nodewatchinfo.OidGetInfo;
import gartetra.engine.nodewatchinfo.StatisticsMibInfo;
import gartetra.engine.server.holdperiod.ThreadPeriodHoldCheck;
import gartetra.engine.server.protocol.control.ListQueueDatabaseWatchControl;
import gartetra.engine.server.protocol.control.ListQueuePingControl;
import gartetra.engine.server.protocol.control.ListQueuePopControl;
import gartetra.engine.server.protocol.control.ListQueueStatisticsMibControl;
import gartetra.engine.server.protocol.control.QueueForDatabseWatch;
import gartetra.engine.server.protocol.control.QueueForDefaultSnmpMib;
import gartetra.engine.server.protocol.control.QueueForPing;
import gartetra.engine.server.protocol.control.QueueForPop3;
import gartetra.engine.server.protocol.control.QueueForStatisticsMib;
import gartetra.engine.server.protocol.control.ThreadListReadQueuePushDefaultSnmpMib;
import gartetra.engine.server.protocol.control.ThreadQueueCheckDatabaseWatch;
import gartetra.engine.server.protocol.control.ThreadQueueCheckPing;
import gartetra.engine.server.protocol.pop.ExecutePopCheck;
import gartetra.engine.server.protocol.snmp.ExecuteStatisticsMibGet;
import gartetra.engine.server.protocol.snmp.SnmpInterfacesMibGet;
import gartetra.engine.server.protocol.snmp.SnmpPrintMibGet;
import gartetra.engine.server.protocol.snmp.SnmpSystemMibGet;
import gartetra.engine.server.taskschedule.TaskScheduleControl;
import gartetra.engine.server.xmlsocket.XMLSocketServer;
import gartetra.engine.socket.info.TaskScheduleInfo;
import gartetra.snmp.messageformat.SnmpMIBGetException;

/**
 * Engineのスレッドを起動し、EngineThreadListに登録する.<br>
 * コマンド受信・XMLソケット・メールガード・データベース容量確認のスレッドはEngine停止で止まる.
 * 監視(Ping、SNMP、統計MIB、POP3、データベース)のスレッドは停止せず、キューの一時停止で休む.
 * 再開時は生きているスレッドをそのまま登録し直すので、二重に起動しない.
 */
public class ManageEngineThread {

	/** 監視ごとの実行スレッド数(EngineThreadViewは0から9までを表示する). */
	private static final int EXEC_THREAD_COUNT = 10;

	/** キュー取得・カウントダウンの間隔. */
	private static final int WAIT_SLEEP_TIME = 1000;

	/** 起動した監視スレッド(登録名→スレッド). */
	private static final Map<String, Thread> MONITOR_THREAD_LIST = new HashMap<String, Thread>();

	/** ロガー. */
	private static Logger logger = null;

	/**
	 * コンストラクタ
	 */
	public ManageEngineThread() {
		// The static logger is also used by the nested QueueCheck threads, which startThread
		// starts after this constructor has run.
		logger = Logger.getLogger(getClass().getName());
	}

	/**
	 * Engineのスレッドを起動し、保存されたタスク・スケジュールを読み込む.
	 * @throws DatabaseConnectionException
	 * @throws SQLException
	 */
	public void startThread() throws DatabaseConnectionException, SQLException {
		EngineThreadList threadList = EngineThreadList.getInstance();

		// コマンド受信
		CommnadReceiveServer commandServer = CommnadReceiveServer.getInstance();
		commandServer.startCommandReceiveServerThread();
		threadList.setThreadList(EngineThreadList.COMMAND_RECEIVE_THREAD, commandServer.getCommandReceiveThread());

		// XMLソケット
		try {
			// A failed XML socket start is only logged; startThread continues, and nothing new is
			// registered under XML_SOCKET_THREAD in this call.
			XMLSocketServer.getInstance().startXMLSocketServerThread();
			threadList.setThreadList(EngineThreadList.XML_SOCKET_THREAD, XMLSocketServer.getInstance().getXmlSocketServerThread());
		} catch (IOException e) {
			logger.warning("Abort XML Socket start " + e.getMessage());
		}

		// メールガード
		ThreadMailSendGuard mailGuard = ThreadMailSendGuard.getInstance();
		mailGuard.startThread();
		threadList.setThreadList(EngineThreadList.MAIL_GUARD_THREAD, mailGuard.getMailSendGuardThread());

		// データベース容量確認
		ThreadPeriodHoldCheck holdCheck = ThreadPeriodHoldCheck.getInstance();
		holdCheck.startThread();
		threadList.setThreadList(EngineThreadList.DATABASE_LIMIT_CHECK_THREAD, holdCheck.getPeriodHoldCheckThread());

		// 監視: カウントダウン → キュー → 実行スレッド
		startMonitorThread(EngineThreadList.PING_QUEUE_THREAD, new CountDownPush(ListQueuePingControl.getInstance().getPingHashMap()) {
			void countDown(final Object entry) {
				NodeWatchInfo info = (NodeWatchInfo) entry;
				if (isDue(info.getCountPingPeriod(), info.getPingPeriod(), info)) {
					QueueForPing.getInstance().pushPingQueue(info);
				}
			}
			void setCount(final Object entry, final String count) {
				((NodeWatchInfo) entry).setCountPingPeriod(count);
			}
		});
		// The SNMP configuration queue is fed by its own Runnable rather than by CountDownPush.
		startMonitorThread(EngineThreadList.SNMP_CONFIG_QUEUE_THREAD, new ThreadListReadQueuePushDefaultSnmpMib());
		startMonitorThread(EngineThreadList.SNMP_STATISTICS_QUEUE_THREAD, new CountDownPush(ListQueueStatisticsMibControl.getInstance().getStatisticsMibHashMap()) {
			void countDown(final Object entry) {
				// One statistics entry holds many OIDs, each with its own period. The inner map is
				// walked under its own lock, taken while run already holds the outer map's lock.
				Map oidList = ((StatisticsMibInfo) entry).getOidList();
				synchronized (oidList) {
					Iterator it = oidList.values().iterator();
					while (it.hasNext()) {
						OidGetInfo info = (OidGetInfo) it.next();
						if (isDue(info.getCountGetMibPeriod(), info.getGetMibPeriod(), info)) {
							QueueForStatisticsMib.getInstance().pushQue(info);
						}
					}
				}
			}
			void setCount(final Object entry, final String count) {
				((OidGetInfo) entry).setCountGetMibPeriod(count);
			}
		});
		startMonitorThread(EngineThreadList.POP3_QUEUE_THREAD, new CountDownPush(ListQueuePopControl.getInstance().getPopHashMap()) {
			void countDown(final Object entry) {
				NodeWatchInfo info = (NodeWatchInfo) entry;
				if (isDue(info.getCountPopPeriod(), info.getPopPeriod(), info)) {
					QueueForPop3.getInstance().pushQueue(info);
				}
			}
			void setCount(final Object entry, final String count) {
				((NodeWatchInfo) entry).setCountPopPeriod(count);
			}
		});
		startMonitorThread(EngineThreadList.DATABASE_QUEUE_THREAD, new CountDownPush(ListQueueDatabaseWatchControl.getInstance().getDatabaseHashMap()) {
			void countDown(final Object entry) {
				NodeWatchInfo info = (NodeWatchInfo) entry;
				// Database watch: entries in the database map must carry DatabaseWatcherInfo,
				// because both the count and the period are read from it.
				if (isDue(info.getDatabaseWatcherInfo().getCountWatcherPeriod(), info.getDatabaseWatcherInfo().getWatcherPeriod(), info)) {
					QueueForDatabseWatch.getInstance().pushQueue(info);
				}
			}
			void setCount(final Object entry, final String count) {
				((NodeWatchInfo) entry).getDatabaseWatcherInfo().setCountWatcherPeriod(count);
			}
		});

		// Each pass starts one executor per monitor. Names are built by appending the index, so
		// with i = 3 the ping executor is PING_EXEC_THREAD followed by "3".
		for (int i = 0; i < EXEC_THREAD_COUNT; i++) {
			startMonitorThread(EngineThreadList.PING_EXEC_THREAD + i, new ThreadQueueCheckPing());
			startMonitorThread(EngineThreadList.SNMP_CONFIG_THREAD + i, new QueueCheck() {
				void check() throws UnknownHostException, SocketException, SnmpMIBGetException {
					NodeWatchInfo info = QueueForDefaultSnmpMib.getInstance().popQue();
					// When the queue is empty the IP is null and the call returns. A node no
					// longer in BaseNodeWatchInfoList is dropped here as well, so queued items for
					// deleted nodes are skipped.
					if (!isWatched(info == null ? null : info.getIpaddress())) return;
					SnmpSystemMibGet systemMib = new SnmpSystemMibGet();
					systemMib.setSnmpSystemMibGet(info.getIpaddress(), info.getSnmpVersion(), info.getSnmpROCommunity());
					systemMib.getSystemMIB();
					SnmpInterfacesMibGet interfacesMib = new SnmpInterfacesMibGet();
					interfacesMib.setSnmpInterfacesMibGet(info.getIpaddress(), info.getSnmpVersion(), info.getSnmpROCommunity());
					interfacesMib.getInterfacesMIB();
					// The print MIB is read only when the node kind equals "Printer" exactly.
					if ("Printer".equals(info.getNodeKind())) {
						SnmpPrintMibGet printMib = new SnmpPrintMibGet();
						printMib.setSnmpPrintMibGet(info.getIpaddress(), info.getSnmpVersion(), info.getSnmpROCommunity());
						printMib.getPrintMIB();
					}
				}
			});
			startMonitorThread(EngineThreadList.SNMP_STATISTICS_THREAD + i, new QueueCheck() {
				void check() {
					OidGetInfo info = QueueForStatisticsMib.getInstance().popQue();
					// Statistics items are checked against the node list by their target IP, not
					// by a NodeWatchInfo.
					if (!isWatched(info == null ? null : info.getTargetIpAddress())) return;
					new ExecuteStatisticsMibGet().execute(info.getTargetIpAddress(), info.getVersion(), info.getROCommunity(),
							info.getTargetOid(), info.getThreshHold(), info.getThreshHoldType());
				}
			});
			startMonitorThread(EngineThreadList.POP3_THREAD + i, new QueueCheck() {
				void check() {
					NodeWatchInfo info = QueueForPop3.getInstance().popQueue();
					if (!isWatched(info == null ? null : info.getIpaddress())) return;
					new ExecutePopCheck().checkPop(info);
				}
			});
			startMonitorThread(EngineThreadList.DATABASE_THREAD + i, new ThreadQueueCheckDatabaseWatch());
		}

		// 保存されたタスク・スケジュールの再登録
		Map taskScheduleList = TaskScheduleControl.getInstance().getTaskSchedule();
		Iterator it = DBTableTaskSchedule.getInstance().findAll().iterator();
		while (it.hasNext()) {
			TaskScheduleInfo info = (TaskScheduleInfo) it.next();
			// Schedules already held under the same task ID are skipped, so a second startThread
			// does not register a saved schedule twice.
			if (!taskScheduleList.containsKey(info.getTaskID())) {
				TaskScheduleControl.getInstance().setTaskSchedule(info);
			}
		}
	}

	/**
	 * 監視スレッドが動いていなければ起動し、EngineThreadListに登録する.
	 * @param name 登録名(スレッド名にもする)
	 * @param task スレッドの処理
	 */
	private void startMonitorThread(final String name, final Runnable task) {
		synchronized (MONITOR_THREAD_LIST) {
			Thread thread = MONITOR_THREAD_LIST.get(name);
			// A live thread under this name is reused, not replaced; only a missing or finished
			// one is created and started.
			if (thread == null || !thread.isAlive()) {
				// スレッド名はMibGetNextInfoQueueの待ち順のキーになるので、登録名で一意にする
				thread = new Thread(task, name);
				// Daemon threads do not keep the JVM running, so these monitors end with the
				// process.
				thread.setDaemon(true);
				thread.start();
				MONITOR_THREAD_LIST.put(name, thread);
			}
			// Registration happens in both branches, so EngineThreadList always points at the
			// thread actually running under this name.
			EngineThreadList.getInstance().setThreadList(name, thread);
		}
	}

	/**
	 * 監視リストの周期を1秒ごとに数え下げ、0になったものをキューに入れて周期を戻す
	 * (ThreadListReadQueuePushDefaultSnmpMibと同じ規則).
	 */
	private abstract static class CountDownPush implements Runnable {

		/** 監視リスト(同期Map). */
		private final Map list;

		/**
		 * コンストラクタ
		 * @param list 監視リスト
		 */
		CountDownPush(final Map list) {
			this.list = list;
		}

		/**
		 * 1件を数え下げ、0になればキューに入れる.
		 * @param entry リストの値
		 */
		abstract void countDown(Object entry);

		/**
		 * カウントを設定する.
		 * @param entry カウントを持つ情報
		 * @param count カウント
		 */
		abstract void setCount(Object entry, String count);

		/**
		 * カウントを1減らし、0になれば周期に戻す.カウント0はそのまま(周期0は監視しない).
		 * @param count 現在のカウント
		 * @param period 周期
		 * @param entry カウントを持つ情報
		 * @return 0になった場合true
		 */
		boolean isDue(final String count, final String period, final Object entry) {
			// The count must be a decimal int string; otherwise parseInt throws, run does not
			// catch it, and the count-down thread stops. Example with period "3": the count goes
			// 3, 2, 1. On the step from 1 to 0, "3" is stored and true is returned, so the entry
			// is queued every third tick. A stored "0" never changes and is never due.
			int value = Integer.parseInt(count);
			if (value == 0) return false;
			--value;
			setCount(entry, value == 0 ? period : Integer.toString(value));
			return value == 0;
		}

		public void run() {
			// Thread.interrupted clears the flag. The loop ends on an interrupt either here or
			// through the InterruptedException thrown by sleep.
			while (!Thread.interrupted()) {
				// 同期Mapの走査はMapで同期する
				synchronized (list) {
					Iterator it = list.values().iterator();
					while (it.hasNext()) {
						countDown(it.next());
					}
				}
				try {
					// The one-second sleep is the unit of a period, so a period of N means about N
					// seconds plus the time each pass takes.
					Thread.sleep(WAIT_SLEEP_TIME);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * キューを1秒ごとに取り出して監視を実行する.
	 */
	private abstract static class QueueCheck implements Runnable {

		/**
		 * キューから1件取り出して監視を実行する.
		 * @throws Exception 監視の例外
		 */
		abstract void check() throws Exception;

		/**
		 * ノードリストに登録されたIPアドレスか.
		 * @param ip IPアドレス(キューが空ならnull)
		 * @return 登録されていればtrue
		 */
		boolean isWatched(final String ip) {
			// A null IP from an empty queue returns false before the lookup; otherwise the IP must
			// still be registered in BaseNodeWatchInfoList.
			return ip != null && BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(ip) != null;
		}

		public void run() {
			while (!Thread.interrupted()) {
				try {
					// Any exception from one check, including runtime ones, is logged and the loop
					// goes on, so one failing node does not end the executor.
					check();
				} catch (Exception e) {
					logger.warning(e.getMessage());
				}
				try {
					// Each executor takes at most one item per second, so the ten executors of a
					// monitor handle at most about ten items per second.
					Thread.sleep(WAIT_SLEEP_TIME);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
