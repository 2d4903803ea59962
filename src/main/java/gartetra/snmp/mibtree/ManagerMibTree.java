/*
 * Holds one tree built from resources/mibDefined.tbl, created when the nested holder class is
 * initialized on the first getInstance call; reloadOidTree logs, clears and parses again.
 */
package gartetra.snmp.mibtree;

import java.util.logging.Logger;

public final class ManagerMibTree extends AbstractMibTree {
	
	private static Logger logger;
	
	/**
	 * Parsing runs during holder initialization, inside the first getInstance call.
	 */
	private ManagerMibTree(final String fileName){
		logger = Logger.getLogger(this.getClass().getName());
		parseCSVFile(fileName);
	}
	
	@Override
	public void reloadOidTree(String fileName){
		logger.info("Reload OID define file : " + fileName);
		 oidList.clear();
		 oidHashMap.clear();
		 mibDescripHashMap.clear();
		 rootTreeNode = null;
		 parseCSVFile(fileName);
	}
	
	public static ManagerMibTree getInstance() {
		return SingletonResource.RESOURCE;
	}
	// 内部クラスの定義
	private static class SingletonResource{
		static final ManagerMibTree RESOURCE 
			= new ManagerMibTree("resources/mibDefined.tbl");
	}
}
