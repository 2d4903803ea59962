/*
 * Keeps a register of per-node tables in tableManagement, one row per IP address and table name,
 * so all of a node's tables can be found and dropped together. put replaces any earlier row for
 * the same pair with a fresh row stamped with the current time. delete removes the register rows
 * and then drops the tables they named, using deleteTable from DBTableBase. Both methods take one
 * DatabaseAccess from the shared pool and return it in a finally block.
 */
package gartetra.database.access.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseAccess;
import gartetra.database.access.control.DatabaseAccessPool;
import gartetra.database.access.control.DatabaseConnectionException;

/**
 * テーブル管理テーブル(tableManagement)のデータに対するDAOクラス。 ノードごとに作成したテーブルを登録し、ノード削除時にまとめて削除する。
 */
public class DBTableManagement extends DBTableBase {

	/** テーブル管理テーブル名 */
	public static final String TABLE_MANAGEMENT = "tableManagement";

	// ロガー
	private static Logger logger = null;

	public DBTableManagement() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * ノードのテーブルを登録する。同じIPアドレスとテーブル名の登録は置き換える。
	 *
	 * @param ipaddress IPアドレス
	 * @param tableName テーブル名
	 * @param limitCheck 保持期間・件数の監視対象なら "yes"
	 * @throws DatabaseConnectionException データベース接続運用エラーが発生した場合
	 * @throws SQLException SQL運用エラーが発生した場合
	 */
	public void put(String ipaddress, String tableName, String limitCheck) throws DatabaseConnectionException, SQLException {
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			// Deleting first means a repeated put for the same address and table leaves one row,
			// holding the newer limit_check and date.
			databaseAccess.executeUpdate("DELETE from " + TABLE_MANAGEMENT + " where ipaddress=? and table_name=?", ipaddress, tableName);
			databaseAccess.executeUpdate("insert into " + TABLE_MANAGEMENT + " (ipaddress, table_name, limit_check, table_create_date) VALUES (?, ?, ?, ?)",
					ipaddress, tableName, limitCheck, new Timestamp(System.currentTimeMillis()));
		} finally {
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
		}
	}

	/**
	 * ノードのテーブルを削除し、登録を消す。
	 *
	 * @param ipaddress IPアドレス
	 * @param tableName テーブル名（nullの場合はそのIPアドレスの全テーブル）
	 * @throws DatabaseConnectionException データベース接続運用エラーが発生した場合
	 * @throws SQLException SQL運用エラーが発生した場合
	 */
	public void delete(String ipaddress, String tableName) throws DatabaseConnectionException, SQLException {
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			ArrayList tableNameList = new ArrayList();
			// With a null table name, the names are read before the register rows are deleted,
			// because afterwards they could no longer be found.
			if (tableName == null) {
				Connection conn = databaseAccess.getConnection();
				PreparedStatement stmt = conn.prepareStatement("SELECT table_name from " + TABLE_MANAGEMENT + " where ipaddress=?");
				try {
					stmt.setString(1, ipaddress);
					ResultSet rs = stmt.executeQuery();
					while (rs.next()) {
						tableNameList.add(rs.getString("table_name"));
					}
					rs.close();
				} finally {
					// The statement is closed and the connection released even when the query
					// fails, before the delete below runs.
					stmt.close();
					databaseAccess.releaseConnection(conn);
				}
				databaseAccess.executeUpdate("DELETE from " + TABLE_MANAGEMENT + " where ipaddress=?", ipaddress);
			} else {
				tableNameList.add(tableName);
				databaseAccess.executeUpdate("DELETE from " + TABLE_MANAGEMENT + " where ipaddress=? and table_name=?", ipaddress, tableName);
			}
			// Tables are dropped only after their register rows are gone. For example, a node with
			// tables a and b loses both rows first, then a and b are dropped in the order the
			// query returned them.
			for (int i = 0; i < tableNameList.size(); i++) {
				logger.info("Drop table " + tableNameList.get(i) + " IP=" + ipaddress);
				deleteTable(databaseAccess, (String) tableNameList.get(i));
			}
		} finally {
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
		}
	}
}
