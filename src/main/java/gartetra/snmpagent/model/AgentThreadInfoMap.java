/*
 * Singleton map from instance OID to the count-up thread that runs for it.
 */
package gartetra.snmpagent.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide map from instance OID to its MIB count-up thread.
 */
public final class AgentThreadInfoMap {

	/**
	 * Each get and put is synchronized on its own; a put for an OID that already has an entry
	 * replaces that entry.
	 */
	private Map<String, AgentThreadInfo> agentThreadMap = Collections.synchronizedMap(new HashMap<String, AgentThreadInfo>());

	private AgentThreadInfoMap() {
	}

	/**
	 * Returns null when no count-up thread has been registered for the OID.
	 */
	public AgentThreadInfo getAgentInstanceInfo(String oidKey) {
		return agentThreadMap.get(oidKey);
	}

	public void setAgentInstanceMap(String oidKey, AgentThreadInfo info) {
		agentThreadMap.put(oidKey, info);
	}

	public static AgentThreadInfoMap getInstance() {
		return SingletonResource.RESOURCE;
	}

	/**
	 * Holder of the single instance.
	 */
	private static class SingletonResource {
		static final AgentThreadInfoMap RESOURCE = new AgentThreadInfoMap();
	}
}
