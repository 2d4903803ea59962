/*
 * Starts and stops one HSQLDB server inside this JVM and remembers it in the server field.
 * startHsqlDB assigns the field only after the server reports online. stopHsqlDB sends the
 * shutdown SQL over a JDBC connection built from HsqldbParams, then clears the field, so start and
 * stop can alternate. Both methods are synchronized on the single instance.
 */
package gartetra.database.access.model.hsqldb;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

import org.hsqldb.Server;
import org.hsqldb.ServerConstants;

/**
 * HSQLDBサーバの起動と停止
 *
 */
public final class HsqldbControl {

    /** ロガー */
    private static Logger logger = null;

    /** このJVMで起動したサーバ（未起動ならnull） */
    private Server server;

    /**
     * Private so that the holder class below creates the only instance.
     */
    private HsqldbControl() {
        logger = Logger.getLogger(this.getClass().getName());
    }

    /**
     * HSQLDBサーバをこのJVM内で起動する。データは hsqldb_data/data に置く。
     *
     * @throws HsqldbException 起動済み、または起動に失敗した場合
     */
    public synchronized void startHsqlDB() throws HsqldbException {
        // A second start without a stop is rejected instead of binding the port twice.
        if (server != null) {
            throw new HsqldbException("Already start HSQLDB");
        }
        // Kept in a local until it is online, so a failed start leaves server null and a later
        // call can try again.
        Server newServer = new Server();
        try {
            newServer.setLogWriter(null);
            newServer.setDatabasePath(0, HsqldbPreference.HSQLDB_DATA_NAME);
            // URLにデータベース名を持たないので既定のデータベースとする
            newServer.setDatabaseName(0, "");
            newServer.setPort(Integer.parseInt(HsqldbParams.getInstance().getPort()));
            // With this set, the server's shutdown does not call System.exit, so the JVM keeps
            // running.
            newServer.setNoSystemExit(true);
            newServer.start();
        } catch (RuntimeException e) {
            throw new HsqldbException("Abort start HSQLDB " + e.getMessage());
        }
        // start can return without raising an exception, so the state is checked as well; any
        // state other than online is treated as a failed start.
        if (newServer.getState() != ServerConstants.SERVER_STATE_ONLINE) {
            throw new HsqldbException("Abort start HSQLDB " + newServer.getServerError());
        }
        server = newServer;
        logger.info("HSQLDB start port=" + newServer.getPort());
    }

    /**
     * このJVMで起動したHSQLDBサーバを停止する。起動していなければ何もしない。
     *
     * @throws ClassNotFoundException ドライバが無い場合
     * @throws SQLException 停止SQLが失敗した場合
     */
    public synchronized void stopHsqlDB() throws ClassNotFoundException, SQLException {
        // Nothing was started in this JVM, so there is nothing to stop.
        if (server == null) {
            return;
        }
        HsqldbParams params = HsqldbParams.getInstance();
        // The driver class is loaded by name so that DriverManager can resolve the access URL.
        Class.forName(params.getDriver());
        Connection con = DriverManager.getConnection(params.getAccessUrl(), params.getUser(), params.getPasswd());
        try {
            Statement stmt = con.createStatement();
            // The server is stopped through its own shutdown SQL, not through the Server object.
            stmt.execute(HsqldbPreference.HSQLDB_SHUTDOWN_SQL);
            stmt.close();
        } finally {
            con.close();
        }
        // Cleared only after the SQL succeeds, so if it throws, server stays set and a later stop
        // can retry.
        server = null;
        logger.info("HSQLDB shutdown");
    }

    /**
     * HSQLDBのデータベースマネージャは開かないので、閉じるものはない。
     */
    public void stopHsqlDBManager() {
    }

    /**
     * Singletonインスタンス
     *
     * @return 単一インスタンス
     */
    public static HsqldbControl getInstance() {
        return SingletonResource.RESOURCE;
    }

    /**
     * Holder class: the instance is created once, on the first getInstance call.
     */
    private static class SingletonResource {
        static final HsqldbControl RESOURCE = new HsqldbControl();
    }
}
