package gartetra.engine.nodecontrol;

import java.util.Iterator;
import java.util.logging.Logger;

import gartetra.database.access.model.DBTableDatabaseWatcher;
import gartetra.database.access.model.DBTableInterfaceMIB;
import gartetra.database.access.model.DBTableNodeRegister;
import gartetra.database.access.model.DBTablePingResponse;
import gartetra.database.access.model.DBTablePrintMIB;
import gartetra.database.access.model.DBTableStatisticsMIBControl;
import gartetra.engine.command.model.CommandStatisticsMibSet;
import gartetra.engine.nodewatchinfo.BaseNodeWatchInfoList;
import gartetra.engine.nodewatchinfo.NodeWatchInfo;
import gartetra.engine.nodewatchinfo.StatisticsMibInfo;
import gartetra.engine.server.protocol.control.ListQueueDatabaseWatchControl;
import gartetra.engine.server.protocol.control.ListQueueDefaultSnmpMibControl;
import gartetra.engine.server.protocol.control.ListQueueHTTPControl;
import gartetra.engine.server.protocol.control.ListQueuePingControl;
import gartetra.engine.server.protocol.control.ListQueuePopControl;
import gartetra.engine.server.protocol.control.ListQueueSmtpControl;
import gartetra.engine.server.protocol.control.ListQueueStatisticsMibControl;
import gartetra.engine.server.protocol.snmp.SnmpInterfacesMibGet;
import gartetra.engine.server.protocol.snmp.SnmpPrintMibGet;
import gartetra.engine.server.protocol.snmp.SnmpSystemMibGet;
import gartetra.engine.socket.CommandInfo;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.socket.info.StatisticsMibSetStatus;

/**
 * Single shared instance created by the holder class below. Starts the watching of one node: the
 * inverse of NodeDelete. The node goes into BaseNodeWatchInfoList and into each protocol list whose
 * period is set, its per-node tables are made, and the first SNMP reads run on their own thread.
 */
public final class NodeAdd {

	private static Logger logger = null;

	private NodeAdd() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * Adds the node of a "Thread Start" command, at the command's address.
	 */
	public void addNode(CommandInfo com) {
		NodeInformation nodeInfo = com.getNodeInformation();
		// The command's address replaces any address inside the node record.
		nodeInfo.setIpaddress(com.getIpaddress());
		addNode(nodeInfo, true);
	}

	/**
	 * @param nodeInfo node record
	 * @param isRegister true for a new node: it is inserted into noderegister and its tables are made.
	 *            false for a node read back from the database.
	 */
	public void addNode(NodeInformation nodeInfo, boolean isRegister) {
		String ipaddress = nodeInfo.getIpaddress();
		logger.info("Node Add IP=" + ipaddress);
		NodeWatchInfo watchInfo = createNodeWatchInfo(nodeInfo);

		// Database errors are logged and the node is still watched from memory below.
		if (isRegister) {
			try {
				DBTableNodeRegister.getInstance().put(nodeInfo);
				DBTablePingResponse.getInstance().createTable(ipaddress);
				DBTableInterfaceMIB.getInstance().createTable(ipaddress);
				// The print MIB table is made only for the node kind "Printer", matching the print
				// read in startInitialyzeSnmp.
				if ("Printer".equals(nodeInfo.getNodeKind())) {
					DBTablePrintMIB.getInstance().createTable(ipaddress);
				}
				DBTableStatisticsMIBControl statisticsTable = DBTableStatisticsMIBControl.getInstance();
				statisticsTable.createStatisticsMibConfigTable(ipaddress);
				statisticsTable.createStatisticsMibDataTable(ipaddress);
				statisticsTable.createMibInstanceTable(ipaddress);
				if (nodeInfo.getDatabaseWatcherInfo() != null) {
					DBTableDatabaseWatcher.getInstance().putDatabaseWatcher(ipaddress, nodeInfo.getDatabaseWatcherInfo());
				}
			} catch (Exception e) {
				logger.warning("Abort node register IP=" + ipaddress + " : " + e.getMessage());
			}
		}

		// The node goes into the base list before any protocol list, so entries queued from those
		// lists already pass the QueueCheck.isWatched test.
		BaseNodeWatchInfoList.getInstance().setNodeWatchInfo(watchInfo);
		if (isPeriod(watchInfo.getPingPeriod())) {
			ListQueuePingControl.getInstance().setPingNode(ipaddress, watchInfo);
		}
		if (isPeriod(watchInfo.getHttpPeriod())) {
			ListQueueHTTPControl.getInstance().setHTTPNode(ipaddress, watchInfo);
		}
		if (isPeriod(watchInfo.getPopPeriod())) {
			ListQueuePopControl.getInstance().setPop3Node(ipaddress, watchInfo);
		}
		if (isPeriod(watchInfo.getSmtpPeriod())) {
			ListQueueSmtpControl.getInstance().setSmtpNode(ipaddress, watchInfo);
		}
		// Database watching needs both a watcher record and a set period.
		if (watchInfo.getDatabaseWatcherInfo() != null && isPeriod(watchInfo.getDatabaseWatcherInfo().getWatcherPeriod())) {
			ListQueueDatabaseWatchControl.getInstance().setDatabaseNode(ipaddress, watchInfo);
		}
		// Runs whatever the SNMP period is; a node with no saved OIDs gets an empty OID list.
		setStatisticsMib(watchInfo);
		// The first reads start only when SNMP is watched, and the list entry is set before them.
		if (isPeriod(watchInfo.getSnmpPeriod())) {
			ListQueueDefaultSnmpMibControl.getInstance().setDefaultSnmpNode(ipaddress, watchInfo);
			startInitialyzeSnmp(watchInfo);
		}
	}

	/**
	 * The watch record of a node. Its four MIB statuses start as "Pending".
	 */
	private NodeWatchInfo createNodeWatchInfo(NodeInformation nodeInfo) {
		NodeWatchInfo watchInfo = new NodeWatchInfo();
		watchInfo.setNodename(nodeInfo.getNodename());
		watchInfo.setGroup(nodeInfo.getGroup());
		watchInfo.setIpaddress(nodeInfo.getIpaddress());
		watchInfo.setNodeKind(nodeInfo.getNodeKind());
		// The same numbers as the snmp4j constants: v1 = 0, v2c = 1, v3 = 3.
		if ("SNMPV3".equals(nodeInfo.getSnmpVersion())) {
			watchInfo.setSnmpVersion(3);
		} else if ("SNMPV2C".equals(nodeInfo.getSnmpVersion())) {
			watchInfo.setSnmpVersion(1);
		} else {
			watchInfo.setSnmpVersion(0);
		}
		watchInfo.setPingPeriod(nodeInfo.getPingPeriod());
		watchInfo.setPingThreshold(nodeInfo.getPingThreshold());
		watchInfo.setSnmpPeriod(nodeInfo.getSnmpPeriod());
		watchInfo.setSnmpLevel(nodeInfo.getSnmpLevel());
		watchInfo.setSnmpROCommunity(nodeInfo.getRoCommunity());
		watchInfo.setSnmpRWCommunity(nodeInfo.getRwCommunity());
		watchInfo.setHttpUrl(nodeInfo.getHttpUrl());
		watchInfo.setHttpPeriod(nodeInfo.getHttpPeriod());
		watchInfo.setHttpTimeout(nodeInfo.getHttpTimeout());
		watchInfo.setPopPeriod(nodeInfo.getPopPeriod());
		watchInfo.setPopUser(nodeInfo.getPopUser());
		watchInfo.setPopPassword(nodeInfo.getPopPassword());
		watchInfo.setPopPort(nodeInfo.getPopPort());
		watchInfo.setPopTimeout(nodeInfo.getPopTimeout());
		watchInfo.setSmtpPeriod(nodeInfo.getSmtpPeriod());
		watchInfo.setSmtpPort(nodeInfo.getSmtpPort());
		watchInfo.setSmtpTimeout(nodeInfo.getSmtpTimeout());
		watchInfo.setSmtpTestAddress(nodeInfo.getSmtpSendAddress());
		watchInfo.setSmtpCheckPop3Host(nodeInfo.getSmtpCheckHost());
		watchInfo.setSmtpCheckPop3User(nodeInfo.getSmtpCheckUser());
		watchInfo.setSmtpCheckPop3Password(nodeInfo.getSmtpCheckPassword());
		watchInfo.setSmtpCheckPop3Port(nodeInfo.getSmtpCheckPort());
		watchInfo.setSmtpCheckPop3Timeout(nodeInfo.getSmtpCheckTimeout());
		watchInfo.setDatabaseWatcherInfo(nodeInfo.getDatabaseWatcherInfo());
		watchInfo.setSystemMIBStatus(NodeWatchInfo.SYSTEM_MIB_PENDING);
		watchInfo.setInterfaceMIBStatus(NodeWatchInfo.INTERFACE_MIB_PENDING);
		watchInfo.setPrintMIBStatus(NodeWatchInfo.PRINT_MIB_PENDING);
		watchInfo.setStatisticsMIBStatus(NodeWatchInfo.STATISTICS_MIB_PENDING);
		return watchInfo;
	}

	/**
	 * Puts the node's registered statistics OIDs into the statistics list.
	 */
	private void setStatisticsMib(NodeWatchInfo watchInfo) {
		StatisticsMibInfo statisticsInfo = new StatisticsMibInfo();
		statisticsInfo.setTargetIpAddress(watchInfo.getIpaddress());
		statisticsInfo.setNodeName(watchInfo.getNodename());
		try {
			// If the OID read fails, the entries added so far stay and the node is still put in
			// the statistics list.
			Iterator it = DBTableStatisticsMIBControl.getInstance().getList(watchInfo.getIpaddress()).iterator();
			while (it.hasNext()) {
				StatisticsMibSetStatus status = (StatisticsMibSetStatus) it.next();
				statisticsInfo.getOidList().put(status.getReadOid(), CommandStatisticsMibSet.createOidGetInfo(
						watchInfo.getIpaddress(), watchInfo.getSnmpVersion(), watchInfo.getSnmpROCommunity(), status.getReadOid(),
						status.getReadPeriod(), status.getReadThreshold(), status.getReadThresholdType()));
			}
		} catch (Exception e) {
			logger.warning("Abort statistics MIB read IP=" + watchInfo.getIpaddress() + " : " + e.getMessage());
		}
		ListQueueStatisticsMibControl.getInstance().setStatisticsMibGetNode(watchInfo.getIpaddress(), statisticsInfo);
	}

	/**
	 * Runs the first system, interfaces (and, for a printer, print) MIB reads on a new thread. Each
	 * read sets its status to "OK", which lets the SNMP list poll the node.
	 */
	private void startInitialyzeSnmp(final NodeWatchInfo watchInfo) {
		// The reads run off the caller's thread, so addNode returns without waiting for SNMP
		// replies; the thread is a daemon named by address.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				String ipaddress = watchInfo.getIpaddress();
				int version = watchInfo.getSnmpVersion();
				String community = watchInfo.getSnmpROCommunity();
				try {
					SnmpSystemMibGet systemMib = new SnmpSystemMibGet();
					systemMib.setSnmpSystemMibGet(ipaddress, version, community);
					systemMib.getInitialyzeSystemMIB();
					SnmpInterfacesMibGet interfacesMib = new SnmpInterfacesMibGet();
					interfacesMib.setSnmpInterfacesMibGet(ipaddress, version, community);
					interfacesMib.getInitialyzeInterfacesMIB();
					if ("Printer".equals(watchInfo.getNodeKind())) {
						SnmpPrintMibGet printMib = new SnmpPrintMibGet();
						printMib.setSnmpPrintMibGet(ipaddress, version, community);
						printMib.getInitialyzePrintMIB();
					}
				} catch (Exception e) {
					logger.warning("Abort initialyze SNMP IP=" + ipaddress + " : " + e.getMessage());
				}
			}
		}, "Node add SNMP " + watchInfo.getIpaddress());
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * A period that is set and not 0 means the protocol is watched.
	 */
	private boolean isPeriod(String period) {
		// null, "" and "0" all mean not watched; "0" matches isDue, which never counts down from
		// 0.
		return period != null && !period.equals("") && !period.equals("0");
	}

	/**
	 * Holder idiom: the instance is built on the first call.
	 */
	public static NodeAdd getInstance() {
		return SingletonResource.RESOURCE;
	}

	private static class SingletonResource {
		static final NodeAdd RESOURCE = new NodeAdd();
	}
}
