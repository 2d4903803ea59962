/*
 * Keeps task schedules, the periods when monitoring is stopped, as rows of task_schedule. put
 * inserts one row per period and deleteTaskSchedule removes rows by task id. findAll turns every
 * row into a TaskScheduleInfo, ordered by the table's id column. Each call borrows a
 * DatabaseAccess from DatabaseAccessPool and returns it in a finally block, and the methods are
 * synchronized on the single shared instance.
 */
package gartetra.database.access.model;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseAccess;
import gartetra.database.access.control.DatabaseAccessPool;
import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.engine.socket.info.TaskScheduleInfo;

/**
 * タスクスケジュールテーブル(task_schedule)のデータに対するDAOクラス。 監視を止める期間を保存し、エンジン再起動時に読み戻す。
 */
public final class DBTableTaskSchedule extends DBTableBase {

	/** タスクスケジュールテーブル名 */
	public static final String TASK_SCHEDULE_TABLE = "task_schedule";

	// ロガー
	private static Logger logger = null;

	/**
	 * Private so that the holder class below creates the only instance.
	 */
	private DBTableTaskSchedule() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * タスクスケジュールを登録する。
	 *
	 * @param taskId タスクID
	 * @param startDate 開始日時
	 * @param endDate 終了日時
	 * @throws DatabaseConnectionException データベース接続運用エラーが発生した場合
	 * @throws SQLException SQL運用エラーが発生した場合
	 */
	public synchronized void put(String taskId, Date startDate, Date endDate) throws DatabaseConnectionException, SQLException {
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			// Dates are converted to Timestamp before the call, so a null startDate or endDate
			// throws NullPointerException while the access is held; the finally block still
			// returns it.
			databaseAccess.executeUpdate("insert into " + TASK_SCHEDULE_TABLE + " (task_id, start_date, end_date) VALUES (?, ?, ?)", taskId,
					new Timestamp(startDate.getTime()), new Timestamp(endDate.getTime()));
		} finally {
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
		}
	}

	/**
	 * タスクスケジュールを削除する。
	 *
	 * @param taskId タスクID
	 * @throws DatabaseConnectionException データベース接続運用エラーが発生した場合
	 * @throws SQLException SQL運用エラーが発生した場合
	 */
	public synchronized void deleteTaskSchedule(String taskId) throws DatabaseConnectionException, SQLException {
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			// Removes every row with this task id; when none match, nothing changes and no error
			// is raised.
			databaseAccess.executeUpdate("DELETE from " + TASK_SCHEDULE_TABLE + " where task_id=?", taskId);
		} finally {
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
		}
	}

	/**
	 * 登録済みのタスクスケジュールを全て取得する（TaskScheduleControl.setTaskSchedule(TaskScheduleInfo) で再登録する）。
	 *
	 * @return TaskScheduleInfo のリスト
	 * @throws DatabaseConnectionException データベース接続運用エラーが発生した場合
	 * @throws SQLException SQL運用エラーが発生した場合
	 */
	public synchronized ArrayList findAll() throws DatabaseConnectionException, SQLException {
		DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		Connection conn = null;
		Statement stmt = null;
		try {
			conn = dataaccess.getConnection();
			stmt = conn.createStatement();
			// put never sets id, so the order comes from whatever ids the table assigns to the
			// rows.
			ResultSet rs = stmt.executeQuery("SELECT * from " + TASK_SCHEDULE_TABLE + " order by id");
			// Raw list whose elements are TaskScheduleInfo; it is empty, not null, when the table
			// has no rows.
			ArrayList taskList = new ArrayList();
			while (rs.next()) {
				TaskScheduleInfo info = new TaskScheduleInfo();
				info.setTaskID(rs.getString("task_id"));
				// A row with a null start_date or end_date makes getTimestamp return null, and
				// getTime then throws NullPointerException.
				info.setTaskStartDate(new Date(rs.getTimestamp("start_date").getTime()));
				info.setTaskEndDate(new Date(rs.getTimestamp("end_date").getTime()));
				taskList.add(info);
			}
			rs.close();
			return taskList;
		} finally {
			// A failure to close the statement is only logged, so the connection and the pooled
			// access are still released.
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ex) {
					logger.warning(ex.getMessage());
				}
			}
			if (conn != null) {
				dataaccess.releaseConnection(conn);
			}
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(dataaccess);
		}
	}

	/**
	 * Singletonインスタンス
	 *
	 * @return 単一インスタンス
	 */
	public static DBTableTaskSchedule getInstance() {
		return SingletonResource.RESOURCE;
	}

	/**
	 * Holder class: the instance is created once, when getInstance is first called.
	 */
	private static class SingletonResource {
		static final DBTableTaskSchedule RESOURCE = new DBTableTaskSchedule();
	}
}
