/*
 * A serializable record describing one database choice, carried inside DatabasePropertyInfoList.
 * The accessors store and return the given Strings unchanged.
 */
package gartetra.engine.socket.info;

import java.io.Serializable;

/**
 * One selectable database: its kind name, JDBC driver, URL, user and password.
 */
public class DatabasePropertyInfo implements Serializable {
	private static final long serialVersionUID = 4891386765580059730L;

	/** Kind name, e.g. "HSQLDB" or "Embedded Derby". */
	private String databaseName;
	/**
	 * This is the driver class name as text. It is not loaded or checked against the URL here.
	 */
	private String databaseDriver;
	private String databaseUrl;
	private String databaseUser;
	private String databasePassword;

	public DatabasePropertyInfo() {
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String value) {
		databaseName = value;
	}

	public String getDatabaseDriver() {
		return databaseDriver;
	}

	public void setDatabaseDriver(String value) {
		databaseDriver = value;
	}

	public String getDatabaseUrl() {
		return databaseUrl;
	}

	public void setDatabaseUrl(String value) {
		databaseUrl = value;
	}

	public String getDatabaseUser() {
		return databaseUser;
	}

	public void setDatabaseUser(String value) {
		databaseUser = value;
	}

	public String getDatabasePassword() {
		return databasePassword;
	}

	public void setDatabasePassword(String value) {
		databasePassword = value;
	}
}
