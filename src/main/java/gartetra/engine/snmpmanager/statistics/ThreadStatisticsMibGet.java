/*
 * Runs on its own thread to fill a per-node table with one GetNext walk of a statistics OID. run
 * first polls the node's statistics MIB status every five seconds until it reads OK, the value
 * StatisticsMibDBRegister sets after its table writes. It then borrows a GetNext instance from the
 * shared queue the same way the register does, walks the OID and stores the result with
 * DBTableStatisticsMIBControl.put. Caught exceptions are logged with the target parameters and end
 * the run.
 */
package gartetra.engine.snmpmanager.statistics;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.database.access.model.DBTableStatisticsMIBControl;
import gartetra.engine.nodewatchinfo.BaseNodeWatchInfoList;
import gartetra.engine.nodewatchinfo.NodeWatchInfo;
import gartetra.engine.snmpmanager.process.MibGetNextInfo;
import gartetra.engine.snmpmanager.process.MibGetNextInfoQueue;
import gartetra.snmp.messageformat.SnmpMIBGetException;

public class ThreadStatisticsMibGet implements Runnable {

    private static Logger logger = null;

    private  String targetip; 
    /**
     * period is only written into log messages here, and ThreadStatisticsMibGetControl always
     * passes 0.
     */
    private int version = 0;
    private String community = null;
    private String oid = null;
    private int period = 0;
    /**
     * Target table name for the fetched values; a null name turns the store step into a no-op.
     */
    private String tableName = null;

    public ThreadStatisticsMibGet(String targetip, int version, String community, String oid, int period, String tableName) {

        /* ログ出力管理オブジェクトの初期化 */
        logger = Logger.getLogger(this.getClass().getName());

        this.targetip = targetip;
        this.version = version;
        this.community = community;
        this.oid = oid;
        this.period = period;
        this.tableName = tableName;
    }

    public void run() {

        /* 統計MIBの登録が完了するまで待ちます */
        int count = 0;
        for (;;) {

            // Incremented before the check, so the first checkTimeout call receives 1.
            count++;
            NodeWatchInfo nodeInfo = BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(targetip);

            // Needs a registered NodeWatchInfo for the address with a non-null status, which is
            // compared to the literal OK set by StatisticsMibDBRegister.
            if (nodeInfo.getStatisticsMIBStatus().equals("OK")) {
                break;
            }

            try {
                MibGetNextInfoQueue.getInstance().checkTimeout(targetip, "Wait STATISTICS_MIB_OK", count, version);
            }
            catch (SnmpMIBGetException e) {
                logger.warning(e.getMessage());
                e.printStackTrace();
                // The break leaves only the wait loop, so execution still goes on to fetch and
                // store below without the OK status.
                break;
            }

            try {
                Thread.sleep(5 * 1000);
            } catch (InterruptedException ie) {
                logger.warning(ie.getMessage());
                ie.printStackTrace();        
            }
        }

        MibGetNextInfo mibGetInstance = null;
        ArrayList statisList = null;

        try {
            int checkCount = 0;
            // Same wait as in StatisticsMibDBRegister: pop per target and thread name, at least
            // one five-second sleep, and a checkTimeout call with the pass count.
            while (mibGetInstance == null) {
                mibGetInstance = MibGetNextInfoQueue.getInstance().popMibGetInstanceQueue(targetip, Thread.currentThread().getName());
                try {
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException ie) {
                    logger.warning(ie.getMessage());
                    ie.printStackTrace();
                }

                checkCount++;

                MibGetNextInfoQueue.getInstance().checkTimeout(targetip, oid, checkCount, version);
            }

            logger.info("IP Address=" + targetip + 
                        " Table=" + tableName + 
                        " Version=" + version +
                        " OID=" + oid);

            // The instance is configured for this target before the walk, and a null result list
            // means nothing is stored.
            mibGetInstance.setMibGetNext(targetip, version, community);
            statisList = mibGetInstance.getNextMibValueList(oid);

            if (statisList != null) {
                setMibStatisticsDatabase(tableName, oid, statisList);
            }
        }
        catch(UnknownHostException e){
            logger.warning(e.getMessage() +
                           " IP=" + targetip + 
                           " Version=" + version + 
                           " OID=" + oid + 
                           " Period=" + period);

            e.printStackTrace();
        }
        catch(SocketException e){
            logger.warning(e.getMessage() +
                           " IP=" + targetip +
                           " Version=" + version +
                           " OID=" + oid +
                           " Period=" + period);

            e.printStackTrace();
        }
        catch (SnmpMIBGetException e) {
            logger.warning(e.getMessage() +
                           " IP=" + targetip +
                           " Version=" + version +
                           " OID=" + oid +
                           " Period=" + period);

            e.printStackTrace();
        }
        finally {
            // Released under the current thread's name, matching the pop above, which ran on this
            // same thread.
            if (mibGetInstance != null) {
                MibGetNextInfoQueue.getInstance().releaseMibGetInstance(targetip, Thread.currentThread().getName());
            }
        }
    }

    void setMibStatisticsDatabase(String tableName, String oid, ArrayList statisItemList) {

        // Returns quietly on a null table name, before any database access.
        if (tableName == null) return;

        try {
            /* DBTableStatisticsMIBControlインスタンを取得 */
            DBTableStatisticsMIBControl statisMibTableControl = DBTableStatisticsMIBControl.getInstance();
    
            /* テーブルにレコードを登録します */
            statisMibTableControl.put(tableName, oid, statisItemList);
        }
        catch(DatabaseConnectionException e) {
            logger.warning(e.getMessage() +
                           " IP=" + targetip +
                           " Version=" + version +
                           " OID=" + oid +
                           " Period=" + period);

            e.printStackTrace();
        }
        catch(SQLException e) {
            logger.warning(e.getMessage() +
                           " IP=" + targetip +
                           " Version=" + version +
                           " OID=" + oid +
                           " Period=" + period);

            e.printStackTrace();
        }
    }

}
