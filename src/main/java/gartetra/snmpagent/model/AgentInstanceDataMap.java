/*
 * Holds one process-wide map from instance OID string to the MibInfo record filled by imports; the
 * holder class creates it on the first getInstance call.
 */
package gartetra.snmpagent.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import gartetra.snmp.mibtree.MibInfo;

public final class AgentInstanceDataMap {

	private Map agentInstanceMap = Collections.synchronizedMap(new HashMap());
	
	private AgentInstanceDataMap(){}

	public MibInfo getAgentInstanceDataInfo(String oidKey){
		return (MibInfo)this.agentInstanceMap.get(oidKey);
	}
	
	public void setAgentInstanceDataMap( String oidKey, Object oidInfo ){
		this.agentInstanceMap.put(oidKey,oidInfo);
	}
	
	public static AgentInstanceDataMap getInstance() {
		return SingletonResource.RESOURCE;
	}
	
	/**
	 * Each call on the map is synchronized; iterating over it needs a lock on the map itself.
	 */
	public Map getAgentInstanceMap(){
		return agentInstanceMap;
	}

	private static class SingletonResource {
		static final AgentInstanceDataMap RESOURCE = new AgentInstanceDataMap();
	}
}
