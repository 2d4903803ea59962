/*
 * Supplies MySQL-dialect SQL text for the same tables as the HSQLDB variant. Each getter returns a
 * fixed string constant, and getUrl builds the connection URL from the inherited databaseurl. No
 * statement runs here; callers execute them. Most tables declare id as MEDIUMINT AUTO_INCREMENT
 * and name it in a trailing PRIMARY KEY (id) clause. Every DROP carries IF EXISTS, so dropping a
 * missing table is not an error.
 */
package gartetra.database.access.control;

/**
 * <pre>
 * DataAccessObject for mysql
 * </pre>
 *
 */
public class DataAccessObjectMySQL extends AbstractDataAccessObject {

	/**
	 * MEDIUMINT is signed with a maximum of 8388607. Once the counter reaches that value, further
	 * inserts that need a new id fail.
	 */
	private static final String AUTO_INCREMENT = "id MEDIUMINT NOT NULL AUTO_INCREMENT PRIMARY KEY";
	
	public static final String VARCHAR255 = "VARCHAR(255)";
	/**
	 * Only alarm_table's ipaddress uses this constant. The other 15-character columns spell out
	 * VARCHAR(15) directly, so changing the constant alone does not widen them.
	 */
	public static final String VARCHAR15 = "VARCHAR(15)";
	/**
	 * The layout matches the HSQLDB version. Numeric-looking settings are VARCHAR(10) text, and
	 * the table has no id column or primary key.
	 */
	private static final String CREATE_NODEREGISTER_TABLE = "CREATE TABLE noderegister ("
        + "nodename " + VARCHAR255 + ","
        + "ipaddress " + VARCHAR255 + ","
        + "nodegroup " + VARCHAR255 + ","
        + "nodeX VARCHAR(10),"
        + "nodeY VARCHAR(10),"
        + "nodeKind " + VARCHAR255 + ","
        + "ping_period VARCHAR(10),"
        + "ping_threshold VARCHAR(10)," 
        + "snmpVersion " + VARCHAR255 + ","
        + "snmp_period VARCHAR(10)," 
        + "snmp_timeout VARCHAR(10)," 
        + "snmp_level VARCHAR(10),"
        + "community VARCHAR(10)," 	
        + "RWCommunity VARCHAR(10)," 
        + "http_url " + VARCHAR255 + ","
        + "http_period VARCHAR(10)," 
        + "http_port VARCHAR(10)," 
        + "http_timeout VARCHAR(10)," 
        + "pop3_period VARCHAR(10)," 
        + "pop3_user " + VARCHAR255 + ","
        + "pop3_password " + VARCHAR255 + ","
        + "pop3_port VARCHAR(10)," 
        + "pop3_timeout VARCHAR(10)," 
        + "smtp_period VARCHAR(10)," 
        + "smtp_port VARCHAR(10)," 
        + "smtp_timeout VARCHAR(10)," 
        + "smtp_test_address " + VARCHAR255 + ","
        + "smtp_check_pop_host " + VARCHAR255 + ","
        + "smtp_check_pop_user " + VARCHAR255 + ","
        + "smtp_check_pop_password " + VARCHAR255 + ","
        + "smtp_check_pop_port " + VARCHAR255 + ","
        + "smtp_check_pop_timeout " + VARCHAR255 + ","
        + "engine_Address " + VARCHAR255 + ","
        + "last_check TIMESTAMP,"
        + "register_date TIMESTAMP)";
    private static final String DROP_NODEREGISTER_TABLE = "DROP TABLE IF EXISTS noderegister";

	/**
	 * MySQL requires an AUTO_INCREMENT column to be a key. The trailing PRIMARY KEY (id) clause
	 * provides that, and removing it makes the CREATE fail.
	 */
	private static final String CREATE_ALARM_TABLE = "CREATE TABLE alarm_table ("
 + "id MEDIUMINT NOT NULL AUTO_INCREMENT,"
        + "nodename " + VARCHAR255 + ","
        + "node_group " + VARCHAR255 + ","
        + "ipaddress " + VARCHAR15 + ","
        + "alarm_code " + VARCHAR255 + ","
 + "alarm_level VARCHAR(10),"
        + "alarm_message " + VARCHAR255 + ","
 + "alarm_confirm VARCHAR(10),"
 + "alarm_date TIMESTAMP,"
        + "PRIMARY KEY (id))";
    private static final String DROP_ALARM_TABLE = "DROP TABLE IF EXISTS alarm_table";

	/**
	 * The start and end bounds are 16-character text, not TIMESTAMP, as in the HSQLDB schema, so
	 * comparisons on them compare strings.
	 */
	private static final String CREATE_ALARM_FILTER_TABLE = "CREATE TABLE alarm_filter_table ("
 + "id MEDIUMINT NOT NULL AUTO_INCREMENT,"
 + "nodename " + VARCHAR255 + ","
 + "ipaddress VARCHAR(15),"
        + "alarm_code " + VARCHAR255 + ","
 + "alarm_level VARCHAR(10),"
        + "alarm_message " + VARCHAR255 + ","
 + "alarm_confirm VARCHAR(10),"
 + "alarm_start_date VARCHAR(16),"
 + "alarm_end_date VARCHAR(16),"
        + "PRIMARY KEY (id))";
    private static final String DROP_ALARM_FILTER_TABLE = "DROP TABLE IF EXISTS alarm_filter_table";

	/**
	 * Each row pairs two node addresses. Nothing here prevents duplicate or reversed pairs.
	 */
	private static final String CREATE_NODE_MAP_LINK_TABLE = "CREATE TABLE nodeMapLink_table ("
 + "id MEDIUMINT NOT NULL AUTO_INCREMENT,"
 + "node0address VARCHAR(15),"
        + "node1address VARCHAR(15),"
 + "PRIMARY KEY (id))";
    private static final String DROP_NODE_MAP_LINK_TABLE = "DROP TABLE IF EXISTS nodeMapLink_table";
	
	private static final String CREATE_DATABASE_TEST_TABLE = "CREATE TABLE database_test ("
 + "id MEDIUMINT NOT NULL AUTO_INCREMENT,"
 + "test_char VARCHAR(15),"
 + "test_date TIMESTAMP,"
 + "PRIMARY KEY (id))";
    /**
     * This drop carries IF EXISTS, unlike its HSQLDB counterpart, so it is harmless when the table
     * is absent.
     */
    private static final String DROP_DATABASE_TEST_TABLE = "DROP TABLE IF EXISTS database_test";
	
	/**
	 * The key is declared inline instead of with a trailing clause. This also satisfies MySQL's
	 * rule that an AUTO_INCREMENT column must be a key.
	 */
	private static final String CREATE_TASK_SCHEDULE_TABLE = "CREATE TABLE task_schedule ("
			+ "id MEDIUMINT NOT NULL AUTO_INCREMENT PRIMARY KEY , "
			+ "task_id VARCHAR(10),"
			+ "start_date TIMESTAMP, "
			+ "end_date TIMESTAMP)";
	private static final String DROP_TASK_SCHEDULE_TABLE = "DROP TABLE IF EXISTS task_schedule";	
	
	private static final String CREATE_TABLE_MANAGEMENT_TABLE = "CREATE TABLE tableManagement ("
 + "id MEDIUMINT NOT NULL AUTO_INCREMENT,"
 + "ipaddress VARCHAR(15),"
        + "table_name " + VARCHAR255 + ","
        + "limit_check " + VARCHAR255 + ","
 + "table_create_date TIMESTAMP,"
 + "PRIMARY KEY (id))";
	private static final String DROP_TABLE_MANAGEMENT_TABLE= "DROP TABLE IF EXISTS tableManagement";
	
	
	/**
	 * This is only a parenthesized column list, with no CREATE TABLE or table name. The caller
	 * must prepend the statement head, so the columns can be reused under any table name.
	 */
	private static final String ITEM_SNMP_STATISTICS_TABLE=
			"( statis_oid VARCHAR(255), "
			+	"instance_total VARCHAR(40), "
			+	"period VARCHAR(40), "
			+	"threshold VARCHAR(40), "
			+	"thresholdtype VARCHAR(40), "
			+	"curdate TIMESTAMP )";			
	
	/**
	 * total_memory and free_memory are BIGINT, signed 64-bit, so byte counts beyond the 32-bit
	 * range fit.
	 */
	private static final String CREATE_GARBAGECOLLECTION_TABLE = "CREATE TABLE garbageCollection_table ("
 + "id MEDIUMINT NOT NULL AUTO_INCREMENT, "
 + "total_memory BIGINT, "
 + "free_memory BIGINT, "
 + "check_date TIMESTAMP, "
 + "PRIMARY KEY (id))";
	private static final String DROP_GARBAGECOLLECTION_TABLE = "DROP TABLE IF EXISTS garbageCollection_table";
	
	/**
	 * Declared final, so subclasses cannot change it. The schema name nodewatch is appended
	 * directly to databaseurl with no separator added. For example, a databaseurl ending in a
	 * slash gives that URL followed by nodewatch, while one without a trailing slash would run the
	 * name into the last segment.
	 */
	@Override
	public final String getUrl()
	{
		return 	databaseurl + "nodewatch";
	}
	
	/**
	 * Each getter returns its constant unchanged, with no dependence on arguments or state.
	 */
	@Override
	public String getCreateNoderegisterTable() {
		return CREATE_NODEREGISTER_TABLE;
	}
	@Override
	public String getDropNoderegisterTableSQL() {
		return DROP_NODEREGISTER_TABLE;
	}
	@Override
	public String getDropAlarmTableSQL() {
		return DROP_ALARM_TABLE;
	}
	@Override
	public String getCreateAlarmTable() {
		return CREATE_ALARM_TABLE;
	}
	@Override
	public String getCreateNodeMapLinkTableSQL() {
		return CREATE_NODE_MAP_LINK_TABLE;
	}
	@Override
	public String getDropNodeMapLinkTableSQL() {
		return DROP_NODE_MAP_LINK_TABLE;
	}

	@Override
	public String getCreateAlarmFilterTableSQL() {
		return CREATE_ALARM_FILTER_TABLE;
	}
	@Override
	public String getDropAlarmFilterTableSQL() {
		return DROP_ALARM_FILTER_TABLE;
	}
	@Override
	public String getCreateDatabaseTestTableSQL() {
		return CREATE_DATABASE_TEST_TABLE;
	}
	@Override
	public String getDropDatabaseTestTableSQL() {
		return DROP_DATABASE_TEST_TABLE;
	}	
	@Override
	public String getCreateTaskSCheduleTable() {
		return CREATE_TASK_SCHEDULE_TABLE;
	}
	@Override
	public String getDropTaskSCheduleTable() {
		return DROP_TASK_SCHEDULE_TABLE;
	}
	
	@Override
	public String getCreateTableManagementTableSQL() {
		return CREATE_TABLE_MANAGEMENT_TABLE;
	}
	@Override
	public String getDropTableManagementTableSQL(){
		return DROP_TABLE_MANAGEMENT_TABLE;
	}
	@Override
	public String getCreateGarbageCollectionTableSQL() {
		return CREATE_GARBAGECOLLECTION_TABLE;
	}
	@Override
	public String getDropGarbageCollectionTableSQL() {
		return DROP_GARBAGECOLLECTION_TABLE;
	}
	
	/**
	 * The returned definition already contains PRIMARY KEY, so SQL built around it must not add
	 * another key clause for id.
	 */
	@Override
	public String getAutoIncrement() {
		return AUTO_INCREMENT;
	}
	@Override
	public String getItemSnmpStatisticsTableSQL() {
		return ITEM_SNMP_STATISTICS_TABLE;
	}
	
}
