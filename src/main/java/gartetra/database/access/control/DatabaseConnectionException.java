package gartetra.database.access.control;

/**
 * Raised when a database connection cannot be made or used.
 */
public class DatabaseConnectionException extends Exception {

    /**
     * Fixed version, so serialized forms stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public DatabaseConnectionException() {
    }

    /**
     * Constructor.
     *
     * @param msg message
     */
    public DatabaseConnectionException(String msg) {
        // The message becomes the detail message returned by getMessage.
        super(msg);
    }
}
