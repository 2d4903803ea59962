/*
 * Restores watch state from the database when the engine starts without initializing it. Each
 * registered node gets its database watcher settings attached and is re-added through NodeAdd, and
 * then stored task schedules are registered with TaskScheduleControl. The two phases have separate
 * try blocks, so a failure while loading nodes still lets schedules load. Within a phase, an
 * exception stops the rest of that phase.
 */
package gartetra.engine.model.action;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import gartetra.database.access.model.DBTableDatabaseWatcher;
import gartetra.database.access.model.DBTableNodeRegister;
import gartetra.database.access.model.DBTableTaskSchedule;
import gartetra.engine.nodecontrol.NodeAdd;
import gartetra.engine.server.taskschedule.TaskScheduleControl;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.socket.info.TaskScheduleInfo;

/**
 * データベースを初期化せずにEngineを開始する場合に、登録済みのノード(データベース監視の設定を含む)と
 * タスクスケジュールをデータベースから読み込み、監視に戻す.
 */
public final class DatabaseLoad {

	/**
	 * ロガー.
	 */
	private static Logger logger = null;

	/**
	 * コンストラクタ.<br>
	 * シングルトンなのでコンストラクタはprivate.
	 */
	private DatabaseLoad() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * ノードとタスクスケジュールを読み込む.
	 */
	public void loadDatabase() {
		try {
			Iterator it = DBTableNodeRegister.getInstance().getNodeInfoList(null, null).iterator();
			while (it.hasNext()) {
				NodeInformation nodeInfo = (NodeInformation) it.next();
				// The watcher settings are attached before addNode, so the node is added with them
				// in place.
				nodeInfo.setDatabaseWatcherInfo(
						DBTableDatabaseWatcher.getInstance().findDatabaseWatcher(nodeInfo.getIpaddress()));
				NodeAdd.getInstance().addNode(nodeInfo, false);
			}
		} catch (Exception e) {
			logger.warning("Abort node load : " + e.getMessage());
		}
		try {
			Map taskScheduleList = TaskScheduleControl.getInstance().getTaskSchedule();
			Iterator it = DBTableTaskSchedule.getInstance().findAll().iterator();
			while (it.hasNext()) {
				TaskScheduleInfo info = (TaskScheduleInfo) it.next();
				// Only task IDs not already present in the registered map are set.
				if (!taskScheduleList.containsKey(info.getTaskID())) {
					TaskScheduleControl.getInstance().setTaskSchedule(info);
				}
			}
		} catch (Exception e) {
			logger.warning("Abort task schedule load : " + e.getMessage());
		}
	}

	/**
	 * インスタンス取得.
	 * @return DatabaseLoadクラスのインスタンス
	 */
	public static DatabaseLoad getInstance() {
		return SingletonResource.RESOURCE;
	}

	/**
	 * シングルトン用のリソースクラス.
	 */
	private static class SingletonResource {
		/**
		 * Holder class: the instance is created on the first getInstance call, and class
		 * initialization guarantees a single instance across threads.
		 */
		static final DatabaseLoad RESOURCE = new DatabaseLoad();
	}
}
