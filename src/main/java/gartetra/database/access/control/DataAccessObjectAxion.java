/*
 * Supplies fixed SQL text for an Axion database: CREATE and DROP statements for the node register,
 * alarm, alarm filter, map link, test, task schedule, table management and memory tables. It also
 * supplies a stand-alone auto-increment id column definition and a bare column list for SNMP
 * statistics tables. Every statement is a string constant assembled once when the class loads, and
 * each overridden getter returns one of them unchanged. The class therefore holds no changing
 * state, and its methods can be called in any order. No table refers to another through a foreign
 * key, so each can be created or dropped on its own.
 */
package gartetra.database.access.control;

/**
 * SQL definitions for Axion.
 *
 */
public class DataAccessObjectAxion extends AbstractDataAccessObject{

	// numbering function with auto
	private static final String AUTO_INCREMENT		= "id MEDIUMINT NOT NULL AUTO_INCREMENT PRIMARY KEY";
	// variable length strings (up to 255)
	public static final String VARCHAR255			= "VARCHAR(255)";
	public static final String VARCHAR15			= "VARCHAR(15)";

	// net node table
	private static final String CREATE_NODEREGISTER_TABLE ="CREATE TABLE noderegister (nodename "+VARCHAR255+
	                                                        ",ipaddress "+VARCHAR255+
	                                                        ",nodegroup "+VARCHAR255+
	                                                        ",nodeX VARCHAR(10)"+
	                                                        ",nodeY VARCHAR(10)"+
	                                                        ",nodeKind "+VARCHAR255+
	                                                        ",ping_period VARCHAR(10)"+
	                                                        ",ping_threshold VARCHAR(10)"+
	                                                        ",snmpVersion "+VARCHAR255+
	                                                        ",snmp_period VARCHAR(10)"+
	                                                        ",snmp_timeout VARCHAR(10)"+
	                                                        ",snmp_level VARCHAR(10)"+
	                                                        ",community VARCHAR(10)"+
	                                                        ",RWCommunity VARCHAR(10)"+
	                                                        ",http_url "+VARCHAR255+
	                                                        ",http_period VARCHAR(10)"+
	                                                        ",http_port VARCHAR(10)"+
	                                                        ",http_timeout VARCHAR(10)"+
	                                                        ",pop3_period VARCHAR(10)"+
	                                                        ",pop3_user "+VARCHAR255+
	                                                        ",pop3_password "+VARCHAR255+
	                                                        ",pop3_port VARCHAR(10)"+
	                                                        ",pop3_timeout VARCHAR(10)"+
	                                                        ",smtp_period VARCHAR(10)"+
	                                                        ",smtp_port VARCHAR(10)"+
	                                                        ",smtp_timeout VARCHAR(10)"+
	                                                        ",smtp_test_address "+VARCHAR255+
	                                                        ",smtp_check_pop_host "+VARCHAR255+
	                                                        ",smtp_check_pop_user "+VARCHAR255+
	                                                        ",smtp_check_pop_password "+VARCHAR255+
	                                                        ",smtp_check_pop_port "+VARCHAR255+
	                                                        ",smtp_check_pop_timeout "+VARCHAR255+
	                                                        ",engine_Address "+VARCHAR255+
	                                                        ",last_check TIMESTAMP"+
	                                                        ",register_date TIMESTAMP"+
	                                                        ")";
	/**
	 * The node register above has no id column and no primary key, so the database does not reject
	 * two rows for the same node. Its periods, ports, timeouts and thresholds are VARCHAR(10)
	 * text, so callers write them as strings of at most ten characters.
	 */
	private static final String DROP_NODEREGISTER_TABLE	= "DROP TABLE IF EXISTS noderegister";

	// alarm table
	private static final String CREATE_ALARM_TABLE	    = "CREATE TABLE alarm_table (id MEDIUMINT NOT NULL AUTO_INCREMENT"
																+ ",nodename "+VARCHAR255
																+ ",node_group "+VARCHAR255
																+ ",ipaddress "+VARCHAR15
																+ ",alarm_code VARCHAR(10)"
																+ ",alarm_level VARCHAR(10)"
																+ ",alarm_message VARCHAR(255)"
																+ ",alarm_confirm VARCHAR(10)"
																+ ",alarm_date TIMESTAMP,PRIMARY KEY (id))";
	/**
	 * Every DROP here uses IF EXISTS, so dropping an absent table raises no error, and a
	 * drop-then-create sequence also works on a fresh database. alarm_table declares its key at
	 * the end with PRIMARY KEY (id) rather than inline on the id column.
	 */
	private static final String DROP_ALARM_TABLE = "DROP TABLE IF EXISTS alarm_table";

	// alarm filter data managemennt table
	private static final String CREATE_ALARM_FILTER_TABLE = "CREATE TABLE alarm_filter_table (id MEDIUMINT NOT NULL AUTO_INCREMENT"
			+ ",nodename "+VARCHAR255
			+ ",ipaddress "+VARCHAR15
			+ ",alarm_code VARCHAR(10)"
			+ ",alarm_level VARCHAR(10)"
			+ ",alarm_message VARCHAR(255)"
			+ ",alarm_confirm VARCHAR(10)"
			+ ",alarm_start_date VARCHAR(16)"
			+ ",alarm_end_date VARCHAR(16),PRIMARY KEY (id))";
	/**
	 * The filter's start and end dates are VARCHAR(16) text, not TIMESTAMP as in alarm_table, so
	 * the database compares them as strings. Time order matches string order only when every value
	 * has the same fixed-width layout.
	 */
	private static final String DROP_ALARM_FILTER_TABLE = "DROP TABLE IF EXISTS alarm_filter_table";

	// map layout management table
	private static final String CREATE_NODE_MAP_LINK_TABLE = "CREATE TABLE nodeMapLink_table (id MEDIUMINT NOT NULL AUTO_INCREMENT"
																+ ",node0address "+VARCHAR15
																+ ",node1address "+VARCHAR15+",PRIMARY KEY (id))";
	/**
	 * Each map link row pairs two addresses, node0address and node1address, of up to 15 characters
	 * each. Rows are keyed only by their own id, so the same pair can be stored more than once.
	 */
	private static final String DROP_NODE_MAP_LINK_TABLE	= "DROP TABLE IF EXISTS nodeMapLink_table";

	// database test data management table
	private static final String CREATE_DATABASE_TEST_TABLE = "CREATE TABLE database_test (id MEDIUMINT NOT NULL AUTO_INCREMENT"
			+ ",test_char "+VARCHAR15
			+ ",test_date TIMESTAMP,PRIMARY KEY (id))";
	/**
	 * The test table holds, per row, one text value of up to 15 characters and one TIMESTAMP,
	 * keyed by an auto-increment id.
	 */
	private static final String DROP_DATABASE_TEST_TABLE	= "DROP TABLE IF EXISTS database_test";

	// Task management table
	private static final String CREATE_TASK_SCHEDULE_TABLE = "CREATE TABLE task_schedule (id MEDIUMINT NOT NULL AUTO_INCREMENT PRIMARY KEY "
																+ ", task_id VARCHAR(10)"
																+ ",start_date TIMESTAMP"
																+ ", end_date TIMESTAMP)";
	/**
	 * Here PRIMARY KEY sits inline on id, the same form as the AUTO_INCREMENT fragment. task_id is
	 * text of up to 10 characters.
	 */
	private static final String DROP_TASK_SCHEDULE_TABLE = "DROP TABLE IF EXISTS task_schedule";

	// table common management table
	private static final String CREATE_TABLE_MANAGEMENT_TABLE = "CREATE TABLE tableManagement (id MEDIUMINT NOT NULL AUTO_INCREMENT"
			+ ",ipaddress VARCHAR(15)"
			+ ",table_name "+VARCHAR255
			+ ",limit_check "+VARCHAR255
			+ ",table_create_date TIMESTAMP,PRIMARY KEY (id))";
	/**
	 * Each tableManagement row stores an address, a table name, a limit_check value held as text,
	 * and a creation TIMESTAMP.
	 */
	private static final String DROP_TABLE_MANAGEMENT_TABLE	= "DROP TABLE IF EXISTS tableManagement";

	/**
	 * This constant is only a parenthesised column list, with no CREATE TABLE keyword, no table
	 * name and no id column. A caller must put CREATE TABLE and a name in front of it before
	 * running it. Its counts and thresholds are kept as VARCHAR(40) text.
	 */
	private static final String ITEM_SNMP_STATISTICS_TABLE =  "( statis_oid VARCHAR(255)" +
															", instance_total VARCHAR(40)" +
															", period VARCHAR(40)" +
															", threshold VARCHAR(40)" +
															", thresholdtype VARCHAR(40)" +
															", curdate TIMESTAMP" +
															" )";
	// manage the memory condition table
	private static final String CREATE_GARBAGECOLLECTION_TABLE =  "CREATE TABLE garbageCollection_table (" +
																	"id MEDIUMINT NOT NULL AUTO_INCREMENT" +
																	", total_memory BIGINT" +
																	", free_memory BIGINT" +
																	", check_date TIMESTAMP, PRIMARY KEY (id))";
	/**
	 * total_memory and free_memory are BIGINT, so values above the 32-bit limit of 2147483647, for
	 * example 4294967296, are stored without overflow.
	 */
	private static final String DROP_GARBAGECOLLECTION_TABLE = "DROP TABLE IF EXISTS garbageCollection_table";




	/* ***************************************
	 * get string for creating a node register table
	 ****************************************/
	@Override
	public String getCreateNoderegisterTable(){
		// The string is built once at class load, and each call returns that same instance. No
		// CREATE here uses IF NOT EXISTS, so running it while the table exists fails.
		return CREATE_NODEREGISTER_TABLE;
	}

	/* ***************************************
	 * get string for dropping the node register table
	 * drop table SQL
	 ****************************************/
	@Override
	public String getDropNoderegisterTableSQL(){
		// Running this and then getCreateNoderegisterTable replaces the table and discards every
		// stored node row.
		return DROP_NODEREGISTER_TABLE;
	}

	/* ***************************************
	 * get string for dropping an alarm table
	 * drop table SQL
	 ****************************************/
	@Override
	public String getDropAlarmTableSQL(){
		// Pairs with getCreateAlarmTable; a drop followed by a create empties every stored alarm.
		return DROP_ALARM_TABLE;
	}
	/* ***************************************
	 * get string for creating an alarm table
	 ****************************************/
	@Override
	public String getCreateAlarmTable(){
		// Drop with getDropAlarmTableSQL first when alarm_table may already exist, because this
		// CREATE fails otherwise.
		return CREATE_ALARM_TABLE;
	}

	/* ************************************************************
	 * get string for creating a map registration table
	 **************************************************************/
	@Override
	public String getCreateNodeMapLinkTableSQL(){
		// The returned statement builds the link table with its own id key, independent of the
		// node register.
		return CREATE_NODE_MAP_LINK_TABLE;
	}

	/* ************************************************************
	 * get string for deleting a map registration table
	 **************************************************************/
	@Override
	public String getDropNodeMapLinkTableSQL(){
		// Removes all stored links. Because IF EXISTS is used, it is harmless when the table was
		// never made.
		return DROP_NODE_MAP_LINK_TABLE;
	}

	/* ************************************************************
	 * get string for creating a table for filtering to display the alarm
	 **************************************************************/
	@Override
	public String getCreateAlarmFilterTableSQL(){
		// The filter table has no node_group column, unlike alarm_table, and stores its dates as
		// text.
		return CREATE_ALARM_FILTER_TABLE;
	}
	/* ************************************************************
	 * get string to delete a table of filtering to display the alarm
	 **************************************************************/
	@Override
	public String getDropAlarmFilterTableSQL(){
		// Pairs with getCreateAlarmFilterTableSQL for rebuilding the filter table.
		return DROP_ALARM_FILTER_TABLE;
	}
	/* ************************************************************
	 * Table create for testing
	 **************************************************************/
	@Override
	public String getCreateDatabaseTestTableSQL() {
		// Creates database_test with a text column and a TIMESTAMP column.
		return CREATE_DATABASE_TEST_TABLE;
	}
	/* ************************************************************
	 * Table delete for testing
	 **************************************************************/
	@Override
	public String getDropDatabaseTestTableSQL() {
		// Removing database_test affects no other table, since none refer to it.
		return DROP_DATABASE_TEST_TABLE;
	}

	/* ************************************************************
	 * get string for creating a task schedule table
	 **************************************************************/
	@Override
	public String getCreateTaskSCheduleTable(){
		// Returns the task schedule CREATE, whose key is declared inline on id.
		return CREATE_TASK_SCHEDULE_TABLE;
	}
	/* ************************************************************
	 * get string for dropping a task schedule table
	 **************************************************************/
	@Override
	public String getDropTaskSCheduleTable(){
		// Drops task_schedule, discarding every scheduled row; IF EXISTS keeps this error-free on
		// an empty database.
		return DROP_TASK_SCHEDULE_TABLE;
	}
	/* ************************************************************
	 * get string for creating a common management table
	 **************************************************************/
	@Override
	public String getCreateTableManagementTableSQL(){
		// Returns the tableManagement CREATE, with its key declared at the end.
		return CREATE_TABLE_MANAGEMENT_TABLE;
	}
	/* ************************************************************
	 * get string for dropping a common management table
	 **************************************************************/
	@Override
	public String getDropTableManagementTableSQL(){
		// Drops tableManagement together with every stored record of table names and creation
		// dates.
		return DROP_TABLE_MANAGEMENT_TABLE;
	}
	/*
	 * get string for creating a memory condition table
	 */
	@Override
	public String getCreateGarbageCollectionTableSQL() {
		// Returns the memory table CREATE, whose BIGINT columns hold large values.
		return CREATE_GARBAGECOLLECTION_TABLE;
	}
	/*
	 * get string for dropping a memory condition table
	 */
	@Override
	public String getDropGarbageCollectionTableSQL() {
		// Drops garbageCollection_table; IF EXISTS makes a repeated call harmless.
		return DROP_GARBAGECOLLECTION_TABLE;
	}

	// auto keyword of the numbering function
	@Override
	public String getAutoIncrement(){
		// The returned text is a whole column definition, including the name id and PRIMARY KEY,
		// so it belongs inside a CREATE TABLE column list. The table constants in this class spell
		// out their id columns directly instead of using it.
		return AUTO_INCREMENT;
	}

	/* ************************************************************
	 * create statis table
	 **************************************************************/
	@Override
	public String getItemSnmpStatisticsTableSQL(){
		// Returns the column list without a CREATE TABLE prefix or table name, so the caller
		// supplies both, and every table built from it has the same six columns.
		return ITEM_SNMP_STATISTICS_TABLE;
	}
}
