package gartetra.database.access.control;

/**
 * SQL definitions of one database kind, with the connection settings it was chosen with.
 */
public abstract class AbstractDataAccessObject {

	/** JDBC driver class name. */
	protected String driver;

	/** Configured URL; each kind appends the database name nodewatch to it in getUrl. */
	protected String databaseurl;

	/** User name. */
	protected String user;

	/** Password. */
	protected String password;

	/**
	 * Sets the connection settings read from the system resource file.
	 *
	 * @param paraDriver JDBC driver class name
	 * @param paraDatabaseurl configured URL
	 * @param paraUser user name
	 * @param paraPassword password
	 */
	public void setConnectionInfo(String paraDriver, String paraDatabaseurl, String paraUser, String paraPassword) {
		// Stored as given; a null user and password are passed on to the driver.
		driver = paraDriver;
		databaseurl = paraDatabaseurl;
		user = paraUser;
		password = paraPassword;
	}

	public String getDriver() {
		return driver;
	}

	public String getDatabaseurl() {
		return databaseurl;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * URL of the nodewatch database. This default serves HSQLDB and Axion, whose server takes the
	 * trailing path as its default database.
	 *
	 * @return JDBC URL
	 */
	public String getUrl() {
		// A configured URL must end with '/': ".../" becomes ".../nodewatch/".
		return databaseurl + "nodewatch" + "/";
	}

	public abstract String getCreateNoderegisterTable();

	public abstract String getDropNoderegisterTableSQL();

	public abstract String getCreateAlarmTable();

	public abstract String getDropAlarmTableSQL();

	public abstract String getCreateAlarmFilterTableSQL();

	public abstract String getDropAlarmFilterTableSQL();

	public abstract String getCreateNodeMapLinkTableSQL();

	public abstract String getDropNodeMapLinkTableSQL();

	public abstract String getCreateDatabaseTestTableSQL();

	public abstract String getDropDatabaseTestTableSQL();

	public abstract String getCreateTaskSCheduleTable();

	public abstract String getDropTaskSCheduleTable();

	public abstract String getCreateTableManagementTableSQL();

	public abstract String getDropTableManagementTableSQL();

	public abstract String getCreateGarbageCollectionTableSQL();

	public abstract String getDropGarbageCollectionTableSQL();

	public abstract String getAutoIncrement();

	public abstract String getItemSnmpStatisticsTableSQL();

	/**
	 * Only databases that keep ids in a separate sequence drop one.
	 *
	 * @return drop sequence SQL of the alarm filter table, or null
	 */
	public String getDropAlarmFilterTableSequenceSQL() {
		// Callers must check for null before running the result.
		return null;
	}

	/**
	 * Only databases that keep ids in a separate sequence drop one.
	 *
	 * @return drop sequence SQL of the database test table, or null
	 */
	public String getDropDatabaseTestSequenceSQL() {
		return null;
	}
}
