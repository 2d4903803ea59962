/*
 * Starts a Derby network server on localhost port 1527 in a background thread under a busy cursor,
 * then pings it until it answers or the retries run out. On any failure it shuts the server down,
 * clears the control, interrupts the thread and throws an Exception carrying abortMessage. A
 * non-null apacheDerbyNetworkServer marks the server as started and refuses a second start.
 * stopDerbyNetworkServer shuts it down, and getSysInfoNetworkServer shows Derby's sysinfo report
 * in a dialog. One shared instance is reached through getInstance.
 */
package gartetra.database.access.model.apachederby;

import java.net.InetAddress;
import java.util.logging.Logger;

import org.apache.derby.drda.NetworkServerControl;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Apache Derby network server
 *
 */
public final class ApacheDerbyNetworkServer {
    /**
     * Non-null while started; set back to null on a failed start and on a successful stop.
     */
    private NetworkServerControl apacheDerbyNetworkServer;
    /**
     * Static and never cleared, so the getter still returns the last thread after a stop.
     */
    private static Thread apacheDerbyServerThread;
    private static Logger logger;
    /**
     * Written by the runnable, the server thread and checkApacheDerby; read after showWhile
     * returns.
     */
    private String abortMessage = "";
    private boolean isAbort;

    private ApacheDerbyNetworkServer() {
        logger = Logger.getLogger(this.getClass().getName());
    }

    public void startDerbyNetworkServer() throws Exception {
        if (apacheDerbyNetworkServer != null) {
            throw new Exception("Already running Apache Derby Network Server");
        }
        isAbort = false;
        Display display = PlatformUI.getWorkbench().getDisplay();
        BusyIndicator.showWhile(display, new Runnable() {
            @Override
            public void run() {
                try {
                    // The port is the same value as ApacheDerbyPreference.APACHE_DERBY_PORT,
                    // written here as a literal.
                    apacheDerbyNetworkServer = new NetworkServerControl(InetAddress.getByName("localhost"), 1527);
                    apacheDerbyServerThread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                // start runs on its own thread; passing a null writer turns off
                                // console output. A failure here is recorded in the shared fields
                                // because run cannot throw checked exceptions.
                                apacheDerbyNetworkServer.start(null);
                            } catch (Exception e) {
                                isAbort = true;
                                abortMessage = "Abort start Apache Derby server " + e.getMessage();
                                logger.info("Abort start Apache Derby server " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    };
                    try {
                        apacheDerbyServerThread.start();
                    } catch (Exception e) {
                        isAbort = true;
                        abortMessage = "Abort start Apache Derby server " + e.getMessage();
                        logger.info("Abort start Apache Derby server " + e.getMessage());
                        e.printStackTrace();
                        // Rethrown into the outer catch below, which sets the same fields and logs
                        // again.
                        throw e;
                    }
                } catch (NoClassDefFoundError e) {
                    isAbort = true;
                    abortMessage = "Abort start Apache Derby server. ClassNotFoundException " + e.getMessage();
                    logger.info("Abort start Apache Derby server. ClassNotFoundException " + e.getMessage());
                } catch (Exception e) {
                    isAbort = true;
                    abortMessage = "Abort start Apache Derby server " + e.getMessage();
                    logger.info("Abort start Apache Derby server " + e.getMessage());
                    e.printStackTrace();
                }
                // Pinging happens only when creating the control and starting the thread both
                // succeeded.
                if (!isAbort) {
                    isAbort = checkApacheDerby();
                }
            }
        });
        // Cleanup runs in this order: shut down, null the field, interrupt the thread, then throw.
        // Nulling the field lets a later start pass the guard.
        if (isAbort) {
            try {
                if (apacheDerbyNetworkServer != null) {
                    apacheDerbyNetworkServer.shutdown();
                }
            } catch (Exception e) {
                logger.warning("Abort Apache Derby server stop " + e.getMessage());
            }
            apacheDerbyNetworkServer = null;
            if (apacheDerbyServerThread != null) {
                apacheDerbyServerThread.interrupt();
            }
            throw new Exception(abortMessage);
        }
    }

    /**
     * Returns true when the server never answers. A failed ping sleeps one second and decrements
     * count from 10. The loop continues while count is at least 0, so failures 1 to 10 retry and
     * the 11th gives up after about 11 seconds. The first successful ping breaks out and returns
     * false.
     */
    private boolean checkApacheDerby() {
        int count = 10;
        boolean isApacheAbort = false;
        while (true) {
            try {
                // データベースシステムのTCP/IP接続をチェック（Ping）をする.
                apacheDerbyNetworkServer.ping();
            } catch (Exception e) {
                logger.warning("Apache Derby NetworkServer ping " + e.getMessage());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    logger.warning(e1.getMessage());
                    e1.printStackTrace();
                }
                count--;
                if (count >= 0) {
                    continue;
                }
                abortMessage = "Abort start Apache Derby server at ping";
                isApacheAbort = true;
            }
            // Reached after a successful ping or after giving up.
            break;
        }
        return isApacheAbort;
    }

    public void stopDerbyNetworkServer() throws Exception {
        try {
            if (apacheDerbyNetworkServer != null) {
                // データベースシステムのTCP/IP接続を停止します.
                apacheDerbyNetworkServer.shutdown();
                logger.info("Apache Derby NetworkServer shutdown");
                // Cleared only after shutdown returns, so a later start can create a new control.
                apacheDerbyNetworkServer = null;
            }
            // The thread is interrupted even when the control was already null.
            if (apacheDerbyServerThread != null) {
                apacheDerbyServerThread.interrupt();
                logger.info("Apache Derby Server Thread interrupt");
            }
        } catch (Exception e) {
            logger.warning("Abort Apache Derby server stop " + e.getMessage());
            // If shutdown throws, the field stays non-null and later starts are still refused.
            throw e;
        }
    }

    public void getSysInfoNetworkServer() throws Exception {
        try {
            // Fails when no server has been started or the last one was stopped.
            if (apacheDerbyNetworkServer == null) {
                throw new Exception("Apache Derby inActive");
            }
            // データベースシステムの情報をフォーマットされたレポートを取得します.
            String myinfo = apacheDerbyNetworkServer.getSysinfo();
            // 実行時の情報を取得します.
            apacheDerbyNetworkServer.getRuntimeInfo();
            // データベースシステムの情報をダイアログ表示します.
            Shell shell = new Shell();
            // openInformation blocks until the dialog is closed; only then is the temporary parent
            // shell disposed.
            MessageDialog.openInformation(shell, "Apache Derby sysinfo", myinfo);
            shell.dispose();
        } catch (Exception e) {
            throw e;
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Runs the same stop as an explicit call, including its rethrow.
        this.stopDerbyNetworkServer();
    }

    /**
     * Singletonインスタンス
     *
     * @return 単一インスタンス.
     */
    public static ApacheDerbyNetworkServer getInstance() {
        return SingletonResource.RESOURCE;
    }

    public Thread getApacheDerbyServerThread() {
        return apacheDerbyServerThread;
    }

    /**
     * singleton
     */
    private static class SingletonResource {
        static final ApacheDerbyNetworkServer RESOURCE = new ApacheDerbyNetworkServer();

        private SingletonResource() {
        }
    }
}
