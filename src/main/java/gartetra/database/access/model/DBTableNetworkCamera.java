/*
 * Stores network camera settings in a single table, one row per IP address, and reads them back.
 * It does this through one lazily created instance whose public methods are synchronized, so calls
 * on it run one at a time. Each method borrows a DatabaseAccess from DatabaseAccessPool and hands
 * it back in a finally block, even when the SQL fails. Text values are spliced into SQL literals
 * after escapeSql doubles their quotes. createTable drops and recreates the table, so every stored
 * camera is lost when it runs.
 */
package gartetra.database.access.model;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseAccess;
import gartetra.database.access.control.DatabaseAccessControlKind;
import gartetra.database.access.control.DatabaseAccessPool;
import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.engine.socket.info.NetworkCameraInfo;

/**
 * This class access for network_camera table
 */
public final class DBTableNetworkCamera extends DBTableBase {

	/** network_camera table name */
	public static final String CAMERA_TABLE_NAME = "network_camera";

	/** IP address */
	public static final String IPADDRESS = "ipAddress";

	/** User name */
	public static final String USERNAME = "userName";

	/** Password */
	public static final String PASSWORD = "password";

	/** Refresh period */
	public static final String REFRESH_PERIOD = "refreshPeriod";

	/** Control URL */
	public static final String CONTROL_URL = "controlURL";

	/** JPEG URL */
	public static final String JPEG_URL = "jpegURL";

	/** Current date */
	public static final String CAMERA_CURDATE = "curdate";

	/** The Logger */
	private static Logger logger = null;

	/** Camera table item */
	private static final String CAMERA_TABLE_ITEM = " (" + USERNAME + " VARCHAR(255), " + PASSWORD + "  VARCHAR(255)," + REFRESH_PERIOD
			+ " VARCHAR(255)," + CONTROL_URL + " VARCHAR(255)," + JPEG_URL + " VARCHAR(255)," + IPADDRESS + " VARCHAR(255)," + CAMERA_CURDATE + " TIMESTAMP )";

	/** Simple date format */
	private final DateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Constructor
	 */
	private DBTableNetworkCamera() {
		// logger is static but assigned here; the constructor runs once, from SingletonResource,
		// so it is set before any instance method can log.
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
		// Doubling each quote keeps the value inside its literal, so O'Hara becomes O''Hara. A
		// null passes through, and string concatenation then writes the four letters null between
		// the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Create camera table
	 * 
	 * 
	 * @throws DatabaseConnectionException
	 * @throws SQLException
	 */
	public synchronized void createTable() throws DatabaseConnectionException, SQLException {

		// The access is taken before the try, so if the pool throws here there is nothing to
		// release.
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			// drop table
			deleteTable(databaseAccess, CAMERA_TABLE_NAME);
			// create table
			databaseAccess.executeUpdate("CREATE TABLE " + CAMERA_TABLE_NAME + CAMERA_TABLE_ITEM);
		} finally {
			// Returning the access in finally keeps the pool from losing an entry when the drop or
			// create fails.
			if (databaseAccess != null) {
				DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
			}
		}
	}

	/**
	 * drop camera table
	 * 
	 * 
	 * @throws DatabaseConnectionException
	 * @throws SQLException
	 */
	public synchronized void dropTable() throws DatabaseConnectionException, SQLException {

		// Same borrow-and-return pattern as createTable, but only the drop runs, so the table is
		// gone until createTable is called again.
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			// drop table
			deleteTable(databaseAccess, CAMERA_TABLE_NAME);
		} finally {
			if (databaseAccess != null) {
				DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
			}
		}
	}

	/**
	 * Find camera information
	 * 
	 * 
	 * @param tragetIpAddress
	 *            IP address
	 * 
	 * @return NetworkCameraInfo Network camera information
	 * 
	 * @throws DatabaseConnectionException
	 * @throws SQLException
	 */
	public synchronized NetworkCameraInfo findCamera(String tragetIpAddress) throws SQLException, DatabaseConnectionException {

		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;

		DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();

		NetworkCameraInfo networkCameraInfo = null;
		try {

			String sql = "SELECT * from " + CAMERA_TABLE_NAME + " where " + IPADDRESS + "='" + escapeSql(tragetIpAddress) + "'";
			conn = dataaccess.getConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			// Only the first row returned is read. If no row matches, networkCameraInfo stays null
			// and null is returned.
			if (rs.next()) {
				networkCameraInfo = new NetworkCameraInfo();
				// Six columns are copied as strings; curdate is not read back into the result.
				networkCameraInfo.setIpaddress(rs.getObject(IPADDRESS).toString());
				networkCameraInfo.setUserName(rs.getObject(USERNAME).toString());
				networkCameraInfo.setPassword(rs.getObject(PASSWORD).toString());
				networkCameraInfo.setRefreshPeriod(rs.getObject(REFRESH_PERIOD).toString());
				networkCameraInfo.setControlURL(rs.getObject(CONTROL_URL).toString());
				networkCameraInfo.setJpegURL(rs.getObject(JPEG_URL).toString());
			}

		} finally {
			// Cleanup goes in reverse order of opening: result set, statement, connection, then
			// the access itself. Close failures are only logged, so the later releases still run.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.warning(e.getMessage() + " IP=" + tragetIpAddress);
					e.printStackTrace();
				}
				rs = null;
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					logger.warning(e.getMessage() + " IP=" + tragetIpAddress);
					e.printStackTrace();
				}
				stmt = null;
			}
			// The connection goes back to the DatabaseAccess it came from. It is released before
			// the access is returned to the pool.
			if (conn != null && dataaccess != null) {
				dataaccess.releaseConnection(conn);
				conn = null;
			}
			if (dataaccess != null) {
				DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(dataaccess);
			}
		}

		return networkCameraInfo;

	}

	/**
	 * Put camera information
	 * 
	 * Inserts a new row with the network camera information.
	 * 
	 * 
	 * @param tragetIpAddress
	 *            IP address
	 * @param networkCameraInfo
	 *            Network camera information
	 * 
	 * @throws DatabaseConnectionException
	 * @throws SQLException
	 */
	public synchronized void putCamera(String tragetIpAddress, NetworkCameraInfo networkCameraInfo) throws DatabaseConnectionException, SQLException {

		// The time is read once and formatted as yyyy-MM-dd HH:mm:ss into curdate.
		// SimpleDateFormat is not thread-safe; it is shared here, and only synchronized methods on
		// the single instance use it.
		Date date = Calendar.getInstance().getTime();
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		String sql = "";
		try {
			// The branch depends on the database name reported by DatabaseAccessControlKind. The
			// Derby branch builds the same insert text as this one.
			if (!DatabaseAccessControlKind.getInstance().getDatabaseName().equals("Apache Derby")
					&& !DatabaseAccessControlKind.getInstance().getDatabaseName().equals("Embedded Derby")) {
				// The stored IP comes from networkCameraInfo; tragetIpAddress appears only in the
				// log messages. Nothing checks for an existing row, so calling this twice for one
				// camera leaves two rows.
				sql = "insert into " + CAMERA_TABLE_NAME + "( " + IPADDRESS + ", " + USERNAME + ", " + PASSWORD + ", " + REFRESH_PERIOD + ", " + CONTROL_URL + ", "
						+ JPEG_URL + ", " + CAMERA_CURDATE + " )" + " VALUES( '" + escapeSql(networkCameraInfo.getIpaddress()) + "'," + "'" + escapeSql(networkCameraInfo.getUserName()) + "',"
						+ "'" + escapeSql(networkCameraInfo.getPassword()) + "'," + "'" + escapeSql(networkCameraInfo.getRefreshPeriod()) + "'," + "'" + escapeSql(networkCameraInfo.getControlURL())
						+ "'," + "'" + escapeSql(networkCameraInfo.getJpegURL()) + "'," + "'" + simpleDateformat.format(date) + "'" + ")";
				databaseAccess.executeUpdate(sql);
				// Derby
			} else {
				sql = "insert into " + CAMERA_TABLE_NAME + "( " + IPADDRESS + ", " + USERNAME + ", " + PASSWORD + ", " + REFRESH_PERIOD + ", " + CONTROL_URL + ", "
						+ JPEG_URL + ", " + CAMERA_CURDATE + " )" + " VALUES( '" + escapeSql(networkCameraInfo.getIpaddress()) + "'," + "'" + escapeSql(networkCameraInfo.getUserName()) + "',"
						+ "'" + escapeSql(networkCameraInfo.getPassword()) + "'," + "'" + escapeSql(networkCameraInfo.getRefreshPeriod()) + "'," + "'" + escapeSql(networkCameraInfo.getControlURL())
						+ "'," + "'" + escapeSql(networkCameraInfo.getJpegURL()) + "'," + "'" + simpleDateformat.format(date) + "'" + ")";
				databaseAccess.executeUpdate(sql);
			}

		} catch (SQLException ex) {
			// Logging with the IP and then rethrowing tells the caller about the failure while
			// still recording which camera it concerned.
			logger.warning(ex.getMessage() + " IP=" + tragetIpAddress);
			throw ex;
		} catch (DatabaseConnectionException e) {
			logger.warning(e.getMessage() + " IP=" + tragetIpAddress);
			throw e;
		} finally {
			// The access is returned whether the insert succeeded or threw.
			if (databaseAccess != null) {
				DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
			}
		}

	}

	/**
	 * Update camera information
	 * 
	 * The purpose of this method is to update a specified network camera
	 * information according to the IP address. Errors are logged and not
	 * rethrown.
	 * 
	 * 
	 * @param tragetIpAddress
	 *            IP address
	 * @param networkCameraInfo
	 *            Network camera information
	 * 
	 * @throws DatabaseConnectionException
	 * @throws SQLException
	 */
	public synchronized void updateCamera(String tragetIpAddress, NetworkCameraInfo networkCameraInfo) throws DatabaseConnectionException, SQLException {

		// take database access from pool
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		// The real work is delegated to updateCameraTabel, which needs an access already borrowed.
		// Keeping the pool handling here lets the helper stay free of cleanup.
		try {
			// update camera table
			updateCameraTabel(databaseAccess, networkCameraInfo);
		} catch (SQLException ex) {
			// Swallowing here means a caller of updateCamera cannot tell a failed update from a
			// successful one.
			logger.warning(ex.getMessage() + " IP=" + tragetIpAddress);
			ex.printStackTrace();
		} catch (DatabaseConnectionException e) {
			logger.warning(e.getMessage() + " IP=" + tragetIpAddress);
			e.printStackTrace();
		} finally {
			if (databaseAccess != null) {
				DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
			}
		}

	}

	/**
	 * Update camera table
	 * 
	 * @param databaseAccess
	 *            Database access
	 * @param networkCameraInfo
	 *            Network camera information
	 * 
	 * @throws DatabaseConnectionException
	 * @throws SQLException
	 */
	private void updateCameraTabel(DatabaseAccess databaseAccess, NetworkCameraInfo networkCameraInfo) throws DatabaseConnectionException, SQLException {

		// The WHERE clause matches on the IP held in networkCameraInfo, and the same value is
		// written back to ipAddress. This method therefore cannot move a row to a new IP.
		Date date = Calendar.getInstance().getTime();
		// An UPDATE that matches no row changes nothing and adds nothing, so a camera must first
		// be stored with putCamera.
		if (!DatabaseAccessControlKind.getInstance().getDatabaseName().equals("Apache Derby")
				&& !DatabaseAccessControlKind.getInstance().getDatabaseName().equals("Embedded Derby")) {
			// other than Derby
			// execute sql statement
			databaseAccess.executeUpdate("UPDATE " + CAMERA_TABLE_NAME + " set " + IPADDRESS + "='" + escapeSql(networkCameraInfo.getIpaddress()) + "', " + USERNAME + "='"
					+ escapeSql(networkCameraInfo.getUserName()) + "', " + PASSWORD + "='" + escapeSql(networkCameraInfo.getPassword()) + "', " + REFRESH_PERIOD + "='"
					+ escapeSql(networkCameraInfo.getRefreshPeriod()) + "', " + CONTROL_URL + "='" + escapeSql(networkCameraInfo.getControlURL()) + "', " + JPEG_URL + "='"
					+ escapeSql(networkCameraInfo.getJpegURL()) + "', " + CAMERA_CURDATE + "='" + simpleDateformat.format(date) + "'" + " where " + IPADDRESS + "=" + "'"
					+ escapeSql(networkCameraInfo.getIpaddress()) + "'" + " ");
			// Derby
		} else {
			// The Derby branch sends the same UPDATE text as the branch above.
			databaseAccess.executeUpdate("UPDATE " + CAMERA_TABLE_NAME + " set " + IPADDRESS + "='" + escapeSql(networkCameraInfo.getIpaddress()) + "', " + USERNAME + "='"
					+ escapeSql(networkCameraInfo.getUserName()) + "', " + PASSWORD + "='" + escapeSql(networkCameraInfo.getPassword()) + "', " + REFRESH_PERIOD + "='"
					+ escapeSql(networkCameraInfo.getRefreshPeriod()) + "', " + CONTROL_URL + "='" + escapeSql(networkCameraInfo.getControlURL()) + "', " + JPEG_URL + "='"
					+ escapeSql(networkCameraInfo.getJpegURL()) + "', " + CAMERA_CURDATE + "='" + simpleDateformat.format(date) + "'" + " where " + IPADDRESS + "=" + "'"
					+ escapeSql(networkCameraInfo.getIpaddress()) + "'" + " ");
		}

	}

	/**
	 * Delete camera information of specified IP address node.
	 * 
	 * 
	 * @param tragetIpAddress
	 *            IP address
	 * 
	 * @throws DatabaseConnectionException
	 * @throws SQLException
	 */
	public synchronized void deleteCameraNodeIP(String tragetIpAddress) throws DatabaseConnectionException, SQLException {

		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			String sql = "";

			// Every row whose ipAddress matches is removed, including duplicates left by repeated
			// putCamera calls. A value that matches nothing deletes nothing.
			sql = "DELETE from " + CAMERA_TABLE_NAME + " where " + IPADDRESS + "='" + escapeSql(tragetIpAddress) + "'";
			databaseAccess.executeUpdate(sql);

		} finally {
			// Returning the access in finally keeps it from leaking when the delete throws.
			if (databaseAccess != null) {
				DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
			}
		}

	}

	/**
	 * Get instance for singleton object
	 * 
	 * 
	 * @return DBTableNetworkCamera
	 */
	public static DBTableNetworkCamera getInstance() {
		// The holder class is initialised on the first call to getInstance. JVM class
		// initialisation runs once and is thread-safe, so exactly one instance is built without
		// explicit locking.
		return SingletonResource.RESOURCE;
	}

	/**
	 * Singleton resource
	 * 
	 * 
	 */
	private static class SingletonResource {

		/** resource */
		static final DBTableNetworkCamera RESOURCE = new DBTableNetworkCamera();
	}

}
