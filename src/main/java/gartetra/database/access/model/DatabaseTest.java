package gartetra.database.access.model;

import java.sql.Connection;
import java.sql.DriverManager;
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
import gartetra.database.access.control.DataAccessObjectApacheDerby;
import gartetra.database.access.control.DataAccessObjectAxion;
import gartetra.database.access.control.DataAccessObjectHSQLDB;
import gartetra.database.access.control.DataAccessObjectMySQL;
import gartetra.database.access.control.DataAccessObjectOracle;
import gartetra.database.access.control.DataAccessObjectPostgreSQL;
import gartetra.database.access.control.DatabaseAccess;
import gartetra.database.access.control.DatabaseAccessControlKind;
import gartetra.database.access.control.DatabaseAccessPool;
import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.database.access.model.apachederby.ApacheDerbyEmbeddedDerby;

/**
 * DatabaseTest is the component to see an access possibility to database.
 * It is a part of Model in MVC.
 */
public class DatabaseTest {
	/**
	 * The table and column names are joined straight into SQL, and findAll reads the columns by
	 * these names. They must match the table that the data access object creates.
	 */
	public static final String DATABASE_TEST_TABLE = "database_test";
	public static final String TEST_ID = "id";
	public static final String TEST_CHAR = "test_char";
	public static final String TEST_DATE = "test_date";
	
	/**
	 * Each phase writes only its own slot of the result array. Slot 0 is never set to anything but
	 * an empty string.
	 */
	private static final int PHASE0_NO = 0;
	private static final int PHASE1_NO = 1;	// Database Driver Check
	private static final int PHASE2_NO = 2;	// Data Base Connection Check
	private static final int PHASE3_NO = 3;	// Table create
	private static final int PHASE4_NO = 4;	// Table delete

	/**
	 * Sizes checkResult as slot 0 plus the four phase slots.
	 */
	private static final int PHASE_COUNT = 5;
	
	/**
	 * Static, and reassigned by every constructor call, so all instances share the last logger
	 * set.
	 */
	private static Logger logger = null;

	private static final String PHASE1_OK_DESCRIPTION = "Phase 1 OK";
	private static final String PHASE2_OK_DESCRIPTION = "Phase 2 OK";
	private static final String PHASE3_OK_DESCRIPTION = "Phase 3 OK";
	private static final String PHASE4_OK_DESCRIPTION = "Phase 4 OK";
	
	private final String databaseName;
	/**
	 * Reused across calls to checkDatabase, so it is cleared at the start of each run.
	 */
	private String[] checkResult = new String[PHASE_COUNT];
	private AbstractDataAccessObject dataaccessobject;
	private String testURL;
	
	/**
	 * instantiate the component.
	 * @param paraDatabaseName the database kind name.
	 */
	public DatabaseTest( final String paraDatabaseName ){
		
		logger = Logger.getLogger(this.getClass().getName());
		databaseName = paraDatabaseName;
	}
	
	/**
	 * It is a facade method to test whether database connection is possible
	 * by connecting to each of four phases.
	 * @param jdbcdriver the JDBC driver.
	 * @param url JDBC URL
	 * @param username the username , is needed the database has the authentication.
	 * @param password the password , is needed the database has the authentication.
	 * @return the array of the String, its element means the access result.
	 */
	public String[] checkDatabase( final String jdbcdriver,
			final String url, final String username, final String password ) {
		
		logger.info("Database Test start : " + databaseName );
		logger.info("jdbcdriver : " + jdbcdriver );
		logger.info("url : " + url );
		logger.info("username : " + username );
		logger.info("password : ****" );
		
		// Clears the previous run's results and state. Phase 3 relies on testURL from phase 2, and
		// phase 4 relies on dataaccessobject from phase 3.
		checkResult[PHASE0_NO] = "";
		checkResult[PHASE1_NO] = "";
		checkResult[PHASE2_NO] = "";
		checkResult[PHASE3_NO] = "";
		checkResult[PHASE4_NO] = "";
		testURL = "";
		dataaccessobject = null;
		
		// Phase1 check
		checkResult = checkPhase1(jdbcdriver);
		// Stops at the first failing phase. Slots of later phases stay empty, which tells the
		// caller how far the test got.
		if( checkResult[PHASE1_NO].equals(PHASE1_OK_DESCRIPTION) == false ){
				
			return checkResult;
		}
		
		// Phase2 check
		checkResult = checkPhase2( url, username, password );
		if( checkResult[PHASE2_NO].equals(PHASE2_OK_DESCRIPTION) == false ){
			
			return checkResult;
		}
		
		// Phase 3 check
		checkResult = checkPhase3( username, password );
		if( checkResult[PHASE3_NO].equals(PHASE3_OK_DESCRIPTION) == false ){
			
			return checkResult;
		}
		
		//Phase 4 check
		checkResult = checkPhase4( username, password );
		if( checkResult[PHASE4_NO].equals(PHASE4_OK_DESCRIPTION) == false ){

			return checkResult;
		}
		
		// On full success, slots 1 to 4 hold "Phase n OK" and slot 0 stays empty.
		return checkResult;
	}

	/**
	 * It is to access for Phase 1 Check
	 * @param jdbcdriver the JDBC driver
	 * @return the checkResult
	 */
	private String[] checkPhase1( final String jdbcdriver ){
		
		try {
			// The embedded flag is cleared before the driver loads and set again only after
			// loading succeeds. If the load throws, the flag stays false.
			if( databaseName.equals("Embedded Derby") == true ){
				ApacheDerbyEmbeddedDerby.getInstance().setEmbeddedDerby(false);
			}
			// Loading the class registers the driver with DriverManager, which phases 2 to 4
			// depend on.
			Class.forName(jdbcdriver).newInstance();
			if( databaseName.equals("Embedded Derby") == true ){
				ApacheDerbyEmbeddedDerby.getInstance().setEmbeddedDerby(true);
			}
			checkResult[PHASE1_NO] = PHASE1_OK_DESCRIPTION;
			logger.info(checkResult[PHASE1_NO]);
		} catch (ExceptionInInitializerError e) {
			checkResult[PHASE1_NO] = "ExceptionInInitializerError: " +  e.getMessage();
			logger.warning(checkResult[PHASE1_NO]);
			e.printStackTrace();
			return checkResult;
		} catch (InstantiationException e) {
			checkResult[PHASE1_NO] = "InstantiationException: " +  e.getMessage();
			logger.warning(checkResult[PHASE1_NO]);
			e.printStackTrace();
			return checkResult;
		} catch (IllegalAccessException e) {
			checkResult[PHASE1_NO] = "IllegalAccessException: " +  e.getMessage();
			logger.warning(checkResult[PHASE1_NO]);
			e.printStackTrace();
			return checkResult;
		} catch (ClassNotFoundException e) {
			checkResult[PHASE1_NO] = "ClassNotFoundException: " +  e.getMessage();
			logger.warning(checkResult[PHASE1_NO]);
			e.printStackTrace();
			return checkResult;
		} catch (NoClassDefFoundError e) {
			checkResult[PHASE1_NO] = "NoClassDefFoundError: " +  e.getMessage();
			logger.warning(checkResult[PHASE1_NO]);
			e.printStackTrace();
			return checkResult;
		}
		return checkResult;
	}
	
	/**
	 * It is to access for Phase 2 Check
	 * @param url JDBC URL
	 * @param username the username , is needed the database has the authentication.
	 * @param password the password , is needed the database has the authentication.
	 * @return the checkResult
	 */
	private String[] checkPhase2( final String url,
			final String username, final String password ){
		Connection con = null;
		Statement stmt = null;
		String sql = "";
		final String nowData = DatabaseAccessControlKind.getInstance().getDatabaseName();

		try {
			if( databaseName.equals("Embedded Derby") == false ){
				if( databaseName.equals("Apache Derby") == true ){
					testURL = url + "nodewatch" + ";" + "create=true;";
				}else if( databaseName.equals("MySQL") == true || databaseName.equals("Postgresql") == true ){
					testURL = url + "nodewatch";
				}else{
					testURL = url + "nodewatch" + "/";
				}
				// Postgresql drops and creates nodewatch below from its maintenance database.
				con = DriverManager.getConnection( databaseName.equals("Postgresql") && !nowData.equals("Postgresql")
						? url + "postgres" : testURL, username, password );
			}else{
				// Embedded Derby ignores the given url and credentials.
				testURL = "jdbc:derby:nodewatch;create=true;";
				con = DriverManager.getConnection( testURL );
			}
			stmt = con.createStatement();

			// nodewatch is dropped and recreated only when the tested kind is not the kind
			// currently in use, so the live database is never wiped here.
			if( databaseName.equals("MySQL") == true
					&& nowData.equals("MySQL") == false ){
				// It executes the following when the tested database is MySQL,
				// but Database Kind currently is not MySQL.
				sql = MySQLDatabaseInit.DROP;
				
				stmt.executeUpdate(sql);
				
				sql = MySQLDatabaseInit.CREATE;

				stmt.executeUpdate(sql);
			}else if( databaseName.equals("Postgresql") == true
					&& nowData.equals("Postgresql") == false ){
				// It executes the following when the tested database is Postgresql,
				// but Database Kind currently is not Postgresql.
				
				try{
					sql = PostgreSQLDatabaseInit.DROP;
					
					stmt.executeUpdate(sql);
				}catch( SQLException nex ){
					logger.info(databaseName + " SQL=" + sql + " : "
							+ nex.getMessage() );
				}
				
				sql = PostgreSQLDatabaseInit.CREATE;

				stmt.executeUpdate(sql);
			}
			checkResult[PHASE2_NO] = PHASE2_OK_DESCRIPTION;
			logger.info(checkResult[PHASE2_NO]);
			
		} catch (SQLException e) {
			e.printStackTrace();
			// Drivers often put the detail in the chained exception, so it is added to the result.
			if( e.getNextException() != null ){
				checkResult[PHASE2_NO] = "SQLException: " +  e.getMessage()
						+ " Next exception: " + e.getNextException();
			}else{
				checkResult[PHASE2_NO] = "SQLException: " +  e.getMessage();
			}
			// The password is always masked in logs.
			logger.warning("SQLException URL = " + testURL + " : User = "
					+  username + " : Password = ****" );
			logger.warning(checkResult[PHASE2_NO]);
			logger.warning("SQLException SQL=" + sql );
			return checkResult;
		} catch (NoClassDefFoundError e) {
			checkResult[PHASE2_NO] = "NoClassDefFoundError: " +  e.getMessage();
			logger.warning("NoClassDefFoundError URL = " + testURL + " : User = "
					+  username + " : Password = ****" );
			logger.warning(checkResult[PHASE2_NO]);
			logger.warning("NoClassDefFoundError SQL=" + sql );
			return checkResult;
		}finally{
			if( stmt != null ){
				try{
					stmt.close();
				}catch( SQLException ex ){
					logger.warning(ex.getMessage());
					ex.printStackTrace();
				}finally{
					stmt = null;
				}
			}
			if( con != null ){
				try {
					con.close();
				} catch (SQLException ex) {
					logger.warning(ex.getMessage());
					ex.printStackTrace();
				}
			}
		}
		
		return checkResult;
	}
	
	/**
	 * It is to access for Phase 3 Check
	 * @param username the username , is needed the database has the authentication.
	 * @param password the password , is needed the database has the authentication.
	 * @return the checkResult
	 */
	private String[] checkPhase3( final String username,
			final String password ){
		
		Connection con = null;
		Statement stmt = null;

		// Dispatch dataaccessobject with database kinds.
		if( databaseName.equals("HSQLDB") == true ){
			dataaccessobject = new DataAccessObjectHSQLDB();
		}else if( databaseName.equals("Apache Derby") == true 
				|| databaseName.equals("Embedded Derby") == true ){
			dataaccessobject = new DataAccessObjectApacheDerby();
		}else if( databaseName.equals("MySQL") == true ){
			dataaccessobject = new DataAccessObjectMySQL();
		}else if( databaseName.equals("Postgresql") == true ){
			dataaccessobject = new DataAccessObjectPostgreSQL();
		}else if( databaseName.equals("Oracle") == true ){
			dataaccessobject = new DataAccessObjectOracle();
		}else if( databaseName.equals("Axion") == true ){
			dataaccessobject = new DataAccessObjectAxion();
		}else{
			logger.warning("Database Nosuport : " + databaseName );
			checkResult[PHASE3_NO] = "Database Nosuport : " + databaseName;
			return checkResult;
		}

		logger.info("Database Kind : " + databaseName );
		
		try { // create database test table.
			// Reuses the URL built in phase 2, so phase 3 connects to the same nodewatch database.
			if( databaseName.equals("Embedded Derby") == false ){
				con = DriverManager.getConnection( testURL, username, password );
			}else{
				con = DriverManager.getConnection( testURL );
			}
			stmt = con.createStatement();
			stmt.executeUpdate( dataaccessobject.getCreateDatabaseTestTableSQL() );
			
			checkResult[PHASE3_NO] = PHASE3_OK_DESCRIPTION;
			logger.info(checkResult[PHASE3_NO]);
		} catch (SQLException e) {
			checkResult[PHASE3_NO] = "SQLException: " +  e.getMessage();
			logger.warning("SQL : " + dataaccessobject.getCreateDatabaseTestTableSQL() );
			logger.warning(checkResult[PHASE3_NO]);
		}finally{
			if( stmt != null ){
				try{
					stmt.close();
				}catch( SQLException ex ){
					logger.warning(ex.getMessage());
					ex.printStackTrace();
				}finally{
					stmt = null;
				}
			}
			if( con != null ){
				try {
					con.close();
				} catch (SQLException ex) {
					logger.warning(ex.getMessage());
					ex.printStackTrace();
				}
			}
		}
		
		return checkResult;
	}

	/**
	 * It is to access for Phase 4 Check
	 * @param username the username , is needed the database has the authentication.
	 * @param password the password , is needed the database has the authentication.
	 * @return the checkResult
	 */
	private String[] checkPhase4( final String username,
			final String password ){
		Connection con = null;
		Statement stmt = null;
		
		try {
			// Embedded Derby ignores the credentials here too, so the drop sees the schema phase 3 used.
			con = databaseName.equals("Embedded Derby") ? DriverManager.getConnection( testURL )
					: DriverManager.getConnection( testURL, username, password );
			stmt = con.createStatement();
				// Postgresql also keeps a sequence for the test table.
				if( databaseName.equals("Postgresql") == true ){
					stmt.executeUpdate( dataaccessobject.getDropDatabaseTestSequenceSQL() );
				}
				stmt.executeUpdate( dataaccessobject.getDropDatabaseTestTableSQL() );
			checkResult[PHASE4_NO] = PHASE4_OK_DESCRIPTION;
			logger.info(checkResult[PHASE4_NO]);
			
		} catch (SQLException e) {
			checkResult[PHASE4_NO] = "SQLException: " +  e.getMessage();
			return checkResult;
		}finally{
			if( stmt != null ){
				try{
					stmt.close();
				}catch( SQLException ex ){
					logger.warning(ex.getMessage());
					ex.printStackTrace();
				}finally{
					stmt = null;
				}
			}
			if( con != null ){
				try {
					con.close();
				} catch (SQLException ex) {
					logger.warning(ex.getMessage());
					ex.printStackTrace();
				}
			}
		}
		
		return checkResult;
	}
	
	/**
	 * It puts one row, which has integer number identity,
	 * in the test table. 
	 * 
	 * @param count the integer number put into the test data.
	 * 
	 * @throws DatabaseConnectionException 
	 * @throws SQLException
	 */
	public void putDatabaseTest(final int count)
		throws DatabaseConnectionException, SQLException {
		
		// With count 7, this inserts test_char 'Test7' and test_date set to now, formatted as
		// yyyy-MM-dd HH:mm:ss.
		final Date date = Calendar.getInstance().getTime();
		final DateFormat dateformat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		
		// The access is taken from the pool and always given back in finally, even when the insert
		// throws.
		final DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();

		try{
			// id is not given, so its value comes from the table definition.
			databaseAccess.executeUpdate("insert into " + DATABASE_TEST_TABLE + " ( "
					+ TEST_CHAR + ", " + TEST_DATE + " ) VALUES( "
					+ "'" + "Test" + Integer.toString(count) + "', "
					+ "'" + dateformat.format(date) + "'"
					+ ");" );	
		}finally{
			if( databaseAccess != null ){
				DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
			}
		}
	}

	/**
	 * It acquire all data from the test table.
	 * 
	 * @return the list of DatabaseTestInfo, each mapping one row.
	 * 
	 * @throws DatabaseConnectionException 
	 * @throws SQLException
	 */
	public ArrayList findAll() throws DatabaseConnectionException, SQLException{
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		
		ArrayList databaseTestResultList = null;
		
		DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		
		try{
			// Rows come back in id order.
			final String sql = "SELECT * from " + DATABASE_TEST_TABLE + " order by " + TEST_ID;
			
			conn = dataaccess.getConnection();
			
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			

			// An empty table gives an empty list, not null.
			databaseTestResultList = new ArrayList();
			while (rs.next()) {

				final DatabaseTestInfo testInfo = new DatabaseTestInfo();
				// A NULL column value makes toString throw NullPointerException.
				testInfo.setTestStringData( rs.getObject(TEST_CHAR).toString() );
				testInfo.setTestDate( rs.getObject(TEST_DATE).toString() );
				testInfo.setTestID( rs.getObject(TEST_ID).toString() );
				
				databaseTestResultList.add(testInfo);
			}
	
			return databaseTestResultList;
		} catch (DatabaseConnectionException ex) {
			ex.printStackTrace();
			throw ex;
		} catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if( rs != null ){
				try{
					rs.close();
				}catch( SQLException ex ){
					logger.warning(ex.getMessage());
					ex.printStackTrace();
				}finally{
					rs = null;
				}
			}
			if( stmt != null ){
				try{
					stmt.close();
				}catch( SQLException ex ){
					logger.warning(ex.getMessage());
					ex.printStackTrace();
				}finally{
					stmt = null;
				}
			}
			// The connection goes back to its access before the access is returned to the pool.
			if( conn != null && dataaccess != null ){
				dataaccess.releaseConnection(conn);
				conn = null;
			}
			if( dataaccess != null ){
				DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(dataaccess);
			}
		}
	}
}
