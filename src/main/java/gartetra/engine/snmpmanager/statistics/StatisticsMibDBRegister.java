/*
 * Fetches a statistics MIB subtree from one SNMP target and records its layout in the statistics
 * MIB tables. setDatabaseStatisMibInfomation first waits for a per-thread GetNext instance from
 * the shared queue and walks the OID. It then hands the values to setMibSstatisticsDB, which
 * creates one instance table and data column per value, writes the common statistics row, and
 * marks the node's statistics MIB status as OK. updateMibStatisticsSetDatabase edits that common
 * row without querying the target. The caught exceptions are logged with the target parameters and
 * not rethrown, so callers get no result.
 */
package gartetra.engine.snmpmanager.statistics;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseAccess;
import gartetra.database.access.control.DatabaseAccessPool;
import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.database.access.model.DBTableStatisticsMIBControl;
import gartetra.engine.nodewatchinfo.BaseNodeWatchInfoList;
import gartetra.engine.nodewatchinfo.NodeWatchInfo;
import gartetra.engine.snmpmanager.process.MibGetNextInfo;
import gartetra.engine.snmpmanager.process.MibGetNextInfoQueue;
import gartetra.engine.snmpmanager.process.MibValue;
import gartetra.snmp.messageformat.SnmpMIBGetException;

/**
 * StatisticsMibDBRegister値を取得し、DBにセットする為のクラス.<BR>
 */
public class StatisticsMibDBRegister {

    /** 監視対象は統計情報 */
    public static final String STATISTICS_MIB_NO_TYPE = "";

    /** 閾値は無し */
    public static final String STATISTICS_MIB_NO_THRESHOLD = "0";

    /** 対象IPアドレス */
    private String  targetip;

    /** SNMP バージョン */
    private int     version;

    /** SNMP コミュニティ名 */
    private String  community;

    /** MIB値レコードリスト */
    private ArrayList statisList;

    /**
     * Static and reassigned by every constructor, so all instances share whichever logger was set
     * last; every assignment uses the same class name, so it is the same logger each time.
     */
    private static Logger logger = null;

    /**
     * StatisticsMibDBRegisterの構築.<BR>
     */
    public StatisticsMibDBRegister(String targetIP, int version, String community){

        this.targetip = targetIP;

        this.version = version;

        this.community = community;

        logger = Logger.getLogger(getClass().getName());
    }

    /**
     * StatisticsMIBのOIDに対するMIBの値をデータベースにセットする.<BR>
     * @param getOid 監視対象のMIB
     * @param period ポーリングの周期間隔
     * @param threshHold 異常の閾値
     * @param type 監視対象の種類
     * @retval none
     */
    public void setDatabaseStatisMibInfomation(String getOid, String period, String threshHold, String type) {

        MibGetNextInfo mibGetInstance = null;
        // Cleared at the start of each call so a failed fetch does not leave the previous call's
        // list in the field.
        statisList = null;

        try {
            /* スレッド・キューからMIB GetNext情報設定用インスタンを取得します */
            int checkCount = 0;
            // Polls until the queue hands out an instance for this target and thread name. Each
            // pass sleeps five seconds even when the pop succeeded, so a fetch starts no sooner
            // than five seconds after the call. checkCount tells checkTimeout how many passes this
            // thread has made; for example, after the third pass it receives 3.
            while (mibGetInstance == null) {
                mibGetInstance = MibGetNextInfoQueue.getInstance().popMibGetInstanceQueue(targetip, Thread.currentThread().getName());
                try {
                    // An interrupt is only logged, and the polling loop carries on.
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException ie) {
                    logger.warning(ie.getMessage());
                    ie.printStackTrace();
                }

                checkCount++;

                MibGetNextInfoQueue.getInstance().checkTimeout(targetip, getOid, checkCount, version);
            }

            // The instance must be pointed at this target, version and community before the walk
            // below uses it.
            mibGetInstance.setMibGetNext(targetip, version, community);

            /* MIBのGETNEXTを実行し、取得できたMIBの値をレコードリストに挿入します */
            statisList = mibGetInstance.getNextMibValueList(getOid);

            /* レコードリストの値（MIB名,MIBの値）をStatisticsにします */
            if (statisList != null) {
                // A null list skips all database work, so the node status stays unchanged and any
                // ThreadStatisticsMibGet waiting on it keeps polling.
                setMibSstatisticsDB(getOid, period, threshHold, type, statisList);
            }
        }
        catch(UnknownHostException e){
            logger.warning(e.getMessage() +
                            " IP=" + targetip + 
                            " Version=" + version + 
                            " OID=" + getOid + 
                            " Period=" + period + 
                            " Threshold=" + threshHold + 
                            " Type=" + type);

            e.printStackTrace();
        }
        catch(SocketException e){
            logger.warning(e.getMessage() +
                            " IP=" + targetip +
                            " Version=" + version +
                            " OID=" + getOid +
                            " Period=" + period +
                            " Threshold=" + threshHold + 
                            " Type=" + type);

            e.printStackTrace();
        }
        catch (SnmpMIBGetException e) {
            logger.warning(e.getMessage() +
                            " IP=" + targetip +
                            " Version=" + version +
                            " OID=" + getOid +
                            " Period=" + period +
                            " Threshold=" + threshHold + 
                            " Type=" + type);

            e.printStackTrace();
        }
        finally {
            // Release only what was obtained, using the same target and current thread name as the
            // pop, so it has to run on the thread that popped the instance.
            if (mibGetInstance != null) {
                MibGetNextInfoQueue.getInstance().releaseMibGetInstance(targetip, Thread.currentThread().getName());
            }
        }
    }

    /**
     * Statistics MIBのレコードリスト内容をMIB情報データベースにセットする.<BR>
     * @param oid 対象MIB
     * @param period 監視間隔
     * @param threshHold 閾値
     * @param type 監視対象の種類
     * @param statisItemList Statistics MIBリスト
     * @retval none
     */
    private void setMibSstatisticsDB(String oid, String period, String threshHold, String type, ArrayList statisItemList) {

        // The pooled accessor is held for the whole write sequence and returned in the finally
        // block whether or not a write fails.
        DatabaseAccess databaseAccess = null;

        try {

            /* データベースアクセッサを取得 */
            databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();

            /* DBTableStatisticsMIBControlインスタンスを取得 */
            DBTableStatisticsMIBControl statisticsMib = DBTableStatisticsMIBControl.getInstance();

            // For each fetched value an instance table is put, then a data column is added whose
            // name is the MIB name with dots turned into underscores; for example, sysUpTime.0
            // becomes sysUpTime_0. After the loop, the common row records period, threshold, type
            // and the number of values.
            for (int j = 0; j < statisItemList.size(); j++) {

                //MIBインスタンスごとのテーブルを作ります
                statisticsMib.putInstanceTable(targetip, oid, ((MibValue)statisItemList.get(j)).getMibName());

                //MIBインスタンスのデータカラムを追加します
                statisticsMib.addStatisticsMibDataColumn(targetip, ((MibValue)statisItemList.get(j)).getMibName().replace('.', '_'));
            }

            //statisticsテーブルにMIB共通情報をセットします。
            statisticsMib.putStatisticsTable(targetip, oid, period, threshHold, type, statisItemList.size());

            // Set only after every table write above has returned, so OK signals that the
            // statistics tables were written; ThreadStatisticsMibGet waits for exactly this value.
            NodeWatchInfo nodeInfo = BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(targetip);
            nodeInfo.setStatisticsMIBStatus("OK");
            BaseNodeWatchInfoList.getInstance().setNodeWatchInfo(nodeInfo);
        }
        catch(DatabaseConnectionException e) {
            logger.warning(e.getMessage() +
                            " IP=" + targetip +
                            " Version=" + version +
                            " OID=" + oid +
                            " Period=" + period +
                            " Threshold=" + threshHold + 
                            " Type=" + type);

            e.printStackTrace();
        }
        catch(SQLException e) {
            logger.warning(e.getMessage() +
                            " IP=" + targetip +
                            " Version=" + version +
                            " OID=" + oid +
                            " Period=" + period +
                            " Threshold=" + threshHold + 
                            " Type=" + type);

            e.printStackTrace();
        }
        finally {
            if (databaseAccess != null) {
                DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
            }
        }
    }

    /**
     * Rewrites period, threshold and type in the existing statistics row for this target and OID.
     * Unlike the first-time path, it contacts no SNMP agent and takes no pooled accessor, and it
     * leaves the instance tables and node status as they are.
     */
    public void updateMibStatisticsSetDatabase(String oid, String period, String threshHold, String type) {
        try {

            /* DBTableStatisticsMIBControlインスタンを取得 */
            DBTableStatisticsMIBControl statisticsMib = DBTableStatisticsMIBControl.getInstance();
            
            /* statisticsテーブルに新しく編集された情報をセットします */
            statisticsMib.updateStatisticsTable(targetip, oid, period, threshHold, type);
        }
        catch(DatabaseConnectionException e) {
            logger.warning(e.getMessage() +
                            " IP=" + targetip +
                            " Version=" + version +
                            " OID=" + oid +
                            " Period=" + period +
                            " Threshold=" + threshHold + 
                            " Type=" + type);

            e.printStackTrace();
        }
        catch(SQLException e) {
            logger.warning(e.getMessage() +
                            " IP=" + targetip +
                            " Version=" + version +
                            " OID=" + oid +
                            " Period=" + period +
                            " Threshold=" + threshHold + 
                            " Type=" + type);

            e.printStackTrace();
        }
    }

}
