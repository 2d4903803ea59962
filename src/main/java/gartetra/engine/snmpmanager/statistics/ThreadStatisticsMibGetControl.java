/*
 * Starts statistics MIB collection for a node. Table names are built from the IP address, and
 * registration runs through StatisticsMibDBRegister on the calling thread. Each fetch runs in a
 * new ThreadStatisticsMibGet thread that waits for the node's OK status before walking the OID.
 */
package gartetra.engine.snmpmanager.statistics;

import java.util.logging.Logger;

public class ThreadStatisticsMibGetControl {

    private static Logger logger = null;

    public ThreadStatisticsMibGetControl() {

        /* ログ出力管理オブジェクトの初期化 */
        logger = Logger.getLogger(this.getClass().getName());
    }

    public void setNodeAddStatistics(String targetip, int version, String community, String oid) {

        String ipAddressUnderbarConv = new StringBuilder("IP").append(targetip.replace('.', '_')).toString();
        ipAddressUnderbarConv = ipAddressUnderbarConv.replace('-', '_');

        // Starts the fetch without registering, so the thread waits until a registration elsewhere
        // sets the node status to OK.
        Thread thread = new Thread(new ThreadStatisticsMibGet(targetip, version, community, oid, 0, ipAddressUnderbarConv));
        
        thread.start();
    }

    public void setStatistics(String targetip, int version, String community, String period, String oid, String threshHold, String type) {

        logger.info("ThreadStatisticsMibGetControl OID = " + oid);

        String ipAddressUnderbarConv = new StringBuilder("IP").append(targetip.replace('.', '_')).toString();
        ipAddressUnderbarConv = ipAddressUnderbarConv.replace('-', '_');

        StatisticsMibDBRegister mibStatisGet = new StatisticsMibDBRegister(targetip, version, community);

        // Runs synchronously and blocks for at least five seconds, and the fetch thread below is
        // started only after it returns.
        mibStatisGet.setDatabaseStatisMibInfomation(oid, period, threshHold, type);

        Thread thread = new Thread(new ThreadStatisticsMibGet(targetip, version, community, oid, 0, ipAddressUnderbarConv));

        thread.start();
    }

    public void editNodeSnmpInfo(String targetip, int version, String community, String period, String oid) {

        // Moves the whole setStatistics call, including its blocking registration, onto a new
        // thread so the caller returns at once.
        Thread t = new Thread( new ThreadNodeSnmpEdit(targetip, version, community, period, oid) );

        t.start();
    }

    private class ThreadNodeSnmpEdit implements Runnable {

        private  String targetip; 
        private int version;
        private String community;
        private String period;
        private String oid;


        public ThreadNodeSnmpEdit(String targetip, int version, String community, String period, String oid) {
    
            this.targetip = targetip;
            this.version = version;
            this.community = community;
            this.period = period;
            this.oid = oid;
        }

        public void run() {

            // Edits always pass threshold 0 and the empty type constant.
            setStatistics(targetip, version, community, period, oid, StatisticsMibDBRegister.STATISTICS_MIB_NO_THRESHOLD, StatisticsMibDBRegister.STATISTICS_MIB_NO_TYPE);
        }
    }
}
