/*
 * Drops and recreates the nodewatch database on the MySQL server named by the currently selected
 * data access object, using its driver, URL and credentials. createDatabase loads the driver
 * class, opens one connection, then runs DROP before CREATE on a single statement. Any SQL or
 * driver-loading failure is logged and rethrown unchanged, and the statement and connection are
 * closed afterwards either way. The static logger is assigned on every call, so it stays null
 * until createDatabase first runs.
 */
package gartetra.database.access.model;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

import gartetra.database.access.control.AbstractDataAccessObject;
import gartetra.database.access.control.DatabaseAccessControlKind;

/**
 * This class is a constant class mapped wit MySQL Drop and Create Database SQL,
 * and performs the process to initialize MySQL Database.
 * This class is a component of model of MVC.
 *
 */
public class MySQLDatabaseInit {
	/**
	 * IF EXISTS lets the drop succeed on a server without nodewatch, so CREATE still runs on a
	 * first install.
	 */
	public static final String DROP = "DROP DATABASE IF EXISTS nodewatch";
	public static final String CREATE = "CREATE DATABASE nodewatch";
	private static Logger logger = null;
	
	/**
	 * It Drops and Creates the database.
	 * 
	 * @throws IllegalAccessException,InstantiationException,ClassNotFoundException,SQLException
	 */
	public void createDatabase()
			throws IllegalAccessException,InstantiationException,ClassNotFoundException,SQLException {
		logger = Logger.getLogger( this.getClass().getName() );

		final AbstractDataAccessObject databaseProp
				= DatabaseAccessControlKind.getInstance().getDataAccessObject();
		final String jdbcdriver = databaseProp.getDriver();
		final String url = databaseProp.getDatabaseurl();
		final String username = databaseProp.getUser();
		final String password = databaseProp.getPassword();

		Statement stmt = null;
		Connection con = null;

		try {
			Class.forName(jdbcdriver).newInstance();
			con = DriverManager.getConnection( url, username, password );
			stmt = con.createStatement();

			logger.info("Database Kind : "
					+ DatabaseAccessControlKind.getInstance().getDatabaseName() );
			
			// DROP must come first, because CREATE DATABASE fails when nodewatch already exists.
			stmt.executeUpdate(DROP);
			stmt.executeUpdate(CREATE);
		} catch (SQLException e) {
			// The password is masked in the log; only the URL and user are written.
			logger.warning("URL = " + url + " : User = "
					+  username + " : Password = ****" );
			logger.severe(e.getMessage());
			e.printStackTrace();
			throw e;
		}catch (IllegalAccessException e) {
			logger.severe("IllegalAccessException " + jdbcdriver + " " + e.getMessage() );
			throw e;
		}catch (InstantiationException e) {
			logger.severe("InstantiationException " + jdbcdriver + " " + e.getMessage() );
			throw e;
		}catch (ClassNotFoundException e) {
			logger.severe("ClassNotFoundException " + jdbcdriver + " " + e.getMessage() );
			throw e;
		}finally{
			// Close failures are only logged, so they never replace an exception already being
			// rethrown.
			if( stmt != null ){
				try{
					stmt.close();
				}catch( SQLException ex ){
					logger.severe(ex.getMessage());
					ex.printStackTrace();
				}
			}
			if( con != null ){
				try {
					con.close();
				} catch (SQLException ex) {
					logger.severe(ex.getMessage());
					ex.printStackTrace();
				}
			}
		}
	}

}
