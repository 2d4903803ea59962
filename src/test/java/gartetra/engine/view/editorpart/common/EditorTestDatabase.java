package gartetra.engine.view.editorpart.common;

import gartetra.database.access.control.ConstructDatabase;
import gartetra.database.access.control.DatabaseAccessControlKind;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.socket.info.ResourceInfo;

/**
 * The engine's tables in an in-memory HSQLDB database, made as the engine makes them, for the
 * editors' local data paths.
 */
public final class EditorTestDatabase {

	/**
	 * Points the shared resource settings at an in-memory database named by the caller. Each test
	 * class gets its own tables, and they last as long as the JVM.
	 */
	public static void start(String name) {
		ResourceInfo info = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();
		info.setDatabaseName("HSQLDB");
		info.setDatabaseDriver("org.hsqldb.jdbcDriver");
		info.setDatabaseUrl("jdbc:hsqldb:mem:" + name);
		info.setDatabaseUser("SA");
		info.setDatabasePassword("");
		// Runs after the settings change, so the pool and tables below use HSQLDB.
		DatabaseAccessControlKind.getInstance().updateDatabaseKindControl();
		ConstructDatabase database = new ConstructDatabase();
		// The pool must exist before createTable.
		database.createPool();
		database.createTable();
	}

	/** A node with no watch periods, so that adding it starts no polling. */
	public static NodeInformation node(String ipaddress, String group) {
		NodeInformation nodeInfo = new NodeInformation();
		nodeInfo.setNodename("node" + ipaddress);
		nodeInfo.setIpaddress(ipaddress);
		nodeInfo.setGroup(group);
		nodeInfo.setSnmpVersion("SNMPV2C");
		nodeInfo.setRoCommunity("public");
		return nodeInfo;
	}
}
