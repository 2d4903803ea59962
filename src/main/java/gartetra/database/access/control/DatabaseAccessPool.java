package gartetra.database.access.control;

import java.util.LinkedList;
import java.util.logging.Logger;

/**
 * Pool of database accesses. Callers pop an access, use it and release it. An access is made
 * when none is free, so nested pops never wait.
 */
public final class DatabaseAccessPool {

	/** Logger */
	private static Logger logger = null;

	/** Free accesses */
	private final LinkedList<DatabaseAccess> queue = new LinkedList<DatabaseAccess>();

	private String driver;
	private String url;
	private String user;
	private String password;

	private DatabaseAccessPool() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * Closes the free accesses and takes the connection settings of the current database kind.
	 */
	public synchronized void createPool() {
		// Free accesses made with the old settings are closed first, so accesses made after this
		// use the new settings. Accesses handed out at this moment are not closed here.
		closePool();
		DatabaseAccessControlKind kind = DatabaseAccessControlKind.getInstance();
		AbstractDataAccessObject dataAccessObject = kind.getDataAccessObject();
		driver = dataAccessObject.getDriver();
		url = dataAccessObject.getUrl();
		// Embedded Derby connects without user and password, as DatabaseTest does.
		if (kind.getDatabaseName().equals("Embedded Derby")) {
			user = null;
			password = null;
		} else {
			user = dataAccessObject.getUser();
			password = dataAccessObject.getPassword();
		}
		logger.info("Database pool : " + kind.getDatabaseName() + " URL = " + url);
	}

	/**
	 * Closes every free access.
	 */
	public synchronized void closePool() {
		while (!queue.isEmpty()) {
			queue.removeFirst().close();
		}
	}

	/**
	 * Takes a free access, or makes one.
	 *
	 * @return database access
	 */
	public synchronized DatabaseAccess popQueueDatabaseAccess() {
		// There is no upper bound. An empty queue always yields a new access, so the pool grows to
		// the largest number of accesses held at once.
		if (queue.isEmpty()) {
			return new DatabaseAccess(driver, url, user, password);
		}
		// Released accesses go to the back and are taken from the front, so free accesses are
		// reused in release order.
		return queue.removeFirst();
	}

	/**
	 * Gives an access back to the pool.
	 *
	 * @param databaseAccess database access
	 */
	public synchronized void releaseQueueDatabaseAccess(DatabaseAccess databaseAccess) {
		queue.addLast(databaseAccess);
	}

	public static DatabaseAccessPool getInstance() {
		return SingletonResource.RESOURCE;
	}

	/**
	 * Loaded on the first getInstance call, which creates the single pool.
	 */
	private static class SingletonResource {
		static final DatabaseAccessPool RESOURCE = new DatabaseAccessPool();
	}
}
