/*
 * Holds one SNMPv3 agent's settings as plain mutable strings: its engine identity, a single user's
 * security parameters and a context name, plus a flag that starts false. No setter checks its
 * argument, so null and empty values are stored exactly as given.
 */
package gartetra.engine.resource;

/**
 * Snmp V3 agent configuration
 *
 */
public class SnmpV3AgentConfigInfo {

	/**
	 * Both engine values are kept as strings, so any numeric meaning of the boot count is left to
	 * whoever reads it.
	 */
	private String snmpEngineID;
	private String snmpEngineBoots;
	
	/**
	 * Only one user's parameters fit here, unlike the manager-side configuration, which can hold a
	 * list of users.
	 */
	private String userName;
	private String authPriv;
	private String authProtocol;
	private String authPassPhrase;
	private String privProtocol;
	private String privPassPhrase;
	
	private String contextName;
	/**
	 * Starts false for every new instance and changes only through setDiscoveryLearned.
	 */
	private boolean isDiscoveryLearned = false;
	
	public String getAuthPassPhrase() {
		return authPassPhrase;
	}

	public String getAuthPriv() {
		return authPriv;
	}

	public String getAuthProtocol() {
		return authProtocol;
	}

	public String getContextName() {
		return contextName;
	}

	public String getPrivPassPhrase() {
		return privPassPhrase;
	}

	public String getPrivProtocol() {
		return privProtocol;
	}

	public String getSnmpEngineBoots() {
		return snmpEngineBoots;
	}

	public String getSnmpEngineID() {
		return snmpEngineID;
	}

	public String getUserName() {
		return userName;
	}

	public void setAuthPassPhrase(String authPassPhrase) {
		this.authPassPhrase = authPassPhrase;
	}

	public void setAuthPriv(String authPriv) {
		this.authPriv = authPriv;
	}

	public void setAuthProtocol(String authProtocol) {
		this.authProtocol = authProtocol;
	}

	public void setContextName(String contextName) {
		this.contextName = contextName;
	}

	public void setPrivPassPhrase(String privPassPhrase) {
		this.privPassPhrase = privPassPhrase;
	}

	public void setPrivProtocol(String privProtocol) {
		this.privProtocol = privProtocol;
	}

	public void setSnmpEngineBoots(String snmpEngineBoots) {
		this.snmpEngineBoots = snmpEngineBoots;
	}

	public void setSnmpEngineID(String snmpEngineID) {
		this.snmpEngineID = snmpEngineID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isDiscoveryLearned() {
		return isDiscoveryLearned;
	}

	public void setDiscoveryLearned(boolean discoveryLearned) {
		isDiscoveryLearned = discoveryLearned;
	}
}
