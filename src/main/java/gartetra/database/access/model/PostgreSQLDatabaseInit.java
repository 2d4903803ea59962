package gartetra.database.access.model;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

import gartetra.database.access.control.AbstractDataAccessObject;
import gartetra.database.access.control.DatabaseAccessControlKind;

/**
 * This class is a constant class mapped wit Postgresql Drop and Create Database SQL,
 * and performs the process to initialize Postgresql Database.
 * This class is a component of model of MVC.
 *
 */
public final class PostgreSQLDatabaseInit {
	/**
	 * No IF EXISTS, so this fails when nodewatch is missing. createDatabase logs that failure and
	 * goes on.
	 */
	public static final String DROP = "DROP DATABASE nodewatch";
	public static final String CREATE = "CREATE DATABASE nodewatch";
	private static Logger logger = null;
		
	/**
	 * This is a method to access to the Singleton instance of this class.
	 * @return the Singleton instance of this class.
	 */
	public static PostgreSQLDatabaseInit getInstance(){
		// Holder idiom: the single instance is built on the first getInstance call, and JVM class
		// initialization makes that thread-safe.
		return SingletonResource.RESOURCE;
	}
	
	/**
	 * The PostgreSQLDatabaseInit constructor to accept be access from this own class.
	 */
	private PostgreSQLDatabaseInit(){
		// Runs once, since only the holder creates an instance.
		logger = Logger.getLogger( this.getClass().getName() );
	}

	/**
	 * It Drops and Creates the database.
	 * A failure of the Drop is only logged.
	 * 
	 * @throws SQLException,ClassNotFoundException,IllegalAccessException,InstantiationException
	 */
	public void createDatabase() throws SQLException,
		ClassNotFoundException,IllegalAccessException,InstantiationException {
		final AbstractDataAccessObject databaseProp = DatabaseAccessControlKind.getInstance().getDataAccessObject();
		final String databaseName = DatabaseAccessControlKind.getInstance().getDatabaseName();

		final String jdbcdriver = databaseProp.getDriver();
		// The maintenance database, since Postgresql cannot drop the database a session is on.
		final String url = databaseProp.getDatabaseurl() + "postgres";
		final String username = databaseProp.getUser();
		final String password = databaseProp.getPassword();

		Statement stmt = null;
		Connection con = null;
		
		try {
			Class.forName(jdbcdriver).newInstance();
			con = DriverManager.getConnection( url, username, password );
			stmt = con.createStatement();

			logger.info("Database Kind : " + databaseName );

			// A drop failure is only logged at info level, while a create failure is rethrown.
			try{
				stmt.executeUpdate(DROP);
			}catch(SQLException ex){
				logger.info(DROP + " : " + ex.getMessage() );
			}

			stmt.executeUpdate(CREATE);
		} catch (SQLException e) {
			logger.warning(databaseName + " : " + "URL = " + url
					+ " : User = " +  username + " : Password = ****" );
			logger.warning(databaseName + " : " + e.getMessage() );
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
			// Closes the statement, then the connection. Close failures are logged and not thrown.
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

	/**
	 * The object class of the inner class for Singleton instance of this class.
	 *
	 */
    private static class SingletonResource {
		final static PostgreSQLDatabaseInit RESOURCE = new PostgreSQLDatabaseInit();
    }

}
