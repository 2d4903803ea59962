/*
 * Supplies the PostgreSQL statements for the shared tables and the JDBC URL of the nodewatch
 * database, each getter returning a constant. Every table drop uses IF EXISTS, so it succeeds on a
 * fresh database. Most drop strings also remove the table's id sequence, so the next CREATE
 * SEQUENCE in the create string does not collide with an old one. For the alarm filter and
 * database test tables, the sequence drop is a separate statement, returned through getters that
 * the base class defaults to null.
 */
package gartetra.database.access.control;

/**
 * <pre>
 * DataAccessObject for postgresql
 * </pre>
 *
 * Ids come from a sequence of their own, created together with each table. A create is sent as
 * two statements in one string, which the PostgreSQL driver runs in turn.
 */
public class DataAccessObjectPostgreSQL extends AbstractDataAccessObject {

	/**
	 * Only offered for callers that build their own tables; those callers make their own
	 * sequences on Postgresql and do not use it.
	 */
	private static final String AUTO_INCREMENT = "id SERIAL PRIMARY KEY";

	/**
	 * Width for names and free text.
	 */
	public static final String VARCHAR255 = "VARCHAR(255)";
	/**
	 * Width for IP addresses; a dotted IPv4 address is at most 15 characters, as in
	 * 255.255.255.255.
	 */
	public static final String VARCHAR15 = "VARCHAR(15)";

	/**
	 * Same columns, order and widths as the other databases.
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
    /**
     * noderegister has no id column and no sequence, so its drop removes only the table.
     */
    private static final String DROP_NODEREGISTER_TABLE = "DROP TABLE IF EXISTS noderegister";

	/**
	 * The sequence is created first because the id default calls NEXTVAL on it; each insert that
	 * leaves out id takes the next number.
	 */
	private static final String CREATE_ALARM_TABLE = "CREATE SEQUENCE alarm_id_seq; CREATE TABLE alarm_table ("
        + "id INTEGER DEFAULT NEXTVAL('alarm_id_seq') PRIMARY KEY,"
        + "nodename " + VARCHAR255 + ","
        + "node_group " + VARCHAR255 + ","
        + "ipaddress " + VARCHAR15 + ","
        + "alarm_code " + VARCHAR255 + ","
        + "alarm_level VARCHAR(10),"
        + "alarm_message " + VARCHAR255 + ","
        + "alarm_confirm VARCHAR(10),"
        + "alarm_date TIMESTAMP)";
    /**
     * The table is dropped before its sequence, since the id default depends on the sequence while
     * the table exists. IF EXISTS on both statements lets the drop run on a first start.
     */
    private static final String DROP_ALARM_TABLE = "DROP TABLE IF EXISTS alarm_table; DROP SEQUENCE IF EXISTS alarm_id_seq";

	/**
	 * The sequence starts at 1, the id DBTableAlarmFilter updates.
	 */
	private static final String CREATE_ALARM_FILTER_TABLE = "CREATE SEQUENCE alarm_filter_id_seq; CREATE TABLE alarm_filter_table ("
        + "id INTEGER DEFAULT NEXTVAL('alarm_filter_id_seq') PRIMARY KEY,"
        + "nodename " + VARCHAR255 + ","
        + "ipaddress " + VARCHAR15 + ","
        + "alarm_code " + VARCHAR255 + ","
        + "alarm_level VARCHAR(10),"
        + "alarm_message " + VARCHAR255 + ","
        + "alarm_confirm VARCHAR(10),"
        + "alarm_start_date VARCHAR(16),"
        + "alarm_end_date VARCHAR(16))";
    /**
     * Leaves alarm_filter_id_seq in place; DROP_ALARM_FILTER_TABLE_SEQUENCE removes it.
     */
    private static final String DROP_ALARM_FILTER_TABLE = "DROP TABLE IF EXISTS alarm_filter_table";
    /**
     * Has neither IF EXISTS nor CASCADE, so it has to run after the table drop and only when the
     * sequence is there.
     */
    private static final String DROP_ALARM_FILTER_TABLE_SEQUENCE = "DROP SEQUENCE alarm_filter_id_seq";

	/**
	 * Unquoted identifiers are folded to lower case by PostgreSQL, so nodeMapLink_table is stored
	 * as nodemaplink_table, matching the lower-case sequence name.
	 */
	private static final String CREATE_NODE_MAP_LINK_TABLE = "CREATE SEQUENCE nodemaplink_id_seq; CREATE TABLE nodeMapLink_table ("
        + "id INTEGER DEFAULT NEXTVAL('nodemaplink_id_seq') PRIMARY KEY,"
        + "node0address " + VARCHAR15 + ","
        + "node1address " + VARCHAR15 + ")";
    /**
     * Same order as the alarm drop: the table first, then the sequence, both with IF EXISTS.
     */
    private static final String DROP_NODE_MAP_LINK_TABLE = "DROP TABLE IF EXISTS nodeMapLink_table; DROP SEQUENCE IF EXISTS nodemaplink_id_seq";

	private static final String CREATE_DATABASE_TEST_TABLE = "CREATE SEQUENCE database_test_id_seq; CREATE TABLE database_test ("
        + "id INTEGER DEFAULT NEXTVAL('database_test_id_seq') PRIMARY KEY,"
        + "test_char " + VARCHAR15 + ","
        + "test_date TIMESTAMP)";
    /**
     * Leaves database_test_id_seq in place; DROP_DATABASE_TEST_SEQUENCE removes it.
     */
    private static final String DROP_DATABASE_TEST_TABLE = "DROP TABLE IF EXISTS database_test";
    /**
     * DatabaseTest drops the sequence before the table; CASCADE takes the id default that still
     * uses it.
     */
    private static final String DROP_DATABASE_TEST_SEQUENCE = "DROP SEQUENCE database_test_id_seq CASCADE";

	/**
	 * task_id is stored as text of up to 10 characters.
	 */
	private static final String CREATE_TASK_SCHEDULE_TABLE = "CREATE SEQUENCE task_schedule_id_seq; CREATE TABLE task_schedule ("
        + "id INTEGER DEFAULT NEXTVAL('task_schedule_id_seq') PRIMARY KEY,"
        + "task_id VARCHAR(10),"
        + "start_date TIMESTAMP,"
        + "end_date TIMESTAMP)";
	private static final String DROP_TASK_SCHEDULE_TABLE = "DROP TABLE IF EXISTS task_schedule; DROP SEQUENCE IF EXISTS task_schedule_id_seq";

	/**
	 * tableManagement is stored as tablemanagement, and limit_check is stored as text.
	 */
	private static final String CREATE_TABLE_MANAGEMENT_TABLE = "CREATE SEQUENCE table_management_id_seq; CREATE TABLE tableManagement ("
        + "id INTEGER DEFAULT NEXTVAL('table_management_id_seq') PRIMARY KEY,"
        + "ipaddress " + VARCHAR15 + ","
        + "table_name " + VARCHAR255 + ","
        + "limit_check " + VARCHAR255 + ","
        + "table_create_date TIMESTAMP)";
	private static final String DROP_TABLE_MANAGEMENT_TABLE = "DROP TABLE IF EXISTS tableManagement; DROP SEQUENCE IF EXISTS table_management_id_seq";

	/**
	 * Column list only; the caller supplies CREATE TABLE and a table name.
	 */
	private static final String ITEM_SNMP_STATISTICS_TABLE =
			"( statis_oid VARCHAR(255), "
			+	"instance_total VARCHAR(40), "
			+	"period VARCHAR(40), "
			+	"threshold VARCHAR(40), "
			+	"thresholdtype VARCHAR(40), "
			+	"curdate TIMESTAMP )";

	/**
	 * BIGINT holds values above INTEGER's upper limit of 2147483647.
	 */
	private static final String CREATE_GARBAGECOLLECTION_TABLE = "CREATE SEQUENCE garbage_collection_id_seq; CREATE TABLE garbageCollection_table ("
        + "id INTEGER DEFAULT NEXTVAL('garbage_collection_id_seq') PRIMARY KEY,"
        + "total_memory BIGINT,"
        + "free_memory BIGINT,"
        + "check_date TIMESTAMP)";
	/**
	 * The table is dropped first, then its sequence, both with IF EXISTS.
	 */
	private static final String DROP_GARBAGECOLLECTION_TABLE = "DROP TABLE IF EXISTS garbageCollection_table; DROP SEQUENCE IF EXISTS garbage_collection_id_seq";

	/**
	 * The PostgreSQL driver takes the database name as the whole path, with no trailing slash.
	 */
	@Override
	public final String getUrl() {
		return databaseurl + "nodewatch";
	}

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
	/**
	 * Overrides the base default of null, so callers receive the separate sequence drop.
	 */
	@Override
	public String getDropAlarmFilterTableSequenceSQL() {
		return DROP_ALARM_FILTER_TABLE_SEQUENCE;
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
	/**
	 * Overrides the base default of null; this statement runs before the table drop.
	 */
	@Override
	public String getDropDatabaseTestSequenceSQL() {
		return DROP_DATABASE_TEST_SEQUENCE;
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
	public String getDropTableManagementTableSQL() {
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
	 * Returns the SERIAL clause; the tables in this class get their ids from explicit sequences
	 * instead.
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
