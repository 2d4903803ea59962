/*
 * Manages the alarm filter table through pooled DatabaseAccess objects: it can drop and recreate
 * the table, insert a default row filled with wildcard values, overwrite the columns of one fixed
 * row, and read every row back as AlarmViewFilter objects. Each public method borrows a
 * DatabaseAccess from DatabaseAccessPool and returns it in a finally block. Table and sequence
 * removal come from DBTableBase, while the create and sequence-drop SQL text comes from the data
 * access object chosen by DatabaseAccessControlKind. The row that updates target is fixed at
 * construction from the configured database name.
 */
package gartetra.database.access.model;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import gartetra.database.access.control.AbstractDataAccessObject;
import gartetra.database.access.control.DatabaseAccess;
import gartetra.database.access.control.DatabaseAccessControlKind;
import gartetra.database.access.control.DatabaseAccessPool;
import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.resource.SystemResourceFileParse;
import gartetra.engine.socket.info.AlarmViewFilter;
import gartetra.engine.socket.info.ResourceInfo;

/**
 * アラームフィルタテーブルのデータに対するDAOクラス。 アラームフィルタテーブルのデータ作成／登録／更新／削除／検索／リスト処理の各機能を提供する。
 * 
 * 
 */
public class DBTableAlarmFilter extends DBTableBase {
	/**
	 * Column and table names used both to build SQL text and to read columns from result sets, so
	 * a rename here changes both sides.
	 */
	public static final String ALARM_FILTER_TABLE = "alarm_filter_table";
	public static final String ALARM_ID = "id";
	public static final String NODENAME = "nodename";
	public static final String IPADDRESS = "ipaddress";
	public static final String ALARM_CODE = "alarm_code";
	public static final String ALARM_LEVEL = "alarm_level";
	public static final String ALARM_MESSAGE = "alarm_message";
	public static final String ALARM_CONFIRM = "alarm_confirm";
	public static final String ALARM_START_DATE = "alarm_start_date";
	public static final String ALARM_END_DATE = "alarm_end_date";
	public static final String ANY = "*";
	public static final String CONFIM = "unconfirm";
	// ロガー
	private static Logger logger = null;
	/**
	 * SQL literal for the id of the row that updateAlarmFilter rewrites, appended verbatim after
	 * id=, so it carries its own quotes when a string literal is needed.
	 */
	private final String alarmID;

	/**
	 * アラームフィルタテーブルのデータに対するデータアクセスクラス。 アラームフィルタテーブルのデータ作成／登録／更新／削除／検索／リスト処理の各機能を提供する。
	 * 
	 */
	public DBTableAlarmFilter() {
		// Assigns the class-wide logger, so every construction replaces the logger shared by all
		// instances.
		logger = Logger.getLogger(this.getClass().getName());

		// データベース種別に応じてアラームIDの値を決定する
		SystemResourceFileParse resourceset = SystemResourceConfig.getInstance().getResourceFileParse();
		ResourceInfo resourceInfo = resourceset.getResourceInfo();
		String kind = resourceInfo.getDatabaseName();
		// HSQLDB yields id='0', Apache Derby or Embedded Derby yield unquoted id=1, and any other
		// name yields id='1'; a null database name throws NullPointerException at this equals
		// call.
		if (kind.equals("HSQLDB")) {
			this.alarmID = "'0'";
		} else if (kind.equals("Apache Derby") || kind.equals("Embedded Derby")) {
			this.alarmID = "1";
		} else {
			this.alarmID = "'1'";
		}
	}

	// ------------------------------------------------------------------------------------------------------------
	// テーブル操作
	/**
	 * データベースアクセス制御運用：アラームフィルタテーブルを作成する。 指定のSQLを発行し、アラームフィルタテーブルを作成する。
	 * 
	 * @throws DatabaseConnectionException
	 *             データベース接続運用エラーが発生した場合
	 * @throws SQLException
	 *             SQL運用エラーが発生した場合
	 */
	public void createTable() throws DatabaseConnectionException, SQLException {
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		AbstractDataAccessObject dataaccessobject = DatabaseAccessControlKind.getInstance().getDataAccessObject();
		try {
			// Errors from dropping an existing table are only logged here, so creation still
			// proceeds when there was no table to drop.
			deleteTable(databaseAccess, ALARM_FILTER_TABLE);
		} catch (SQLException er) {
			logger.info(DatabaseAccessControlKind.getInstance().getDatabaseName() + " : " + er.getMessage());
		}
		try {
			// The sequence is dropped before the create statement runs; dropSequence acts only on
			// Postgresql and swallows its own errors.
			dropSequence(databaseAccess, dataaccessobject.getDropAlarmFilterTableSequenceSQL());

			databaseAccess.executeUpdate(dataaccessobject.getCreateAlarmFilterTableSQL());

		} finally {
			if (databaseAccess != null) {
				DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
			}
		}
	}

	/**
	 * データベースアクセス制御運用:アラームフィルタテーブルを削除する。 指定のSQLを発行し、アラームフィルタテーブルを削除する。
	 * 
	 * @throws DatabaseConnectionException
	 *             データベース接続運用エラーが発生した場合
	 * @throws SQLException
	 *             SQL運用エラーが発生した場合
	 */
	public void dropTable() throws DatabaseConnectionException, SQLException {
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			AbstractDataAccessObject dataaccessobject = DatabaseAccessControlKind.getInstance().getDataAccessObject();

			// Unlike createTable, a SQLException from the IF EXISTS drop used on other databases
			// propagates here, and the sequence drop is then skipped.
			deleteTable(databaseAccess, ALARM_FILTER_TABLE);
			dropSequence(databaseAccess, dataaccessobject.getDropAlarmFilterTableSequenceSQL());

		} finally {
			if (databaseAccess != null) {
				DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
			}
		}
	}

	/**
	 * データベースアクセス制御運用:アラームフィルタテーブルの初期データを登録する。 指定のSQLを発行し、アラームフィルタテーブルの初期データを登録する。
	 * 
	 * @throws DatabaseConnectionException
	 *             データベース接続運用エラーが発生した場合
	 * @throws SQLException
	 *             SQL運用エラーが発生した場合
	 */
	// アラームフィルタテーブル データの追加
	public void putAlarmFilter() throws DatabaseConnectionException, SQLException {
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {

			Calendar cal = Calendar.getInstance(); // java.util.Calendar
			Date date = cal.getTime(); // java.util.Date
			long startTime = date.getTime();

			// Every matching column gets the ANY value and the confirm column gets CONFIM, so the
			// inserted row holds fixed constants only.
			String nodename = ANY;
			String ipaddress = ANY;
			String alarmCode = ANY;
			String alarmLevel = ANY;
			String alarmMessage = ANY;
			String alarmConfirm = CONFIM;
			// Start date is stored as the decimal text of the current time in milliseconds since
			// the epoch.
			String alarmStartDate = Long.toString(startTime);
			String alarmEndDate = ANY;

			// Values are constants, so no quote escaping is applied here, unlike in
			// updateAlarmFilter.
			databaseAccess.executeUpdate("insert into " + ALARM_FILTER_TABLE + "( "
					+ NODENAME + ", "
					+ IPADDRESS + ", "
					+ ALARM_CODE + ", "
					+ ALARM_LEVEL + ", "
					+ ALARM_MESSAGE + ","
					+ ALARM_CONFIRM + ","
					+ ALARM_START_DATE + ", "
					+ ALARM_END_DATE + " ) "
					+ "VALUES" + "( " + "'" + nodename + "'," + "'"
					+ ipaddress + "'," + "'"
					+ alarmCode + "'," + "'"
					+ alarmLevel + "'," + "'"
					+ alarmMessage + "'," + "'"
					+ alarmConfirm + "'," + " '"
					+ alarmStartDate + "'," + " '"
					+ alarmEndDate + "'" + ")");
		} finally {
			if (databaseAccess != null) {
				DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
				databaseAccess = null;
			}
		}
	}

	/**
	 * データベースアクセス制御運用:指定のアラームフィルタデータを更新する。 指定のSQLを発行し、指定のアラームフィルタデータを更新する。
	 * 
	 * @param alarmViewFilter
	 *            アラームフィルタデータ
	 * @throws DatabaseConnectionException
	 *             データベース接続運用エラーが発生した場合
	 * @throws SQLException
	 *             SQL運用エラーが発生した場合
	 */
	// アラームフィルタテーブルデータの更新
	public void updateAlarmFilter(AlarmViewFilter alarmViewFilter) throws DatabaseConnectionException, SQLException {
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			// Each field has single quotes doubled before being placed inside a quoted literal; a
			// null field becomes the text null between quotes through string concatenation.
			String nodename = escapeQuote(alarmViewFilter.getNodename());
			String ipaddress = escapeQuote(alarmViewFilter.getIpaddress());
			String alarmCode = escapeQuote(alarmViewFilter.getAlarmCode());
			String alarmLevel = escapeQuote(alarmViewFilter.getAlarmLevel());
			String alarmMessage = escapeQuote(alarmViewFilter.getAlarmMessage());
			String alarmConfirm = escapeQuote(alarmViewFilter.getAlarmConfirm());
			String alarmStartDate = escapeQuote(alarmViewFilter.getAlarmStartDate());
			String alarmEndDate = escapeQuote(alarmViewFilter.getAlarmEndDate());

			String sql = "";
			// All eight columns are overwritten in one statement, and the where clause matches
			// only the row whose id equals alarmID, so if no such row exists nothing changes.
			sql = "UPDATE " + ALARM_FILTER_TABLE + " set " + NODENAME + "= '" + nodename + "'," + IPADDRESS + "= " + "'" + ipaddress + "',"
					+ ALARM_CODE + "= " + "'" + alarmCode + "'," + ALARM_LEVEL + "= " + "'" + alarmLevel + "'," + ALARM_MESSAGE + "= " + "'"
					+ alarmMessage + "'," + ALARM_CONFIRM + "= " + "'" + alarmConfirm + "'," + ALARM_START_DATE + "= " + "'" + alarmStartDate
					+ "'," + ALARM_END_DATE + "= " + "'" + alarmEndDate + "'"
					+ " where "
					+ ALARM_ID + "="
					+ alarmID;
			databaseAccess.executeUpdate(sql);
		} finally {
			if (databaseAccess != null) {
				DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
				databaseAccess = null;
			}
		}
	}

	/**
	 * SQL文字列リテラル内のシングルクォートをエスケープする。
	 * 
	 * @param value
	 *            エスケープ対象の文字列（nullの場合はnullを返す）
	 * @return エスケープ済みの文字列
	 */
	private static String escapeQuote(String value) {
		// Null passes through unchanged instead of throwing.
		if (value == null) {
			return null;
		}
		// For example it's becomes it''s, which SQL reads back as it's inside a quoted literal.
		return value.replace("'", "''");
	}

	/**
	 * データベースアクセス制御運用:アラームフィルタテーブルのデータを全て検索する。 アラームフィルタテーブルのデータを全て検索し、結果を返す。
	 * 
	 * @return AlarmFilterList 全アラームフィルタテーブル情報（アラームデータクラスフィルタのリスト）
	 * @throws DatabaseConnectionException
	 *             データベース接続運用エラーが発生した場合
	 * @throws SQLException
	 *             SQL運用エラーが発生した場合
	 */

	public ArrayList findAll() throws DatabaseConnectionException, SQLException {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		// An exception is always rethrown before the return, so callers never receive null; an
		// empty table yields an empty list.
		ArrayList alarmFilterList = null;
		DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();

		try {
			String sql = "SELECT * from " + ALARM_FILTER_TABLE;
			System.out.println(sql);
			// 接続の取得
			conn = dataaccess.getConnection();
			// SQLステートメントの作成
			stmt = conn.createStatement();
			// SQLの実行
			rs = stmt.executeQuery(sql);
			alarmFilterList = new ArrayList();
			// 取得結果をアラームフィルタのリストに移し替えて返す
			while (rs.next()) {
				AlarmViewFilter alarmViewFilter = new AlarmViewFilter();
				// Non-end columns are converted with toString directly; only the end date is
				// checked for SQL NULL.
				alarmViewFilter.setNodename(rs.getObject(NODENAME).toString());
				alarmViewFilter.setIpaddress(rs.getObject(IPADDRESS).toString());
				alarmViewFilter.setAlarmCode(rs.getObject(ALARM_CODE).toString());
				alarmViewFilter.setAlarmLevel(rs.getObject(ALARM_LEVEL).toString());
				alarmViewFilter.setAlarmMessage(rs.getObject(ALARM_MESSAGE).toString());
				alarmViewFilter.setAlarmConfirm(rs.getObject(ALARM_CONFIRM).toString());
				alarmViewFilter.setAlarmStartDate(rs.getObject(ALARM_START_DATE).toString());

				// A SQL NULL end date maps to a null field rather than a string.
				if (rs.getObject(ALARM_END_DATE) != null) {
					alarmViewFilter.setAlarmEndDate(rs.getObject(ALARM_END_DATE).toString());
				} else {
					// 復旧日時が空の場合
					alarmViewFilter.setAlarmEndDate(null);
				}
				alarmFilterList.add(alarmViewFilter);
			}
		} catch (DatabaseConnectionException ex) {
			logger.warning(ex.getMessage());
			ex.printStackTrace();
			throw ex;
		} catch (SQLException ex) {
			logger.warning(ex.getMessage());
			ex.printStackTrace();
			throw ex;
		} finally {
			// Cleanup runs in the order result set, statement, connection, pooled access; close
			// failures are logged but not rethrown, so the later steps still run.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ex) {
					logger.warning(ex.getMessage());
					ex.printStackTrace();
				}
				rs = null;
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ex) {
					logger.warning(ex.getMessage());
					ex.printStackTrace();
				}
				stmt = null;
			}
			// The connection goes back to the DatabaseAccess it came from before that access
			// itself returns to the pool.
			if (conn != null && dataaccess != null) {
				dataaccess.releaseConnection(conn);
				conn = null;
			}
			if (dataaccess != null) {
				// データベースアクセスを解放
				DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(dataaccess);
			}
			dataaccess = null;
		}
		return alarmFilterList;
	}
}
