/*
 * Stores SNMP system MIB values, one node per table, and reads them back as a SystemMib.
 * putSystemMIBTable builds the node's table from scratch, registers it with DBTableManagement and
 * inserts the single row. updateSystemMIBTable then overwrites that row, and findSystemMIB reads
 * it. Every method borrows a DatabaseAccess from DatabaseAccessPool and returns it in a finally
 * block. The methods are synchronized on the one shared instance, so calls for different nodes
 * still run one at a time.
 */
package gartetra.database.access.model;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseAccess;
import gartetra.database.access.control.DatabaseAccessPool;
import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.engine.socket.info.SystemMib;

/**
 * システムMIBテーブルのデータに対するDAOクラス。 ノードごとに1テーブル（"IP" + アドレス + "_system"）に1行を持つ。
 */
public final class DBTableSystemMIB extends DBTableBase {

	/** システムMIBテーブル名の接尾辞 */
	public static final String SYSTEM_MIB_TABLE_NAME = "_system";

	/** 値の列（SnmpSystemMibGet の OID 1.3.6.1.2.1.1.1〜.6 の順） */
	private static final String[] SYSTEM_MIB_COLUMN = { "sysDescr", "sysObjectID", "sysUpTime", "sysContact", "sysName", "sysLocation" };

	// ロガー
	private static Logger logger = null;

	/**
	 * Private so that the holder class below creates the only instance.
	 */
	private DBTableSystemMIB() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * ノードの初回取得値を保存する。テーブルを作り直してテーブル管理テーブルに登録し、1行を登録する。
	 *
	 * @param ipaddress IPアドレス
	 * @param community コミュニティ
	 * @param value sysDescr, sysObjectID, sysUpTime, sysContact, sysName, sysLocation
	 * @throws SQLException SQL運用エラーが発生した場合
	 * @throws DatabaseConnectionException データベース接続運用エラーが発生した場合
	 */
	public synchronized void putSystemMIBTable(String ipaddress, String community, String[] value) throws SQLException, DatabaseConnectionException {
		// Derived before the connection is borrowed, so a null address fails here without taking
		// anything from the pool.
		String tableName = toTableName(ipaddress);
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			// The old table is dropped first through the base class, so a repeated first fetch
			// replaces the earlier row instead of adding a second one.
			deleteTable(databaseAccess, tableName);
			StringBuilder columns = new StringBuilder();
			for (int i = 0; i < SYSTEM_MIB_COLUMN.length; i++) {
				// Each pass adds a trailing ", ", which is why the community and curdate columns
				// can follow directly in the statement below.
				columns.append(SYSTEM_MIB_COLUMN[i]).append(" VARCHAR(255), ");
			}
			databaseAccess.executeUpdate("CREATE TABLE " + tableName + " (" + columns + "community VARCHAR(255), curdate TIMESTAMP)");
			// Registers the table name under this address with the flag "no" through a fresh
			// DBTableManagement object, before any row is inserted.
			new DBTableManagement().put(ipaddress, tableName, "no");
			// Values are bound by position in SYSTEM_MIB_COLUMN order, so value needs at least six
			// entries; a shorter array throws ArrayIndexOutOfBoundsException after the table has
			// already been created.
			databaseAccess.executeUpdate("insert into " + tableName + " (" + String.join(", ", SYSTEM_MIB_COLUMN)
					+ ", community, curdate) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", value[0], value[1], value[2], value[3], value[4], value[5], community,
					new Timestamp(System.currentTimeMillis()));
		} finally {
			// Runs on success and on failure, so an SQL error never keeps the access out of the
			// pool.
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
		}
	}

	/**
	 * ノードの取得値を更新する。
	 *
	 * @param ipaddress IPアドレス
	 * @param community コミュニティ
	 * @param value sysDescr, sysObjectID, sysUpTime, sysContact, sysName, sysLocation
	 * @throws SQLException SQL運用エラーが発生した場合
	 * @throws DatabaseConnectionException データベース接続運用エラーが発生した場合
	 */
	public synchronized void updateSystemMIBTable(String ipaddress, String community, String[] value) throws SQLException, DatabaseConnectionException {
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			// The statement has no WHERE clause, so it rewrites every row; putSystemMIBTable
			// leaves exactly one. String.join yields "sysDescr=?, sysObjectID=?, … sysLocation",
			// and the appended "=?" closes the last column. The table must already exist.
			databaseAccess.executeUpdate("UPDATE " + toTableName(ipaddress) + " set " + String.join("=?, ", SYSTEM_MIB_COLUMN)
					+ "=?, community=?, curdate=?", value[0], value[1], value[2], value[3], value[4], value[5], community,
					new Timestamp(System.currentTimeMillis()));
		} finally {
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
		}
	}

	/**
	 * ノードの取得値を読み出す。
	 *
	 * @param ipaddress IPアドレス
	 * @return システムMIB（未登録ならnull）
	 * @throws SQLException SQL運用エラーが発生した場合
	 * @throws DatabaseConnectionException データベース接続運用エラーが発生した場合
	 */
	public synchronized SystemMib findSystemMIB(String ipaddress) throws SQLException, DatabaseConnectionException {
		DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		Connection conn = null;
		Statement stmt = null;
		try {
			conn = dataaccess.getConnection();
			stmt = conn.createStatement();
			// Only the first row is read; an empty table leaves systemMib null, which becomes the
			// return value.
			ResultSet rs = stmt.executeQuery("SELECT * from " + toTableName(ipaddress));
			SystemMib systemMib = null;
			if (rs.next()) {
				systemMib = new SystemMib();
				systemMib.setSysDescr(rs.getString("sysDescr"));
				systemMib.setSysObjectID(rs.getString("sysObjectID"));
				systemMib.setSysUpTime(rs.getString("sysUpTime"));
				systemMib.setSysContact(rs.getString("sysContact"));
				systemMib.setSysName(rs.getString("sysName"));
				systemMib.setSysLocation(rs.getString("sysLocation"));
			}
			rs.close();
			return systemMib;
		} finally {
			// A failure to close the statement is only logged, so the connection and the pooled
			// access below are still released.
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ex) {
					logger.warning(ex.getMessage());
				}
			}
			if (conn != null) {
				// The connection goes back to its own DatabaseAccess before that access is
				// returned to the pool.
				dataaccess.releaseConnection(conn);
			}
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(dataaccess);
		}
	}

	/**
	 * IPアドレスからテーブル名を作る。例: 192.168.0.1 は IP192_168_0_1_system。
	 */
	private static String toTableName(String ipaddress) {
		return IP + ipaddress.replace('.', '_').replace('-', '_') + SYSTEM_MIB_TABLE_NAME;
	}

	/**
	 * Singletonインスタンス
	 *
	 * @return 単一インスタンス
	 */
	public static DBTableSystemMIB getInstance() {
		return SingletonResource.RESOURCE;
	}

	/**
	 * Holder class: the JVM runs its initializer once, on the first getInstance call.
	 */
	private static class SingletonResource {
		static final DBTableSystemMIB RESOURCE = new DBTableSystemMIB();
	}
}
