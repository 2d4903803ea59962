package gartetra.engine.socket.info;

import java.io.Serializable;

/**
 * Settings of one database watch: the period countdown and the arguments of DatabaseCheck.checkDatabase.
 */
public class DatabaseWatcherInfo implements Serializable {
	/**
	 * Keep this unchanged while serialized copies are exchanged.
	 */
	private static final long serialVersionUID = 6029718241297022474L;

	/** Check period in seconds. */
	private String watcherPeriod;
	/** Seconds left until the next check; reset to watcherPeriod after each check. */
	private String countWatcherPeriod;
	private String databaseName;
	private String jdbcDriver;
	private String url;
	private String user;
	/**
	 * The password is serialized with the rest of the settings.
	 */
	private String password;
	/**
	 * The check statement runs as given. Whether it is treated as a query or an update follows the
	 * query flag, not the text.
	 */
	private String checkSql;
	/** true: checkSql is a query, false: an update. */
	private boolean query;

	public DatabaseWatcherInfo() {
	}

	public String getWatcherPeriod() {
		return watcherPeriod;
	}

	public void setWatcherPeriod(String value) {
		watcherPeriod = value;
	}

	public String getCountWatcherPeriod() {
		return countWatcherPeriod;
	}

	public void setCountWatcherPeriod(String value) {
		countWatcherPeriod = value;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String value) {
		databaseName = value;
	}

	public String getJdbcDriver() {
		return jdbcDriver;
	}

	public void setJdbcDriver(String value) {
		jdbcDriver = value;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String value) {
		url = value;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String value) {
		user = value;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String value) {
		password = value;
	}

	public String getCheckSql() {
		return checkSql;
	}

	public void setCheckSql(String value) {
		checkSql = value;
	}

	public boolean isQuery() {
		return query;
	}

	public void setQuery(boolean value) {
		query = value;
	}
}
