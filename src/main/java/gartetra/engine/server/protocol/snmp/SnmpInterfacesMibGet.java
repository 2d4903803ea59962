/*
 * Reads nine interface-table OIDs from one host over SNMP and writes the results to the interface
 * MIB database table. setSnmpInterfacesMibGet must be called first, since both fetch methods use
 * the target, version and community it stores. getInitialyzeInterfacesMIB inserts the first
 * snapshot and marks the node's interface MIB status as OK, while getInterfacesMIB updates the
 * stored rows on later runs. Both wait for a MibGetNextInfo for the host from the shared queue,
 * walk the OIDs in array order, stop without writing if any walk returns null, and release the
 * instance in a finally block. Socket, unknown-host and SNMP get exceptions are logged and
 * rethrown, while database errors are only logged.
 */
package gartetra.engine.server.protocol.snmp;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.database.access.model.DBTableInterfaceMIB;
import gartetra.engine.nodewatchinfo.BaseNodeWatchInfoList;
import gartetra.engine.nodewatchinfo.NodeWatchInfo;
import gartetra.engine.snmpmanager.process.MibGetNextInfo;
import gartetra.engine.snmpmanager.process.MibGetNextInfoQueue;
import gartetra.snmp.messageformat.SnmpMIBGetException;

/**
 * インタフェースMIBの取得を行うクラス.
 */
public class SnmpInterfacesMibGet {

    /**
     * log.
     */
    private static Logger logger = null;

    /**
     * インタフェースMIBを取得する場合の
     * OIDを定義.<br>
     * 概要：1.3.6.1.2.1.2.1 インタフェース数. <br>
     *       1.3.6.1.2.1.2.2.1.1 インタフェース.<br>
     *       1.3.6.1.2.1.2.2.1.2 インタフェース説明.<br>
     *       1.3.6.1.2.1.2.2.1.3 インタフェースType<br>
     *       1.3.6.1.2.1.2.2.1.4 インタフェースMTU値<br>
     *       1.3.6.1.2.1.2.2.1.5 インタフェーススピード<br>
     *       1.3.6.1.2.1.2.2.1.6 インタフェースMACアドレス<br>
     *       1.3.6.1.2.1.2.2.1.7 インタフェース管理ステータス.<br>
     *       1.3.6.1.2.1.2.2.1.8 インタフェース動作ステータス.<br>
     */
    private static final String[] INTERFACE_OID_ARRAY = {"1.3.6.1.2.1.2.1",
                                                  "1.3.6.1.2.1.2.2.1.1",
                                                  "1.3.6.1.2.1.2.2.1.2",
                                                  "1.3.6.1.2.1.2.2.1.3",
                                                  "1.3.6.1.2.1.2.2.1.4",
                                                  "1.3.6.1.2.1.2.2.1.5",
                                                  "1.3.6.1.2.1.2.2.1.6",
                                                  "1.3.6.1.2.1.2.2.1.7",
                                                  "1.3.6.1.2.1.2.2.1.8"};
        
    /**
     * ターゲットIPアドレス.
     */
    private String targetIP;

    /**
     * ターゲットSNMPバージョン.
     */
    private int version;

    /**
     * ターゲットSNMPコミュニティ.
     */
    private String community;
    
    /**
     * MIBの値をデータベース保存するクラス.
     */
    private final DBTableInterfaceMIB interfaceMibDBTable;

    /**
     * コンストラクタ
     */
    public SnmpInterfacesMibGet() {
        logger = Logger.getLogger(this.getClass().getName());
        // The database table object is taken once here and kept for every later write from this
        // instance.
        interfaceMibDBTable = DBTableInterfaceMIB.getInstance();
    }

    /**
     * 初期化.
     * @param targetIPAddress ターゲットIP
     * @param version ターゲットSNMPバージョン
     * @param community コミュニティ
     */
    public void setSnmpInterfacesMibGet(final String targetIPAddress, 
                                        final int version,
                                        final String community) {
        // Only stores the values; nothing is contacted until one of the fetch methods runs.
        this.targetIP = targetIPAddress;
        this.version = version;
        this.community = community;
    }
    
    /**
     * インタフェースMIBの初期状態を取得し、データベースに保存する.
     * @throws UnknownHostException
     * @throws SocketException
     * @throws SnmpMIBGetException
     */
    @SuppressWarnings("unchecked")
    public void getInitialyzeInterfacesMIB()
        throws UnknownHostException, SocketException, SnmpMIBGetException {
        // Slot i receives the walk of INTERFACE_OID_ARRAY[i], so the array handed to the database
        // keeps the OID order: slot 0 is the interface count, slot 1 the interface list, and so
        // on.
        ArrayList[] initialyzeInterfacesList = new ArrayList[INTERFACE_OID_ARRAY.length];
        MibGetNextInfo mibGetInstance = null;
        try {
            // 対象IPのMIB取得インスタンスが取得できるまで待機する.
            int checkCount = 0;
            // Polls until the queue gives an instance for this host. The 5 second sleep follows
            // every poll, even a successful one, and an interrupted sleep is only logged.
            while (mibGetInstance == null) {
                mibGetInstance = MibGetNextInfoQueue.getInstance().
                            popMibGetInstanceQueue(targetIP, Thread.currentThread().getName());
                try {
                    // 同期処理
                    Thread.sleep(5000);
                } catch (InterruptedException e1) {
                    logger.warning(e1.getMessage());
                    e1.printStackTrace();
                }
                // チェック開始
                checkCount++;                
                // checkCount counts the waits so far; a label stands where the statistics check
                // passes an OID.
                MibGetNextInfoQueue.getInstance().
                    checkTimeout(this.targetIP, "Initialyze Interfaces MIB", checkCount, this.version);
            }

            // ターゲット、バージョン、コミュニティの設定.
            mibGetInstance.setMibGetNext(this.targetIP, 
                                         this.version, 
                                         this.community);
            
            for (int i = 0; i < INTERFACE_OID_ARRAY.length; i++) {
                // Walks each OID in array order on the same instance, which was set to this target
                // just before.
                initialyzeInterfacesList[i] = 
                    mibGetInstance.getNextMibValueList(INTERFACE_OID_ARRAY[i]);                
                // A null walk ends the method at once with no database write, no OK status and no
                // log line here; the finally block still releases the instance.
                if (initialyzeInterfacesList[i] == null) return;
            }
            // Reached only when all nine lists are present.
            this.setInitialyzeDBInterfacesMIB(targetIP, initialyzeInterfacesList);
        } catch (SocketException e) {
            logger.warning(e.getMessage() + " IP=" + targetIP + " Version=" + version + " Community=" + community);
            e.printStackTrace();
            // Rethrown after logging so the caller sees the failure; the finally block releases
            // the instance before the exception leaves.
            throw e;
        } catch (UnknownHostException e) {
            logger.warning(e.getMessage() + " IP=" + targetIP + " Version=" + version + " Community=" + community);
            e.printStackTrace();
            throw e;
        } catch (SnmpMIBGetException e) {
            logger.warning(e.getMessage() + " IP=" + targetIP + " Version=" + version + " Community=" + community);
            e.printStackTrace();
            throw e;
        } finally {
            // Released only if one was taken, under the thread name used to take it, so a wait
            // that threw inside the loop releases nothing.
            if (mibGetInstance != null) {
                MibGetNextInfoQueue.getInstance().
                    releaseMibGetInstance(targetIP, Thread.currentThread().getName());
            }
        }
    }
    
    /**
     * インタフェースMIBを取得し、データベースを更新する.
     * @throws UnknownHostException
     * @throws SocketException
     * @throws SnmpMIBGetException
     */
    @SuppressWarnings("unchecked")
    public void getInterfacesMIB()
        throws UnknownHostException, SocketException, SnmpMIBGetException {

        ArrayList[] interfacesArrayList = new ArrayList[INTERFACE_OID_ARRAY.length];
        MibGetNextInfo mibGetInstance = null;
        // インタフェースMIBの取得
        try {
            
            // 対象IPのMIB取得インスタンスが取得できるまで待機する.
            int checkCount = 0;
            // Same wait as in getInitialyzeInterfacesMIB, labelled "Interfaces MIB" for
            // checkTimeout.
            while (mibGetInstance == null) {
                mibGetInstance = MibGetNextInfoQueue.getInstance().
                            popMibGetInstanceQueue(this.targetIP, Thread.currentThread().getName());
                try {
                    // 同期処理
                    Thread.sleep(5000);
                } catch (InterruptedException e1) {
                    logger.warning(e1.getMessage());
                    e1.printStackTrace();
                }
                // チェック開始
                checkCount++;                
                MibGetNextInfoQueue.getInstance().
                    checkTimeout(this.targetIP, "Interfaces MIB", checkCount, this.version);
            }

            // Set on every call because the instance comes from a shared queue.
            mibGetInstance.setMibGetNext(this.targetIP, 
                                         this.version, 
                                         this.community);
            
            for (int i = 0; i < INTERFACE_OID_ARRAY.length; i++) {
                interfacesArrayList[i] = 
                    mibGetInstance.getNextMibValueList(INTERFACE_OID_ARRAY[i]);
                
                // 取得できなかった場合は中断.
                if (interfacesArrayList[i] == null) {
                    // Unlike the initial fetch, a stopped walk is logged with the OID that failed;
                    // the rows stored earlier are left as they were.
                    logger.warning("Abort get Interface MIB = " + INTERFACE_OID_ARRAY[i]);
                    return;
                }
                
            }
            if (interfacesArrayList != null) {
                // Uses an update rather than the put of the initial fetch.
                this.setDBInterfacesMIB(targetIP, interfacesArrayList);
            }
        } catch (UnknownHostException e) {
            logger.warning(e.getMessage() + " IP=" + targetIP + " Version=" + version + " Community=" + community);
            e.printStackTrace();
            throw e;
        } catch (SocketException e) {
            logger.warning(e.getMessage() + " IP=" + targetIP + " Version=" + version + " Community=" + community);
            e.printStackTrace();
            throw e;
        } catch (SnmpMIBGetException e) {
            logger.warning(e.getMessage() + " IP=" + targetIP + " Version=" + version + " Community=" + community);
            e.printStackTrace();
            throw e;
        } finally {
            if (mibGetInstance != null) {
                MibGetNextInfoQueue.getInstance().
                    releaseMibGetInstance(this.targetIP, Thread.currentThread().getName());
            }
        }

    }

    /**
     * 初期状態のインタフェースMIB内容を保存.
     * @param targetip ターゲットIPアドレス
     * @param interfacesList MIB取得したインタフェースList
     */
    @SuppressWarnings("unchecked")
    private void setInitialyzeDBInterfacesMIB(final String targetip,
                                              final ArrayList[] interfacesList) {
        try {
            // The node status changes only after this insert returns, so a database exception
            // leaves the status as it was and is only logged.
            this.interfaceMibDBTable.putSNMPInterfaces(targetip, interfacesList);
            // The node's info is read from the shared list, marked OK and written back to that
            // list.
            NodeWatchInfo nodeInfo = BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(targetip);
            nodeInfo.setInterfaceMIBStatus("OK");
            BaseNodeWatchInfoList.getInstance().setNodeWatchInfo(nodeInfo);
        } catch (SQLException e) {
            logger.warning(e.getMessage() + " IP=" + targetip + " Version=" + version + " Community=" + community);
            e.printStackTrace();
        } catch (DatabaseConnectionException e) {
            logger.warning(e.getMessage() + " IP=" + targetip + " Version=" + version + " Community=" + community);
            e.printStackTrace();
        }
        
    }

    /**
     * MIBの値をデータベースに保存.
     * @param targetIPAddress ターゲットIP
     * @param interfacesArrayList MIB取得値
     */
    @SuppressWarnings("unchecked")
    private void setDBInterfacesMIB(final String targetIPAddress, 
                                    final ArrayList[] interfacesArrayList) {

        try {
            // Database failures are logged and swallowed, so getInterfacesMIB returns normally
            // even when the update failed.
            this.interfaceMibDBTable.updateSNMPInterfaces(targetIPAddress, interfacesArrayList);
        } catch (DatabaseConnectionException e) {
            logger.warning(e.getMessage() + " IP=" + targetIPAddress + " Version=" + version + " Community=" + community);
            e.printStackTrace();
        } catch (SQLException e) {
            logger.warning(e.getMessage() + " IP=" + targetIPAddress + " Version=" + version + " Community=" + community);
            e.printStackTrace();            
        }
        
    }

}
