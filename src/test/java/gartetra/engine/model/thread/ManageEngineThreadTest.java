/*
 * Runs the engine's full start sequence in-process and checks that its monitoring loops act on a
 * node, writing rows and alarms to the database. The class setup starts snmpd and a GreenMail POP3
 * server, builds the database, starts the engine and adds one node. Each test then attaches the
 * node to a single monitoring list, waits for the loop's effect to show up in the database or the
 * alarm state, and detaches it again. start() and stop() repeat the engine's start and stop
 * commands, and a_ uses them to restart the engine. count() reads the database through the
 * engine's own connection pool.
 */
package gartetra.engine.model.thread;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import gartetra.application.GarteTraPlugin;
import gartetra.database.access.control.ConstructDatabase;
import gartetra.database.access.control.DatabaseAccess;
import gartetra.database.access.control.DatabaseAccessControlKind;
import gartetra.database.access.control.DatabaseAccessPool;
import gartetra.database.access.model.DBTableAlarm;
import gartetra.database.access.model.DBTableManagement;
import gartetra.database.access.model.DBTableNodeRegister;
import gartetra.database.access.model.DBTableStatisticsMIBControl;
import gartetra.database.access.model.DBTableSystemMIB;
import gartetra.engine.alarm.AlarmRecovery;
import gartetra.engine.command.control.CommnadReceiveServer;
import gartetra.engine.command.model.CommandStatisticsMibSet;
import gartetra.engine.mail.ThreadMailSendGuard;
import gartetra.engine.model.action.EngineStatus;
import gartetra.engine.model.action.EngineThreadList;
import gartetra.engine.nodecontrol.NodeAdd;
import gartetra.engine.nodecontrol.NodeDelete;
import gartetra.engine.nodewatchinfo.BaseNodeWatchInfoList;
import gartetra.engine.nodewatchinfo.NodeWatchInfo;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.server.holdperiod.ThreadPeriodHoldCheck;
import gartetra.engine.server.protocol.control.*;
import gartetra.engine.server.protocol.ping.ExecutePing;
import gartetra.engine.server.protocol.snmp.ExecuteStatisticsMibGet;
import gartetra.engine.server.xmlsocket.XMLSocketServer;
import gartetra.engine.snmpmanager.process.ManagerMPQueue;
import gartetra.engine.snmpmanager.process.MibValue;
import gartetra.engine.snmpmanager.statistics.StatisticsMibDBRegister;
import gartetra.engine.socket.CommandInfo;
import gartetra.engine.socket.info.AlarmInformation;
import gartetra.engine.socket.info.DatabaseWatcherInfo;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.socket.info.ResourceInfo;

/**
 * The engine started in-process as "Engine start" starts it, on a fresh in-memory HSQLDB database, with
 * one node on 127.0.0.1 whose SNMP agent is an snmpd and whose POP3 server is GreenMail, both on loopback
 * high ports. Periods of 1 s (5 s where an SNMP get waits 5 s for its turn) let every monitoring loop run
 * within seconds.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ManageEngineThreadTest {

	/**
	 * Loopback serves as both the node address and the address of the snmpd and GreenMail servers.
	 */
	private static final String NODE = "127.0.0.1";
	private static final String IF_IN_OCTETS = "1.3.6.1.2.1.2.2.1.10";
	/** Two counters that snmpd.conf holds at 1000000. */
	private static final String[] STEADY_COUNTERS = { "1.3.6.1.6.3.15.1.1.5", "1.3.6.1.6.3.15.1.1.6" };
	/** Started by ManageEngineThread and stopped by "Engine stop". */
	private static final String[] SERVER_THREADS = { EngineThreadList.COMMAND_RECEIVE_THREAD,
			EngineThreadList.XML_SOCKET_THREAD, EngineThreadList.MAIL_GUARD_THREAD, EngineThreadList.DATABASE_LIMIT_CHECK_THREAD };
	/** The monitoring loops: countdown thread and its workers 0..9. */
	private static final String[][] MONITOR_THREADS = {
			{ EngineThreadList.PING_QUEUE_THREAD, EngineThreadList.PING_EXEC_THREAD },
			{ EngineThreadList.SNMP_CONFIG_QUEUE_THREAD, EngineThreadList.SNMP_CONFIG_THREAD },
			{ EngineThreadList.SNMP_STATISTICS_QUEUE_THREAD, EngineThreadList.SNMP_STATISTICS_THREAD },
			{ EngineThreadList.POP3_QUEUE_THREAD, EngineThreadList.POP3_THREAD },
			{ EngineThreadList.DATABASE_QUEUE_THREAD, EngineThreadList.DATABASE_THREAD } };
	/**
	 * The seven queues that start() unpauses and stop() pauses.
	 */
	private static final AbstractQueueForProtocolCheck[] QUEUES = { QueueForPing.getInstance(),
			QueueForDefaultSnmpMib.getInstance(), QueueForStatisticsMib.getInstance(), QueueForHTTP.getInstance(),
			QueueForSmtp.getInstance(), QueueForPop3.getInstance(), QueueForDatabseWatch.getInstance() };
	private static Process snmpd;
	private static Object greenMail;
	/**
	 * The POP3 port, which e_ copies into the node's settings.
	 */
	private static int pop3Port;

	/**
	 * The servers start first, so the node exists only after the engine is running and its agent
	 * is listening.
	 */
	@BeforeClass
	public static void startEngine() throws Exception {
		// The plug-in bundle serves its entries (the MIB definition file) from the working directory.
		if (GarteTraPlugin.getInstance() == null || GarteTraPlugin.getInstance().getBundle() == null) {
			final Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class[] { Bundle.class },
					(proxy, method, args) -> method.getName().equals("getEntry") ? new File((String) args[0]).toURI().toURL()
							: method.getName().equals("hashCode") ? (Object) Integer.valueOf(0) : null);
			new GarteTraPlugin().start((BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
					new Class[] { BundleContext.class }, (proxy, method, args) -> method.getName().equals("getBundle") ? bundle : null));
		}
		// A free UDP port for snmpd, which is also set as the engine's SNMP port.
		int snmpPort = freePort(true);
		File dir = Files.createTempDirectory("snmpd").toFile();
		File conf = new File(dir, "snmpd.conf");
		// The override lines fix the two counters at 1000000, so g_ can compute its expected
		// changes. The sysName value threadtest is what d_ waits for.
		Files.write(conf.toPath(), ("rocommunity public 127.0.0.1\nsysName threadtest\noverride " + STEADY_COUNTERS[0]
				+ ".0 counter 1000000\noverride " + STEADY_COUNTERS[1] + ".0 counter 1000000\n").getBytes());
		ProcessBuilder pb = new ProcessBuilder("snmpd", "-f", "-Lo", "-C", "-c", conf.getPath(), "udp:127.0.0.1:" + snmpPort);
		pb.environment().put("SNMP_PERSISTENT_DIR", dir.getPath());
		snmpd = pb.redirectErrorStream(true).redirectOutput(new File(dir, "log")).start();
		// GreenMail gets a class loader of its own: its jakarta.mail has class names (com.sun.mail.pop3)
		// that javax.mail 1.4, which the engine uses, has too.
		String[] jars = { "com.icegreen.greenmail.util.GreenMail", "jakarta.mail.Session", "jakarta.activation.DataHandler",
				"org.slf4j.LoggerFactory" };
		URL[] urls = new URL[jars.length];
		for (int i = 0; i < jars.length; i++) {
			// Finds each class's jar without initialising the class.
			urls[i] = Class.forName(jars[i], false, ManageEngineThreadTest.class.getClassLoader()).getProtectionDomain()
					.getCodeSource().getLocation();
		}
		ClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
		Class<?> setup = loader.loadClass("com.icegreen.greenmail.util.ServerSetup");
		pop3Port = freePort(false);
		// The ServerSetup arguments are the port, the bind address and the protocol, here pop3.
		greenMail = loader.loadClass("com.icegreen.greenmail.util.GreenMail").getConstructor(setup)
				.newInstance(setup.getConstructor(int.class, String.class, String.class).newInstance(pop3Port, NODE, "pop3"));
		greenMail.getClass().getMethod("start").invoke(greenMail);
		// GreenMail's setUser takes an email address, a login and a password. e_ logs in as watch,
		// first with a wrong password and then with secret.
		greenMail.getClass().getMethod("setUser", String.class, String.class, String.class).invoke(greenMail,
				"watch@localhost", "watch", "secret");

		ResourceInfo info = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();
		// The engine and XML socket servers listen on free TCP ports.
		info.setEnginePort(Integer.toString(freePort(false)));
		info.setXmlSocketPort(Integer.toString(freePort(false)));
		info.setSnmpPort(snmpPort);
		// The cached SNMP v2c message processor of the node keeps the port it was built with.
		ManagerMPQueue.getInstance().removeMP(NODE + "1");
		info.setSnmpV2Timeout("2000");
		info.setSnmpV2Retry("1");
		// The ping timeout is 1000 and retries are off.
		info.setPingTimeout("1000");
		info.setPingRetry("0");
		info.setDatabaseName("HSQLDB");
		info.setDatabaseDriver("org.hsqldb.jdbcDriver");
		// A fresh in-memory database, separate from the one the command server test uses.
		info.setDatabaseUrl("jdbc:hsqldb:mem:threadtest");
		info.setDatabaseUser("SA");
		info.setDatabasePassword("");
		DatabaseAccessControlKind.getInstance().updateDatabaseKindControl();
		ConstructDatabase database = new ConstructDatabase();
		// Here the database is created before the pool and the tables.
		database.createDatabase();
		database.createPool();
		database.createTable();
		// The engine is started before the node is added.
		start();

		NodeInformation node = new NodeInformation();
		node.setNodename("threadnode");
		node.setIpaddress(NODE);
		node.setNodeKind("Linux");
		node.setPingPeriod("1");
		node.setPingThreshold("1000");
		node.setSnmpVersion("SNMPV2C");
		// The SNMP period of 600 keeps the default SNMP loop away from the node until d_ lowers it
		// to 5.
		node.setSnmpPeriod("600");
		node.setRoCommunity("public");
		NodeAdd.getInstance().addNode(node, true);
	}

	@AfterClass
	public static void stopEngine() throws Exception {
		// The delete request needs only the node's address.
		CommandInfo com = new CommandInfo();
		com.setIpaddress(NODE);
		NodeDelete.getInstance().deleteNode(com);
		stop();
		// The program leaves its monitoring threads waiting on the paused queues; other test classes
		// in this JVM use those queues and the agent's MIB instance, so the threads that end on an
		// interrupt are ended here, each once its check in progress (which ignores one) is done.
		for (Map.Entry<String, Thread> entry : registered(false).entrySet()) {
			while (!entry.getKey().equals(EngineThreadList.SNMP_CONFIG_QUEUE_THREAD) && entry.getValue().isAlive()) {
				entry.getValue().interrupt();
				entry.getValue().join(1000);
			}
		}
		// GreenMail and snmpd are stopped and the cached SNMP processor is dropped after the
		// threads end.
		greenMail.getClass().getMethod("stop").invoke(greenMail);
		snmpd.destroy();
		ManagerMPQueue.getInstance().removeMP(NODE + "1");
	}

	@Test(timeout = 60000)
	public void a_engineStopEndsServersAndStartLeavesNoDuplicates() throws Exception {
		// Records each registered thread after asserting it is alive.
		Map<String, Thread> first = registered(true);
		stop();
		for (String name : SERVER_THREADS) {
			assertFalse(name, first.get(name).isAlive());
			assertNull(name, EngineThreadList.getInstance().getThread(name));
		}
		// Paused queues take nothing in and hand nothing out.
		int size = QueueForPing.getInstance().getPingQueueList().size();
		// A push onto the paused queue leaves its size unchanged.
		QueueForPing.getInstance().pushPingQueue(BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(NODE));
		assertEquals(size, QueueForPing.getInstance().getPingQueueList().size());
		assertNull(QueueForPing.getInstance().popPingQueue());

		// A second start must create new server threads and must reuse, not duplicate, the
		// monitoring threads.
		start();
		Map<String, Thread> second = registered(true);
		for (String name : SERVER_THREADS) {
			assertNotSame(name, first.get(name), second.get(name));
		}
		int live = 0;
		// Every live thread whose name is registered must be the same object as in both maps, so a
		// second thread with the same name fails assertSame.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (second.containsKey(thread.getName()) && !Arrays.asList(SERVER_THREADS).contains(thread.getName())) {
				assertSame(thread.getName(), first.get(thread.getName()), thread);
				assertSame(thread.getName(), second.get(thread.getName()), thread);
				live++;
			}
		}
		// Every monitoring thread runs once, and it is still the one of the first start.
		assertEquals(MONITOR_THREADS.length * 11, live);
	}

	@Test(timeout = 60000)
	public void b_pingStoresRowsAndLastCheck() throws Exception {
		// With a ping period of 1, more than one response row appears within seconds, followed by
		// the node's last-check time.
		waitFor(() -> count("select count(*) from IP127_0_0_1_pingresponse") > 1);
		waitFor(() -> ((NodeInformation) DBTableNodeRegister.getInstance().findTarget(NODE).get(0)).getLastCheck() != null);

		// Response time over the threshold raises alarm 3; under it, the recovery clears it. The
		// address is claimed as the ping workers claim it, so they leave it alone meanwhile.
		waitFor(() -> BusyCheckForPing.getInstance().getArbitrationExec(NODE));
		// Once the address is claimed, a second claim fails, which proves the workers will skip
		// it.
		assertFalse(BusyCheckForPing.getInstance().getArbitrationExec(NODE));
		try {
			// The second argument is -1 for the first call and 60000 for the second.
			new ExecutePing().executePing(NODE, -1);
			assertTrue(AlarmRecovery.getInstance().isOccurredAlarmId(NODE, "3"));
			new ExecutePing().executePing(NODE, 60000);
			assertFalse(AlarmRecovery.getInstance().isOccurredAlarmId(NODE, "3"));
		} finally {
			// Releases the address even when an assertion fails, so the ping workers can take it
			// again.
			BusyCheckForPing.getInstance().release(NODE);
		}
		// Exactly one alarm row with code 8 must exist after the two calls.
		assertEquals(1, count("select count(*) from alarm_table where alarm_code='8'"));
	}

	@Test(timeout = 90000)
	public void c_statisticsOidCollectsRows() throws Exception {
		// The table must still be empty straight after the registration; rows appear only once the
		// OID is in the in-memory list below.
		new StatisticsMibDBRegister(NODE, 1, "public").setDatabaseStatisMibInfomation(IF_IN_OCTETS, "5", "0", "none");
		assertEquals(0, count("select count(*) from IP127_0_0_1_statisData"));
		Map oidList = ListQueueStatisticsMibControl.getInstance().getStatisticsMibGetNode(NODE).getOidList();
		// Putting the OID into the node's in-memory list is what the statistics loop reads, and
		// removing it afterwards stops further reads.
		oidList.put(IF_IN_OCTETS, CommandStatisticsMibSet.createOidGetInfo(NODE, 1, "public", IF_IN_OCTETS, "5", "0", "none"));
		waitFor(() -> count("select count(*) from IP127_0_0_1_statisData where statis_oid='" + IF_IN_OCTETS + "'") > 0);
		oidList.remove(IF_IN_OCTETS);
	}

	@Test(timeout = 90000)
	public void d_snmpLoopRefreshesSystemMib() throws Exception {
		final NodeWatchInfo watch = BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(NODE);
		waitFor(() -> "OK".equals(watch.getSystemMIBStatus()) && "OK".equals(watch.getInterfaceMIBStatus()));
		// Overwrites the stored row with placeholder values, so sysName can read threadtest again
		// only after a fresh read from the agent.
		DBTableSystemMIB.getInstance().updateSystemMIBTable(NODE, "public", new String[] { "d", "o", "u", "c", "stale", "l" });
		watch.setSnmpPeriod("5");
		// The node joins the default SNMP list with a period of 5 and leaves it once the refresh
		// is seen.
		ListQueueDefaultSnmpMibControl.getInstance().setDefaultSnmpNode(NODE, watch);
		waitFor(() -> "threadtest".equals(DBTableSystemMIB.getInstance().findSystemMIB(NODE).getSysName()));
		ListQueueDefaultSnmpMibControl.getInstance().removeDefaultSnmpNode(NODE);
	}

	@Test(timeout = 60000)
	public void e_pop3CheckRaisesAndRecoversAlarm() throws Exception {
		NodeWatchInfo watch = BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(NODE);
		watch.setPopPeriod("1");
		// The POP3 settings are changed on the shared watch object, which the running loop reads
		// on every cycle.
		watch.setPopPort(Integer.toString(pop3Port));
		watch.setPopTimeout("5000");
		watch.setPopUser("watch");
		watch.setPopPassword("wrong");
		ListQueuePopControl.getInstance().setPop3Node(NODE, watch);
		waitFor(() -> AlarmRecovery.getInstance().isOccurredAlarmId(NODE, "19"));
		watch.setPopPassword("secret");
		// Setting the right password on the same object clears alarm 19 on a later cycle. Exactly
		// one alarm row with code 20 must follow.
		waitFor(() -> !AlarmRecovery.getInstance().isOccurredAlarmId(NODE, "19"));
		assertEquals(1, count("select count(*) from alarm_table where alarm_code='20'"));
		ListQueuePopControl.getInstance().removePopNode(NODE);
	}

	@Test(timeout = 60000)
	public void f_databaseWatchWithBadSqlRaisesAlarm42() throws Exception {
		DatabaseWatcherInfo watcher = new DatabaseWatcherInfo();
		watcher.setWatcherPeriod("1");
		watcher.setDatabaseName("HSQLDB");
		watcher.setJdbcDriver("org.hsqldb.jdbcDriver");
		watcher.setUrl("jdbc:hsqldb:mem:watched");
		watcher.setUser("SA");
		watcher.setPassword("");
		// The table does not exist in the watched database, so every query fails.
		watcher.setCheckSql("select * from no_such_table");
		watcher.setQuery(true);
		NodeWatchInfo watch = BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(NODE);
		watch.setDatabaseWatcherInfo(watcher);
		ListQueueDatabaseWatchControl.getInstance().setDatabaseNode(NODE, watch);
		// Waits for the first alarm 42 row, then checks that the alarm is also marked as occurred
		// in memory.
		waitFor(() -> count("select count(*) from alarm_table where alarm_code='42'") > 0);
		assertTrue(AlarmRecovery.getInstance().isOccurredAlarmId(NODE, "42"));
		ListQueueDatabaseWatchControl.getInstance().removeDatabaseNode(NODE);
	}

	@Test(timeout = 90000)
	public void g_statisticsDifferenceIsTheChangePerSecondSinceTheStoredSample() throws Exception {
		// Earlier samples 1000 and 100000 below the counters: with a threshold of 1000, only the
		// second changes faster than 1000 per second, though both values are far above it.
		String[] names = { "usmStatsWrongDigests.0", "usmStatsDecryptionErrors.0" };
		String[] earlier = { "999000", "900000" };
		for (int i = 0; i < STEADY_COUNTERS.length; i++) {
			new StatisticsMibDBRegister(NODE, 1, "public").setDatabaseStatisMibInfomation(STEADY_COUNTERS[i], "10", "1000", "difference");
			MibValue sample = new MibValue();
			// The stored sample holds a counter value 1000 below 1000000 for the first counter and
			// 100000 below for the second.
			sample.setMibValue(names[i], STEADY_COUNTERS[i], "Counter32", earlier[i], STEADY_COUNTERS[i] + ".0", "ro");
			DBTableStatisticsMIBControl.getInstance().put("IP127_0_0_1", STEADY_COUNTERS[i], new ArrayList(Arrays.asList(sample)));
			// Each get compares the fresh value with the stored sample. Over 5 to 7 s, a change of
			// 1000 is about 143 to 200 per second, under the threshold of 1000, while a change of
			// 100000 is about 14286 to 20000 per second, over it.
			new ExecuteStatisticsMibGet().execute(NODE, 1, "public", STEADY_COUNTERS[i], "1000", "difference");
		}
		ArrayList<String> messages = new ArrayList<String>();
		// Collects the messages of every alarm with code 15 on the node.
		for (Object alarm : DBTableAlarm.getInstance().findAllAlarm(0, NODE, null, null)) {
			if (((AlarmInformation) alarm).getAlarmCode().equals("15")) {
				messages.add(((AlarmInformation) alarm).getAlarmMessage());
			}
		}
		assertEquals(1, messages.size());
		assertTrue(messages.get(0), messages.get(0).contains("OID=" + STEADY_COUNTERS[1] + "(" + names[1] + ")"));
		// The get waits 5 s for its turn, so about 5 to 7 seconds pass since the sample was stored.
		double value = Double.parseDouble(messages.get(0).substring(messages.get(0).indexOf("Difference value=") + 17));
		assertTrue(messages.get(0), value >= 100000.0 / 7 && value <= 100000.0 / 5);
	}

	/**
	 * A database error in one cycle of the hold period check (a listed statistics table that is
	 * gone) leaves the check running for the next cycle.
	 */
	@Test(timeout = 150000)
	public void h_holdPeriodCheckGoesOnAfterADatabaseError() throws Exception {
		// The handler collects the raw message text of every record logged by
		// ThreadPeriodHoldCheck.
		final List<String> warnings = Collections.synchronizedList(new ArrayList<String>());
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				warnings.add(record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		};
		Logger logger = Logger.getLogger(ThreadPeriodHoldCheck.class.getName());
		logger.addHandler(handler);
		try {
			new DBTableManagement().put("127.0.0.2", "IP127_0_0_2_gone", "yes");
			waitFor(() -> warnings.toString().contains("IP127_0_0_2_gone"));
			Thread thread = ThreadPeriodHoldCheck.getInstance().getPeriodHoldCheckThread();
			// After a warning naming that table has been logged, the thread must still be alive 2
			// s later.
			thread.join(2000);
			assertTrue(thread.isAlive());
		} finally {
			// The handler is removed even on failure, so it stops collecting for later tests.
			logger.removeHandler(handler);
		}
	}

	/** The start sequence of "Engine start" after the database. */
	private static void start() throws Exception {
		// The engine flag is set before the threads start, and the queues are unpaused only once
		// their threads exist.
		EngineStatus.getInstance().setEngine(true);
		new ManageEngineThread().startThread();
		for (AbstractQueueForProtocolCheck queue : QUEUES) {
			queue.setPause(false);
		}
	}

	/** The stop sequence of "Engine stop" (no trap receiver is started here). */
	private static void stop() {
		// Each server is stopped and then unregistered under its name. a_ checks these removals
		// through the EngineThreadList constants.
		EngineStatus.getInstance().setEngine(false);
		CommnadReceiveServer.getInstance().stopReceiving();
		EngineThreadList.getInstance().removeThreadList("Command receive");
		XMLSocketServer.getInstance().stopXMLSocketServerReceiving();
		EngineThreadList.getInstance().removeThreadList("XML Socket");
		ThreadMailSendGuard.getInstance().stopReceiving();
		EngineThreadList.getInstance().removeThreadList("Mail guard");
		ThreadPeriodHoldCheck.getInstance().stopReceiving();
		EngineThreadList.getInstance().removeThreadList("Database limit check");
		// Pausing the queues leaves the monitoring threads running, which a_ relies on when it
		// restarts the engine.
		for (AbstractQueueForProtocolCheck queue : QUEUES) {
			queue.setPause(true);
		}
	}

	/** The threads ManageEngineThread registers (the monitoring ones, or all), each checked to be running. */
	private static Map<String, Thread> registered(boolean withServers) {
		// Map keys are the registered thread names, and each worker's name is its loop name
		// followed by 0 to 9.
		Map<String, Thread> threads = new HashMap<String, Thread>();
		for (int i = 0; withServers && i < SERVER_THREADS.length; i++) {
			threads.put(SERVER_THREADS[i], (Thread) EngineThreadList.getInstance().getThread(SERVER_THREADS[i]));
		}
		for (String[] names : MONITOR_THREADS) {
			threads.put(names[0], (Thread) EngineThreadList.getInstance().getThread(names[0]));
			for (int i = 0; i < 10; i++) {
				threads.put(names[1] + i, (Thread) EngineThreadList.getInstance().getThread(names[1] + i));
			}
		}
		// Every registered thread must still be running.
		for (Map.Entry<String, Thread> entry : threads.entrySet()) {
			assertTrue(entry.getKey(), entry.getValue().isAlive());
		}
		return threads;
	}

	private static int count(String sql) throws Exception {
		// Borrows an access object from the engine's pool and returns the first column of the
		// first row of the query.
		DatabaseAccess access = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		Connection connection = access.getConnection();
		try {
			ResultSet rs = connection.createStatement().executeQuery(sql);
			rs.next();
			return rs.getInt(1);
		} finally {
			// The connection and the access object go back to the pool in the finally block, even
			// when the query fails.
			access.releaseConnection(connection);
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(access);
		}
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Rechecks every 500 ms, and only the test timeout ends a wait for a condition that never
		// comes true.
		while (!condition.call()) {
			Thread.sleep(500);
		}
	}

	/**
	 * Port 0 lets the system choose. The socket is closed before the port is returned, so the port
	 * is free when it is probed but not reserved.
	 */
	private static int freePort(boolean udp) throws IOException {
		if (udp) {
			DatagramSocket socket = new DatagramSocket(0);
			int port = socket.getLocalPort();
			socket.close();
			return port;
		}
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}
}
