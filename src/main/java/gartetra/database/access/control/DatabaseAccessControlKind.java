/*
 * Picks which data access object subclass serves the program from the database name in the system
 * resource settings, and passes that object the driver, URL, user and password from the same
 * settings. The choice is made once, when the lazily built singleton is first requested, and again
 * each time updateDatabaseKindControl is called. The getters return the result of the latest
 * choice.
 */
package gartetra.database.access.control;

import java.util.logging.Logger;

import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.socket.info.ResourceInfo;

/**
 * Chooses the data access object of the database kind named in the system resource file.
 */
public final class DatabaseAccessControlKind {

	/** Logger */
	private static Logger logger = null;

	/**
	 * Holds the name as read from the settings, even when no data access object matched it.
	 */
	private String databaseName;

	/**
	 * Null when the name matched none of the known kinds, so callers of getDataAccessObject must
	 * expect null.
	 */
	private AbstractDataAccessObject dataAccessObject;

	private DatabaseAccessControlKind() {
		logger = Logger.getLogger(this.getClass().getName());
		// Choosing in the constructor means getInstance never returns an instance that has not
		// made a first choice.
		updateDatabaseKindControl();
	}

	/**
	 * Reads the database settings again and chooses the data access object for them.
	 */
	public synchronized void updateDatabaseKindControl() {
		ResourceInfo resourceInfo = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();
		String name = resourceInfo.getDatabaseName();
		AbstractDataAccessObject dao = null;
		// The same dispatch as DatabaseTest.
		if (name.equals("HSQLDB")) {
			dao = new DataAccessObjectHSQLDB();
		} else if (name.equals("Apache Derby") || name.equals("Embedded Derby")) {
			dao = new DataAccessObjectApacheDerby();
		} else if (name.equals("MySQL")) {
			dao = new DataAccessObjectMySQL();
		} else if (name.equals("Postgresql")) {
			dao = new DataAccessObjectPostgreSQL();
		} else if (name.equals("Oracle")) {
			dao = new DataAccessObjectOracle();
		} else if (name.equals("Axion")) {
			dao = new DataAccessObjectAxion();
		} else {
			logger.warning("Database Nosuport : " + name);
		}
		if (dao != null) {
			dao.setConnectionInfo(resourceInfo.getDatabaseDriver(), resourceInfo.getDatabaseUrl(), resourceInfo.getDatabaseUser(),
					resourceInfo.getDatabasePassword());
		}
		databaseName = name;
		dataAccessObject = dao;
		logger.info("Database Kind : " + name);
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public AbstractDataAccessObject getDataAccessObject() {
		return dataAccessObject;
	}

	public static DatabaseAccessControlKind getInstance() {
		return SingletonResource.RESOURCE;
	}

	private static class SingletonResource {
		static final DatabaseAccessControlKind RESOURCE = new DatabaseAccessControlKind();
	}
}
