package gartetra.engine.snmpmanager.process;

/**
 * SnmpCommandErrorTestException
 * 
 */
public class SnmpCommandErrorTestException extends Exception {

	/**
	 * Fixed id; change it only to make serialized instances incompatible.
	 */
	private static final long	serialVersionUID	= 1L;

	/**
	 * Creates a new instance of SnmpCommandErrorTestException
	 */
	public SnmpCommandErrorTestException() {
	}

	/**
	 * Creates a new instance of SnmpCommandErrorTestException
	 * 
	 * @param msg
	 */
	public SnmpCommandErrorTestException(String msg) {
		super(msg);
	}
}
