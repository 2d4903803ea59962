package gartetra.database.access.control;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

/**
 * One pooled database connection. The connection is opened on first use and kept open until the
 * pool is rebuilt.
 */
public class DatabaseAccess {

	/** Logger */
	private static Logger logger = null;

	private final String driver;
	private final String url;
	private final String user;
	private final String password;

	private Connection connection;

	/**
	 * Constructor.
	 *
	 * @param paraDriver JDBC driver class name
	 * @param paraUrl JDBC URL
	 * @param paraUser user name, null for none
	 * @param paraPassword password, null for none
	 */
	public DatabaseAccess(String paraDriver, String paraUrl, String paraUser, String paraPassword) {
		logger = Logger.getLogger(this.getClass().getName());
		driver = paraDriver;
		url = paraUrl;
		user = paraUser;
		password = paraPassword;
	}

	/**
	 * Returns the connection, opening it when there is none yet.
	 *
	 * @return connection
	 * @throws DatabaseConnectionException the driver is missing or the database refuses the connection
	 */
	public synchronized Connection getConnection() throws DatabaseConnectionException {
		try {
			// The isClosed check also reopens a connection that close() or the server has closed.
			if (connection == null || connection.isClosed()) {
				// Loading the class registers the driver with DriverManager; this repeats on every
				// reopen.
				Class.forName(driver);
				// DriverManager leaves out a null user and password, which embedded Derby needs.
				connection = DriverManager.getConnection(url, user, password);
			}
		} catch (ClassNotFoundException e) {
			logger.warning("ClassNotFoundException " + driver);
			throw new DatabaseConnectionException("ClassNotFoundException : " + driver);
		} catch (SQLException e) {
			// Only the URL and the user are logged, never the password.
			logger.warning(e.getMessage() + " URL = " + url + " : User = " + user);
			throw new DatabaseConnectionException(e.getMessage());
		}
		return connection;
	}

	/**
	 * Gives the connection back. It stays open for the next user of this access.
	 *
	 * @param conn connection
	 */
	public void releaseConnection(Connection conn) {
	}

	/**
	 * Runs one update statement.
	 *
	 * @param sql SQL
	 * @return update count
	 * @throws SQLException SQL error
	 * @throws DatabaseConnectionException connection error
	 */
	public int executeUpdate(String sql) throws SQLException, DatabaseConnectionException {
		// The statement is closed in finally even when execution throws; the connection stays
		// open.
		Statement stmt = getConnection().createStatement();
		try {
			return stmt.executeUpdate(sql);
		} finally {
			stmt.close();
		}
	}

	/**
	 * Runs one update statement whose values are given as parameters.
	 *
	 * @param sql SQL with ? placeholders
	 * @param params values in placeholder order
	 * @return update count
	 * @throws SQLException SQL error
	 * @throws DatabaseConnectionException connection error
	 */
	public int executeUpdate(String sql, Object... params) throws SQLException, DatabaseConnectionException {
		// A call with only sql goes to the plain-Statement overload, because Java prefers the
		// fixed-arity method.
		PreparedStatement stmt = getConnection().prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++) {
				// JDBC parameter indexes start at 1, so params[0] fills the first '?'.
				stmt.setObject(i + 1, params[i]);
			}
			return stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	/**
	 * Closes the connection.
	 */
	synchronized void close() {
		// A second call does nothing. The next getConnection opens a fresh connection.
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				logger.info(e.getMessage());
			}
			connection = null;
		}
	}
}
