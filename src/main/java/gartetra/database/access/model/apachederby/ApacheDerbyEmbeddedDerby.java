/*
 * Starts Derby in embedded mode with its network server turned on, then waits for that server to
 * answer pings, all under a busy cursor on the workbench display. startEmbeddedDerby runs
 * startWithProperty and then waitForStart inside the runnable. Any failure is stored in isAbort
 * and abortMessage and rethrown as a plain Exception once showWhile returns. The isEmbeddedDerby
 * flag refuses a second start, is set when the driver loads, and is cleared by stopEmbeddedDerby.
 */
package gartetra.database.access.model.apachederby;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Logger;

import org.apache.derby.drda.NetworkServerControl;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Embedded Apache Derby
 *
 */
public final class ApacheDerbyEmbeddedDerby {
    /**
     * Set true only after the driver class has loaded and been instantiated; cleared at the start
     * of stopEmbeddedDerby.
     */
    private boolean isEmbeddedDerby = false;
    /**
     * Created anew by each waitForStart and used only to ping the server.
     */
    private static NetworkServerControl embeddedDerbyServer = null;
    /**
     * Each of the TRY_COUNT passes sleeps TRY_PERIOD milliseconds before pinging, so four passes
     * take at least 4 × 5000 = 20 seconds.
     */
    private static final int TRY_COUNT = 4;
    private static final int ERROR_COUNT = 3;
    private static final int TRY_PERIOD = 5000;
    private static Logger logger;
    /**
     * The runnable cannot throw checked exceptions, so these two fields carry its failure back to
     * startEmbeddedDerby.
     */
    private boolean isAbort;
    private String abortMessage = "";

    private ApacheDerbyEmbeddedDerby() {
        // The static logger is assigned here because the holder class runs this constructor once.
        logger = Logger.getLogger(this.getClass().getName());
    }

    public void startEmbeddedDerby() throws Exception {
        if (isEmbeddedDerby) {
            throw new ApacheDerbyException("Already start EmbeddedDerby");
        }
        logger.info("Starting Embedded Apache Derby");
        // Reset so that a failure from an earlier call does not abort this one.
        isAbort = false;
        Display display = PlatformUI.getWorkbench().getDisplay();
        // showWhile runs the runnable on the calling thread and returns when it ends, so the
        // isAbort check below sees its result.
        BusyIndicator.showWhile(display, new Runnable() {
            @Override
            public void run() {
                try {
                    startWithProperty();
                    waitForStart();
                } catch (Exception e) {
                    abortMessage = "Abort start Embedded Derby " + e.getMessage();
                    logger.warning("Abort start Embedded Derby " + e.getMessage());
                    isAbort = true;
                }
            }
        });
        if (isAbort) {
            throw new Exception(abortMessage);
        }
    }

    public void stopEmbeddedDerby() throws SQLException {
        try {
            // The flag is cleared before the shutdown call, so the instance reads as stopped
            // whatever that call does.
            isEmbeddedDerby = false;
            logger.info("shutdown Embedded Derby");
            // Derby reports a successful system-wide shutdown by throwing SQLException, so the
            // exception is swallowed.
            DriverManager.getConnection("jdbc:derby:;shutdown=true");
        } catch (SQLException e) {
        }
    }

    private void startWithProperty() throws Exception {
        logger.info(ApacheDerbyPreference.START_NETWORK_SERVER_PROPERTY + " set true");
        // The property must be set before the embedded driver is loaded, because Derby reads it at
        // boot to start the network server.
        System.setProperty(ApacheDerbyPreference.START_NETWORK_SERVER_PROPERTY, "true");
        logger.info(ApacheDerbyPreference.START_NETWORK_SERVER_PROPERTY
                        + System.getProperty(ApacheDerbyPreference.START_NETWORK_SERVER_PROPERTY));
        try {
            // Load the driver
            Class.forName(ApacheDerbyPreference.EMBEDDED_DRIVER).newInstance();
            // Reached only when loading and instantiating the driver succeeds; each reflective
            // failure below is wrapped with its exception type prefixed to the message.
            isEmbeddedDerby = true;
        } catch (InstantiationException ex) {
            throw new ApacheDerbyException("InstantiationException " + ex.getMessage());
        } catch (IllegalAccessException ex) {
            throw new ApacheDerbyException("IllegalAccessException " + ex.getMessage());
        } catch (ClassNotFoundException ex) {
            throw new ApacheDerbyException("ClassNotFoundException " + ex.getMessage());
        }
    }

    private void waitForStart() throws Exception {
        int i = 0;
        logger.info("Testing if Network(Embedded Derby) Server is up and running!");
        // The no-argument control targets Derby's default host and port.
        embeddedDerbyServer = new NetworkServerControl();
        for (i = 0; i < TRY_COUNT; i++) {
            // Wait for a while and then ping the server.
            // If cannot successfully ping for some time,
            // assume we can't connect to Derby.
            try {
                // The sleep comes before the ping, so even the first check waits five seconds.
                Thread.sleep(TRY_PERIOD);
                embeddedDerbyServer.ping();
            } catch (Exception e) {
                // Generic - need to catch Thread.sleep() and ping()
                logger.info("Try #" + i + " " + e.toString());
                // With TRY_COUNT 4, a failed ping on passes 0 to 2 is logged and retried; on pass
                // 3 the last exception is rethrown.
                if (i < (TRY_COUNT - 1)) {
                    continue;
                } else {
                    // Give up
                    logger.warning("Giving up trying to connect to Network Server!");
                    throw e;
                }
            }
        }
        logger.info("Derby Network(Embedded Derby) Server now running");
    }

    /**
     * Singletonインスタンス
     *
     * @return 単一インスタンス.
     */
    public static ApacheDerbyEmbeddedDerby getInstance() {
        // The holder class is initialised on first access, which builds the single instance lazily
        // under the class-loading lock.
        return SingletonResource.RESOURCE;
    }

    /**
     * singleton
     */
    private static class SingletonResource {
        static final ApacheDerbyEmbeddedDerby RESOURCE = new ApacheDerbyEmbeddedDerby();

        private SingletonResource() {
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
        // Runs the same shutdown as an explicit stop.
        this.stopEmbeddedDerby();
    }

    public boolean isEmbeddedDerby() {
        return isEmbeddedDerby;
    }

    public void setEmbeddedDerby(boolean isEmbeddedDerby) {
        // Changes the flag directly, without starting or stopping anything.
        this.isEmbeddedDerby = isEmbeddedDerby;
    }
}
