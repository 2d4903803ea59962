/*
 * Starts, stops and reads a background recorder of the engine JVM's total and free memory. One
 * static thread, shared by every instance, inserts a row through putMemory, then sleeps for the
 * interval, until it is interrupted or an insert fails. "Get" reads the rows back through
 * findMemory. Every sub-command replies with the received control object, which holds the row list
 * after "Get".
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseAccess;
import gartetra.database.access.control.DatabaseAccessPool;
import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.socket.CommandInfo;
import gartetra.engine.socket.info.GarbageCollectionControl;

/**
 * EngineのJVMメモリ情報(全メモリ、空きメモリ)を一定間隔でgarbageCollection_tableに記録するスレッドを制御し、
 * 記録を返信するコマンドクラス<br>
 * サブコマンド(GarbageCollectionControl.getCommand())は"Start"、"Stop"、"Get"。
 */
public class CommandGarbageCollection extends TemplateCommandImpl {
	/**
	 * Written by each doInvoke and also read by the recorder thread inside putMemory.
	 */
	private static Logger logger = null;

	/** 記録スレッド */
	private static Thread garbageCollectionThread = null;

	/**
	 * サブコマンドを実行し、"Get"では記録の一覧(String[]{check_date, total_memory, free_memory})を設定して制御情報を返信する<br><br>
	 *
	 * @param com　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		logger = Logger.getLogger(this.getClass().getName());
		GarbageCollectionControl control = com.getGarbageCollectionControlInfo();
		// The lock is on the class because each request gets a new instance, so an instance lock
		// would not serialise Start and Stop from two connections.
		synchronized (CommandGarbageCollection.class) {
			// Start while a live thread exists does nothing, so the interval cannot be changed
			// without a Stop first.
			if ("Start".equals(control.getCommand())
					&& (garbageCollectionThread == null || !garbageCollectionThread.isAlive())) {
				// Milliseconds, as passed to Thread.sleep, copied into a final local for the
				// anonymous class.
				final long interval = control.getIntervalTime();
				garbageCollectionThread = new Thread(new Runnable() {
					public void run() {
						// The first row is written at once and then one per interval; the first
						// failed insert ends the thread, and recording stays off until the next
						// Start.
						while (putMemory()) {
							try {
								Thread.sleep(interval);
							} catch (InterruptedException e) {
								// Stop's interrupt ends the thread; if the interrupt arrives
								// during putMemory, the flag stays set and the next sleep throws
								// at once.
								return;
							}
						}
					}
				}, "GarbageCollection");
				garbageCollectionThread.setDaemon(true);
				garbageCollectionThread.start();
			} else if ("Stop".equals(control.getCommand()) && garbageCollectionThread != null) {
				garbageCollectionThread.interrupt();
				// Clearing the field lets a later Start create a new thread without waiting for
				// the old one to finish.
				garbageCollectionThread = null;
			}
		}
		// Get runs outside the lock because it only reads the table.
		if ("Get".equals(control.getCommand())) {
			control.setGarbageCollectionList(findMemory(control.getStartTime(), control.getEndTime()));
		}
		sendResponse(control, ois, oos);
	}

	/**
	 * 現在のメモリ情報を1件記録する
	 * 
	 * @return 記録できた場合true
	 */
	private static boolean putMemory() {
		// The access object is returned to the pool in finally, so a failed insert does not keep
		// it.
		DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			Runtime runtime = Runtime.getRuntime();
			// Memory sizes are in bytes, boxed as Long for parameter binding.
			dataaccess.executeUpdate(
					"insert into garbageCollection_table (total_memory, free_memory, check_date) VALUES (?, ?, ?)",
					Long.valueOf(runtime.totalMemory()), Long.valueOf(runtime.freeMemory()),
					new Timestamp(System.currentTimeMillis()));
			return true;
		} catch (Exception e) {
			logger.warning("Abort garbage collection record " + e.getMessage());
			return false;
		} finally {
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(dataaccess);
		}
	}

	/**
	 * 期間内の記録を取得する
	 * 
	 * @param startTime	開始日時(yyyy-MM-dd HH:mm:ss)、nullの場合は全件
	 * @param endTime	終了日時(yyyy-MM-dd HH:mm:ss)
	 * @return	記録の一覧
	 */
	private ArrayList findMemory(String startTime, String endTime) {
		ArrayList list = new ArrayList();
		DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			Connection conn = dataaccess.getConnection();
			// Both bounds are needed for the filter; if either one is null, every row is returned
			// in date order.
			boolean isPeriod = startTime != null && endTime != null;
			PreparedStatement stmt = conn.prepareStatement(
					"SELECT check_date, total_memory, free_memory from garbageCollection_table"
					+ (isPeriod ? " where check_date between ? and ?" : "") + " order by check_date");
			try {
				if (isPeriod) {
					// Timestamp.valueOf needs the "yyyy-mm-dd hh:mm:ss" form; a malformed value
					// throws IllegalArgumentException, which is caught below, and an empty list is
					// returned.
					stmt.setTimestamp(1, Timestamp.valueOf(startTime));
					stmt.setTimestamp(2, Timestamp.valueOf(endTime));
				}
				ResultSet rs = stmt.executeQuery();
				while (rs.next()) {
					// Each entry is a three-element String array in the order check_date,
					// total_memory, free_memory.
					list.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3) });
				}
			} finally {
				// The statement and connection are released before the access object goes back to
				// the pool in the outer finally.
				stmt.close();
				dataaccess.releaseConnection(conn);
			}
		} catch (Exception e) {
			logger.warning("Abort garbage collection get " + e.getMessage());
		} finally {
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(dataaccess);
		}
		// An empty list, never null, is returned on failure.
		return list;
	}
}
