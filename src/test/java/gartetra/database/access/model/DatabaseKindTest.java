/*
 * Runs the same database jobs once for each database kind named in kinds, with that kind's entry
 * from the database property list. startDatabase copies the entry into the shared ResourceInfo,
 * switches the access control kind, starts HSQLDB or a Derby network server where the kind needs
 * one, and then creates the database, the pool and the tables. stopDatabase closes the pool and
 * stops those servers. Postgresql and MySQL are not started here, so their presets are used as
 * given. All tests of one kind share one schema, so each test works in its own 10.x address range.
 */
package gartetra.database.access.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeFalse;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.AfterParam;
import org.junit.runners.Parameterized.BeforeParam;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

import gartetra.database.access.control.ConstructDatabase;
import gartetra.database.access.control.DatabaseAccess;
import gartetra.database.access.control.DatabaseAccessControlKind;
import gartetra.database.access.control.DatabaseAccessPool;
import gartetra.database.access.model.apachederby.ApacheDerbyEmbeddedDerby;
import gartetra.database.access.model.hsqldb.HsqldbControl;
import gartetra.engine.model.action.EngineStatus;
import gartetra.engine.nodecontrol.NodeDelete;
import gartetra.engine.nodewatchinfo.BaseNodeWatchInfoList;
import gartetra.engine.nodewatchinfo.NodeWatchInfo;
import gartetra.engine.resource.DatabasePropertyResource;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.server.holdperiod.ThreadPeriodHoldCheck;
import gartetra.engine.server.protocol.database.ExecuteDatabaseWatch;
import gartetra.engine.server.taskschedule.TaskScheduleControl;
import gartetra.engine.socket.info.AlarmInformation;
import gartetra.engine.socket.info.AlarmViewFilter;
import gartetra.engine.socket.info.DatabasePropertyInfo;
import gartetra.engine.socket.info.DatabaseWatcherInfo;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.socket.info.NodeMapLinkInformation;
import gartetra.engine.socket.info.ResourceInfo;
import gartetra.engine.socket.info.TaskScheduleInfo;

/**
 * Runs the database jobs on every kind that can be served here, initialised as DatabaseControl
 * does, with the settings of the shipped database property list.
 */
@RunWith(Parameterized.class)
public class DatabaseKindTest {

	@Parameters(name = "{0}")
	public static Collection<Object[]> kinds() {
		// Each name must equal a DatabaseName in the property list, because preset fails with an
		// AssertionError when no entry matches.
		return Arrays.asList(new Object[][] { { "HSQLDB" }, { "Embedded Derby" }, { "Apache Derby" }, { "Postgresql" }, { "MySQL" } });
	}

	/**
	 * Injected into each test instance, so each test reads the kind currently being run.
	 */
	@Parameter
	public String kind;

	private static File derbyHome;
	private static NetworkServerControl derbyServer;
	private static final File HSQLDB_DATA = new File("hsqldb_data");
	/**
	 * Recorded before any test runs, so removeFiles deletes hsqldb_data only when this run created
	 * it.
	 */
	private static boolean hsqldbDataExisted;

	@BeforeClass
	public static void tempDirs() throws Exception {
		derbyHome = Files.createTempDirectory("derby").toFile();
		// Set before any Derby engine starts, so both embedded and network Derby keep their
		// databases in the temporary directory that removeFiles deletes.
		System.setProperty("derby.system.home", derbyHome.getPath());
		hsqldbDataExisted = HSQLDB_DATA.exists();
	}

	@AfterClass
	public static void removeFiles() {
		delete(derbyHome);
		if (!hsqldbDataExisted) {
			delete(HSQLDB_DATA);
		}
	}

	/**
	 * Runs once per kind, before all of that kind's tests. The order is: settings, kind switch,
	 * server start, then database construction.
	 */
	@BeforeParam
	public static void startDatabase(String kind) throws Exception {
		DatabasePropertyInfo preset = preset(kind);
		ResourceInfo info = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();
		info.setDatabaseName(kind);
		info.setDatabaseDriver(preset.getDatabaseDriver());
		info.setDatabaseUrl(preset.getDatabaseUrl());
		info.setDatabaseUser(preset.getDatabaseUser());
		info.setDatabasePassword(preset.getDatabasePassword());
		// Called only after all five connection settings have been copied from the preset.
		DatabaseAccessControlKind.getInstance().updateDatabaseKindControl();
		if (kind.equals("HSQLDB")) {
			HsqldbControl.getInstance().startHsqlDB();
		} else if (kind.equals("Apache Derby")) {
			// what ApacheDerbyNetworkServer does, without its busy indicator
			derbyServer = new NetworkServerControl(InetAddress.getByName("127.0.0.1"), 1527);
			derbyServer.start(null);
			// Pings until the server answers. Attempts 0 to 49 each sleep 200 ms after a failure,
			// so startup gets about ten seconds. A failure on attempt 50 is rethrown and aborts
			// the kind.
			for (int i = 0;; i++) {
				try {
					derbyServer.ping();
					break;
				} catch (Exception e) {
					if (i == 50) {
						throw e;
					}
					Thread.sleep(200);
				}
			}
		}
		// createDatabase, createPool and createTable are called in that order.
		ConstructDatabase construct = new ConstructDatabase();
		construct.createDatabase();
		construct.createPool();
		construct.createTable();
	}

	@AfterParam
	public static void stopDatabase(String kind) throws Exception {
		// The pool is closed before any server is stopped.
		DatabaseAccessPool.getInstance().closePool();
		// Called for every kind, not only for HSQLDB.
		HsqldbControl.getInstance().stopHsqlDB();
		if (kind.equals("Apache Derby")) {
			derbyServer.shutdown();
		}
		// Matches both "Embedded Derby" and "Apache Derby", so the embedded engine is stopped
		// after either one.
		if (kind.contains("Derby")) {
			ApacheDerbyEmbeddedDerby.getInstance().stopEmbeddedDerby();
		}
	}

	@Test(timeout = 60000)
	public void initialisingAgainEmptiesTheTablesAndKeepsTheAlarmFilterRow() throws Exception {
		// Rows are stored first, so the empty results after createTable show that rebuilding the
		// tables cleared them.
		DBTableNodeRegister.getInstance().put(node("old", "10.0.0.1", "g"));
		DBTableAlarm.getInstance().put("old", "g", "10.0.0.1", "1", "ERROR", "ping error");
		new ConstructDatabase().createTable();
		assertTrue(DBTableNodeRegister.getInstance().getNodeInfoList(null, null).isEmpty());
		assertTrue(DBTableAlarm.getInstance().findAllAlarm(0, null, null, null).isEmpty());

		DBTableAlarmFilter filter = new DBTableAlarmFilter();
		AlarmViewFilter view = new AlarmViewFilter();
		view.setNodename("router");
		view.setIpaddress("10.0.0.1");
		view.setAlarmCode("*");
		view.setAlarmLevel("ERROR");
		view.setAlarmMessage("it's down");
		view.setAlarmConfirm("*");
		view.setAlarmStartDate("0");
		view.setAlarmEndDate("*");
		filter.updateAlarmFilter(view);
		// After the update, findAll returns exactly one filter row, the one just written.
		ArrayList rows = filter.findAll();
		assertEquals(1, rows.size());
		assertEquals("it's down", ((AlarmViewFilter) rows.get(0)).getAlarmMessage());

		// A node name longer than ten characters, as alarm_table holds it.
		view.setNodename("core-router-01");
		filter.updateAlarmFilter(view);
		assertEquals("core-router-01", ((AlarmViewFilter) filter.findAll().get(0)).getNodename());
	}

	@Test(timeout = 60000)
	public void nodeRegisterListsSortsAndMarksLastCheck() throws Exception {
		DBTableNodeRegister register = DBTableNodeRegister.getInstance();
		register.put(node("b-node", "10.1.0.1", "g1"));
		// The apostrophe in the name checks that a quote character survives storage and lookup.
		register.put(node("a'node", "10.1.0.2", "g1"));
		register.put(node("c-node", "10.1.0.3", "g0"));
		ArrayList found = register.findTarget("10.1.0.2");
		assertEquals(1, found.size());
		NodeInformation a = (NodeInformation) found.get(0);
		assertEquals("a'node", a.getNodename());
		assertEquals("public", a.getRoCommunity());
		assertNotNull(a.getRegisterDate());
		// The last check time stays null until updateCheckTime sets it further down.
		assertNull(a.getLastCheck());
		assertTrue(register.findTarget("10.1.0.9").isEmpty());

		// Sorts by group ascending and then by name descending. g0 comes first (c-node), then g1
		// as b-node and a'node.
		ArrayList sorted = register.getNodeInfoList("nodegroup", "asc", "nodename", "desc");
		StringBuilder names = new StringBuilder();
		for (Iterator it = sorted.iterator(); it.hasNext();) {
			NodeInformation n = (NodeInformation) it.next();
			// Only this test's addresses are counted, because other tests add rows to the same
			// tables.
			if (n.getIpaddress().startsWith("10.1.0.")) {
				names.append(n.getNodename()).append(' ');
			}
		}
		assertEquals("c-node b-node a'node ", names.toString());

		LastCheckTimeUpDate.getInstance().updateCheckTime("10.1.0.2");
		assertNotNull(((NodeInformation) register.findTarget("10.1.0.2").get(0)).getLastCheck());
	}

	@Test(timeout = 60000)
	public void nodeDeleteDropsTheNodesTablesLinksAndWatcher() throws Exception {
		String ip = "10.2.0.1";
		DBTableNodeRegister.getInstance().put(node("n1", ip, "g"));
		DBTablePingResponse.getInstance().createTable(ip);
		DBTablePingResponse.getInstance().putPingTable(ip, 5);
		// Six system values. Index 4 is the one the name lookup returns, as the assertion after
		// the update shows.
		String[] sys = { "Linux box", "1.3.6.1.4.1.8072", "100", "admin", "box", "rack 1" };
		DBTableSystemMIB.getInstance().putSystemMIBTable(ip, "public", sys);
		sys[4] = "box2";
		DBTableSystemMIB.getInstance().updateSystemMIBTable(ip, "public", sys);
		assertEquals("box2", DBTableSystemMIB.getInstance().findSystemMIB(ip).getSysName());
		new DBTableMapLink().updateNodeMapLink(links(ip, "10.2.0.2", "10.2.0.3", "10.2.0.4"), false);
		DatabaseWatcherInfo watcher = new DatabaseWatcherInfo();
		watcher.setDatabaseName("MySQL");
		watcher.setCheckSql("select 1");
		watcher.setQuery(true);
		DBTableDatabaseWatcher.getInstance().putDatabaseWatcher(ip, watcher);
		assertTrue(DBTableDatabaseWatcher.getInstance().findDatabaseWatcher(ip).isQuery());
		// Two managed-table rows exist for this address before the node is deleted.
		assertEquals(2, countRows("tableManagement", ip));

		NodeDelete.getInstance().removeThreadList(ip);

		assertTrue(DBTableNodeRegister.getInstance().findTarget(ip).isEmpty());
		assertEquals(0, countRows("tableManagement", ip));
		assertNull(DBTableDatabaseWatcher.getInstance().findDatabaseWatcher(ip));
		NodeMapLinkInformation left = new DBTableMapLink().findAll();
		// The link that does not touch the deleted address survives, and no link refers to that
		// address any more.
		assertTrue(left.getNode0address().contains("10.2.0.3"));
		assertFalse(left.getNode0address().contains(ip) || left.getNode1address().contains(ip));
		// The lookup must throw SQLException because the node's system table no longer exists.
		try {
			DBTableSystemMIB.getInstance().findSystemMIB(ip);
			fail("system MIB table of a deleted node still there");
		} catch (SQLException expected) {
		}
	}

	@Test(timeout = 60000)
	public void mapLinkUpdateAddsOnceAndSetReplaces() throws Exception {
		DBTableMapLink mapLink = new DBTableMapLink();
		mapLink.updateNodeMapLink(links("10.3.0.1", "10.3.0.2"), true);
		mapLink.updateNodeMapLink(links("10.3.0.1", "10.3.0.2", "10.3.0.2", "10.3.0.3"), false);
		NodeMapLinkInformation all = mapLink.findAll();
		assertEquals(Arrays.asList("10.3.0.1", "10.3.0.2"), all.getNode0address());
		assertEquals(Arrays.asList("10.3.0.2", "10.3.0.3"), all.getNode1address());
		mapLink.updateNodeMapLink(links("10.3.0.5", "10.3.0.6"), true);
		assertEquals(Arrays.asList("10.3.0.6"), mapLink.findAll().getNode1address());
	}

	@Test(timeout = 60000)
	public void alarmsListNewestFirstAndGetConfirmed() throws Exception {
		DBTableAlarm alarm = DBTableAlarm.getInstance();
		alarm.put("n4", "g", "10.4.0.1", "1", "ERROR", "ping error");
		alarm.put("n4", "g", "10.4.0.1", "7", "INFO", "ping recovery");
		alarm.put("n5", "g", "10.4.0.2", "1", "ERROR", "ping error");
		// With no sort column the list is newest first, so the recovery alarm stored last is at
		// index 0.
		ArrayList list = alarm.findAllAlarm(0, "10.4.0.1", null, null);
		assertEquals(2, list.size());
		AlarmInformation newest = (AlarmInformation) list.get(0);
		assertEquals("ping recovery", newest.getAlarmMessage());
		assertEquals("unconfirm", newest.getAlarmConfirm());
		assertEquals(1, alarm.findAllAlarm(1, "all", null, null).size());

		// Only the alarm with this ID is confirmed. In ID order the older alarm stays unconfirmed
		// and the newer one is confirmed.
		alarm.updateAlarmIDConfirm("10.4.0.1", newest.getAlarmID());
		list = alarm.findAllAlarm(0, "10.4.0.1", "id", "asc");
		assertEquals("unconfirm", ((AlarmInformation) list.get(0)).getAlarmConfirm());
		assertEquals("confirm", ((AlarmInformation) list.get(1)).getAlarmConfirm());
		alarm.updateAllAlarmIDConfirm("10.4.0.1");
		assertEquals("confirm", ((AlarmInformation) alarm.findAllAlarm(0, "10.4.0.1", "id", "asc").get(0)).getAlarmConfirm());
		assertEquals("unconfirm", ((AlarmInformation) alarm.findAllAlarm(0, "10.4.0.2", null, null).get(0)).getAlarmConfirm());
	}

	@Test(timeout = 60000)
	public void taskScheduleIsStoredAndCancelled() throws Exception {
		Calendar start = Calendar.getInstance();
		// A fixed start with zero milliseconds, so the stored date can be compared for equality.
		// The end is 3,600,000 ms, one hour, later.
		start.set(2030, 0, 1, 10, 0, 0);
		start.set(Calendar.MILLISECOND, 0);
		Date end = new Date(start.getTimeInMillis() + 3600000);
		TaskScheduleControl.getInstance().setTaskSchedule(start.getTime(), end);
		TaskScheduleInfo stored = null;
		// Keeps the last row returned, which the test takes to be the schedule just set.
		for (Iterator it = DBTableTaskSchedule.getInstance().findAll().iterator(); it.hasNext();) {
			stored = (TaskScheduleInfo) it.next();
		}
		assertEquals(start.getTime(), stored.getTaskStartDate());
		assertEquals(end, stored.getTaskEndDate());
		// The running schedules are looked up by task ID, and cancelling the schedule also removes
		// its table row.
		TaskScheduleInfo running = (TaskScheduleInfo) TaskScheduleControl.getInstance().getTaskSchedule().get(stored.getTaskID());
		TaskScheduleControl.getInstance().cancelTaskSchedule(running);
		assertTrue(DBTableTaskSchedule.getInstance().findAll().isEmpty());
	}

	@Test(timeout = 60000)
	public void holdCheckTrimsManagedTablesByLinesAndAge() throws Exception {
		String ip = "10.5.0.1";
		DBTablePingResponse ping = DBTablePingResponse.getInstance();
		ping.createTable(ip);
		for (int i = 0; i < 4; i++) {
			ping.putPingTable(ip, i);
		}
		// Four rows with a line limit of 2 leave 2.
		ThreadPeriodHoldCheck.getInstance().checkStatisticsTable(null, 2);
		assertEquals(2, ping.getDataCount(ip).getTotalDataCount());
		// With a cutoff one day (86,400,000 ms) ahead, every row is older than the cutoff, and
		// with a limit of 0 the table ends empty.
		ThreadPeriodHoldCheck.getInstance().checkStatisticsTable(new Date(System.currentTimeMillis() + 86400000L), 0);
		assertEquals(0, ping.getDataCount(ip).getTotalDataCount());
	}

	@Test(timeout = 60000)
	public void checkDatabasePassesAllPhasesWithThePreset() {
		DatabasePropertyInfo preset = preset(kind);
		String[] result = new DatabaseTest(kind).checkDatabase(preset.getDatabaseDriver(), preset.getDatabaseUrl(),
				preset.getDatabaseUser(), preset.getDatabasePassword());
		// The result holds five strings: an empty string at index 0, then one "Phase n OK" for
		// each of phases 1 to 4.
		assertEquals(Arrays.asList("", "Phase 1 OK", "Phase 2 OK", "Phase 3 OK", "Phase 4 OK"), Arrays.asList(result));
	}

	@Test(timeout = 60000)
	public void checkDatabaseRecreatesTheServerDatabaseOfAnotherKind() {
		// Runs only during the HSQLDB kind, so the two server kinds are checked once per test run.
		assumeTrue("once, while HSQLDB is in use", kind.equals("HSQLDB"));
		String[] servers = { "Postgresql", "MySQL" };
		for (int i = 0; i < servers.length; i++) {
			DatabasePropertyInfo preset = preset(servers[i]);
			String[] result = new DatabaseTest(servers[i]).checkDatabase(preset.getDatabaseDriver(), preset.getDatabaseUrl(),
					preset.getDatabaseUser(), preset.getDatabasePassword());
			assertEquals(servers[i], "Phase 4 OK", result[4]);
		}
	}

	@Test(timeout = 60000)
	public void checkDatabaseStopsAtTheConnectPhaseOnAWrongPassword() {
		// Skipped for both Derby kinds. For the others, phase 1 passes, phase 2 reports the
		// SQLException, and phases 3 and 4 stay empty.
		assumeFalse("Derby runs without authentication", kind.contains("Derby"));
		DatabasePropertyInfo preset = preset(kind);
		String[] result = new DatabaseTest(kind).checkDatabase(preset.getDatabaseDriver(), preset.getDatabaseUrl(),
				preset.getDatabaseUser(), "wrong-password");
		assertEquals("Phase 1 OK", result[1]);
		assertTrue(result[2], result[2].startsWith("SQLException: "));
		assertEquals("", result[3]);
		assertEquals("", result[4]);
	}

	@Test(timeout = 60000)
	public void databaseWatchRaisesAndRecoversTheSqlAlarm() throws Exception {
		String ip = "10.6.0.1";
		DBTableNodeRegister.getInstance().put(node("db", ip, "g"));
		DatabasePropertyInfo preset = preset(kind);
		DatabaseWatcherInfo watcher = new DatabaseWatcherInfo();
		watcher.setDatabaseName(kind);
		watcher.setJdbcDriver(preset.getDatabaseDriver());
		// The URL comes from the active data access object, so the watch queries this kind's own
		// database.
		watcher.setUrl(DatabaseAccessControlKind.getInstance().getDataAccessObject().getUrl());
		watcher.setUser(preset.getDatabaseUser());
		watcher.setPassword(preset.getDatabasePassword());
		watcher.setQuery(true);
		NodeWatchInfo nodeInfo = new NodeWatchInfo();
		nodeInfo.setIpaddress(ip);
		nodeInfo.setNodename("db");
		nodeInfo.setGroup("g");
		nodeInfo.setDatabaseWatcherInfo(watcher);
		BaseNodeWatchInfoList.getInstance().setNodeWatchInfo(nodeInfo);
		// The engine is marked running only for the two checks, and the finally block undoes that
		// and removes the watched node even when a check throws.
		EngineStatus.getInstance().setEngine(true);
		try {
			// The failing query raises alarm 42. The working query that follows raises 43, which
			// is listed first because it is newest.
			watcher.setCheckSql("SELECT * from no_such_table");
			new ExecuteDatabaseWatch().checkConnectDatabase(ip, nodeInfo);
			watcher.setCheckSql("SELECT count(*) from alarm_table");
			new ExecuteDatabaseWatch().checkConnectDatabase(ip, nodeInfo);
		} finally {
			EngineStatus.getInstance().setEngine(false);
			BaseNodeWatchInfoList.getInstance().removeNodeWatchInfo(ip);
		}
		ArrayList alarms = DBTableAlarm.getInstance().findAllAlarm(0, ip, null, null);
		assertEquals(2, alarms.size());
		assertEquals("43", ((AlarmInformation) alarms.get(0)).getAlarmCode());
		assertEquals("42", ((AlarmInformation) alarms.get(1)).getAlarmCode());
		assertNotNull(((NodeInformation) DBTableNodeRegister.getInstance().findTarget(ip).get(0)).getLastCheck());
	}

	/**
	 * Linear search of the property list by name. A kind with no entry fails the test with an
	 * AssertionError.
	 */
	private static DatabasePropertyInfo preset(String kind) {
		for (Iterator it = DatabasePropertyResource.getInstance().getdatabasePropList().getDatabasePropList().iterator(); it.hasNext();) {
			DatabasePropertyInfo info = (DatabasePropertyInfo) it.next();
			if (info.getDatabaseName().equals(kind)) {
				return info;
			}
		}
		throw new AssertionError("no preset for " + kind);
	}

	private static NodeInformation node(String name, String ip, String group) {
		NodeInformation info = new NodeInformation();
		info.setNodename(name);
		info.setIpaddress(ip);
		info.setGroup(group);
		info.setSnmpVersion("SNMPV2C");
		info.setRoCommunity("public");
		return info;
	}

	/** Links from address pairs: a0, b0, a1, b1, ... */
	private static NodeMapLinkInformation links(String... pairs) {
		ArrayList node0 = new ArrayList();
		ArrayList node1 = new ArrayList();
		// Reads the arguments in pairs (a0, b0), (a1, b1), so an odd count would overrun on its
		// last element.
		for (int i = 0; i < pairs.length; i += 2) {
			node0.add(pairs[i]);
			node1.add(pairs[i + 1]);
		}
		NodeMapLinkInformation info = new NodeMapLinkInformation();
		info.setNode0address(node0);
		info.setNode1address(node1);
		return info;
	}

	private static int countRows(String table, String ip) throws Exception {
		// Borrows a pooled connection and returns it in the finally block, even when the query
		// fails.
		DatabaseAccess access = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			Connection conn = access.getConnection();
			PreparedStatement stmt = conn.prepareStatement("SELECT count(*) from " + table + " where ipaddress=?");
			stmt.setString(1, ip);
			ResultSet rs = stmt.executeQuery();
			rs.next();
			int count = rs.getInt(1);
			stmt.close();
			return count;
		} finally {
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(access);
		}
	}

	/**
	 * Deletes the children first, because a directory can only be deleted once it is empty. A
	 * plain file has no children, so it is deleted directly.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}
}
