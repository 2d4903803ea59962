/*
 * Runs one database watch for a node. It passes the node's connection settings and check SQL to
 * DatabaseCheck and logs any failure with the IP address. It then records the check time for that
 * IP whether or not the check succeeded.
 */
package gartetra.engine.server.protocol.database;

import java.sql.SQLException;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.database.access.model.LastCheckTimeUpDate;
import gartetra.engine.nodewatchinfo.NodeWatchInfo;
import gartetra.engine.socket.info.DatabaseWatcherInfo;

/**
 * データベースの監視処理を実装.
 */
public class ExecuteDatabaseWatch {

    /**
     * log.
     */
    private static Logger logger = null;

    /**
     * コンストラクタ
     */
    public ExecuteDatabaseWatch() {
        logger = Logger.getLogger(this.getClass().getName());
    }

    /**
     * データベースの稼動チェック. 障害と復旧のアラームは DatabaseCheck が出す.
     *
     * @param ipaddress IPアドレス
     * @param nodeInfo 監視情報
     */
    public void checkConnectDatabase(String ipaddress, NodeWatchInfo nodeInfo) {
        DatabaseWatcherInfo watcherInfo = nodeInfo.getDatabaseWatcherInfo();
        try {
            // Any Exception thrown by the check is caught and only logged, so control still
            // reaches the check time update below.
            new DatabaseCheck(ipaddress, watcherInfo.getDatabaseName()).checkDatabase(watcherInfo.getJdbcDriver(), watcherInfo.getUrl(),
                    watcherInfo.getUser(), watcherInfo.getPassword(), watcherInfo.getCheckSql(), watcherInfo.isQuery(), false, false);
        } catch (Exception e) {
            logger.warning(e.getMessage() + " IP=" + ipaddress);
        }

        // 最終チェック時間の更新.
        try {
            // Runs after both success and failure of the check; its own database errors are
            // logged, not thrown.
            LastCheckTimeUpDate.getInstance().updateCheckTime(ipaddress);
        } catch (DatabaseConnectionException e) {
            logger.warning(e.getMessage());
        } catch (SQLException e) {
            logger.warning(e.getMessage());
        }
    }
}
