/*
 * Keeps one process-wide SnmpV3ManagerConfigFileParse and lets callers replace it with a freshly
 * parsed one. A nested holder class creates the instance, so the first getInstance call builds it
 * and parses the file, and every later call returns that same object.
 */
package gartetra.engine.resource;

import java.util.logging.Logger;

/**
 * Singleton
 *
 */
public final class SnmpV3ManagerConfig {

	private static Logger logger = null;

	private SnmpV3ManagerConfigFileParse snmpV3ManagerConfigFileParse;
	
	/**
	 * If the first parse throws, the field stays null, and getResourceFileParse returns null until
	 * a later reload succeeds.
	 */
	private SnmpV3ManagerConfig() {

		logger = Logger.getLogger(getClass().getName());
		try {
			snmpV3ManagerConfigFileParse = new SnmpV3ManagerConfigFileParse();
		} catch (Exception e) {
			e.printStackTrace();
			logger.warning(e.getMessage());
		}
	}
	
	public SnmpV3ManagerConfigFileParse getResourceFileParse()
	{
		return snmpV3ManagerConfigFileParse;
	}
	
	public void reloadSnmpV3ManagerConfigFileParse()
	{
		try {
			// The field is assigned only after construction succeeds, so a failed reparse keeps
			// the previous parse in place.
			snmpV3ManagerConfigFileParse = new SnmpV3ManagerConfigFileParse();
		} catch (Exception e) {
			e.printStackTrace();
			logger.warning(e.getMessage());
		}
	}
	
	public void updateResourceset()
	{
		try {
			// Does the same reparse as reloadSnmpV3ManagerConfigFileParse, but a failure is only
			// printed and not logged.
			snmpV3ManagerConfigFileParse = new SnmpV3ManagerConfigFileParse();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static SnmpV3ManagerConfig getInstance() {
		return SingletonResource.RESOURCE;
	}
	
	// SingletonResource is loaded on the first execution of
	// getInstance() or the first access to
	// SingletonResource.RESOURCE, not before.
	private static class SingletonResource {
		static final SnmpV3ManagerConfig RESOURCE = new SnmpV3ManagerConfig();
	}
		
}
