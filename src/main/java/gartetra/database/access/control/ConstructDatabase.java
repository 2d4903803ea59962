package gartetra.database.access.control;

import java.sql.SQLException;
import java.util.logging.Logger;

import gartetra.database.access.model.DBTableAlarmFilter;
import gartetra.database.access.model.DBTableDatabaseWatcher;
import gartetra.database.access.model.DBTableNetworkCamera;
import gartetra.database.access.model.MySQLDatabaseInit;
import gartetra.database.access.model.PostgreSQLDatabaseInit;

/**
 * Builds the database at engine start: the database itself, the connection pool and the tables.
 * Errors are logged, so the engine start goes on.
 */
public class ConstructDatabase {

	/** Logger */
	private static Logger logger = null;

	public ConstructDatabase() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * Drops and creates the nodewatch database on MySQL and Postgresql. Derby and HSQLDB make it
	 * on first connect.
	 */
	public void createDatabase() {
		// Exact, case-sensitive match on "MySQL" and "Postgresql"; any other kind only closes the
		// pool.
		String kind = DatabaseAccessControlKind.getInstance().getDatabaseName();
		// Pooled connections to the old database would keep it from being dropped.
		DatabaseAccessPool.getInstance().closePool();
		try {
			if (kind.equals("MySQL")) {
				new MySQLDatabaseInit().createDatabase();
			} else if (kind.equals("Postgresql")) {
				PostgreSQLDatabaseInit.getInstance().createDatabase();
			}
		} catch (Exception e) {
			// IllegalAccessException, InstantiationException, ClassNotFoundException or SQLException
			logger.warning("Abort create database " + kind + " : " + e);
		}
	}

	/**
	 * Makes the connection pool for the current database kind.
	 */
	public void createPool() {
		// Must follow createDatabase, which closes the pool.
		DatabaseAccessPool.getInstance().createPool();
	}

	/**
	 * Drops and creates every shared table.
	 */
	public void createTable() {
		AbstractDataAccessObject dao = DatabaseAccessControlKind.getInstance().getDataAccessObject();
		// Each create runs right after its own drop, in this order. The alarm filter, network
		// camera and database watcher tables are built afterwards by their own classes.
		String[][] tables = {
				{ dao.getDropNoderegisterTableSQL(), dao.getCreateNoderegisterTable() },
				{ dao.getDropAlarmTableSQL(), dao.getCreateAlarmTable() },
				{ dao.getDropNodeMapLinkTableSQL(), dao.getCreateNodeMapLinkTableSQL() },
				{ dao.getDropTableManagementTableSQL(), dao.getCreateTableManagementTableSQL() },
				{ dao.getDropTaskSCheduleTable(), dao.getCreateTaskSCheduleTable() },
				{ dao.getDropGarbageCollectionTableSQL(), dao.getCreateGarbageCollectionTableSQL() } };
		// One connection serves every statement and is given back in the finally block, even on
		// failure.
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			for (int i = 0; i < tables.length; i++) {
				// Some drops fail on a table that is not there yet; that is only logged.
				try {
					databaseAccess.executeUpdate(tables[i][0]);
				} catch (SQLException e) {
					logger.info(tables[i][0] + " : " + e.getMessage());
				}
				// A failed create ends the method: the tables after it, and those built below, are
				// not made.
				databaseAccess.executeUpdate(tables[i][1]);
			}
			DBTableAlarmFilter alarmFilter = new DBTableAlarmFilter();
			alarmFilter.createTable();
			// The filter rows are put only after the table has been created.
			alarmFilter.putAlarmFilter();
			DBTableNetworkCamera.getInstance().createTable();
			DBTableDatabaseWatcher.getInstance().createTable();
		} catch (SQLException e) {
			logger.warning("Abort create table : " + e.getMessage());
		} catch (DatabaseConnectionException e) {
			logger.warning("Abort create table : " + e.getMessage());
		} finally {
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
		}
	}
}
