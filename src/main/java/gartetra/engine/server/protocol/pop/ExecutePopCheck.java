/*
 * Checks that a POP3 server answers by logging in through JavaMail with the host, port, user,
 * password and timeout taken from a NodeWatchInfo. A MessagingException from the login raises a
 * POP3 error alarm. A successful login raises a recovery only when that alarm is already recorded
 * for the host. The store is closed whenever one was obtained, and the node's last check time is
 * then written to the database whether the login passed or failed.
 */
package gartetra.engine.server.protocol.pop;

import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.database.access.model.LastCheckTimeUpDate;
import gartetra.engine.alarm.AlarmMessageMake;
import gartetra.engine.alarm.AlarmRecovery;
import gartetra.engine.nodewatchinfo.NodeWatchInfo;

/**
 * POP3の監視処理を実装.
 */
public class ExecutePopCheck {

    /**
     * log.
     */
    private static Logger logger = null;
    
    /**
     * コンストラクタ
     */
    public ExecutePopCheck () {
        logger = Logger.getLogger(this.getClass().getName());
    }
    
    /**
     * POPの稼動チェック.
     * @param nodeInfo System Information.
     */
    public void checkPop(final NodeWatchInfo nodeInfo) {
        String popHost = nodeInfo.getIpaddress();
        String popUser = nodeInfo.getPopUser();
        String popPassword = nodeInfo.getPopPassword();
        int popPort = -1;
        String popTimeout = nodeInfo.getPopTimeout();
        Store store = null;



        try {
            try {
                // If the port text is not a number, popPort stays -1, which JavaMail's connect
                // takes as the protocol's default port.
                popPort = Integer.parseInt(nodeInfo.getPopPort());
            } catch (NumberFormatException e) {
                logger.warning("NumberFormatException Pop Port = " + nodeInfo.getPopPort());
            }
            
            // These are the JVM-wide system properties, so the timeouts put here stay set for
            // every later use of them.
            Properties props = System.getProperties();
            try {
                int timeout = Integer.parseInt(popTimeout);
                // Only a positive numeric timeout is applied; zero, a negative number or
                // non-numeric text leaves any earlier value in place.
                if (timeout > 0) {
                    props.put("mail.pop3.connectiontimeout", popTimeout);
                    props.put("mail.pop3.timeout", popTimeout);                    
                }
            } catch (NumberFormatException e) {
                logger.warning("NumberFormatException timeout = " + popTimeout);
            }
            System.out.println("popPort : " + popPort);
            System.out.println(props.getProperty("mail.pop3.connectiontimeout"));
            System.out.println(props.getProperty("mail.pop3.timeout"));
            
            // getDefaultInstance returns the shared default session, which is built from the
            // properties given on its first call.
            Session session = Session.getDefaultInstance(props, null);
            store = session.getStore("pop3");
            store.connect(popHost, 
                          popPort, 
                          popUser, 
                          popPassword);

            // OKであればリカバーリーを出す.
            if (AlarmRecovery.getInstance().isOccurredAlarmId(popHost, "19")) {
                // Reached only after connect returned, and only when alarm id "19" is already
                // recorded for this host, so a healthy server with no open alarm raises nothing.
                AlarmMessageMake message = AlarmMessageMake.getInstance();
                message.setRecoveryPop3Error(popHost, "Pop3 server = " + popHost);
            }
            
        } catch (MessagingException e) {
            logger.warning(e.getMessage());
            e.printStackTrace();
            AlarmMessageMake makeAlarm = AlarmMessageMake.getInstance();
            makeAlarm.setPop3Error(popHost, "MessagingException : " + e.getMessage());
            
        } finally {
            if (store != null) {
                try {
                    store.close();
                } catch (MessagingException e) {
                    e.printStackTrace();
                    logger.warning("MessagingException " + e.getMessage());
                }
            }
        }
        
        // 最終チェック時間の更新.
        try {
            LastCheckTimeUpDate updateLastCheckTime = LastCheckTimeUpDate.getInstance();
            // Runs after the finally block, so the check time is updated for both a passed and a
            // failed login.
            updateLastCheckTime.updateCheckTime(nodeInfo.getIpaddress());
        } catch (DatabaseConnectionException e) {
            logger.warning(e.getMessage());
            e.printStackTrace();
            
        } catch (SQLException e) {
            logger.warning(e.getMessage());
            e.printStackTrace();
        }
        
    }
}
