/*
 * Holds one tree built from resources/AgentMibDefined.tbl, created when the nested holder class is
 * initialized on the first getInstance call; reloadOidTree logs before clearing and parsing again.
 */
package gartetra.snmp.mibtree;

import java.util.logging.Logger;

public final class AgentMibTree extends AbstractMibTree {
	
	private static Logger logger ;
	
	/**
	 * The superclass constructor has already set the logger that parseCSVFile uses.
	 */
	private AgentMibTree(final String fileName){
    	logger = Logger.getLogger(this.getClass().getName());
    	parseCSVFile(fileName);
	}
	
	@Override
	public void reloadOidTree(String fileName){
		logger.info("Reload Agnet MIB define file : " + fileName);
		 oidList.clear();
		 oidHashMap.clear();
		 mibDescripHashMap.clear();
		 rootTreeNode = null;
		 parseCSVFile(fileName);
	}
	
	public static AgentMibTree getInstance() {
		return SingletonResource.AGENT_OID_RESOURCE;
	}
	// 内部クラスの定義
	private static class SingletonResource{
		static final AgentMibTree AGENT_OID_RESOURCE
			= new AgentMibTree("resources/AgentMibDefined.tbl");
	}
}
