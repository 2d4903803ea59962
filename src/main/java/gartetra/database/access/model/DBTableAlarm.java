/*
 * Stores monitoring alarms in alarm_table and reads them back. put inserts a row with the current
 * time that is not yet confirmed. The two update methods mark one row, or every row of an IP
 * address, as confirmed. findAllAlarm lists rows, filtered by address and sorted, as
 * AlarmInformation objects with formatted dates. Each method pops a DatabaseAccess from the shared
 * pool and gives it back in a finally block, so the access returns to the pool even when the SQL
 * fails.
 */
package gartetra.database.access.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseAccess;
import gartetra.database.access.control.DatabaseAccessPool;
import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.engine.socket.info.AlarmInformation;

/**
 * アラームテーブル(alarm_table)のデータに対するDAOクラス。 登録／確認／検索の各機能を提供する。
 */
public final class DBTableAlarm extends DBTableBase {

	/** アラームテーブル名 */
	public static final String ALARM_TABLE = "alarm_table";

	/** 確認済みのアラーム（未確認は DBTableAlarmFilter.CONFIM） */
	public static final String CONFIRM = "confirm";

	/** 全ノードを表すIPアドレス指定 */
	public static final String ALL_TARGET = "all";

	// ロガー
	private static Logger logger = null;

	/** 日時の表示形式 */
	private final DateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private DBTableAlarm() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * アラームを未確認で登録する。発生日時は現在時刻とする。
	 *
	 * @param nodename ノード名
	 * @param nodeGroup ノードグループ
	 * @param ipaddress IPアドレス
	 * @param alarmCode アラームコード
	 * @param alarmLevel アラームレベル
	 * @param alarmMessage アラームメッセージ
	 * @throws DatabaseConnectionException データベース接続運用エラーが発生した場合
	 * @throws SQLException SQL運用エラーが発生した場合
	 */
	public void put(String nodename, String nodeGroup, String ipaddress, String alarmCode, String alarmLevel, String alarmMessage)
			throws DatabaseConnectionException, SQLException {
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			// The eight values follow the SQL in the order of its column list. alarm_confirm
			// starts at DBTableAlarmFilter.CONFIM, and alarm_date is read from the system clock at
			// insert time.
			databaseAccess.executeUpdate("insert into " + ALARM_TABLE
					+ " (nodename, node_group, ipaddress, alarm_code, alarm_level, alarm_message, alarm_confirm, alarm_date) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
					nodename, nodeGroup, ipaddress, alarmCode, alarmLevel, alarmMessage, DBTableAlarmFilter.CONFIM,
					new Timestamp(System.currentTimeMillis()));
		} finally {
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
		}
	}

	/**
	 * 指定のアラームを確認済みにする。
	 *
	 * @param ipaddress IPアドレス
	 * @param alarmID アラームID
	 * @throws SQLException SQL運用エラーが発生した場合
	 * @throws DatabaseConnectionException データベース接続運用エラーが発生した場合
	 */
	public void updateAlarmIDConfirm(String ipaddress, String alarmID) throws SQLException, DatabaseConnectionException {
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			// The ID arrives as text and is turned into an Integer for the id column. "12" matches
			// row 12, while "12a" throws NumberFormatException.
			databaseAccess.executeUpdate("UPDATE " + ALARM_TABLE + " set alarm_confirm=? where ipaddress=? and id=?", CONFIRM, ipaddress,
					Integer.valueOf(alarmID));
		} catch (NumberFormatException e) {
			// A non-numeric ID is reported as an SQLException so callers handle it with other
			// database errors. The finally block still returns the access to the pool.
			throw new SQLException("Invalid alarm id : " + alarmID);
		} finally {
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
		}
	}

	/**
	 * 指定IPアドレスの全アラームを確認済みにする。
	 *
	 * @param ipaddress IPアドレス
	 * @throws SQLException SQL運用エラーが発生した場合
	 * @throws DatabaseConnectionException データベース接続運用エラーが発生した場合
	 */
	public void updateAllAlarmIDConfirm(String ipaddress) throws SQLException, DatabaseConnectionException {
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			// Marks every row of the address, whether or not it is already confirmed. Rows of
			// other addresses are left unchanged.
			databaseAccess.executeUpdate("UPDATE " + ALARM_TABLE + " set alarm_confirm=? where ipaddress=?", CONFIRM, ipaddress);
		} finally {
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
		}
	}

	/**
	 * アラームを検索する。
	 *
	 * @param limit 表示データ件数（0は全件）
	 * @param ipaddress IPアドレス（nullまたは "all" は全ノード）
	 * @param sortColumn ソート列（nullは発生日時の新しい順）
	 * @param sortDirection ソート方向（asc/desc）
	 * @return AlarmInformation のリスト
	 * @throws DatabaseConnectionException データベース接続運用エラーが発生した場合
	 * @throws SQLException SQL運用エラーが発生した場合
	 */
	public synchronized ArrayList findAllAlarm(int limit, String ipaddress, String sortColumn, String sortDirection)
			throws DatabaseConnectionException, SQLException {
		// Null and "all" both drop the where clause, so no parameter is bound and the alarms of
		// every node are listed.
		boolean isAll = ipaddress == null || ipaddress.equals(ALL_TARGET);
		// With no sort column, the newest alarm comes first and id breaks ties between alarms with
		// the same time. For example, sortColumn "alarm_level" with a null direction gives "order
		// by alarm_level ", which uses the database's default direction.
		String sql = "SELECT * from " + ALARM_TABLE + (isAll ? "" : " where ipaddress=?") + " order by "
				+ (sortColumn == null ? "alarm_date desc, id desc" : sortColumn + " " + (sortDirection == null ? "" : sortDirection));
		DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = dataaccess.getConnection();
			stmt = conn.prepareStatement(sql);
			if (!isAll) {
				stmt.setString(1, ipaddress);
			}
			// Under JDBC a limit of 0 means no limit. Limit 0 returns every matching row, and
			// limit 50 returns the first 50 in sort order.
			stmt.setMaxRows(limit);
			ResultSet rs = stmt.executeQuery();
			ArrayList alarmList = new ArrayList();
			while (rs.next()) {
				AlarmInformation alarmInfo = new AlarmInformation();
				alarmInfo.setAlarmID(rs.getString("id"));
				alarmInfo.setNodename(rs.getString("nodename"));
				alarmInfo.setIpaddress(rs.getString("ipaddress"));
				alarmInfo.setAlarmCode(rs.getString("alarm_code"));
				alarmInfo.setAlarmLevel(rs.getString("alarm_level"));
				alarmInfo.setAlarmMessage(rs.getString("alarm_message"));
				alarmInfo.setAlarmConfirm(rs.getString("alarm_confirm"));
				Timestamp alarmDate = rs.getTimestamp("alarm_date");
				// A null alarm_date stays null instead of being formatted. The method's lock keeps
				// the shared date format used by one thread at a time.
				alarmInfo.setAlarmDate(alarmDate == null ? null : simpleDateformat.format(alarmDate));
				alarmList.add(alarmInfo);
			}
			rs.close();
			return alarmList;
		} finally {
			// stmt or conn is still null when getConnection or prepareStatement failed, so only
			// what was obtained is closed or released.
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
	public static DBTableAlarm getInstance() {
		return SingletonResource.RESOURCE;
	}

	private static class SingletonResource {
		static final DBTableAlarm RESOURCE = new DBTableAlarm();
	}
}
