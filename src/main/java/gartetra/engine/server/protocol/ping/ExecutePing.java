/*
 * Runs one ping check for an IP address. It reads the ping timeout and retry count from the system
 * resource settings and tries to reach the host. It then records the response time and raises or
 * clears alarms through AlarmMessageMake. The check time for the IP is updated afterward whatever
 * the outcome.
 */
package gartetra.engine.server.protocol.ping;

import java.io.IOException;
import java.net.InetAddress;
import java.sql.SQLException;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.database.access.model.DBTablePingResponse;
import gartetra.database.access.model.LastCheckTimeUpDate;
import gartetra.engine.alarm.AlarmMessageMake;
import gartetra.engine.alarm.AlarmRecovery;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.socket.info.ResourceInfo;

/**
 * Pingの監視処理を実装.
 */
public class ExecutePing {

    /**
     * log.
     */
    private static Logger logger = null;

    /**
     * コンストラクタ
     */
    public ExecutePing() {
        logger = Logger.getLogger(this.getClass().getName());
    }

    /**
     * Pingの稼動チェック.<br>
     * 応答なし(再送回数まで)はタイムアウト、到達不能(名前解決・経路エラー)は
     * Destination Host Unreachable、応答時間が閾値を超えた場合は応答時間超過のアラームを出す.
     * @param ip IPアドレス
     * @param pingThreshold 応答時間の閾値(ms)
     */
    public void executePing(final String ip, final int pingThreshold) {
        ResourceInfo resourceInfo = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();
        // Both settings are strings parsed outside any try block, so a non-numeric value throws
        // before the check runs and before the check time is updated.
        int timeout = Integer.parseInt(resourceInfo.getPingTimeout());
        int retry = Integer.parseInt(resourceInfo.getPingRetry());
        AlarmMessageMake message = AlarmMessageMake.getInstance();
        AlarmRecovery recovery = AlarmRecovery.getInstance();

        try {
            InetAddress address = InetAddress.getByName(ip);
            boolean isReachable = false;
            long difftime = 0;
            // 初回と再送回数分.
            for (int i = 0; i <= retry && !isReachable; i++) {
                long start = System.currentTimeMillis();
                isReachable = address.isReachable(timeout);
                difftime = System.currentTimeMillis() - start;
            }

            if (!isReachable) {
                message.setErrorPingTimeout(ip);
            } else {
                DBTablePingResponse.getInstance().putPingTable(ip, difftime);
                // 応答があればリカバリーを出す.
                if (recovery.isOccurredAlarmId(ip, "1") || recovery.isOccurredAlarmId(ip, "2")) {
                    message.setRecoveryPingTimeout(ip);
                }
                // With threshold 100, a difftime of 150 raises the response-over alarm; a difftime
                // of 80 sends a recovery only when alarm id "3" is recorded for this IP.
                if (difftime > pingThreshold) {
                    message.setPingResOver(ip, difftime, pingThreshold);
                } else if (recovery.isOccurredAlarmId(ip, "3")) {
                    message.setRecoveryPingResOver(ip, difftime, pingThreshold);
                }
            }
        } catch (IOException e) {
            logger.warning(e.getMessage() + " IP=" + ip);
            // UnknownHostException from the name lookup is an IOException too, so it also ends
            // here as an unreachable destination.
            message.setEorrorPingDestinationHostUnreachable(ip);
        } catch (DatabaseConnectionException e) {
            logger.warning(e.getMessage() + " IP=" + ip);
        } catch (SQLException e) {
            logger.warning(e.getMessage() + " IP=" + ip);
        }

        // 最終チェック時間の更新.
        try {
            // Reached after every caught failure above, so the check time moves on even when the
            // ping failed.
            LastCheckTimeUpDate.getInstance().updateCheckTime(ip);
        } catch (DatabaseConnectionException e) {
            logger.warning(e.getMessage());
        } catch (SQLException e) {
            logger.warning(e.getMessage());
        }
    }
}
