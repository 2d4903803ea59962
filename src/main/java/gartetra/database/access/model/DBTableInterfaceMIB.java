package gartetra.database.access.model;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseAccess;
import gartetra.database.access.control.DatabaseAccessControlKind;
import gartetra.database.access.control.DatabaseAccessPool;
import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.engine.alarm.AlarmMessageMake;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.resource.SystemResourceFileParse;
import gartetra.engine.snmpmanager.process.MibValue;
import gartetra.engine.socket.info.InterfaceMib;

/**
 * Database table access for the SNMP interface MIB values of a node.
 */
public final class DBTableInterfaceMIB extends DBTableBase {

    // Table name
    public static final String SNMP_IF_TABLE_NAME = "_if";

    // Type String 
    // if desc table
    public static final String IF_INDEX = "ifIndex";
    /**
     * Column names below serve both as result-set labels in findSNMPInterfaces and as column lists
     * in the generated INSERT and UPDATE statements, so a rename must still match tables that
     * already exist.
     */
    public static final String IF_DESC = "ifDesc";
    public static final String IF_TYPE = "ifType";
    public static final String IF_MTU = "ifMtu";
    public static final String IF_SPEED = "ifSpeed";
    public static final String IF_PHYSADDRESS = "ifPhysAddress";
    /**
     * ifStatus is not one of the columns created below; findSNMPInterfaces computes it from
     * ifOperStatus on each read.
     */
    public static final String IF_STATUS = "ifStatus";
    public static final String IF_ADMINSTATUS = "ifAdminStatus";
    public static final String IF_OPERSTATUS = "ifOperStatus";
    /**
     * Holds the time of the insert or update that last wrote the row, written as yyyy-MM-dd
     * HH:mm:ss text by simpleDateformat.
     */
    public static final String IF_CURDATE = "curdate";
    // OID 
    // OID .1.3.6.1.2.1.2.2.1.1 ifIndex
    private static final int COLUMN_IFINDEX_NO = 1;
    // OID .1.3.6.1.2.1.2.2.1.2 ifDesc
    private static final int COLUMN_IFDESC_NO = 2;
    // OID .1.3.6.1.2.1.2.2.1.3 ifType
    private static final int COLUMN_IFTYPE_NO = 3;
    // OID .1.3.6.1.2.1.2.2.1.4 ifMtu
    private static final int COLUMN_IFMTU_NO = 4;
    // OID .1.3.6.1.2.1.2.2.1.5 ifSpeed
    private static final int COLUMN_IFSPEED_NO = 5;
    // OID .1.3.6.1.2.1.2.2.1.6 - ifPhysAddress
    private static final int COLUMN_IFPHYSADDRESS_NO = 6;
    // OID .1.3.6.1.2.1.2.2.1.7 ifAdminStatus
    private static final int COLUMN_IFADMINSTATUS_NO = 7;
    // OID .1.3.6.1.2.1.2.2.1.8 ifOperStatus
    private static final int COLUMN_IFOPERSTATUS_NO = 8;
    // Logger
    private static Logger logger = null;
    // OperStatus and AdminStatus
    public static final String UP_CODE = "1";
    /**
     * Status codes are compared as exact text with the stored or polled MIB value, so "1" matches
     * but " 1" or "01" falls through to Unknown in setIfStatus.
     */
    public static final String DOWN_CODE = "2";
    public static final String TESTING_CODE = "3";
    /**
     * Labels returned by setIfStatus and shown in the status-change alarm text, e.g. Up-->Down.
     */
    public static final String UP_STATUS = "Up";
    public static final String DOWN_STATUS = "Down";
    public static final String TESTING_STATUS = "Testing";
    // create SNMP_INTERFACE_TABLE
    private static final String SNMP_INTERFACE_TABLE_ITEM
            = " ("
            + IF_INDEX + " BIGINT "
            + ", " + IF_DESC + " VARCHAR(255)"
            + ", " + IF_TYPE + "  VARCHAR(10)"
            + "," + IF_MTU + " VARCHAR(10)"
            + "," + IF_SPEED + " VARCHAR(20)"
            + "," + IF_PHYSADDRESS + " VARCHAR(40)"
            + "," + IF_ADMINSTATUS + " VARCHAR(10)"
            + "," + IF_OPERSTATUS + " VARCHAR(10) "
            + "," + IF_CURDATE + " TIMESTAMP "
            + ")";
    // Oid IfTypeMibDisplay
    private final IfTypeMibDisplay ifTypeMibDisplay = new IfTypeMibDisplay();
    // for simple date format
    private final DateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * DBTableInterfaceMIB
     * constructor
     */
    private DBTableInterfaceMIB() {
        // The static logger is assigned here, so it is set as soon as the holder class builds the
        // single instance on the first getInstance call; every method that logs runs on that
        // instance.
        logger = Logger.getLogger(this.getClass().getName());
    }

    /**
     * create Interface Table.
     *
     * @param targetIpAddress ipaddress
     * @throws gartetra.database.access.control.DatabaseConnectionException database
     * connection exception
     * @throws SQLException sql exception
     */
    public synchronized void createTable(String targetIpAddress) throws DatabaseConnectionException, SQLException {
        // changes target Ipaddress 
        String ipaddress = new StringBuilder("IP").append(targetIpAddress.replace('.', '_')).toString();
        // add Ipaddress for '-' 
        ipaddress = ipaddress.replace('-', '_');

        // get connector
        DatabaseAccess databaseAccess = null;
        // Borrowed before the try, so the finally block only returns an access object that was
        // actually obtained; if the pop throws, the exception leaves the method with nothing to
        // release.
        databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
        // Dropping first lets createTable reset a node: rows from earlier polls are discarded
        // before the empty table is created.
        try {
            // drop interface table
            deleteTable(databaseAccess, new StringBuilder(ipaddress).append(SNMP_IF_TABLE_NAME).toString());

            // create Interface Table
            databaseAccess.executeUpdate("CREATE TABLE "
                    + ipaddress
                    + SNMP_IF_TABLE_NAME
                    + SNMP_INTERFACE_TABLE_ITEM);

            // insert Map
            DBTableManagement tableManagement = new DBTableManagement();
            // The table is registered under the original dotted address, not the converted name,
            // with the flag value "no"; this runs only if both the drop and the create succeed.
            tableManagement.put(targetIpAddress, ipaddress + SNMP_IF_TABLE_NAME, "no");
        } finally {
            // return connector
            if (databaseAccess != null) {
                // Returned in finally, so the pool gets the object back even when the drop, create
                // or registration throws.
                DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
            }
        }
    }

    /**
     * drop Interface Table.
     *
     * @param targetIpAddress ipaddress
     * @throws gartetra.database.access.control.DatabaseConnectionException database
     * connection exception
     * @throws SQLException sql exception
     */
    public synchronized void dropTable(String targetIpAddress) throws DatabaseConnectionException, SQLException {
        // changes target Ipaddress 
        String ipaddress = new StringBuilder("IP").append(targetIpAddress.replace('.', '_')).toString();
        // add Ipaddress for '-' 
        ipaddress = ipaddress.replace('-', '_');

        // get connector
        DatabaseAccess databaseAccess = null;

        // Uses the same name conversion as createTable, so dropTable(a) removes exactly the table
        // createTable(a) made; host-a.lan becomes IPhost_a_lan_if.
        databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
        try {
            // drop interface table
            deleteTable(databaseAccess, new StringBuilder(ipaddress).append(SNMP_IF_TABLE_NAME).toString());

        } finally {
            // return connector
            if (databaseAccess != null) {
                // Released in finally, so a failed drop still returns the access object.
                DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
            }
        }
    }

    /**
     * find Interface Table
     *
     * @param tragetIpAddress ipaddress
     * @param isConvIfDesc convert ifType to its name
     * @return node interface list
     * @throws SQLException sql exception
     * @throws gartetra.database.access.control.DatabaseConnectionException database connection exception
     */
    public synchronized ArrayList findSNMPInterfaces(String tragetIpAddress, boolean isConvIfDesc) throws SQLException, DatabaseConnectionException {
        // connector
        DatabaseAccess dataaccess = null;
        // Connection, statement and result set are tracked separately so the finally block can
        // close each one that was opened, in reverse order of opening.
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        // changes target Ipaddress 
        String convipaddress = new StringBuilder("IP").append(tragetIpAddress.replace('.', '_')).toString();
        // add Ipaddress for '-' 
        convipaddress = convipaddress.replace('-', '_');

        // get connector
        dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
        // make node interface List
        ArrayList nodeSNMPInterfacesList = new ArrayList();

        // The table name is concatenated into the query. Rows come back in ascending ifIndex
        // order, but checkInterfaceMib matches stored rows by ifIndex value rather than by
        // position.
        try {
            // SQL 
            String sql = "SELECT"
                    + " * from "
                    + convipaddress
                    + SNMP_IF_TABLE_NAME
                    + " order by "
                    + IF_INDEX
                    + " asc";

            // connection
            conn = dataaccess.getConnection();
            // A plain Statement runs on a connection taken from the borrowed access object; in the
            // finally block the connection is handed back with releaseConnection rather than
            // closed.
            stmt = conn.createStatement();

            // exeucte
            rs = stmt.executeQuery(sql);

            // Builds one InterfaceMib per row. An empty table yields an empty list, which
            // checkInterfaceMib treats as a count change whenever the poll found any interface.
            while (rs.next()) {
                // node interfacemib
                InterfaceMib nodeInterfaceMib = new InterfaceMib();
                // Each column is read as an object and turned into text, so the BIGINT ifIndex
                // comes back as decimal text such as 3. That is the form checkInterfaceMib
                // compares with the polled ifIndex and deleteIfIndex parses.
                nodeInterfaceMib.setIfIndex(rs.getObject(IF_INDEX).toString());
                nodeInterfaceMib.setIfDesc(rs.getObject(IF_DESC).toString());
                nodeInterfaceMib.setIfMtu(rs.getObject(IF_MTU).toString());
                nodeInterfaceMib.setIfSpeed(rs.getObject(IF_SPEED).toString());
                nodeInterfaceMib.setIfPhysAddress(rs.getObject(IF_PHYSADDRESS).toString());
                nodeInterfaceMib.setIfAdminStatus(rs.getObject(IF_ADMINSTATUS).toString());
                nodeInterfaceMib.setIfOperStatus(rs.getObject(IF_OPERSTATUS).toString());

                // ifStatus set
                String ifStatus = setIfStatus(rs.getObject(IF_OPERSTATUS).toString(), rs.getObject(IF_ADMINSTATUS).toString());

                // ifStatus
                nodeInterfaceMib.setIfStatus(ifStatus);

                // convert ifType to its name
                if (isConvIfDesc) {
                    // With isConvIfDesc true, the numeric ifType is replaced by its display name
                    // from IfTypeMibDisplay. checkInterfaceMib passes false so it can compare raw
                    // type codes with the poll.
                    nodeInterfaceMib.setIfType(ifTypeMibDisplay.getIfTypeString(rs.getObject(IF_TYPE).toString()));
                } else {
                    // Keeps the raw ifType code as it was stored.
                    nodeInterfaceMib.setIfType(rs.getObject(IF_TYPE).toString());
                }

                // add node Nodeinterfacemib
                nodeSNMPInterfacesList.add(nodeInterfaceMib);
            }

            // The list is returned from inside the try, so the finally block still closes the
            // result set and statement and gives back the connection and access object before the
            // caller receives it.
            return nodeSNMPInterfacesList;

        } finally {
            // close resultset
            if (rs != null) {
                // Close failures are logged with the node address and swallowed, so one failed
                // close does not stop the statement, connection and access object after it from
                // being released.
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.warning(new StringBuilder(String.valueOf(e.getMessage())).append(" IP=").append(tragetIpAddress).toString());
                    e.printStackTrace();
                }
                rs = null;
            }
            // release statement
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    logger.warning(new StringBuilder(String.valueOf(e.getMessage())).append(" IP=").append(tragetIpAddress).toString());
                    e.printStackTrace();
                }
                stmt = null;
            }
            // release connection
            if (conn != null && dataaccess != null) {
                // The connection goes back through the same access object that lent it, before
                // that object itself returns to the pool.
                dataaccess.releaseConnection(conn);
                conn = null;
            }
            if (dataaccess != null) {
                // return connector
                DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(dataaccess);
            }
        }

    }

    /**
     * insert SNMP Interfaces
     *
     * @param tragetIpAddress ipaddress
     * @param interfacesList interface list
     * @throws gartetra.database.access.control.DatabaseConnectionException database
     * connection exception
     * @throws SQLException sql exception
     */
    public synchronized void putSNMPInterfaces(String tragetIpAddress, ArrayList[] interfacesList) throws DatabaseConnectionException, SQLException {
        // changes target Ipaddress 
        String ipaddressTableName = new StringBuilder("IP").append(tragetIpAddress.replace('.', '_')).toString();
        // add Ipaddress for '-' 
        ipaddressTableName = ipaddressTableName.replace('-', '_');

        // get connector
        DatabaseAccess databaseAccess = null;

        // for curdate
        Date date = Calendar.getInstance().getTime();

        // Borrowed once for the whole batch, so every row insert of this call goes through the
        // same access object. curdate, captured once above, gives all rows of one call the same
        // timestamp.
        databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
        try {
            // SNMPInterface
            for (int i = 0; i < interfacesList[COLUMN_IFINDEX_NO].size(); i++) {
                // The row count comes from the ifIndex list at index 1. Every other column list
                // needs at least that many entries, or get(i) throws IndexOutOfBoundsException
                // partway through the batch.
                String ifDesc = ((MibValue) interfacesList[COLUMN_IFDESC_NO].get(i)).getMibValue();

                // insert (ifIndex quoted unless Derby)
                if (!(DatabaseAccessControlKind.getInstance().getDatabaseName().equals("Apache Derby")
                        || DatabaseAccessControlKind.getInstance().getDatabaseName().equals("Embedded Derby"))) {

                    // For databases other than Derby, every value goes in as a quoted string with
                    // single quotes doubled, ifIndex included; e.g. ifDesc eth0's is written as
                    // 'eth0''s'. The database name is checked again for each row.
                    databaseAccess.executeUpdate("insert into "
                            + ipaddressTableName + SNMP_IF_TABLE_NAME + "( "
                            + IF_INDEX + ", "
                            + IF_DESC + ", "
                            + IF_TYPE + ", "
                            + IF_MTU + ", "
                            + IF_SPEED + ", "
                            + IF_PHYSADDRESS + ", "
                            + IF_ADMINSTATUS + ", "
                            + IF_OPERSTATUS + ", "
                            + IF_CURDATE + " )"
                            + " VALUES( "
                            + "'" + escapeQuote(((MibValue) (interfacesList[COLUMN_IFINDEX_NO].get(i))).getMibValue()) + "',"
                            + "'" + escapeQuote(ifDesc) + "',"
                            + "'" + escapeQuote(((MibValue) (interfacesList[COLUMN_IFTYPE_NO].get(i))).getMibValue()) + "',"
                            + "'" + escapeQuote(((MibValue) (interfacesList[COLUMN_IFMTU_NO].get(i))).getMibValue()) + "',"
                            + "'" + escapeQuote(((MibValue) (interfacesList[COLUMN_IFSPEED_NO].get(i))).getMibValue()) + "',"
                            + "'" + escapeQuote(((MibValue) (interfacesList[COLUMN_IFPHYSADDRESS_NO].get(i))).getMibValue()) + "',"
                            + "'" + escapeQuote(((MibValue) (interfacesList[COLUMN_IFADMINSTATUS_NO].get(i))).getMibValue()) + "',"
                            + "'" + escapeQuote(((MibValue) (interfacesList[COLUMN_IFOPERSTATUS_NO].get(i))).getMibValue()) + "',"
                            + "'" + simpleDateformat.format(date) + "'"
                            + ")");
                } else {
                    // For Derby, named Apache Derby or Embedded Derby by
                    // DatabaseAccessControlKind, ifIndex is written into the BIGINT column as an
                    // unquoted integer literal. A non-numeric ifIndex raises SQLException from
                    // toNumericLiteral and ends the batch at that row.
                    databaseAccess.executeUpdate("insert into "
                            + ipaddressTableName + SNMP_IF_TABLE_NAME + "( "
                            + IF_INDEX + ", "
                            + IF_DESC + ", "
                            + IF_TYPE + ", "
                            + IF_MTU + ", "
                            + IF_SPEED + ", "
                            + IF_PHYSADDRESS + ", "
                            + IF_ADMINSTATUS + ", "
                            + IF_OPERSTATUS + ", "
                            + IF_CURDATE + " )"
                            + " VALUES( "
                            + toNumericLiteral(((MibValue) (interfacesList[COLUMN_IFINDEX_NO].get(i))).getMibValue()) + ","
                            + "'" + escapeQuote(ifDesc) + "',"
                            + "'" + escapeQuote(((MibValue) (interfacesList[COLUMN_IFTYPE_NO].get(i))).getMibValue()) + "',"
                            + "'" + escapeQuote(((MibValue) (interfacesList[COLUMN_IFMTU_NO].get(i))).getMibValue()) + "',"
                            + "'" + escapeQuote(((MibValue) (interfacesList[COLUMN_IFSPEED_NO].get(i))).getMibValue()) + "',"
                            + "'" + escapeQuote(((MibValue) (interfacesList[COLUMN_IFPHYSADDRESS_NO].get(i))).getMibValue()) + "',"
                            + "'" + escapeQuote(((MibValue) (interfacesList[COLUMN_IFADMINSTATUS_NO].get(i))).getMibValue()) + "',"
                            + "'" + escapeQuote(((MibValue) (interfacesList[COLUMN_IFOPERSTATUS_NO].get(i))).getMibValue()) + "',"
                            + "'" + simpleDateformat.format(date) + "'"
                            + ")");
                }

            }

        } catch (SQLException ex) {
            // SQL errors are logged with the node address and rethrown, so callers such as
            // checkInterfaceMib see the failure; the finally block still returns the access
            // object.
            logger.warning(new StringBuilder(String.valueOf(ex.getMessage())).append(" IP=").append(tragetIpAddress).toString());
            throw ex;
        } catch (DatabaseConnectionException e) {
            // Connection failures get the same handling: they are logged with the address, then
            // rethrown.
            logger.warning(new StringBuilder(String.valueOf(e.getMessage())).append(" IP=").append(tragetIpAddress).toString());
            throw e;
        } finally {
            // return connector
            if (databaseAccess != null) {
                // Runs after the catch blocks rethrow, so the pool gets the object back on every
                // path.
                DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
            }
        }
    }

    /**
     * update Interfaces
     *
     * @param tragetIpAddress ipaddress
     * @param interfacesArrayList interface list
     * @throws gartetra.database.access.control.DatabaseConnectionException database
     * connection exception
     * @throws SQLException sql exception
     */
    @SuppressWarnings("unchecked")
    public synchronized void updateSNMPInterfaces(String tragetIpAddress, ArrayList[] interfacesArrayList) throws DatabaseConnectionException, SQLException {

        // check change OID
        checkInterfaceMib(tragetIpAddress, interfacesArrayList);

        // changes target Ipaddress 
        String ipaddressTablename = new StringBuilder("IP").append(tragetIpAddress.replace('.', '_')).toString();
        // add Ipaddress for '-' 
        ipaddressTablename = ipaddressTablename.replace('-', '_');

        // get connector
        DatabaseAccess databaseAccess = null;

        // Borrowed only after checkInterfaceMib has finished, and that check runs outside the try,
        // so its exceptions reach the caller. The check borrows its own objects through
        // findSNMPInterfaces, deleteIfIndex and putSNMPInterfaces. Those methods are synchronized
        // on this same instance, whose lock this thread already holds, so the calls re-enter
        // without blocking.
        databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
        try {
            // Rows are rewritten even after checkInterfaceMib has deleted and reinserted them, so
            // on success the stored values match this poll and carry a fresh curdate.
            updateIntefaceTabel(databaseAccess, interfacesArrayList, ipaddressTablename);

        } catch (SQLException ex) {
            // Unlike putSNMPInterfaces, update failures here are logged and printed but not
            // rethrown. The caller returns normally, and rows before the failing one have already
            // been updated.
            logger.warning(new StringBuilder(String.valueOf(ex.getMessage())).append(" IP=").append(tragetIpAddress).toString());
            ex.printStackTrace();
        } catch (DatabaseConnectionException e) {
            logger.warning(new StringBuilder(String.valueOf(e.getMessage())).append(" IP=").append(tragetIpAddress).toString());
            e.printStackTrace();
        } finally {
            // return connector
            if (databaseAccess != null) {
                DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
            }
        }
    }

    /**
     * check interface mib
     *
     * @param tragetIpAddress ipaddress
     * @param interfacesArrayList interface list
     * @throws gartetra.database.access.control.DatabaseConnectionException database
     * connection exception
     * @throws SQLException sql exception
     */
    @SuppressWarnings("unchecked")
    private void checkInterfaceMib(String tragetIpAddress, ArrayList[] interfacesArrayList) throws DatabaseConnectionException, SQLException {
        // Reads the stored rows with ifType kept as its raw code, so the type comparison below
        // compares code with code.
        ArrayList preOidList = findSNMPInterfaces(tragetIpAddress, false);
        // case interface count changed.
        if (interfacesArrayList[COLUMN_IFINDEX_NO].size() != preOidList.size()) {
            // Message for a changed interface count; e.g. 4 stored rows and 5 polled interfaces
            // give (4-->5).
            String message = new StringBuilder("(").append(preOidList.size()).append("-->").append(interfacesArrayList[COLUMN_IFINDEX_NO].size()).append(")").toString();
            // alarm
            setAlaram(tragetIpAddress, message, interfacesArrayList, preOidList);

            // These logs dump the stored rows and every polled value to help trace why the count
            // changed; they do not affect the result.
            logger.info(new StringBuilder("interfacesList[COLUMN_IFINDEX_NO].size() : ").append(interfacesArrayList[COLUMN_IFINDEX_NO].size()).toString());
            logger.info(new StringBuilder("preOidList.size() : ").append(preOidList.size()).toString());
            for (int i = 0; i < preOidList.size(); i++) {

                InterfaceMib interfaceMib = (InterfaceMib) preOidList.get(i);
                logger.info(new StringBuilder("IfIndex : ").append(interfaceMib.getIfIndex()).toString());
                logger.info(new StringBuilder("IfDesc : ").append(interfaceMib.getIfDesc()).toString());
                logger.info(new StringBuilder("IfMtu : ").append(interfaceMib.getIfMtu()).toString());
                logger.info(new StringBuilder("IfSpeed : ").append(interfaceMib.getIfSpeed()).toString());
                logger.info(new StringBuilder("IfPhysAddress : ").append(interfaceMib.getIfPhysAddress()).toString());

            }
            // Walks every list in the array, index 0 included, whatever it holds, and logs each
            // value with its list and row position.
            for (int i = 0; i < interfacesArrayList.length; i++) {
                ArrayList ifList = interfacesArrayList[i];
                for (int j = 0; j < ifList.size(); j++) {
                    logger.info(new StringBuilder("now i=").append(i).append(" j=").append(j).append(" value=").append(ifList.get(j)).toString());

                }

            }

            // delete table
            deleteIfIndex(tragetIpAddress, preOidList);
            // insert
            putSNMPInterfaces(tragetIpAddress, interfacesArrayList);
            // After a count change, the stored rows are deleted and the full poll inserted, and no
            // per-field comparison or further alarm follows. updateSNMPInterfaces then rewrites
            // those same rows.
            return;
        }
        // With an equal count, each polled interface is matched by ifIndex against the stored rows
        // in poll order. Each differing field raises its own alarm, so one interface can raise
        // several.
        for (int oidCount = 0; oidCount < interfacesArrayList[COLUMN_IFINDEX_NO].size(); oidCount++) {
            // ifindex
            String ifIndex = ((MibValue) interfacesArrayList[COLUMN_IFINDEX_NO].get(oidCount)).getMibValue();
            // ifType
            String ifType = ((MibValue) interfacesArrayList[COLUMN_IFTYPE_NO].get(oidCount)).getMibValue();
            // ifDesc
            String ifDesc = ((MibValue) interfacesArrayList[COLUMN_IFDESC_NO].get(oidCount)).getMibValue();
            // if type word
            String ifTypeName = ifTypeMibDisplay.getIfTypeString(ifType);
            // Context used in every per-field message; e.g. a type name N and ifDesc eth0 give (N
            // : eth0).
            String interfaceDescription = new StringBuilder("(").append(ifTypeName).append(" : ").append(ifDesc).append(")").toString();

            // find ifIndex
            boolean isFoundIfIndex = false;
            // interface mib
            InterfaceMib interfaceMibInfo = null;

            // Linear search over the stored rows. On a match, interfaceMibInfo is left pointing at
            // the matched row for the comparisons below.
            for (int j = 0; j < preOidList.size(); j++) {
                // set interfaceMIB
                interfaceMibInfo = (InterfaceMib) preOidList.get(j);

                // before index
                String ifIndexOld = interfaceMibInfo.getIfIndex();
                // if old index equal index
                if (ifIndexOld.equals(ifIndex)) {
                    isFoundIfIndex = true;
                    break;
                }
            }
            // not found ifIndex
            if (!isFoundIfIndex) {
                // With no match, interfaceMibInfo holds the last stored row examined, and this
                // warning shows that row's ifIndex; the new ifIndex appears in the next warning
                // and in the alarm. The stored list cannot be empty here, because the counts are
                // equal and this loop only runs with at least one polled interface.
                logger.warning(new StringBuilder("Not Found ifIndex ").append(interfaceMibInfo.getIfIndex()).toString());
                logger.warning(new StringBuilder("(Detect new ifIndex=").append(ifIndex).append(" ifDesc=").append(ifDesc).append("(").append(ifTypeName).append("))").toString());
                String message = new StringBuilder("(Detect new ifIndex=").append(ifIndex).append(" ifDesc=").append(ifDesc).append("(").append(ifTypeName).append("))").toString();
                // A polled ifIndex that is absent from storage raises one alarm and triggers a
                // full rebuild of the rows. The return below skips comparing the remaining polled
                // interfaces.
                setAlaram(tragetIpAddress, message, interfacesArrayList, preOidList);

                // delete if index
                deleteIfIndex(tragetIpAddress, preOidList);
                // insert
                putSNMPInterfaces(tragetIpAddress, interfacesArrayList);

                // over for loop 
                return;
            }

            // ifDesc
            String ifDescOld = interfaceMibInfo.getIfDesc();
            // A description change is reported only if the texts differ and the stored text fails
            // the marker check. E.g. stored eth?0 and polled eth0 port raise no alarm, because
            // eth, the part before the marker, occurs in the new text.
            if (!ifDescOld.equals(ifDesc) && !checkInterfaceMIBDataString(ifDesc, ifDescOld)) {
                logger.warning(new StringBuilder("Old ifDesc=").append(ifDescOld).append(" New ifDesc=").append(ifDesc).toString());
                String message = new StringBuilder("(ifIndex=").append(ifIndex).append(interfaceDescription).append(" ifDesc : ").append(ifDescOld).append("-->").append(ifDesc).append(")").toString();
                setAlaram(tragetIpAddress, message, interfacesArrayList, preOidList);
            }

            // ifType
            String ifTypeOld = interfaceMibInfo.getIfType();
            // Compares raw codes from both sides, while the message shows the type name through
            // interfaceDescription.
            if (!ifTypeOld.equals(ifType)) {
                logger.warning(new StringBuilder("Old ifType=").append(ifTypeOld).append(" New ifType=").append(ifType).toString());
                String message = new StringBuilder("(ifIndex=").append(ifIndex).append(interfaceDescription).append(" ifType : ").append(ifTypeOld).append("-->").append(ifType).append(")").toString();
                setAlaram(tragetIpAddress, message, interfacesArrayList, preOidList);
            }

            // ifMtu
            String ifMtuOld = interfaceMibInfo.getIfMtu();
            // MTU, speed and physical address are compared as exact strings, so any formatting
            // difference in the polled text counts as a change.
            String ifMtu = ((MibValue) interfacesArrayList[COLUMN_IFMTU_NO].get(oidCount)).getMibValue();
            if (!ifMtuOld.equals(ifMtu)) {
                logger.warning(new StringBuilder("Old ifMtu=").append(ifMtuOld).append(" New ifMtu=").append(ifMtu).toString());
                String message = new StringBuilder("(ifIndex=").append(ifIndex).append(interfaceDescription).append(" ifMtu : ").append(ifMtuOld).append("-->").append(ifMtu).append(")").toString();
                setAlaram(tragetIpAddress, message, interfacesArrayList, preOidList);
            }

            // ifSpeed
            String ifSpeedOld = interfaceMibInfo.getIfSpeed();
            String ifSpeed = ((MibValue) interfacesArrayList[COLUMN_IFSPEED_NO].get(oidCount)).getMibValue();
            if (!ifSpeedOld.equals(ifSpeed)) {
                logger.warning(new StringBuilder("Old ifSpeed=").append(ifSpeedOld).append(" New ifSpeed=").append(ifSpeed).toString());
                String message = new StringBuilder("(ifIndex=").append(ifIndex).append(interfaceDescription).append(" ifSpeed : ").append(ifSpeedOld).append("-->").append(ifSpeed).append(")").toString();
                setAlaram(tragetIpAddress, message, interfacesArrayList, preOidList);
            }

            // ifPhysAddress
            String ifPhysAddressOld = interfaceMibInfo.getIfPhysAddress();
            String ifPhysAddress = ((MibValue) interfacesArrayList[COLUMN_IFPHYSADDRESS_NO].get(oidCount)).getMibValue();
            if (!ifPhysAddressOld.equals(ifPhysAddress)) {
                // Unlike the other field changes, a physical-address change is logged at info
                // level, though it still raises an alarm.
                logger.info(new StringBuilder("Old ifPhysAddress=").append(ifPhysAddressOld).append(" New ifPhysAddress=").append(ifPhysAddress).toString());
                String message = new StringBuilder("(ifIndex=").append(ifIndex).append(interfaceDescription).append(" ifPhysAddress : ").append(ifPhysAddressOld).append("-->").append(ifPhysAddress).append(")").toString();
                setAlaram(tragetIpAddress, message, interfacesArrayList, preOidList);
            }

            // ifAdminStatus
            String ifAdminStatusOld = interfaceMibInfo.getIfAdminStatus();
            String ifAdminStatus = ((MibValue) interfacesArrayList[COLUMN_IFADMINSTATUS_NO].get(oidCount)).getMibValue();
            // ifOperStatus
            String ifOperStatusOld = interfaceMibInfo.getIfOperStatus();
            String ifOperStatus = ((MibValue) interfacesArrayList[COLUMN_IFOPERSTATUS_NO].get(oidCount)).getMibValue();
            // difference status
            if (!ifAdminStatusOld.equals(ifAdminStatus) || !ifOperStatusOld.equals(ifOperStatus)) {
                // set status
                String nowStatus = setIfStatus(ifOperStatus, ifAdminStatus);
                // Both labels come from ifOperStatus alone, so a change only in ifAdminStatus
                // reads e.g. Up-->Up, with the raw codes in brackets. Oper 1 to 2 with admin 1 to
                // 1 gives Up-->Down (ifAdminStatus : 1-->1 , ifOperStatus : 1-->2).
                String preStatus = setIfStatus(ifOperStatusOld, ifAdminStatusOld);

                // logger
                logger.info(new StringBuilder("(ifIndex=").append(ifIndex).append(interfaceDescription).append(" ").append(preStatus).append("-->").append(nowStatus).append(" (ifAdminStatus : ").append(ifAdminStatusOld).append("-->").append(ifAdminStatus).append(" , ifOperStatus : ").append(ifOperStatusOld).append("-->").append(ifOperStatus).append("))").toString());
                String message = new StringBuilder("(ifIndex=").append(ifIndex).append(interfaceDescription).append(" ").append(preStatus).append("-->").append(nowStatus).append(" (ifAdminStatus : ").append(ifAdminStatusOld).append("-->").append(ifAdminStatus).append(" , ifOperStatus : ").append(ifOperStatusOld).append("-->").append(ifOperStatus).append("))").toString();
                setAlaram(tragetIpAddress, message, interfacesArrayList, preOidList);
            }

        }

    }

    /**
     * set Alarm
     *
     * @param tragetIpAddress ip address
     * @param interfacesArrayList interface list
     * @param message message
     * @param preOidList interface list
     */
    @SuppressWarnings("unchecked")
    private void setAlaram(String tragetIpAddress, String message, ArrayList[] interfacesArrayList, ArrayList preOidList) {
        // make alarm
        final AlarmMessageMake alarm = AlarmMessageMake.getInstance();

        // Only the address and message reach AlarmMessageMake; each detected difference makes one
        // call here.
        alarm.setCahngeInterfaceStatus(tragetIpAddress, message);
        return;

    }

    /**
     * update interface table
     *
     * @param databaseAccess Database Access
     * @param interfacesArrayList interface list
     * @param ipaddressTablename ip address table name
     * @throws gartetra.database.access.control.DatabaseConnectionException database
     * connection exception
     * @throws SQLException sql exception
     */
    @SuppressWarnings("unchecked")
    private void updateIntefaceTabel(DatabaseAccess databaseAccess, ArrayList[] interfacesArrayList, String ipaddressTablename) throws DatabaseConnectionException, SQLException {

        // for curdate
        Date date = Calendar.getInstance().getTime();
        // Runs one UPDATE per polled interface, keyed by its own ifIndex. A polled ifIndex with no
        // stored row matches nothing and adds no row; curdate is captured once, so every row of
        // the call gets the same time.
        for (int i = 0; i < interfacesArrayList[COLUMN_IFINDEX_NO].size(); i++) {
            if (!(DatabaseAccessControlKind.getInstance().getDatabaseName().equals("Apache Derby")
                    || DatabaseAccessControlKind.getInstance().getDatabaseName().equals("Embedded Derby"))) {

                // The non-Derby form quotes every value, the ifIndex key included, and doubles
                // single quotes through escapeQuote. ifIndex is set to the same value it is
                // matched on, so the key of a row never changes.
                databaseAccess.executeUpdate("UPDATE "
                        + ipaddressTablename
                        + SNMP_IF_TABLE_NAME
                        + " set "
                        + IF_INDEX
                        + "='"
                        + escapeQuote(((MibValue) interfacesArrayList[COLUMN_IFINDEX_NO].get(i)).getMibValue())
                        + "', "
                        + IF_DESC
                        + "='"
                        + escapeQuote(((MibValue) interfacesArrayList[COLUMN_IFDESC_NO].get(i)).getMibValue())
                        + "', "
                        + IF_TYPE
                        + "='"
                        + escapeQuote(((MibValue) interfacesArrayList[COLUMN_IFTYPE_NO].get(i)).getMibValue())
                        + "', "
                        + IF_MTU
                        + "='"
                        + escapeQuote(((MibValue) interfacesArrayList[COLUMN_IFMTU_NO].get(i)).getMibValue())
                        + "', "
                        + IF_SPEED
                        + "='"
                        + escapeQuote(((MibValue) interfacesArrayList[COLUMN_IFSPEED_NO].get(i)).getMibValue())
                        + "', "
                        + IF_PHYSADDRESS
                        + "='"
                        + escapeQuote(((MibValue) interfacesArrayList[COLUMN_IFPHYSADDRESS_NO].get(i)).getMibValue())
                        + "', "
                        + IF_ADMINSTATUS
                        + "='"
                        + escapeQuote(((MibValue) interfacesArrayList[COLUMN_IFADMINSTATUS_NO].get(i)).getMibValue())
                        + "', "
                        + IF_OPERSTATUS
                        + "='"
                        + escapeQuote(((MibValue) interfacesArrayList[COLUMN_IFOPERSTATUS_NO].get(i)).getMibValue())
                        + "', "
                        + IF_CURDATE
                        + "='"
                        + simpleDateformat.format(date)
                        + "'"
                        + " where "
                        + IF_INDEX + "='"
                        + escapeQuote(((MibValue) interfacesArrayList[COLUMN_IFINDEX_NO].get(i)).getMibValue())
                        + "';");
            } else {
                // The Derby form writes ifIndex unquoted through toNumericLiteral in both the SET
                // and WHERE parts. A non-numeric ifIndex throws SQLException, which
                // updateSNMPInterfaces logs and swallows.
                databaseAccess.executeUpdate("UPDATE "
                        + ipaddressTablename
                        + SNMP_IF_TABLE_NAME
                        + " set "
                        + IF_INDEX
                        + "= "
                        + toNumericLiteral(((MibValue) interfacesArrayList[COLUMN_IFINDEX_NO].get(i)).getMibValue())
                        + ", "
                        + IF_DESC
                        + "='"
                        + escapeQuote(((MibValue) interfacesArrayList[COLUMN_IFDESC_NO].get(i)).getMibValue())
                        + "', "
                        + IF_TYPE
                        + "='"
                        + escapeQuote(((MibValue) interfacesArrayList[COLUMN_IFTYPE_NO].get(i)).getMibValue())
                        + "', "
                        + IF_MTU
                        + "='"
                        + escapeQuote(((MibValue) interfacesArrayList[COLUMN_IFMTU_NO].get(i)).getMibValue())
                        + "', "
                        + IF_SPEED
                        + "='"
                        + escapeQuote(((MibValue) interfacesArrayList[COLUMN_IFSPEED_NO].get(i)).getMibValue())
                        + "', "
                        + IF_PHYSADDRESS
                        + "='"
                        + escapeQuote(((MibValue) interfacesArrayList[COLUMN_IFPHYSADDRESS_NO].get(i)).getMibValue())
                        + "', "
                        + IF_ADMINSTATUS
                        + "='"
                        + escapeQuote(((MibValue) interfacesArrayList[COLUMN_IFADMINSTATUS_NO].get(i)).getMibValue())
                        + "', "
                        + IF_OPERSTATUS
                        + "='"
                        + escapeQuote(((MibValue) interfacesArrayList[COLUMN_IFOPERSTATUS_NO].get(i)).getMibValue())
                        + "', "
                        + IF_CURDATE
                        + "='"
                        + simpleDateformat.format(date)
                        + "'"
                        + " where "
                        + IF_INDEX
                        + "= "
                        + toNumericLiteral(((MibValue) interfacesArrayList[COLUMN_IFINDEX_NO].get(i)).getMibValue())
                        + " ");
            }

        }

    }

    /**
     * delete ifIndex.
     *
     * @param tragetIpAddress table ip address.
     * @param preOidList interface list
     * @throws gartetra.database.access.control.DatabaseConnectionException database
     * connection exception
     * @throws SQLException sql exception
     */
    public synchronized void deleteIfIndex(String tragetIpAddress, ArrayList preOidList) throws DatabaseConnectionException, SQLException {
        // Preparation for table name
        String ipaddressTableName = new StringBuilder("IP").append(tragetIpAddress.replace('.', '_')).toString();
        // add Ipaddress for '-' 
        ipaddressTableName = ipaddressTableName.replace('-', '_');

        // get connector
        DatabaseAccess databaseAccess = null;

        // Connect
        databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
        // Rows are deleted one statement per stored ifIndex, as a numeric literal for the BIGINT
        // column, whatever the database kind. An empty list deletes nothing.
        try {

            // delete
            for (int i = 0; i < preOidList.size(); i++) {
                // get view
                InterfaceMib nodeview = (InterfaceMib) preOidList.get(i);

                // get ifIndex
                String ifIndex = nodeview.getIfIndex();

                // SQL DELETE ifIndex value this 
                String sql = "";
                // ifIndex comes from a stored row read back by findSNMPInterfaces, so it is the
                // decimal text of the BIGINT value and toNumericLiteral accepts it.
                sql = "DELETE from "
                        + ipaddressTableName + SNMP_IF_TABLE_NAME + " where "
                        + IF_INDEX + "="
                        + toNumericLiteral(ifIndex);

                // execute sql
                databaseAccess.executeUpdate(sql);

            }
        } finally {
            // return connector
            if (databaseAccess != null) {
                // Returned in finally, so a DELETE that fails partway through the list still gives
                // the object back.
                DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
            }
        }
    }

    /**
     * Doubles single quotes so the value can be placed in a quoted SQL literal.
     *
     * @param value value
     * @return escaped value, or null for null
     */
    private static String escapeQuote(String value) {
        // Null passes through unchanged; callers that concatenate it between quotes produce the
        // text 'null'.
        if (value == null) {
            return null;
        }
        // E.g. eth0's becomes eth0''s, which reads back as eth0's inside a quoted SQL literal.
        return value.replace("'", "''");
    }

    /**
     * Converts a value to an unquoted SQL integer literal.
     *
     * @param value value
     * @return integer literal, or null for null
     * @throws SQLException value is not an integer
     */
    private static String toNumericLiteral(String value) throws SQLException {
        // Null gives the SQL keyword null, which goes into the statement unquoted.
        if (value == null) {
            return "null";
        }
        try {
            // Trims, then parses, so e.g. " 12 " becomes 12. Anything that is not a whole number
            // within long range, such as 1.5 or 12a, is rejected.
            return String.valueOf(Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            // Parse failures become SQLException, so callers handle bad data and database errors
            // through one exception type.
            throw new SQLException("Invalid integer value: " + value);
        }
    }

    /**
     * check interface mib data String
     *
     * @param newDataString new data String
     * @param oldDataString old data String
     * @return that new data String is Similarity old data String.
     */
    private boolean checkInterfaceMIBDataString(String newDataString, String oldDataString) {

        // get resource infomatin
        final SystemResourceFileParse resourceset = SystemResourceConfig.getInstance().getResourceFileParse();
        // database name
        String databaseKind = resourceset.getResourceInfo().getDatabaseName();
        // marker character '?'
        char checkCode = 63;
        if (databaseKind.equals("MySQL")) {
            // MySQL
            checkCode = 63;
        }
        // return
        boolean isMuch = false;
        // old data matches when its part before the marker occurs in the new data
        int checkPos = oldDataString.indexOf(checkCode);
        // checkPos > 0 requires text before the marker. A stored value that starts with ? or has
        // no ? never matches, and the caller then alarms on any difference.
        if (checkPos > 0) {
            String checkIfDesc = oldDataString.substring(0, checkPos);

            // The prefix may match anywhere in the new text, not only at its start; e.g. the
            // prefix eth is found in fast eth0.
            int check2 = newDataString.indexOf(checkIfDesc);
            if (check2 >= 0) {
                isMuch = true;
            }
        }
        // The caller only asks when the two texts differ, so true means the change is tolerated
        // and no alarm is raised.
        return isMuch;
    }

    /**
     * set Interface status
     *
     * @param ifOperStatus interface oper status
     * @param ifAdminStatus interface admin status
     * @return interface status
     */
    private synchronized String setIfStatus(String ifOperStatus, String ifAdminStatus) {
        String ifStatus;

        // The label depends only on ifOperStatus; ifAdminStatus is read only for the warning log
        // below.
        if (ifOperStatus.equals(UP_CODE)) {
            ifStatus = UP_STATUS;
        } else if (ifOperStatus.equals(DOWN_CODE)) {
            ifStatus = DOWN_STATUS;
        } else if (ifOperStatus.equals(TESTING_CODE)) {
            ifStatus = TESTING_STATUS;
        } else {
            // Any other code, including codes above 3, maps to Unknown and logs both raw values as
            // a warning.
            ifStatus = "Unknown";
            logger.warning(new StringBuilder("ifStatus=").append(ifStatus).append(" (ifOperStatus=").append(ifOperStatus).append(" ifAdminStatus=").append(ifAdminStatus).append(")").toString());
        }
        return ifStatus;
    }

    /**
     * get instance
     *
     * @return DBTableInterfaceMIB this
     */
    public static DBTableInterfaceMIB getInstance() {
        // Every caller shares this one instance, so its synchronized methods serialize all table
        // access made through this class.
        return SingletonResource.RESOURCE;
    }

    // Nested class for singleton
    private static class SingletonResource {

        /**
         * Built when SingletonResource is first touched, on the first getInstance call; JVM class
         * initialization runs once, so only one instance is ever created.
         */
        static final DBTableInterfaceMIB RESOURCE = new DBTableInterfaceMIB();
    }
}
