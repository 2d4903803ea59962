/*
 * Lazy singleton: the agent configuration file is parsed when getInstance is first called, and
 * every caller then shares that one parse object.
 */
package gartetra.engine.resource;

import java.util.logging.Logger;

/**
 * Singleton
 * <p/>
 * Holds the SNMP agent configuration file parse object.
 */
public final class SnmpV3AgentConfig {

	private static Logger logger = null;

	private SnmpV3AgentConfigFileParse snmpV3AgentConfigFileParse;

	private SnmpV3AgentConfig() {
		logger = Logger.getLogger(getClass().getName());
		snmpV3AgentConfigFileParse = new SnmpV3AgentConfigFileParse();
		logger.info("SNMP Agent Config loaded");
	}

	public SnmpV3AgentConfigFileParse getSNMPV3AgentConfigFileInfo() {
		return snmpV3AgentConfigFileParse;
	}

	public static SnmpV3AgentConfig getInstance() {
		return SingletonResource.RESOURCE;
	}

	/**
	 * Initializing this holder class runs the constructor exactly once, without explicit locking.
	 */
	private static class SingletonResource {
		static final SnmpV3AgentConfig RESOURCE = new SnmpV3AgentConfig();
	}
}
