package gartetra.database.access.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseAccess;
import gartetra.database.access.control.DatabaseAccessPool;
import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.engine.socket.info.DatabaseWatcherInfo;

/**
 * This class access for database_watcher table: the settings of the database watch of each node,
 * one row per IP address.
 */
public final class DBTableDatabaseWatcher extends DBTableBase {

	/** database_watcher table name */
	public static final String WATCHER_TABLE_NAME = "database_watcher";

	/** The Logger */
	private static Logger logger = null;

	/** Watcher table item */
	private static final String WATCHER_TABLE_ITEM = " (ipaddress VARCHAR(255), watcher_period VARCHAR(255), database_name VARCHAR(255),"
			+ " jdbc_driver VARCHAR(255), url VARCHAR(255), user_name VARCHAR(255), password VARCHAR(255), check_sql VARCHAR(1024),"
			+ " query_flag VARCHAR(10), curdate TIMESTAMP)";

	/**
	 * Constructor
	 */
	private DBTableDatabaseWatcher() {
		// This is called once through the holder class, and it sets the shared static logger.
		logger = Logger.getLogger(getClass().getName());
	}

	/**
	 * Create watcher table. An existing table and its rows are dropped first.
	 *
	 * @throws DatabaseConnectionException
	 * @throws SQLException
	 */
	public synchronized void createTable() throws DatabaseConnectionException, SQLException {
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			// Dropping first lets CREATE TABLE run when the table already exists. Every stored
			// watch setting is lost.
			deleteTable(databaseAccess, WATCHER_TABLE_NAME);
			databaseAccess.executeUpdate("CREATE TABLE " + WATCHER_TABLE_NAME + WATCHER_TABLE_ITEM);
		} finally {
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
		}
	}

	/**
	 * Put the watcher information of a node, replacing an earlier one.
	 *
	 * @param tragetIpAddress IP address
	 * @param watcherInfo database watcher information
	 * @throws DatabaseConnectionException
	 * @throws SQLException
	 */
	public synchronized void putDatabaseWatcher(String tragetIpAddress, DatabaseWatcherInfo watcherInfo) throws DatabaseConnectionException, SQLException {
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			// Deleting before inserting keeps at most one row per IP address, which
			// findDatabaseWatcher relies on when it reads only the first row.
			databaseAccess.executeUpdate("DELETE from " + WATCHER_TABLE_NAME + " where ipaddress=?", tragetIpAddress);
			// The query flag is stored as the text "true" or "false". All columns are VARCHAR
			// except curdate, which records the time of the last put and is not read back.
			databaseAccess.executeUpdate("insert into " + WATCHER_TABLE_NAME + " (ipaddress, watcher_period, database_name, jdbc_driver, url,"
					+ " user_name, password, check_sql, query_flag, curdate) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", tragetIpAddress,
					watcherInfo.getWatcherPeriod(), watcherInfo.getDatabaseName(), watcherInfo.getJdbcDriver(), watcherInfo.getUrl(),
					watcherInfo.getUser(), watcherInfo.getPassword(), watcherInfo.getCheckSql(), Boolean.toString(watcherInfo.isQuery()),
					new Timestamp(System.currentTimeMillis()));
		} finally {
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
		}
	}

	/**
	 * Find the watcher information of a node.
	 *
	 * @param tragetIpAddress IP address
	 * @return database watcher information, or null when the node has none
	 * @throws DatabaseConnectionException
	 * @throws SQLException
	 */
	public synchronized DatabaseWatcherInfo findDatabaseWatcher(String tragetIpAddress) throws SQLException, DatabaseConnectionException {
		DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = dataaccess.getConnection();
			// The IP address is bound as a parameter, so it is never concatenated into the SQL.
			stmt = conn.prepareStatement("SELECT * from " + WATCHER_TABLE_NAME + " where ipaddress=?");
			stmt.setString(1, tragetIpAddress);
			ResultSet rs = stmt.executeQuery();
			DatabaseWatcherInfo watcherInfo = null;
			// Only the first row is read. If there is no row, null is returned.
			if (rs.next()) {
				watcherInfo = new DatabaseWatcherInfo();
				watcherInfo.setWatcherPeriod(rs.getString("watcher_period"));
				watcherInfo.setDatabaseName(rs.getString("database_name"));
				watcherInfo.setJdbcDriver(rs.getString("jdbc_driver"));
				watcherInfo.setUrl(rs.getString("url"));
				watcherInfo.setUser(rs.getString("user_name"));
				watcherInfo.setPassword(rs.getString("password"));
				watcherInfo.setCheckSql(rs.getString("check_sql"));
				// Boolean.valueOf gives true only for "true" in any case. Any other text, or NULL,
				// gives false.
				watcherInfo.setQuery(Boolean.valueOf(rs.getString("query_flag")).booleanValue());
			}
			rs.close();
			return watcherInfo;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					// The IP address is logged with the message so the failing node can be found.
					logger.warning(e.getMessage() + " IP=" + tragetIpAddress);
				}
			}
			if (conn != null) {
				dataaccess.releaseConnection(conn);
			}
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(dataaccess);
		}
	}

	/**
	 * Delete the watcher information of specified IP address node.
	 *
	 * @param tragetIpAddress IP address
	 * @throws DatabaseConnectionException
	 * @throws SQLException
	 */
	public synchronized void deleteDatabaseWatcherNodeIP(String tragetIpAddress) throws DatabaseConnectionException, SQLException {
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			// Deleting an IP address that has no row changes nothing and raises no error.
			databaseAccess.executeUpdate("DELETE from " + WATCHER_TABLE_NAME + " where ipaddress=?", tragetIpAddress);
		} finally {
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
		}
	}

	/**
	 * Get instance for singleton object
	 *
	 * @return DBTableDatabaseWatcher
	 */
	public static DBTableDatabaseWatcher getInstance() {
		return SingletonResource.RESOURCE;
	}

	/**
	 * Loaded on the first getInstance call, which creates the single instance.
	 */
	private static class SingletonResource {
		static final DBTableDatabaseWatcher RESOURCE = new DBTableDatabaseWatcher();
	}
}
