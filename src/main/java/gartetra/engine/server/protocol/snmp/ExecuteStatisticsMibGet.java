/*
 * Polls one statistics OID on a host over SNMP and raises alarms when the values pass a threshold.
 * execute waits for a MibGetNextInfo for the host from the shared queue, walks the OID, and
 * releases the instance in a finally block. Each returned value is then compared with the
 * threshold: directly for the integral type, or for the difference type as a per-second change
 * against the value stored on the last run, computed by checkDifference. The new values are stored
 * after the comparisons and the host's last check time is updated; a failed or empty walk returns
 * before either step.
 */
package gartetra.engine.server.protocol.snmp;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.database.access.model.DBTableStatisticsMIBControl;
import gartetra.database.access.model.LastCheckTimeUpDate;
import gartetra.database.access.model.StatisticsInfo;
import gartetra.engine.alarm.AlarmMessageMake;
import gartetra.engine.snmpmanager.process.MibGetNextInfo;
import gartetra.engine.snmpmanager.process.MibGetNextInfoQueue;
import gartetra.engine.snmpmanager.process.MibValue;
import gartetra.snmp.messageformat.SnmpMIBGetException;

/**
 * 統計監視を実行する Class.
 * Integrate(統合)・Difference(差分)
 */
public class ExecuteStatisticsMibGet {

    /**
     * 閾値のタイプ.<br>
     * none(閾値判定なし).
     */
    public static final String THRESHOLD_TYPE_NONE = "none";

    /**
     * 閾値のタイプ
     * Difference(差分)の場合.
     */
    public static final String THRESHOLD_TYPE_DIFFERENCE = "difference";

    /**
     * 閾値のタイプ
     * Integrate(統合).
     */
    public static final String THRESHOLD_TYPE_INTEGRAL = "integrale";

    /**
     * log.
     */
    private static Logger logger = null;

    /**
     * MIB情報をDB保存するクラス.
     */
    private DBTableStatisticsMIBControl statisticsDatabaseTable = 
        DBTableStatisticsMIBControl.getInstance();
    
    /**
     * 最終チェック時間の更新.
     */
    private LastCheckTimeUpDate updateLastCheckTime = LastCheckTimeUpDate.getInstance();

    /**
     * MibGetNextInfoQueueから取得したMIB取得インスタンス.
     */
    private MibGetNextInfo mibget;
    
    /**
     * コンストラクタ
     */
    public ExecuteStatisticsMibGet() {
        logger = Logger.getLogger(this.getClass().getName());
    }

    /**
     * 統計MIB情報の取得.
     * @param targetip IPアドレス
     * @param version バージョン
     * @param community コミュニティ
     * @param oid OID(MIB)
     * @param threshHoldString 閾値(String)
     * @param type 統計タイプ Difference or Integrate
     */
    public void execute(final String targetip, 
                           int version, 
                           final String community,
                           final String oid,
                           String threshHoldString,
                           final String type) {
        
        // An empty or missing threshold counts as 0, so in either threshold mode any positive
        // value or rate raises an alarm.
        if (threshHoldString == null || threshHoldString.equals("")) threshHoldString = "0"; 
        String ipAddressUunderbarConv = "IP" + targetip.replace('.', '_');
        ipAddressUunderbarConv = ipAddressUunderbarConv.replace('-', '_');
        String tableNameIpAddress = ipAddressUunderbarConv;
        ArrayList statisList = null;
        
        if (tableNameIpAddress == null) return;        

        
        try {
            int checkCount = 0;
            mibget = null;
            // Polls until the queue hands out an instance for this host. The 5 second sleep runs
            // after every poll, including the one that succeeds, and an interrupt is only logged,
            // so the wait goes on.
            while (mibget == null) {
                mibget = MibGetNextInfoQueue.getInstance().
                            popMibGetInstanceQueue(targetip, Thread.currentThread().getName());
                try {
                    // 同期処理
                    Thread.sleep(5000);
                } catch (InterruptedException e1) {
                    logger.warning(e1.getMessage());
                    e1.printStackTrace();
                }
                checkCount++;
                // checkCount is the number of 5 second waits that have passed for this OID.
                MibGetNextInfoQueue.getInstance().
                    checkTimeout(targetip, oid, checkCount, version);
            }
            
            logger.info("Mib get IP Address=" + targetip + 
                            " Version=" + version + " OID=" + oid);

            // The instance is set to this call's target, version and community before the walk
            // because it comes from a shared queue.
            mibget.setMibGetNext(targetip, version, community);
            statisList = mibget.getNextMibValueList(oid);

            
        } catch (SocketException e1) {
            logger.warning(e1.getMessage() + " : " + 
                    targetip + " : " + oid + " : " + community);
            e1.printStackTrace();
        } catch (UnknownHostException e1) {
            logger.warning(e1.getMessage() + " : IP=" + 
                    targetip + " Version="+ version + " : OID=" + oid + 
                    " : Community=" + community);
            e1.printStackTrace();
        } catch (SnmpMIBGetException e1) {
            logger.warning(e1.getMessage() + " : IP=" + 
                    targetip + " Version="+ version + " : OID=" + oid + 
                    " : Community=" + community);
            e1.printStackTrace();
        } finally {

            if (mibget != null) {
                // Released only when one was obtained, under the same thread name that was used to
                // take it.
                MibGetNextInfoQueue.getInstance().
                    releaseMibGetInstance(targetip, Thread.currentThread().getName());
            }
            
        }
        
        // Returns on an SNMP error or an empty walk, which also skips storing values and updating
        // the last check time.
        if (statisList == null || statisList.size() == 0) {
            return;
        }

        try {
            
            double value = 0.0;
            double threshold = 0.0;
            threshold = Double.parseDouble(threshHoldString);


            // databaseList holds the rows stored on the last run. The difference branch reads it
            // by the same index j, so its rows are expected to line up one-to-one with statisList.
            ArrayList databaseList = statisticsDatabaseTable.get(tableNameIpAddress, oid, statisList);
            for (int j = 0; j < statisList.size(); j++) {
                String valueString = ((MibValue) statisList.get(j)).getMibValue();
                String instanceName = ((MibValue) statisList.get(j)).getMibName();
                value = Double.parseDouble(valueString);
                
                // With no type, the loop ends at the first value and no alarm is raised, but the
                // values are still stored below; the none type or any other text matches neither
                // branch.
                if (type == null) break;
                
                if (type.equals(THRESHOLD_TYPE_INTEGRAL)) {
                    if (value > threshold) {
                        AlarmMessageMake message = AlarmMessageMake.getInstance();
                        message.setStatisticsMIBOver(targetip, oid, instanceName, "Integrale", value, threshold);
                    }
                    
                }  else if (type.equals(THRESHOLD_TYPE_DIFFERENCE)) {
                    StatisticsInfo info = (StatisticsInfo) databaseList.get(j);
                    double diffData = this.checkDifference(value, info);
                    
                    if (diffData > threshold) {
                        AlarmMessageMake message = AlarmMessageMake.getInstance();
                        message.setStatisticsMIBOver(targetip, oid, instanceName, "Difference", diffData, threshold);                        
                    }
                }
            }            
            // Stored only after all comparisons, so each difference is taken against the previous
            // run's value rather than this one.
            statisticsDatabaseTable.put(tableNameIpAddress, oid, statisList);
            
        } catch (DatabaseConnectionException e) {
            logger.warning(e.getMessage() + " : IP=" + 
                    targetip + " Version="+ version + " : OID=" + oid + 
                    " : Community=" + community);
            e.printStackTrace();            
        } catch (SQLException e) {
            logger.warning(e.getMessage() + " : IP=" + 
                    targetip + " Version="+ version + " : OID=" + oid + 
                    " : Community=" + community);
            e.printStackTrace();
        }


        // 最終チェック時間の更新.
        try {
            // Reached even when the database step above failed with one of its caught exceptions.
            updateLastCheckTime.updateCheckTime(targetip);
        } catch (DatabaseConnectionException e) {
            logger.warning(e.getMessage());
            e.printStackTrace();
            
        } catch (SQLException e) {
            logger.warning(e.getMessage());
            e.printStackTrace();
        }


    }

    /**
     * 差分の計算
     * @param value MIB値
     * @param info 前回と今回の差分を取得する情報.
     * @return double
     */
    private double checkDifference(final double value, final StatisticsInfo info) {
        // The statistics columns are decimal (REAL, DOUBLE), so the stored value is read as one.
        String preValueString = info.getInstance();
        // MIB値とデータベース中の差分.
        double preValue = 0;
        try {
            // A stored value that is not a number leaves preValue at 0, so the rate becomes the
            // whole current value over the elapsed time.
            preValue = Double.parseDouble(preValueString);
        } catch (NumberFormatException e) {
            logger.warning("NumberFormatException " + e.getMessage() + " " + preValueString);
        }
        
        Date nowDate = Calendar.getInstance().getTime();
        long nowTime = nowDate.getTime();
        // The next line divides by whole elapsed seconds, with the milliseconds truncated by
        // integer division. For example, a stored 1000 read 60500 ms ago and a current 1600 give
        // (1600 - 1000) / 60 = 10 per second. Under one second the divisor is 0.0, which yields
        // Infinity for a change (alarming on any finite threshold) or NaN for no change (which
        // never alarms).
        long preTime = info.getDate().getTime();
        
        // 差分値(1秒あたり)
        double diffData = (value - (double) preValue) / ((double) ((nowTime - preTime) / 1000));
        return diffData;
        
    }
    
}
