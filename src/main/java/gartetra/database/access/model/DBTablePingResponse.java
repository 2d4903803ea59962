package gartetra.database.access.model;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import gartetra.database.access.control.AbstractDataAccessObject;
import gartetra.database.access.control.DatabaseAccess;
import gartetra.database.access.control.DatabaseAccessControlKind;
import gartetra.database.access.control.DatabaseAccessPool;
import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.engine.socket.info.PingInfo;
import gartetra.engine.socket.info.PingProperty;

/**
 * This class becomes control to the ping response tables
 * (one table per IP address).
 * You use this class static method getInstance() for creation.
 *
 */
public final class DBTablePingResponse extends DBTableBase {

	/** Ping response table name */
	public static final String PING_RESPONSE_TABLE_NAME = "_pingresponse";

	/** Current date */
	public static final String CURDATE = "curdate";

	/** Difference of time */
	public static final String DIFF_TIME = "difftime";

	/** The Logger */
	private static Logger logger = null;

	/** Simple date format */
	private DateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Constructor
	 */
	private DBTablePingResponse() {
		// The logger is static but set here. Only SingletonResource calls this constructor, so the
		// logger is set once, before any instance method runs.
		logger = Logger.getLogger(getClass().getName());
	}

	/**
	 * Escape single quotes for use inside an SQL string literal
	 * 
	 * @param value
	 *            value to escape, may be null
	 * @return escaped value, or null
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Convert IP address to table name prefix
	 * 
	 * @param paraIPAddress
	 *            IP address
	 * @return table name prefix
	 * @throws SQLException
	 *             if the converted name is not a plain identifier
	 */
	private static String toTablePrefix(String paraIPAddress) throws SQLException {
		String prefix = new StringBuilder("IP").append(paraIPAddress.replace('.', '_')).toString().replace('-', '_');
		for (int i = 0; i < prefix.length(); i++) {
			char c = prefix.charAt(i);
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_')) {
				throw new SQLException("Invalid IP address: " + paraIPAddress);
			}
		}
		return prefix;
	}

	/**
	 * Get instance for singleton object
	 * 
	 *  
	 * @return DBTablePingResponse
	 */
	public static DBTablePingResponse getInstance() {
		return SingletonResource.RESOURCE;
	}

	/**
	 * Create ping response table
	 * 
	 * @param paraIPAddress
	 *            IP address
	 * 
	 * @throws DatabaseConnectionException
	 * @throws SQLException
	 */
	public synchronized void createTable(String paraIPAddress) throws DatabaseConnectionException, SQLException {

		// conv ip address
		String targetIpAddress = toTablePrefix(paraIPAddress);

		// The address is converted before a pool entry is taken, so a rejected address throws
		// without touching the pool.
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			AbstractDataAccessObject dataaccess = DatabaseAccessControlKind.getInstance().getDataAccessObject();
			// This is the default id column definition. PostgreSQL replaces it below with a
			// sequence-backed column.
			String autoIncrement = dataaccess.getAutoIncrement();
			// table columns
			String pingTableItem = new StringBuilder(" (").append(autoIncrement).append(",").append(CURDATE).append(" ").append("TIMESTAMP").append(",")
					.append(DIFF_TIME).append(" ").append("BIGINT").append(")").toString();

			// drop table
			deleteTable(databaseAccess, new StringBuilder(targetIpAddress).append(PING_RESPONSE_TABLE_NAME).toString());
			// On PostgreSQL the id comes from a per-table sequence named prefix_ping_id_seq, for
			// example IP192_168_0_1_ping_id_seq. Any sequence left from an earlier table is
			// dropped before CREATE SEQUENCE, so the create does not collide with it.
			if (DatabaseAccessControlKind.getInstance().getDatabaseName().equals("Postgresql")) {
				dropSequence(databaseAccess, new StringBuilder("DROP SEQUENCE ").append(targetIpAddress).append("_ping_id_seq").toString());
				pingTableItem = new StringBuilder(" (id INTEGER DEFAULT NEXTVAL('").append(targetIpAddress).append("_ping_id_seq'").append("), ").append(CURDATE)
						.append(" TIMESTAMP,").append(DIFF_TIME).append(" BIGINT").append(")").toString();
				databaseAccess.executeUpdate(new StringBuilder("CREATE SEQUENCE ").append(targetIpAddress).append("_ping_id_seq").toString());
			}
			// create table
			databaseAccess
					.executeUpdate(new StringBuilder("CREATE TABLE ").append(targetIpAddress).append(PING_RESPONSE_TABLE_NAME).append(pingTableItem).toString());

			// register in management table
			DBTableManagement tableManagement = new DBTableManagement();
			// The table is registered under the original address with the derived table name, and
			// only after CREATE TABLE has succeeded.
			tableManagement.put(paraIPAddress, new StringBuilder(targetIpAddress).append(PING_RESPONSE_TABLE_NAME).toString(), "yes");
		} finally {
			if (databaseAccess != null) {
				DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
			}
		}

	}

	/**
	 * Drop ping response table
	 * 
	 * @param paraIPAddress
	 *            IP address
	 * 
	 * @throws DatabaseConnectionException
	 * @throws SQLException
	 */
	public synchronized void dropTable(String paraIPAddress) throws DatabaseConnectionException, SQLException {

		// conv ip address
		String targetIpAddress = toTablePrefix(paraIPAddress);

		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			// drop table
			deleteTable(databaseAccess, targetIpAddress + PING_RESPONSE_TABLE_NAME);
		} finally {
			if (databaseAccess != null) {
				DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
			}
		}

	}

	/**
	 * Put ping table
	 * 
	 * @param paraIPAddress
	 *            IP address
	 * @param difftime
	 *            Difference time
	 * 
	 * @throws DatabaseConnectionException
	 * @throws SQLException
	 */
	public synchronized void putPingTable(String paraIPAddress, long difftime) throws DatabaseConnectionException, SQLException {

		// conv ip address
		String targetIpAddress = toTablePrefix(paraIPAddress);

		// The timestamp uses the same yyyy-MM-dd HH:mm:ss pattern as the other tables. difftime is
		// appended as an unquoted number, and the id column is filled by the table default.
		Date date = Calendar.getInstance().getTime();
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			// insert into
			databaseAccess.executeUpdate(new StringBuilder("insert into ").append(targetIpAddress).append(PING_RESPONSE_TABLE_NAME).append("( ").append(CURDATE)
					.append(", ").append(DIFF_TIME).append(" )").append(" VALUES( '").append(simpleDateformat.format(date)).append("',").append(difftime)
					.append(")").toString());
		} finally {
			if (databaseAccess != null) {
				DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
				databaseAccess = null;
			}
		}
	}

	/**
	 * find all of ping data
	 * 
	 * 
	 * @param ipaddress
	 *            IP address
	 * @param startTime
	 *            start of period, or null for all data
	 * @param endTime
	 *            end of period, or null for all data
	 * 
	 * @return ArrayList PingInfo
	 * 
	 * @throws DatabaseConnectionException
	 * @throws SQLException
	 */
	public synchronized ArrayList findAll(String ipaddress, String startTime, String endTime) throws SQLException, DatabaseConnectionException {

		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;

		DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		ArrayList list = null;
		list = new ArrayList();
		try {

			// conv ip address
			String convIPAddress = toTablePrefix(ipaddress);
			String sql = "";

			// Filtering needs both bounds; if either is null, all rows are returned. BETWEEN
			// includes both ends, and rows come back newest first.
			if (startTime != null && endTime != null) {
				sql = new StringBuilder("SELECT * from ").append(convIPAddress).append(PING_RESPONSE_TABLE_NAME).append(" where ").append(CURDATE)
						.append(" between ").append("'").append(escapeSql(startTime)).append("'").append(" and ").append("'").append(escapeSql(endTime)).append("'").append(" order by ")
						.append(CURDATE).append(" desc").toString();
			} else {
				sql = new StringBuilder("SELECT * from ").append(convIPAddress).append(PING_RESPONSE_TABLE_NAME).append(" order by ").append(CURDATE)
						.append(" desc").toString();
			}

			conn = dataaccess.getConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				PingInfo info = new PingInfo();
				// A NULL difftime leaves the PingInfo field at its default. TIMESTAMP columns come
				// back as java.sql.Timestamp, a subclass of Date, so the cast below holds.
				if (rs.getObject(DIFF_TIME) != null) {
					info.setPingDiffTime(Long.parseLong(rs.getObject(DIFF_TIME).toString()));
				}
				if (rs.getObject(CURDATE) != null) {
					info.setPingCheckDate((Date) rs.getObject(CURDATE));
				}
				list.add(info);
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.warning(e.getMessage());
					e.printStackTrace();
				}
				rs = null;
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					logger.warning(e.getMessage());
					e.printStackTrace();
				}
				stmt = null;
			}
			if (conn != null && dataaccess != null) {
				dataaccess.releaseConnection(conn);
				conn = null;
			}
			if (dataaccess != null) {
				DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(dataaccess);
			}
			dataaccess = null;
		}
		// The list is never null; an empty table gives an empty list.
		return list;
	}

	/**
	 * get count of ping count and ping max and min data
	 * 
	 * 
	 * @param ipaddress
	 *            IP address
	 * 
	 * @return PingProperty ping count and ping max and min data
	 * 
	 * @throws DatabaseConnectionException
	 * @throws SQLException
	 */
	public synchronized PingProperty getDataCount(String ipaddress) throws SQLException, DatabaseConnectionException {

		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;

		DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		PingProperty pingProperty = new PingProperty();
		try {

			// conv ip address
			String convIPAddress = toTablePrefix(ipaddress);
			String sql = new StringBuilder("select count(*) from ").append(convIPAddress).append(PING_RESPONSE_TABLE_NAME).toString();
			conn = dataaccess.getConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			// An aggregate query without GROUP BY always returns exactly one row, so the result of
			// next() is not checked.
			rs.next();
			int count = -1;
			count = rs.getInt(1);
			pingProperty.setTotalDataCount(count);
			sql = new StringBuilder("select min(").append(DIFF_TIME).append("), max(").append(DIFF_TIME).append(") from ").append(convIPAddress)
					.append(PING_RESPONSE_TABLE_NAME).toString();
			// Running a new query on the same Statement closes its previous ResultSet, as JDBC
			// specifies, so only the last one is left for finally to close.
			rs = stmt.executeQuery(sql);
			rs.next();
			long minDiffTime = -1;
			// On an empty table min and max are SQL NULL, which getLong reads as 0, so both come
			// back as "0". The start and end dates below come back null.
			minDiffTime = rs.getLong(1);

			long maxDiffTime = -1;
			maxDiffTime = rs.getLong(2);
			pingProperty.setMinData(Long.toString((minDiffTime)));
			pingProperty.setMaxData(Long.toString((maxDiffTime)));

			sql = new StringBuilder("select min(").append(CURDATE).append("), max(").append(CURDATE).append(") from ").append(convIPAddress)
					.append(PING_RESPONSE_TABLE_NAME).toString();
			rs = stmt.executeQuery(sql);
			rs.next();
			pingProperty.setStartDate((Date) rs.getObject(1));
			pingProperty.setEndDate((Date) rs.getObject(2));
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.warning(e.getMessage());
					e.printStackTrace();
				}
				rs = null;
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					logger.warning(e.getMessage());
					e.printStackTrace();
				}
				stmt = null;
			}
			if (conn != null && dataaccess != null) {
				dataaccess.releaseConnection(conn);
				conn = null;
			}
			if (dataaccess != null) {
				DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(dataaccess);
			}
			dataaccess = null;
		}
		return pingProperty;
	}

	/**
	 * Singleton resource
	 * 
	 * 
	 */
	private static class SingletonResource {

		/** resource */
		static final DBTablePingResponse RESOURCE = new DBTablePingResponse();
	}

}
