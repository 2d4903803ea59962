/*
 * Removes a monitored node, keyed by its IP address, from the in-memory watch state and then from
 * the database tables. Both removal paths first take the node out of its watch info and out of
 * each protocol queue (ping, default SNMP, statistics MIB, HTTP, POP, SMTP, database watch), and
 * only then delete its rows. The single instance is reached through getInstance. deleteNode takes
 * a CommandInfo, while removeThreadList(String) takes the address directly.
 */
package gartetra.engine.nodecontrol;

import java.sql.SQLException;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.database.access.model.DBTableDatabaseWatcher;
import gartetra.database.access.model.DBTableManagement;
import gartetra.database.access.model.DBTableMapLink;
import gartetra.database.access.model.DBTableNetworkCamera;
import gartetra.database.access.model.DBTableNodeRegister;
import gartetra.engine.nodewatchinfo.BaseNodeWatchInfoList;
import gartetra.engine.server.protocol.control.ListQueueDatabaseWatchControl;
import gartetra.engine.server.protocol.control.ListQueueDefaultSnmpMibControl;
import gartetra.engine.server.protocol.control.ListQueueHTTPControl;
import gartetra.engine.server.protocol.control.ListQueuePingControl;
import gartetra.engine.server.protocol.control.ListQueuePopControl;
import gartetra.engine.server.protocol.control.ListQueueSmtpControl;
import gartetra.engine.server.protocol.control.ListQueueStatisticsMibControl;
import gartetra.engine.socket.CommandInfo;

public final class NodeDelete {
	
	/**
	 * This field is static but is assigned by the constructor and again on every deleteNode call.
	 * Each assignment yields the logger for this class name.
	 */
	private static Logger logger = null;

	
	/**
	 * The constructor is private so that the holder class below creates the only instance.
	 */
	private NodeDelete() {
		logger = Logger.getLogger(this.getClass().getName());
	}
	
	/**
	 * Logs the address at info level and hands the whole command to the private removal. Nothing
	 * is returned, so database failures show up only in the log.
	 */
	public void deleteNode(CommandInfo com) {	
		logger = Logger.getLogger(this.getClass().getName());
		String ipaddress = com.getIpaddress();
		String logMessage = "Node Delete IP="+ipaddress;
		logger.info(logMessage);
		removeThreadList(com);
	}
	
	private void removeThreadList(CommandInfo com) {
		
		String ipaddress = com.getIpaddress();
		
		// The in-memory entries are removed first. None of these calls is inside the try block, so
		// they run even when the database cannot be reached.
		BaseNodeWatchInfoList.getInstance().removeNodeWatchInfo(ipaddress);
		
		ListQueuePingControl.getInstance().removePingNode(ipaddress);
		
		ListQueueDefaultSnmpMibControl.getInstance().removeDefaultSnmpNode(ipaddress);
		
		ListQueueStatisticsMibControl.getInstance().removeStatisticsMibGetNode(ipaddress);
		
		ListQueueHTTPControl.getInstance().removeHTTPNode(ipaddress);
		
		ListQueuePopControl.getInstance().removePopNode(ipaddress);
		
		ListQueueSmtpControl.getInstance().removeSmtpNode(ipaddress);
		
		ListQueueDatabaseWatchControl.getInstance().removeDatabaseNode(ipaddress);
		
		DBTableManagement tablemanagement = new DBTableManagement();
		
		DBTableMapLink tableMapLink = new DBTableMapLink();
		
		DBTableNodeRegister nodeRegister = DBTableNodeRegister.getInstance();
		
		DBTableNetworkCamera networkCameraTable = DBTableNetworkCamera.getInstance();
		
		/** peform the delete operation */
		try {
			// The deletes run in this order and share one try block. If one throws, the later
			// tables keep their rows for this address, and the exception is logged and printed but
			// never rethrown.
			nodeRegister.deleteNode(com.getIpaddress());
			tablemanagement.delete(ipaddress, null);
			tableMapLink.deleteNode(ipaddress);
			networkCameraTable.deleteCameraNodeIP(ipaddress);
			
			DBTableDatabaseWatcher.getInstance()
				.deleteDatabaseWatcherNodeIP(ipaddress);
			
		} catch (DatabaseConnectionException e) {
			logger.warning(e.getMessage());
			e.printStackTrace();
		} catch (SQLException e) {
			logger.warning(e.getMessage());
			e.printStackTrace();
		}
		
	}//removeThreadList
	
	/**
	 * Does the same steps as the private method above, with the address given directly, so callers
	 * without a CommandInfo can remove a node. Unlike deleteNode, it writes no info log line.
	 */
	public void removeThreadList(String ipaddress) {
		
		BaseNodeWatchInfoList.getInstance().removeNodeWatchInfo(ipaddress);
		
		ListQueuePingControl.getInstance().removePingNode(ipaddress);
		
		ListQueueDefaultSnmpMibControl.getInstance().removeDefaultSnmpNode(ipaddress);
		
		ListQueueStatisticsMibControl.getInstance().removeStatisticsMibGetNode(ipaddress);
		
		ListQueueHTTPControl.getInstance().removeHTTPNode(ipaddress);
		
		ListQueuePopControl.getInstance().removePopNode(ipaddress);
		
		ListQueueSmtpControl.getInstance().removeSmtpNode(ipaddress);
		
		ListQueueDatabaseWatchControl.getInstance().removeDatabaseNode(ipaddress);
		
		DBTableManagement tablemanagement = new DBTableManagement();
		
		DBTableMapLink tableMapLink = new DBTableMapLink();
		
		DBTableNodeRegister nodeRegister = DBTableNodeRegister.getInstance();
		
		DBTableNetworkCamera networkCameraTable = DBTableNetworkCamera.getInstance();
		
		/** peform the delete operation */
		try {
			nodeRegister.deleteNode(ipaddress);
			tablemanagement.delete(ipaddress, null);
			tableMapLink.deleteNode(ipaddress);
			networkCameraTable.deleteCameraNodeIP(ipaddress);
			
			DBTableDatabaseWatcher.getInstance()
				.deleteDatabaseWatcherNodeIP(ipaddress);

		} catch (DatabaseConnectionException e) {
			logger.warning(e.getMessage());
			e.printStackTrace();
		} catch (SQLException e) {
			logger.warning(e.getMessage());
			e.printStackTrace();
		}
		
	}//removeThreadList
	
	/**
	 * The JVM initializes the holder class on the first call, so the instance and its logger are
	 * created lazily and only once.
	 */
	public static NodeDelete getInstance() {
		return SingletonResource.RESOURCE;
	}
	
	private static class SingletonResource {
		static final NodeDelete RESOURCE = new NodeDelete();
	}
}
