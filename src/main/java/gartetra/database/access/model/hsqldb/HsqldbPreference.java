/*
 * Default HSQLDB settings: the driver class, a localhost URL prefix that HsqldbParams completes
 * with the port, the default port and user, a shutdown statement and a data path.
 */
package gartetra.database.access.model.hsqldb;

/**
 * HSQLDBの定義情報
 *
 */
public class HsqldbPreference {
    public static final String HSQLDB_DRIVER = "org.hsqldb.jdbcDriver";
    public static final String HSQLDB_URL = "jdbc:hsqldb:hsql://127.0.0.1:";
    public static final String P_PORT = "9001";
    public static final String P_USER = "sa";
    public static final String P_PASSWD = "";
    public static final String HSQLDB_SHUTDOWN_SQL = "SHUTDOWN";
    public static final String HSQLDB_DATA_NAME = "hsqldb_data/data";
}
