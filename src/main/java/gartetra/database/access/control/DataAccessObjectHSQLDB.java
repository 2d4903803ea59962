/*
 * Supplies HSQLDB-dialect SQL text for the schema. Each getter returns one fixed string constant
 * that is built once when the class loads, and most tables have a CREATE and DROP pair. Nothing
 * here executes SQL; callers run the returned strings. A CREATE TABLE without IF NOT EXISTS fails
 * when the table already exists, so rebuilding a table means running its DROP first. Key columns
 * use HSQLDB IDENTITY, so the database assigns each id on insert.
 */
package gartetra.database.access.control;

/**
 * 
 * <pre>
 * DataAccessObject for hsqldb
 * </pre>
 * 
 *
 */
public class DataAccessObjectHSQLDB extends AbstractDataAccessObject{
	
	/**
	 * Public, so other code can reuse the same 255-character width for free-text columns.
	 */
	public static final String VARCHAR255 = "VARCHAR(255)";
	/**
	 * This is a whole column definition, not just a type. IDENTITY makes HSQLDB generate the
	 * integer on each insert, so inserts should leave id out.
	 */
	private static final String AUTO_INCREMENT = "id INTEGER IDENTITY PRIMARY KEY";
	/**
	 * Periods, ports, timeouts and thresholds are all stored as VARCHAR(10) text, so callers must
	 * convert them to numbers, and a value longer than ten characters does not fit. The table has
	 * no id or primary key, so nothing here stops two rows sharing a nodename or ipaddress.
	 */
	private static final String CREATE_NODEREGISTER_TABLE = "CREATE TABLE noderegister ("
	    + "nodename "   + VARCHAR255 + ","
	    + "ipaddress "  + VARCHAR255 + ","
	    + "nodegroup "  + VARCHAR255 + ","
	    + "nodeX VARCHAR(10),"
	    + "nodeY VARCHAR(10),"
	    + "nodeKind "  + VARCHAR255 + ","
	    + "ping_period VARCHAR(10),"
	    + "ping_threshold VARCHAR(10)," 
	    + "snmpVersion "  + VARCHAR255 + ","
	    + "snmp_period VARCHAR(10),"
	    + "snmp_timeout VARCHAR(10)," 
	    + "snmp_level VARCHAR(10),"
	    + "community VARCHAR(10)," 	
	    + "RWCommunity VARCHAR(10)," 
	    + "http_url "  + VARCHAR255 + ","
	    + "http_period VARCHAR(10),"
	    + "http_port VARCHAR(10)," 
	    + "http_timeout VARCHAR(10)," 
	    + "pop3_period VARCHAR(10)," 
	    + "pop3_user "  + VARCHAR255 + ","
	    + "pop3_password "  + VARCHAR255 + ","
	    + "pop3_port VARCHAR(10)," 
	    + "pop3_timeout VARCHAR(10)," 
	    + "smtp_period VARCHAR(10)," 
	    + "smtp_port VARCHAR(10)," 
	    + "smtp_timeout VARCHAR(10)," 
	    + "smtp_test_address "  + VARCHAR255 + ","
	    + "smtp_check_pop_host "  + VARCHAR255 + ","
	    + "smtp_check_pop_user "  + VARCHAR255 + ","
	    + "smtp_check_pop_password "  + VARCHAR255 + ","
	    + "smtp_check_pop_port "  + VARCHAR255 + ","
	    + "smtp_check_pop_timeout "  + VARCHAR255 + ","
	    + "engine_Address "  + VARCHAR255 + ","
	    + "last_check TIMESTAMP,"
	    + "register_date TIMESTAMP)";
	/**
	 * IF EXISTS lets this run on a fresh database without raising an error.
	 */
	private static final String DROP_NODEREGISTER_TABLE = "DROP TABLE IF EXISTS noderegister";
	
	/**
	 * CACHED makes HSQLDB keep rows on disk with only part of them in memory, unlike the plain
	 * CREATE TABLE used for noderegister. ipaddress is limited to 15 characters here, while
	 * noderegister allows 255.
	 */
	private static final String CREATE_ALARM_TABLE = "CREATE CACHED TABLE alarm_table ("
	+ "id INTEGER IDENTITY PRIMARY KEY , "
	+ "nodename " +VARCHAR255 +","
	+ "node_group " + VARCHAR255 +","
	+ "ipaddress VARCHAR(15),"
	+ "alarm_code " + VARCHAR255 +","	
	+ "alarm_level VARCHAR(10),"
	+ "alarm_message " + VARCHAR255 +","	
	+ "alarm_confirm VARCHAR(10),"
	+ "alarm_date TIMESTAMP)";
	/**
	 * IF EXISTS follows the table name here, so the drop is skipped rather than failing when the
	 * table is absent.
	 */
	private static final String DROP_ALARM_TABLE = "DROP TABLE alarm_table IF EXISTS";
	
	/**
	 * The start and end bounds are 16-character text rather than TIMESTAMP, so any ordering or
	 * range test on them compares strings.
	 */
	private static final String CREATE_ALARM_FILTER_TABLE = "CREATE CACHED TABLE alarm_filter_table ("
	+ "id INTEGER IDENTITY PRIMARY KEY , "
	+ "nodename " + VARCHAR255 + ","
	+ "ipaddress VARCHAR(15),"
	+ "alarm_code " + VARCHAR255 +","	
	+ "alarm_level VARCHAR(10),"
	+ "alarm_message "+ VARCHAR255 +","	
	+ "alarm_confirm VARCHAR(10),"
	+ "alarm_start_date VARCHAR(16),"
	+ "alarm_end_date VARCHAR(16))";
	private static final String DROP_ALARM_FILTER_TABLE = "DROP TABLE alarm_filter_table IF EXISTS";
	
	/**
	 * Each row pairs two node addresses. Nothing here prevents the same pair appearing twice or in
	 * both orders.
	 */
	private static final String CREATE_NODE_MAP_LINK_TABLE = "CREATE CACHED TABLE nodeMapLink_table ("
	+ "id INTEGER IDENTITY PRIMARY KEY , "
	+ "node0address VARCHAR(15),"
	+ "node1address VARCHAR(15))";
	private static final String DROP_NODE_MAP_LINK_TABLE = "DROP TABLE nodeMapLink_table IF EXISTS";
	
	private static final String CREATE_TASK_SCHEDULE_TABLE = "CREATE CACHED TABLE task_schedule ("
			+ "id INTEGER IDENTITY PRIMARY KEY , "
			+ "task_id VARCHAR(10),"
			+ "start_date TIMESTAMP, "
			+ "end_date TIMESTAMP)";
	private static final String DROP_TASK_SCHEDULE_TABLE = "DROP TABLE task_schedule IF EXISTS";
	
	private static final String CREATE_DATABASE_TEST_TABLE = "CREATE TABLE database_test ("
	+ "id INTEGER IDENTITY PRIMARY KEY , "
	+ "test_char VARCHAR(15),"
	+ "test_date TIMESTAMP)";
	/**
	 * Unlike the other drops, this one has no IF EXISTS, so it raises an error when database_test
	 * is absent. Call it only after the table has been created.
	 */
	private static final String DROP_DATABASE_TEST_TABLE = "DROP TABLE database_test";
 
	
	/**
	 * This is only a parenthesized column list, with no CREATE TABLE or table name. The caller
	 * must put the statement head in front, so the same columns can be reused under any table
	 * name.
	 */
	private static final String ITEM_SNMP_STATISTICS_TABLE=
			"( statis_oid VARCHAR(255), "
			+	"instance_total VARCHAR(40), "
			+	"period VARCHAR(40), "
			+	"threshold VARCHAR(40), "
			+	"thresholdtype VARCHAR(40), "
			+	"curdate TIMESTAMP )";
		
	private static final String CREATE_TABLE_MANAGEMENT_TABLE= "CREATE CACHED TABLE tableManagement ("
	+ "id INTEGER IDENTITY PRIMARY KEY , "
	+ "ipaddress VARCHAR(15),"
	+ "table_name " + VARCHAR255 +","	
	+ "limit_check " + VARCHAR255 +","
	+ "table_create_date TIMESTAMP)";
	private static final String DROP_TABLE_MANAGEMENT_TABLE= "DROP TABLE tableManagement IF EXISTS";
	
	/**
	 * total_memory and free_memory are BIGINT, so 64-bit byte counts fit without overflow.
	 */
	private static final String CREATE_GARBAGECOLLECTION_TABLE = "CREATE TABLE garbageCollection_table ("
	+ "id INTEGER IDENTITY PRIMARY KEY , "
	+ "total_memory BIGINT, "
	+ "free_memory BIGINT, "
	+ "check_date TIMESTAMP )";
	private static final String DROP_GARBAGECOLLECTION_TABLE = "DROP TABLE IF EXISTS garbageCollection_table";
	
	/**
	 * Each getter returns its constant unchanged, so no argument or state alters the SQL.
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
	public String getCreateAlarmTable() {
		return CREATE_ALARM_TABLE;
	}
	@Override
	public String getDropAlarmTableSQL() {
		return DROP_ALARM_TABLE;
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
	public String getCreateNodeMapLinkTableSQL() {
		return CREATE_NODE_MAP_LINK_TABLE;
	}
	@Override
	public String getDropNodeMapLinkTableSQL() {
		return DROP_NODE_MAP_LINK_TABLE;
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
		return this.DROP_GARBAGECOLLECTION_TABLE;
	}
	
	/**
	 * The definition already includes PRIMARY KEY, so SQL built around it must not add a second
	 * key clause.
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
