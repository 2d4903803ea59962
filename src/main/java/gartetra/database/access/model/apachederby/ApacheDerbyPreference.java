/*
 * Constants shared by the Derby classes: server port, the auto-start system property, and the
 * embedded driver class.
 */
package gartetra.database.access.model.apachederby;

public class ApacheDerbyPreference {
    // port
    public static final int APACHE_DERBY_PORT = 1527;
    public static final String START_NETWORK_SERVER_PROPERTY = "derby.drda.startNetworkServer";
    public static final String EMBEDDED_DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";
    public ApacheDerbyPreference() {
    }
}
