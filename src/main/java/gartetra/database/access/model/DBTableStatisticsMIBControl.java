/*
 * Keeps three SQL tables per SNMP target for statistics collection. A configuration table lists
 * the sampled OIDs with their period, threshold and threshold type. A data table holds one
 * timestamped row per sample, with one numeric column per MIB instance. An instance table maps
 * each OID to its instance names. Methods take a DatabaseAccess from the shared pool and release
 * it in finally blocks. Inserts need the tables, and then the data columns, to exist first. All
 * public instance methods are synchronized on the singleton, so calls through it run one at a
 * time.
 */
package gartetra.database.access.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Logger;

import gartetra.database.access.control.AbstractDataAccessObject;
import gartetra.database.access.control.DatabaseAccess;
import gartetra.database.access.control.DatabaseAccessControlKind;
import gartetra.database.access.control.DatabaseAccessPool;
import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.engine.snmpmanager.process.MibValue;
import gartetra.engine.socket.info.InterfaceData;
import gartetra.engine.socket.info.StatisticsMibIfDescriptor;
import gartetra.engine.socket.info.StatisticsMibInfo;
import gartetra.engine.socket.info.StatisticsMibProperty;
import gartetra.engine.socket.info.StatisticsMibSetStatus;

/**
 * Offer access service to statistics mib table and information.
 */
public final class DBTableStatisticsMIBControl extends DBTableBase {

    // Typical configuration table
    public static final String SNMP_STATIS_CONFIG_TABLE_NAME = "_statis";

    // Data store table
    public static final String SNMP_STATIS_MIB_DATA_TABLE = "_statisData";

    // Instance table
    public static final String SNMP_STATIS_MIB_INSTANCE_TABLE = "_instance";

    // Statistics item definition
    public static final String STATIS_OID = "statis_oid";
    /**
     * Columns of the configuration table that putStatisticsTable, updateStatisticsTable and
     * getList read and write. That table's column list comes from getItemSnmpStatisticsTableSQL,
     * so it has to define these names.
     */
    public static final String INSTANCE_TOTAL = "instance_total";
    public static final String PERIOD = "period";
    public static final String THRESHOLD = "threshold";
    public static final String THRESHOLD_TYPE = "thresholdtype";
    /**
     * Second column of the instance table. findIfDescriptor and findStatisticsInstanceMap split
     * its values at the first dot and use the remainder as an interface index.
     */
    public static final String INSTANCE_NAME = "instance_name";
    /**
     * Timestamp column present in the configuration and data tables. Reads of the data table sort
     * on it in descending order, so the newest sample comes first.
     */
    public static final String CURDATE = "curdate";

    /**
     * Assigned by the private constructor, which runs only once, when the singleton holder class
     * is initialised.
     */
    private static Logger logger = null;

    /**
     * SimpleDateFormat keeps mutable state. It is used only from synchronized methods of this
     * single instance, put and putStatisticsTable, which turn the current time into the quoted
     * curdate literal.
     */
    private final DateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The private constructor.
     */
    private DBTableStatisticsMIBControl() {
        logger = Logger.getLogger(this.getClass().getName());
    }

    /**
     * Return the single instance
     *
     * @return the single instance
     */
    public static DBTableStatisticsMIBControl getInstance() {
        // The holder class is initialised on the first call, so the instance is built lazily and
        // only once. The JVM's class-initialisation guarantee makes that thread-safe without
        // locking here.
        return SingletonResource.RESOURCE;
    }

    /**
     * Create the statistics configuration table of the target.
     *
     * @param targetIpAddress IP address
     * @throws java.sql.SQLException
     * @throws DatabaseConnectionException
     */
    public synchronized void createStatisticsMibConfigTable(String targetIpAddress)
            throws DatabaseConnectionException, SQLException {

        String ipaddress = "IP" + targetIpAddress.replace('.', '_');
        ipaddress = ipaddress.replace('-', '_');

        /* Get database connection object. */
        DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
        try {

            // Supplies the database-specific column list for the configuration table.
            AbstractDataAccessObject dataaccess = DatabaseAccessControlKind.getInstance().getDataAccessObject();

            // Any previous configuration table is dropped first. Unlike the data and instance
            // table builders, this drop is not wrapped in a catch, so a failure ends the method
            // before the CREATE runs.
            deleteTable(databaseAccess, ipaddress + SNMP_STATIS_CONFIG_TABLE_NAME);

            /* Create the new table. */
            databaseAccess.executeUpdate("CREATE TABLE " + ipaddress + SNMP_STATIS_CONFIG_TABLE_NAME
                    + dataaccess.getItemSnmpStatisticsTableSQL());

            /* Register the new table to the DBTableManagement table. */
            DBTableManagement tableManagement = new DBTableManagement();
            // The new table is recorded in the management table under the raw address with the
            // flag no. The data table is recorded with yes.
            tableManagement.put(targetIpAddress, ipaddress + SNMP_STATIS_CONFIG_TABLE_NAME, "no");
        } finally {
            // Releasing in finally returns the access object to the pool even when the drop,
            // create or registration throws.
            if (databaseAccess != null) {
                DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
            }

        }
    }

    /**
     * Create the statistics data table of the target.
     *
     * @param targetIpAddress IP address
     * @throws java.sql.SQLException
     * @throws DatabaseConnectionException
     */
    public synchronized void createStatisticsMibDataTable(String targetIpAddress)
            throws DatabaseConnectionException, SQLException {

        // Same prefix rule as the configuration table, so all tables of one target share the same
        // IP-prefixed stem.
        String ipaddress = "IP" + targetIpAddress.replace('.', '_');
        ipaddress = ipaddress.replace('-', '_');

        /* Get database connection object. */
        DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();

        /* Delete previous table. */
        try {
            // A failed drop, for example when no table exists yet, is only logged so that creation
            // can still go ahead.
            deleteTable(databaseAccess, ipaddress + SNMP_STATIS_MIB_DATA_TABLE);
        } catch (SQLException e) {
            logger.info(DatabaseAccessControlKind.getInstance().getDatabaseName() + " : " + e.getMessage());
        }

        /* Create new table and data-table. */
        try {

            AbstractDataAccessObject dataaccess = DatabaseAccessControlKind.getInstance().getDataAccessObject();

            String statisItem = null;
            // The database kind is matched by exact name. PostgreSQL gets its id from an explicit
            // per-target sequence, such as IP192_168_0_1_sta_id_seq. The sequence is dropped and
            // recreated so numbering restarts with the new table.
            if (DatabaseAccessControlKind.getInstance().getDatabaseName().equals("Postgresql")) {
                //Postgresqlの場合：自動増分なし
                dropSequence(databaseAccess, "DROP SEQUENCE " + ipaddress + "_sta_id_seq");
                databaseAccess.executeUpdate("CREATE SEQUENCE " + ipaddress + "_sta_id_seq");
                statisItem = " (" + "id INTEGER DEFAULT NEXTVAL('" + ipaddress + "_sta_id_seq'"
                        + "), " + STATIS_OID + "  " + "VARCHAR(255)" + ","
                        + CURDATE + " " + "TIMESTAMP" + ")";
            }
            else {
                // Other databases use the auto-increment column definition supplied by the
                // data-access object as the first column.
                String autoIncrement = dataaccess.getAutoIncrement();
                statisItem = " (" + autoIncrement + ", " + STATIS_OID + "  " + "VARCHAR(255)" + ","
                        + CURDATE + " " + "TIMESTAMP" + ")";
            }

            // The table starts with only id, statis_oid and curdate. Value columns are added
            // afterwards, one per instance, through addStatisticsMibDataColumn.
            databaseAccess.executeUpdate("CREATE TABLE " + ipaddress + SNMP_STATIS_MIB_DATA_TABLE + statisItem);

            /* Register the new statistics table to the DBTableManagement table. */
            DBTableManagement tableManagement = new DBTableManagement();
            // Registered with the flag yes, in contrast to the configuration table's no.
            tableManagement.put(targetIpAddress, ipaddress + SNMP_STATIS_MIB_DATA_TABLE, "yes");
        }
        finally {
            if (databaseAccess != null) {
                DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
            }
        }
    }

    /**
     * Create the MIB instance table of the target.
     *
     * @param targetIpAddress IP address
     * @throws java.sql.SQLException
     * @throws DatabaseConnectionException
     */
    public synchronized void createMibInstanceTable(String targetIpAddress)
            throws DatabaseConnectionException, SQLException {

        String ipaddress = "IP" + targetIpAddress.replace('.', '_');
        ipaddress = ipaddress.replace('-', '_');

        /* Get database connection. */
        DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();

        /* Delete previous table. */
        try {
            // Dropping is best effort here too: a failure is logged and creation continues.
            deleteTable(databaseAccess, ipaddress + SNMP_STATIS_MIB_INSTANCE_TABLE);
        } catch (SQLException e) {
            logger.info(DatabaseAccessControlKind.getInstance().getDatabaseName() + " : " + e.getMessage());
        }

        /* Create new table. */
        try {
            // Two text columns, one row per OID and instance pair. No key or unique constraint is
            // declared, so registering the same pair twice stores two rows.
            String statisItem = " (" + STATIS_OID + "  " + "VARCHAR(255)" + ", " + INSTANCE_NAME + " " + "VARCHAR(255)" + ")";
            // Unlike the configuration and data tables, this table is not recorded in the
            // management table.
            databaseAccess.executeUpdate("CREATE TABLE " + ipaddress + SNMP_STATIS_MIB_INSTANCE_TABLE + statisItem);
        } finally {
            if (databaseAccess != null) {
                DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
                databaseAccess = null;
            }

        }
    }

    /**
     * Add a column to the statistics data table of the target.
     *
     * @param targetIpAddress IP address
     * @param columnName column name
     * @throws java.sql.SQLException
     * @throws DatabaseConnectionException
     */
    public synchronized void addStatisticsMibDataColumn(String targetIpAddress, String columnName)
            throws DatabaseConnectionException, SQLException {

        // Targets the data table of the converted address. put later writes sample values into the
        // new column by the same name.
        String ipaddress = "IP" + targetIpAddress.replace('.', '_');
        ipaddress = ipaddress.replace('-', '_');

        /* Add the column. */
        DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
        try {
            // The column type is chosen inside addColumn according to the configured database.
            addColumn(databaseAccess, ipaddress + SNMP_STATIS_MIB_DATA_TABLE, columnName);
        } finally {
            if (databaseAccess != null) {
                DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
                databaseAccess = null;
            }

        }
    }

    /**
     * Add column.
     *
     * @param databaseAccess database connection pool
     * @param addTableName table name
     * @param columnName column name
     * @exception SQLException SQL exception
     */
    private void addColumn(DatabaseAccess databaseAccess, String addTableName, String columnName)
            throws DatabaseConnectionException, SQLException {
        // The type depends on the database kind, matched by exact name. MySQL gets DOUBLE in
        // parenthesised ADD syntax; PostgreSQL and both Derby kinds get double precision. HSQLDB
        // gets REAL, and any other kind falls back to BIGINT.
        String databaseKind = DatabaseAccessControlKind.getInstance().getDatabaseName();
        /* Define data type. */
        if (databaseKind.equals("MySQL")) {
            databaseAccess.executeUpdate("ALTER TABLE " + addTableName + " ADD (" + columnName + " " + "DOUBLE" + ");");
        } else if (databaseKind.equals("Postgresql")) {
            databaseAccess.executeUpdate("ALTER TABLE " + addTableName + " ADD COLUMN " + columnName + " " + "double precision" + ";");
        } else if (databaseKind.equals("HSQLDB")) {
            databaseAccess.executeUpdate("ALTER TABLE " + addTableName + " ADD COLUMN " + columnName + " " + "REAL" + ";");
        } else if ((databaseKind.equals("Apache Derby")) || (databaseKind.equals("Embedded Derby"))) {
            // The Derby statement carries no trailing semicolon, which Derby's JDBC driver does
            // not accept.
            databaseAccess.executeUpdate("ALTER TABLE " + addTableName + " ADD COLUMN " + columnName + " " + "double precision");
        } else {
            databaseAccess.executeUpdate("ALTER TABLE " + addTableName + " ADD COLUMN " + columnName + " " + "BIGINT" + ";");
        }
    }

    /**
     * Register an instance to the instance table of the target.
     *
     * @param targetIpAddress IP address
     * @param oid OID
     * @param instanceName instance name
     * @throws java.sql.SQLException
     * @throws DatabaseConnectionException
     */
    public synchronized void putInstanceTable(String targetIpAddress, String oid, String instanceName)
            throws DatabaseConnectionException, SQLException {
        // Same prefix rule. The OID and instance name are bound parameters, so they need no
        // quoting.
        String ipaddress = "IP" + targetIpAddress.replace('.', '_');
        ipaddress = ipaddress.replace('-', '_');

        /* Get the database connection object. */
        DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
        try {
            // The two bound values fill the placeholders in order: OID first, then instance name.
            databaseAccess.executeUpdate("insert into " + ipaddress + SNMP_STATIS_MIB_INSTANCE_TABLE + "("
                    + STATIS_OID + ","
                    + INSTANCE_NAME + ")" + " VALUES( ?, ?)", oid, instanceName);
        } finally {
            if (databaseAccess != null) {
                DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
                databaseAccess = null;
            }

        }

    }

    /**
     * Register statistics MIB values to the data table.
     *
     * @param snmptablename table name prefix
     * @param oid OID
     * @param statisItemList statistics MIB values
     * @throws SQLException
     * @throws DatabaseConnectionException
     */
    public synchronized void put(String snmptablename, String oid, ArrayList statisItemList)
            throws DatabaseConnectionException, SQLException {
        // item collects column names and value the matching literals, each followed by a comma.
        // The fixed curdate column and its timestamp can then be appended last without checking
        // for a first element.
        StringBuffer item = new StringBuffer();
        StringBuffer value = new StringBuffer();
        String sql = "";

        // One timestamp is taken per call, so every value in the row shares it.
        Date date = Calendar.getInstance().getTime();

        DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
        try {
            for (int j = 0; j < statisItemList.size(); j++) {
                // MIB names become column names by turning dots into underscores, e.g.
                // ifInOctets.2 becomes ifInOctets_2. That name must match a column added earlier
                // with addStatisticsMibDataColumn.
                item.append(((MibValue) statisItemList.get(j)).getMibName().replace('.', '_') + ",");
                // On either Derby kind, values are written as bare numeric literals, and NaN in
                // upper or mixed spelling is replaced with 0. Other databases get each value as a
                // quoted string literal and convert it to the column type themselves.
                if ((DatabaseAccessControlKind.getInstance().getDatabaseName().equals("Apache Derby"))
                        || (DatabaseAccessControlKind.getInstance().getDatabaseName().equals("Embedded Derby"))) {
                    String mibValue = ((MibValue) statisItemList.get(j)).getMibValue();
                    if (mibValue.equals("NaN") || mibValue.equals("NAN")) {
                        mibValue = "0";
                    }
                    value.append(" " + mibValue + ",");
                } else {
                    value.append("'" + ((MibValue) statisItemList.get(j)).getMibValue() + "',");
                }
            }
            // For values 12 and 7 on ifInOctets.1 and ifInOctets.2, the statement is insert into
            // <prefix>_statisData ( statis_oid, ifInOctets_1,ifInOctets_2, curdate ) VALUES(
            // '<oid>', '12','7', '<time>'). snmptablename is used exactly as given, so it must
            // already be in the IP-prefixed form. With an empty list, only statis_oid and curdate
            // are written.
            sql = "insert into " + snmptablename + SNMP_STATIS_MIB_DATA_TABLE + " ( "
                    + STATIS_OID + ", "
                    + item + " "
                    + CURDATE + " )"
                    + " VALUES( '" + oid + "', "
                    + value + " '" + simpleDateformat.format(date) + "'" + ")";

            databaseAccess.executeUpdate(sql);
        } catch (SQLException ex) {
            // The failing SQL and table are logged before rethrowing, so callers still receive the
            // exception.
            logger.warning(ex.getMessage() + " SQL=" + sql);
            logger.warning("Table=" + snmptablename + SNMP_STATIS_MIB_DATA_TABLE + " oid=" + oid);
            throw ex;
        } finally {
            if (databaseAccess != null) {
                DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
                databaseAccess = null;
            }

        }
    }

    /**
     * Register statistics table.
     *
     * @param targetIpAddress IP address
     * @param oid OID
     * @param period period
     * @param threshHold threshold
     * @param type threshold type
     * @param instanceNo instance number
     * @exception SQLException SQL exception
     */
    public synchronized void putStatisticsTable(String targetIpAddress, String oid,
            String period, String threshHold, String type, int instanceNo)
            throws DatabaseConnectionException, SQLException {
        // Taken before the statement is built, so the stored curdate is the time of registration.
        Date date = Calendar.getInstance().getTime();

        String ipaddress = "IP" + targetIpAddress.replace('.', '_');
        ipaddress = ipaddress.replace('-', '_');

        // The instance count and formatted time are written into the SQL text as quoted literals.
        // The OID, period, threshold and type are bound, in that order, to the four placeholders.
        String sql = "insert into " + ipaddress + SNMP_STATIS_CONFIG_TABLE_NAME + "( "
                + STATIS_OID + ", "
                + INSTANCE_TOTAL + ", "
                + PERIOD + ", "
                + THRESHOLD + ", "
                + THRESHOLD_TYPE + ", "
                + CURDATE + " )"
                + " VALUES( ?," + "'" + instanceNo + "'," + "?, ?, ?," + "'" + simpleDateformat.format(date) + "') ";

        DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
        try {
            // The arguments must stay in the same order as the question marks in the VALUES list.
            databaseAccess.executeUpdate(sql, oid, period, threshHold, type);
        } catch (DatabaseConnectionException e) {
            // Both exception kinds log the full parameter set and are rethrown unchanged.
            logger.warning(e.getMessage() + " : IP=" + targetIpAddress + " OID=" + oid + " Period=" + period + " Threshold=" + threshHold + " Type=" + type + " Instance=" + instanceNo);
            throw e;
        } catch (SQLException e) {
            logger.warning(e.getMessage() + " : IP=" + targetIpAddress + " OID=" + oid + " Period=" + period + " Threshold=" + threshHold + " Type=" + type + " Instance=" + instanceNo);
            throw e;
        } finally {
            if (databaseAccess != null) {
                DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
                databaseAccess = null;
            }

        }
    }

    /**
     * Update statistics table.
     *
     * @param targetIpAddress IP address
     * @param oid OID
     * @param period period
     * @param threshHold threshold
     * @param type threshold type
     * @throws DatabaseConnectionException
     * @throws SQLException
     */
    public synchronized void updateStatisticsTable(String targetIpAddress, String oid,
            String period, String threshHold, String type)
            throws DatabaseConnectionException, SQLException {

        String ipaddress = "IP" + targetIpAddress.replace('.', '_');
        ipaddress = ipaddress.replace('-', '_');

        /* Get the database connection object. */
        DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
        try {
            /* Update statistics table. */
            String sql = "UPDATE " + ipaddress + SNMP_STATIS_CONFIG_TABLE_NAME + " set"
                    + " " + PERIOD + "= ?," + " "
                    + THRESHOLD + "= ?," + " "
                    + THRESHOLD_TYPE + "= ?" + " where "
                    + STATIS_OID + "= ?";
            // Parameters bind in placeholder order: period, threshold and type, then the OID that
            // selects the rows. Every configuration row with that OID is changed; an unknown OID
            // changes nothing and raises no error.
            databaseAccess.executeUpdate(sql, period, threshHold, type, oid);
        } catch (DatabaseConnectionException e) {
            logger.warning(e.getMessage() + " : IP=" + targetIpAddress + " OID=" + oid + " Period=" + period + " Threshold=" + threshHold + " Type=" + type);
            throw e;
        } catch (SQLException ex) {
            logger.warning(ex.getMessage() + " : IP=" + targetIpAddress + " OID=" + oid + " Period=" + period + " Threshold=" + threshHold + " Type=" + type);
            throw ex;
        } finally {
            if (databaseAccess != null) {
                DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
                databaseAccess = null;
            }

        }
    }

    /**
     * Get statistics information.
     *
     * @param snmptablename Databasse Table name
     * @param oid OID
     * @param statisItemList Statistics MIB item
     * @return the items of the latest record, or an empty list if none exists
     */
    public synchronized ArrayList get(String snmptablename, String oid, ArrayList statisItemList) {

        // Stays empty when the query finds no row or fails, because this method logs and swallows
        // errors instead of throwing them.
        ArrayList dataList = new ArrayList();

        /* Get database connection */
        DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        /* Formatting item content. */
        String item[] = new String[statisItemList.size()];
        // Column names are derived the same way put builds them, so requested items map onto
        // stored columns.
        for (int j = 0; j < statisItemList.size(); j++) {
            item[j] = ((MibValue) statisItemList.get(j)).getMibName().replace('.', '_');
        }

        /* SQL statement */
        try {
            // The prefix is checked to hold only letters, digits and underscores before it is
            // joined into the SQL. Rows for the OID come newest first.
            String exesql = "select * from " + checkIdentifier(snmptablename) + SNMP_STATIS_MIB_DATA_TABLE + " where " + STATIS_OID + "=?" + " order by " + CURDATE + " desc";
            conn = dataaccess.getConnection();
            stmt = conn.prepareStatement(exesql);
            stmt.setString(1, oid);
            rs = stmt.executeQuery();

            // Only the first, newest row is read. It yields one StatisticsInfo per requested item,
            // each carrying that row's timestamp, and then the loop breaks.
            while (rs.next()) {
                // 結果の取得
                for (int i = 0; i < item.length; i++) {

                    StatisticsInfo info = new StatisticsInfo();
                    // Every requested column is read as text, so a null value in the row ends the
                    // read in the catch below, with the list holding only the items added so far.
                    info.setInstance(rs.getObject(item[i]).toString());
                    info.setDate((Date) rs.getObject(CURDATE));
                    dataList.add(info);
                }
                break;
            }
        } catch (Exception ex) {
            logger.warning(ex.getMessage() + " : Table=" + snmptablename + " OID=" + oid);
            ex.printStackTrace();
        } finally {
            // close処理
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.warning(e.getMessage());
                    e.printStackTrace();
                }
                rs = null;
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    logger.warning(e.getMessage());
                    e.printStackTrace();
                }
                stmt = null;
            }
            // The connection is returned to its DatabaseAccess before that object goes back to the
            // pool. This order is kept in every read method.
            if (conn != null && dataaccess != null) {
                dataaccess.releaseConnection(conn);
                conn = null;
            }
            if (dataaccess != null) {
                DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(dataaccess);
            }
            dataaccess = null;
        }
        return dataList;
    }

    /**
     * Get the values of an instance, optionally limited to a time range.
     *
     * @param ipaddress IP address
     * @param oid OID
     * @param instance instance name
     * @param startTime start time, or null
     * @param endTime end time, or null
     * @return the list of statistics MIB information
     * @throws SQLException
     * @throws DatabaseConnectionException
     */
    public synchronized ArrayList findInstance(String ipaddress, String oid, String instance, String startTime, String endTime)
            throws SQLException, DatabaseConnectionException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
        ArrayList statisticsInfoList = new ArrayList();
        try {
            // The address becomes the table prefix and the instance becomes its column name, and
            // both are checked.
            String convIPAddress = "IP" + ipaddress.replace('.', '_');
            convIPAddress = checkIdentifier(convIPAddress.replace('-', '_'));
            String convInstance = checkIdentifier(instance.replace('.', '_'));
            String convDotOid = oid.replace('_', '.');
            String sql = null;

            // A time range applies only when both bounds are given. If either is null, every row
            // for the OID is returned.
            if ((startTime != null) && (endTime != null)) {
                // PostgreSQL needs the string parameters cast to TIMESTAMP before comparing them
                // with curdate. The other databases take a bare placeholder.
                String timeParam = DatabaseAccessControlKind.getInstance().getDatabaseName().equals("Postgresql")
                        ? "CAST(? AS TIMESTAMP)" : "?";
                sql = "SELECT " + convInstance + ","
                        + CURDATE + " from " + convIPAddress + SNMP_STATIS_MIB_DATA_TABLE + " where "
                        + CURDATE + " between " + timeParam + " and " + timeParam + " and "
                        + STATIS_OID + "=?" + " order by " + CURDATE + " desc";
            } else {
                sql = "SELECT " + convInstance + ","
                        + CURDATE + " from " + convIPAddress + SNMP_STATIS_MIB_DATA_TABLE + " where " + STATIS_OID + "=?"
                        + " order by " + CURDATE + " desc";
            }

            conn = dataaccess.getConnection();
            stmt = conn.prepareStatement(sql);
            // Placeholders are numbered as they appear: with a range, start is 1, end is 2 and the
            // OID is 3; without one, the OID is 1.
            int index = 1;
            if ((startTime != null) && (endTime != null)) {
                stmt.setString(index++, startTime);
                stmt.setString(index++, endTime);
            }
            stmt.setString(index, convDotOid);
            rs = stmt.executeQuery();

            // 結果の取得
            while (rs.next()) {
                // Each row yields the instance value as text plus its sample time, in newest-first
                // order.
                StatisticsMibInfo statisticsMibInfo = new StatisticsMibInfo();
                statisticsMibInfo.setStatisMibValue((String) rs.getObject(convInstance).toString());
                statisticsMibInfo.setDate((Date) rs.getObject(CURDATE));
                statisticsInfoList.add(statisticsMibInfo);
            }
        } finally {
            // close処理
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.warning(e.getMessage());
                    e.printStackTrace();
                }
                rs = null;
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    logger.warning(e.getMessage());
                    e.printStackTrace();
                }
                stmt = null;
            }
            if (conn != null) {
                if (dataaccess != null) {
                    dataaccess.releaseConnection(conn);
                    conn = null;
                }
            }
            if (dataaccess != null) {
                DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(dataaccess);
            }
            dataaccess = null;
        }
        return (statisticsInfoList);
    }

    /**
     * Get the contents of the target SNMP table.
     *
     * @param ipaddress IP address
     * @return The return value
     * @exception SQLException SQL exception
     */
    public synchronized ArrayList getList(String ipaddress)
            throws SQLException, DatabaseConnectionException {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        ArrayList controlDataList = new ArrayList();
        // Same prefix rule; the result is checked on the next line before being joined into the
        // SQL.
        String convipaddress = "IP" + ipaddress.replace('.', '_');
        convipaddress = convipaddress.replace('-', '_');

        /* Get database connection object. */
        DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
        try {
            // Reads every configuration row. Each of the five columns is turned into text with
            // toString, so all of them must be non-null.
            String sql = "SELECT * from " + checkIdentifier(convipaddress) + SNMP_STATIS_CONFIG_TABLE_NAME;

            conn = dataaccess.getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);

            // 結果の取得
            while (rs.next()) {
                // One StatisticsMibSetStatus per configured OID, carrying its period, threshold,
                // type and registration time as strings.
                StatisticsMibSetStatus statisticsset = new StatisticsMibSetStatus();
                statisticsset.setReadOid((String) rs.getObject(STATIS_OID).toString());
                statisticsset.setReadPeriod((String) rs.getObject(PERIOD).toString());
                statisticsset.setReadThreshold((String) rs.getObject(THRESHOLD).toString());
                statisticsset.setReadThresholdType((String) rs.getObject(THRESHOLD_TYPE).toString());
                statisticsset.setReadCurDate((String) rs.getObject(CURDATE).toString());
                controlDataList.add(statisticsset);
            }

        } finally {
            // close処理
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.warning(e.getMessage());
                    e.printStackTrace();
                }
                rs = null;
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    logger.warning(e.getMessage());
                    e.printStackTrace();
                }
                stmt = null;
            }
            if (conn != null) {
                if (dataaccess != null) {
                    dataaccess.releaseConnection(conn);
                    conn = null;
                }
            }
            if (dataaccess != null) {
                DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(dataaccess);
            }
            dataaccess = null;
        }
        return (controlDataList);
    }

    /**
     * Get data statistics information.
     *
     * @param ipaddress IP address
     * @param oid OID
     * @param instance instance name
     * @return the data count, date range and value range
     * @throws SQLException
     * @throws DatabaseConnectionException
     */
    public synchronized StatisticsMibProperty getDataCount(String ipaddress, String oid, String instance)
            throws SQLException, DatabaseConnectionException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
        StatisticsMibProperty statisticsProp = new StatisticsMibProperty();
        try {
            // Same conversions as findInstance: checked prefix and column name, and the OID turned
            // into dotted form.
            String convIPAddress = "IP" + ipaddress.replace('.', '_');
            convIPAddress = checkIdentifier(convIPAddress.replace('-', '_'));
            String convInstance = checkIdentifier(instance.replace('.', '_'));
            String convDotOid = oid.replace('_', '.');
            String sql = null;

            // Get total count.
            sql = "select count(*) from " + convIPAddress + SNMP_STATIS_MIB_DATA_TABLE + " where " + STATIS_OID + "=?";
            conn = dataaccess.getConnection();
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, convDotOid);
            rs = stmt.executeQuery();
            // count(*) always returns exactly one row, even for an unknown OID, so next is called
            // without checking its result.
            rs.next();
            int count = -1;
            count = rs.getInt(1);
            statisticsProp.setTotalDataCount(count);

            // Get start & end data.
            sql = "select min(" + CURDATE + "), max(" + CURDATE + ") from " + convIPAddress + SNMP_STATIS_MIB_DATA_TABLE + " where " + STATIS_OID + "=?";
            // Closing the statement also closes its open result set under JDBC, before the next
            // query is prepared on the same connection.
            stmt.close();
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, convDotOid);
            rs = stmt.executeQuery();
            rs.next();
            // min and max of curdate give the first and last sample times. Both are null when the
            // OID has no rows.
            statisticsProp.setStartDate((Date) rs.getObject(1));
            statisticsProp.setEndDate((Date) rs.getObject(2));

            // Get the min/max value of selected instance.
            sql = "select min(" + convInstance + "), " + "max" + "(" + convInstance + ") "
                    + "from " + convIPAddress + SNMP_STATIS_MIB_DATA_TABLE + " where " + STATIS_OID + "=?";
            stmt.close();
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, convDotOid);
            rs = stmt.executeQuery();
            rs.next();
            // With no rows, or only nulls in the column, min and max stay at the sentinel -1 and
            // are reported as the text -1.0.
            double minValue = -1;
            if (rs.getObject(1) != null) {
                // Values are parsed as doubles whatever the column type, so a BIGINT 42 is
                // reported as 42.0.
                minValue = Double.parseDouble(rs.getObject(1).toString());
            }
            double maxValue = -1;
            if (rs.getObject(2) != null) {
                maxValue = Double.parseDouble(rs.getObject(2).toString());
            }
            statisticsProp.setMinData(Double.toString(minValue));
            statisticsProp.setMaxData(Double.toString(maxValue));
        } finally {
            // close処理
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.warning(e.getMessage());
                    e.printStackTrace();
                }
                rs = null;
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    logger.warning(e.getMessage());
                    e.printStackTrace();
                }
                stmt = null;
            }
            if (conn != null) {
                if (dataaccess != null) {
                    dataaccess.releaseConnection(conn);
                    conn = null;
                }
            }
            if (dataaccess != null) {
                DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(dataaccess);
            }
            dataaccess = null;
        }
        return (statisticsProp);
    }

    /**
     * Get the interface descriptors of the statistics instances.
     *
     * @param ipaddress IP address
     * @return the list of statistics MIB interface descriptors
     * @throws DatabaseConnectionException
     * @throws SQLException
     */
    public synchronized ArrayList findIfDescriptor(String ipaddress) throws DatabaseConnectionException, SQLException {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
        ArrayList statisticsMibIfDescList = new ArrayList();
        ArrayList oidList = new ArrayList();
        String sql = null;
        String ifDesc = null;
        String check0 = null;
        String instanceName = null;
        String[] instanceSplit;
        String convipaddress = "IP" + ipaddress.replace('.', '_');
        convipaddress = convipaddress.replace('-', '_');
        try {

            // Step one collects the configured OIDs, kept with underscores and turned back into
            // dots for each query.
            sql = "SELECT * from " + checkIdentifier(convipaddress) + SNMP_STATIS_CONFIG_TABLE_NAME;
            System.out.println(sql);

            conn = dataaccess.getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);

            while (rs.next()) {
                oidList.add((String) rs.getObject(STATIS_OID).toString().replace('.', '_'));
            }
            // Step two loads the target's interface table into a map from ifIndex text to ifDesc
            // text. The prefix was checked on the first query.
            sql = "SELECT * from " + convipaddress + "_if";
            HashMap ifDescMap = new HashMap();

            // Re-executing on the same Statement closes the previous result set, as JDBC requires.
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                ifDescMap.put((String) rs.getObject("ifIndex").toString(), (String) rs.getObject("ifDesc").toString());
            }

            sql = "SELECT * from " + convipaddress + SNMP_STATIS_MIB_INSTANCE_TABLE + " where "
                    + STATIS_OID + "=?";
            // The plain statement is closed, and stmt now points at the prepared one so the
            // finally block closes it.
            stmt.close();
            PreparedStatement instanceStmt = conn.prepareStatement(sql);
            stmt = instanceStmt;
            // Step three runs the prepared query once per configured OID, rebinding only its
            // single parameter.
            for (int i = 0; i < oidList.size(); i++) {
                System.out.println(sql);
                instanceStmt.setString(1, ((String) oidList.get(i)).replace('_', '.'));
                rs = instanceStmt.executeQuery();

                while (rs.next()) {
                    instanceName = (String) rs.getObject(INSTANCE_NAME).toString();
                    // The name is split at the first dot only, and the rest becomes the map key.
                    // ifInOctets.3 gives key 3, and a.2.3 gives key 2.3.
                    instanceSplit = instanceName.split("[.]", 2);
                    ifDesc = (String) ifDescMap.get(instanceSplit[1]);
                    StatisticsMibIfDescriptor statisticsMibIfDesc = new StatisticsMibIfDescriptor();
                    statisticsMibIfDesc.setOid("Oid=" + ((String) oidList.get(i)).replace('_', '.'));
                    statisticsMibIfDesc.setInstance((String) rs.getObject(INSTANCE_NAME).toString());
                    check0 = ((String) oidList.get(i)).replace('_', '.');
                    // Only OIDs containing this fixed prefix get an ifDesc label. An index missing
                    // from the interface map is rendered as ifDesc=null, and every other OID gets
                    // an empty descriptor.
                    if (check0.indexOf("1.3.6.1.2.1.2.2.1") >= 0) {
                        statisticsMibIfDesc.setIfDescriptor("ifDesc=" + ifDesc);
                    } else {
                        statisticsMibIfDesc.setIfDescriptor("");
                    }
                    statisticsMibIfDescList.add(statisticsMibIfDesc);
                }
            }
        } finally {
            // close処理
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.warning(e.getMessage());
                    e.printStackTrace();
                }
                rs = null;
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    logger.warning(e.getMessage());
                    e.printStackTrace();
                }
                stmt = null;
            }
            if (conn != null) {
                if (dataaccess != null) {
                    dataaccess.releaseConnection(conn);
                    conn = null;
                }
            }
            if (dataaccess != null) {
                DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(dataaccess);
            }
            dataaccess = null;
        }
        return (statisticsMibIfDescList);
    }

    /**
     * Get the statistics instances grouped by OID.
     *
     * @param ipaddress IP address
     * @return the descriptor list and the instance map
     * @throws DatabaseConnectionException
     * @throws SQLException
     */
    public synchronized StatisticsMibProperty findStatisticsInstanceMap(String ipaddress) throws DatabaseConnectionException, SQLException {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();

        StatisticsMibProperty mibProperty = new StatisticsMibProperty();
        ArrayList statisticsMibIfDescList = new ArrayList();
        HashMap statisticsMibInstanceMap = new HashMap();
        ArrayList oidList = new ArrayList();
        String sql = null;
        String ifDesc = null;
        String check0 = null;
        String checkOID = null;
        String instanceName = null;
        String[] instanceSplit;
        String convipaddress = "IP" + ipaddress.replace('.', '_');
        convipaddress = convipaddress.replace('-', '_');
        try {

            // Follows the same three steps as findIfDescriptor, and also prints each SQL statement
            // and each interface row to standard output.
            sql = "SELECT * from " + checkIdentifier(convipaddress) + SNMP_STATIS_CONFIG_TABLE_NAME;
            System.out.println(sql);

            conn = dataaccess.getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);

            while (rs.next()) {
                oidList.add((String) rs.getObject(STATIS_OID).toString().replace('.', '_'));
            }
            sql = "SELECT * from " + convipaddress + "_if";
            System.out.println(sql);
            HashMap ifDescMap = new HashMap();

            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                ifDescMap.put((String) rs.getObject("ifIndex").toString(), (String) rs.getObject("ifDesc").toString());
                System.out.println("ifDesc : " + (String) rs.getObject("ifDesc").toString());
                System.out.println("ifIndex : " + (String) rs.getObject("ifIndex").toString());
            }

            sql = "SELECT * from " + convipaddress + SNMP_STATIS_MIB_INSTANCE_TABLE + " where "
                    + STATIS_OID + "=?";
            stmt.close();
            PreparedStatement instanceStmt = conn.prepareStatement(sql);
            stmt = instanceStmt;
            for (int i = 0; i < oidList.size(); i++) {

                System.out.println(sql);
                instanceStmt.setString(1, ((String) oidList.get(i)).replace('_', '.'));
                rs = instanceStmt.executeQuery();

                while (rs.next()) {
                    instanceName = (String) rs.getObject(INSTANCE_NAME).toString();
                    instanceSplit = instanceName.split("[.]", 2);
                    // The same first-dot split as in findIfDescriptor turns the instance suffix
                    // into an ifIndex key.
                    ifDesc = (String) ifDescMap.get(instanceSplit[1]);
                    StatisticsMibIfDescriptor statisticsMibIfDesc = new StatisticsMibIfDescriptor();
                    statisticsMibIfDesc.setOid("Oid=" + ((String) oidList.get(i)).replace('_', '.'));
                    statisticsMibIfDesc.setInstance((String) rs.getObject(INSTANCE_NAME).toString());
                    check0 = ((String) oidList.get(i)).replace('_', '.');
                    if (check0.indexOf("1.3.6.1.2.1.2.2.1") >= 0) {
                        statisticsMibIfDesc.setIfDescriptor("ifDesc=" + ifDesc);
                    } else {
                        statisticsMibIfDesc.setIfDescriptor("");
                    }
                    statisticsMibIfDescList.add(statisticsMibIfDesc);

                    // Descriptors are also grouped by dotted OID. Each map entry lists that OID's
                    // instances in the order the query returned them.
                    checkOID = ((String) oidList.get(i)).replace('_', '.');
                    // Map
                    if (statisticsMibInstanceMap.containsKey(checkOID)) {
                        // The stored list is extended in place.
                        ArrayList ifList = (ArrayList) statisticsMibInstanceMap.get(checkOID);
                        ifList.add(statisticsMibIfDesc);
                        statisticsMibInstanceMap.put(checkOID, ifList);
                    } else {
                        // A new list is created for the first instance seen of an OID.
                        ArrayList ifList = new ArrayList();
                        ifList.add(statisticsMibIfDesc);
                        statisticsMibInstanceMap.put(checkOID, ifList);
                    }
                }
            }
        } finally {
            // close処理
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.warning(e.getMessage());
                    e.printStackTrace();
                }
                rs = null;
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    logger.warning(e.getMessage());
                    e.printStackTrace();
                }
                stmt = null;
            }
            if (conn != null) {
                if (dataaccess != null) {
                    dataaccess.releaseConnection(conn);
                    conn = null;
                }
            }
            if (dataaccess != null) {
                DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(dataaccess);
            }
            dataaccess = null;
        }
        // set data.
        mibProperty.setMibIfDescriptorList(statisticsMibIfDescList);
        // Both results are set only after the resources are released. An exception skips them and
        // propagates to the caller.
        mibProperty.setStatisticsMibInstanceMap(statisticsMibInstanceMap);
        return (mibProperty);
    }

    /**
     * Get the latest interface data of the instances of an OID.
     *
     * @param ipaddress IP address
     * @param oid OID
     * @param mode "integral" to fetch only the latest record, otherwise the latest two
     * @return the list of interface data
     * @throws SQLException
     * @throws DatabaseConnectionException
     */
    public synchronized ArrayList getInterfaceDataList(String ipaddress, String oid, String mode)
            throws SQLException, DatabaseConnectionException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
        ArrayList ifObjectList = new ArrayList();
        ArrayList instanceNameList = new ArrayList();
        try {
            // Same checked prefix rule as the other reads. The OID, however, is bound as given,
            // with no underscore-to-dot conversion.
            String convIPAddress = "IP" + ipaddress.replace('.', '_');
            convIPAddress = checkIdentifier(convIPAddress.replace('-', '_'));

            // Get the instance.
            String sql = "SELECT " + INSTANCE_NAME + " from " + convIPAddress + SNMP_STATIS_MIB_INSTANCE_TABLE + " where " + STATIS_OID + "=?";
            String instanceName = "";
            conn = dataaccess.getConnection();
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, oid);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Each instance becomes a checked column name followed by a comma, e.g.
                // ifInOctets_1,ifInOctets_2, so curdate can follow directly. With no instances,
                // the data query selects only curdate and the loop below adds nothing.
                String convName = checkIdentifier(((String) rs.getObject(INSTANCE_NAME)).replace('.', '_'));
                instanceNameList.add(convName);
                instanceName = instanceName + convName + ",";
            }

            // Get the data.
            sql = "SELECT " + instanceName + " " + CURDATE + " from " + convIPAddress + SNMP_STATIS_MIB_DATA_TABLE + " where " + STATIS_OID + "=?" + " order by " + CURDATE + " desc";
            stmt.close();
            // The earlier statement, and with it its result set, is closed before the data query
            // is prepared.
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, oid);
            rs = stmt.executeQuery();
            int datacnt = 0;
            InterfaceData interfaceinfo = null;

            // Each row yields one InterfaceData per instance. In integral mode the loop stops
            // after the newest row; otherwise datacnt lets a second row through. Row 1 finds
            // datacnt at 0 and raises it to 1, and row 2 finds 1 and breaks.
            while (rs.next()) {
                for (int i = 0; instanceNameList.size() > i; i++) {
                    interfaceinfo = new InterfaceData();
                    interfaceinfo.setInstanceName((String) instanceNameList.get(i));
                    // Values are stored as text, so a null value in any selected column stops the
                    // read with an exception.
                    interfaceinfo.setInstanceValue(rs.getObject((String) instanceNameList.get(i)).toString());
                    interfaceinfo.setDate((Date) rs.getObject(CURDATE));
                    ifObjectList.add(interfaceinfo);
                }
                if (mode.equals("integral")) {
                    // if mode is integral, fetch only latest data.
                    break;
                } else {
                    if (datacnt >= 1) {
                        break;
                    }
                    datacnt++;
                }

            }
            // Returning inside try still runs the finally block, which releases the cursor,
            // statement, connection and access object.
            return (ifObjectList);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.warning(e.getMessage());
                    e.printStackTrace();
                }
                rs = null;
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    logger.warning(e.getMessage());
                    e.printStackTrace();
                }
                stmt = null;
            }
            if (conn != null) {
                if (dataaccess != null) {
                    dataaccess.releaseConnection(conn);
                    conn = null;
                }
            }
            if (dataaccess != null) {
                DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(dataaccess);
            }
        }
    }

    /**
     * Check that a table or column name consists only of letters, digits and underscores.
     *
     * @param name table or column name
     * @return the name
     * @throws SQLException if the name contains other characters
     */
    private static String checkIdentifier(String name) throws SQLException {
        // Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII. A name
        // such as IP192_168_0_1 passes unchanged, while one holding a space, dot, hyphen or quote
        // raises SQLException.
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_') {
                throw new SQLException("Invalid identifier: " + name);
            }
        }
        return name;
    }

    /**
     * <p>
     * SingletonResource provides the single instance of
     * DBTableStatisticsMibControl.
     */
    private static class SingletonResource {

        /**
         * Static constant.
         */
        final static DBTableStatisticsMIBControl RESOURCE
                = new DBTableStatisticsMIBControl();
    }
}
