/*
 * Drives the engine's command server through one shared node across tests that run in name order.
 * The node is added by a_, read and changed by the tests after it, reloaded from the database by
 * y_ and deleted by z_, so later tests depend on earlier ones. startEngine sets the resource
 * settings, the database and the engine entry, in that order, before the server thread starts. The
 * static fields hold the server port, the snmpd process and the saved resource file bytes between
 * the setup and teardown methods. The helpers build request objects and poll until the
 * asynchronous work of the engine shows up.
 */
package gartetra.engine.command.control;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import gartetra.application.GarteTraPlugin;
import gartetra.database.access.control.ConstructDatabase;
import gartetra.database.access.control.DatabaseAccessControlKind;
import gartetra.database.access.model.DBTableDatabaseWatcher;
import gartetra.database.access.model.DBTableNetworkCamera;
import gartetra.database.access.model.DBTablePingResponse;
import gartetra.database.access.model.DBTableTaskSchedule;
import gartetra.engine.alarm.AlarmCodeInformation;
import gartetra.engine.alarm.AlarmMessageMake;
import gartetra.engine.model.action.DatabaseLoad;
import gartetra.engine.model.action.EngineStatus;
import gartetra.engine.nodewatchinfo.BaseNodeWatchInfoList;
import gartetra.engine.nodewatchinfo.NodeWatchInfo;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.resourceconfig.EngineResourceConfig;
import gartetra.engine.resourceconfig.EngineResourceInfo;
import gartetra.engine.server.protocol.control.ListQueueDatabaseWatchControl;
import gartetra.engine.server.protocol.control.ListQueuePingControl;
import gartetra.engine.server.protocol.control.ListQueuePopControl;
import gartetra.engine.server.protocol.control.ListQueueSmtpControl;
import gartetra.engine.server.protocol.control.ListQueueStatisticsMibControl;
import gartetra.engine.server.protocol.control.QueueForDefaultSnmpMib;
import gartetra.engine.server.taskschedule.TaskScheduleControl;
import gartetra.engine.server.xmlsocket.XMLSocketServer;
import gartetra.engine.snmpmanager.process.ManagerMPQueue;
import gartetra.engine.socket.*;
import gartetra.engine.socket.info.*;
import gartetra.socketclient.ConnectionEngineThread;
import gartetra.socketclient.XMLSocketConnectThread;
import gartetra.socketclient.XMLSocketAlarmReceiveMessageQueue;

/**
 * The engine's command server in-process, on an in-memory HSQLDB database made as the engine makes
 * it, answering the client classes of gartetra.engine.socket over loopback. One node (127.0.0.1,
 * whose SNMP agent is an snmpd on a loopback high port) is added first and deleted last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommnadReceiveServerTest {

	/**
	 * The address that the client classes look up in the engine list; startEngine gives that entry
	 * the server's port.
	 */
	private static final String ENGINE = "127.0.0.1";
	/**
	 * The monitored node; the snmpd started below answers on this address.
	 */
	private static final String NODE = "127.0.0.1";
	/**
	 * The ifInOctets column of the standard interfaces table, given without an instance.
	 */
	private static final String IF_IN_OCTETS = "1.3.6.1.2.1.2.2.1.10";
	/**
	 * Relative paths, so they resolve against the working directory; the bytes are read before any
	 * test and written back afterwards.
	 */
	private static final String[] RESOURCE_FILES = { "resources/system_resource.xml", "resources/snmpV3Manager.xml" };
	/**
	 * One saved byte array for each entry of RESOURCE_FILES, at the same index.
	 */
	private static byte[][] savedFiles = new byte[RESOURCE_FILES.length][];
	/**
	 * Chosen in startEngine and read by f_, which expects the resource to report it, and by k_,
	 * which opens a raw socket to it.
	 */
	private static int enginePort;
	private static Process snmpd;
	private static File snmpdDir;

	/**
	 * Each step sets something a later step reads: the ports and database settings come before the
	 * database kind and the pool, the pool comes before the tables, and the engine entry comes
	 * before the server starts.
	 */
	@BeforeClass
	public static void startEngine() throws Exception {
		// The plug-in bundle serves its entries (the MIB definition file) from the working directory.
		if (GarteTraPlugin.getInstance() == null || GarteTraPlugin.getInstance().getBundle() == null) {
			// The proxy maps getEntry's path argument to a file URL. hashCode returns 0 because a
			// proxy handler that returns null for a primitive return type makes the call throw
			// NullPointerException. Every other method returns null.
			final Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class[] { Bundle.class },
					(proxy, method, args) -> method.getName().equals("getEntry") ? new File((String) args[0]).toURI().toURL()
							: method.getName().equals("hashCode") ? (Object) Integer.valueOf(0) : null);
			// This runs only when no plug-in instance with a bundle exists yet, so a plug-in
			// started by an earlier test class in the same JVM is kept. The context proxy answers
			// getBundle with the proxy bundle and answers everything else with null.
			new GarteTraPlugin().start((BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
					new Class[] { BundleContext.class }, (proxy, method, args) -> method.getName().equals("getBundle") ? bundle : null));
		}
		// The files are saved before any test runs, because f_ makes the engine rewrite them.
		for (int i = 0; i < RESOURCE_FILES.length; i++) {
			savedFiles[i] = Files.readAllBytes(new File(RESOURCE_FILES[i]).toPath());
		}
		// The port is free when it is probed, and snmpd binds it next.
		int snmpPort = freeUdpPort();
		snmpdDir = Files.createTempDirectory("snmpd").toFile();
		File conf = new File(snmpdDir, "snmpd.conf");
		// The community is read-only and limited to 127.0.0.1. b_ reads back the sysName value
		// cmdtest and the sysLocation value loopback.
		Files.write(conf.toPath(), "rocommunity public 127.0.0.1\nsysName cmdtest\nsysLocation loopback\n".getBytes());
		// -f keeps snmpd in the foreground as a child process, so destroy() in stopEngine ends it.
		// -C skips the default configuration files, so only the file given with -c is used.
		ProcessBuilder pb = new ProcessBuilder("snmpd", "-f", "-Lo", "-C", "-c", conf.getPath(), "udp:127.0.0.1:" + snmpPort);
		// Points snmpd's persistent state into the temporary directory.
		pb.environment().put("SNMP_PERSISTENT_DIR", snmpdDir.getPath());
		// The output goes to a log file, so the child process never blocks on a pipe that this JVM
		// does not read.
		snmpd = pb.redirectErrorStream(true).redirectOutput(new File(snmpdDir, "log")).start();

		// resource() returns the parsed object that the engine itself uses, so each setter below
		// changes the running settings.
		ResourceInfo info = resource();
		enginePort = freeTcpPort();
		info.setEnginePort(Integer.toString(enginePort));
		info.setEngineAllowHost("192.168.1.*");
		// j_ reads the port from the server instance instead, because the server may already have
		// been built with an earlier port.
		info.setXmlSocketPort(Integer.toString(freeTcpPort()));
		info.setXmlsocketAllowHost("127.0.0.1");
		// The SNMP port is set before the cached subsystem is removed, so the next request builds
		// one that uses the snmpd port.
		info.setSnmpPort(snmpPort);
		// The manager keeps one subsystem per agent and version, with the port read when it was made.
		ManagerMPQueue.getInstance().removeMP(NODE + "1");
		// The short timeout and single retry keep a failed read from stalling the tests.
		info.setSnmpV2Timeout("2000");
		info.setSnmpV2Retry("1");
		info.setDatabaseName("HSQLDB");
		info.setDatabaseDriver("org.hsqldb.jdbcDriver");
		// A named in-memory database, separate from the other test class's database and from the
		// databases that h_ and y_ use.
		info.setDatabaseUrl("jdbc:hsqldb:mem:commandtest");
		info.setDatabaseUser("SA");
		info.setDatabasePassword("");
		// This runs after the database settings above, so it picks the HSQLDB handling.
		DatabaseAccessControlKind.getInstance().updateDatabaseKindControl();
		ConstructDatabase database = new ConstructDatabase();
		database.createPool();
		database.createTable();

		// Only entries whose address equals ENGINE get the port and the 60000 timeout. Entries
		// with other addresses are left as they are, and if no entry matches, nothing is changed.
		Iterator it = EngineResourceConfig.getInstance().getEngineInfo().getEngineInfoList().iterator();
		while (it.hasNext()) {
			EngineResourceInfo engine = (EngineResourceInfo) it.next();
			if (engine.getEngineIPaddress().equals(ENGINE)) {
				engine.setEnginePort(Integer.toString(enginePort));
				engine.setEngineTimeout("60000");
			}
		}
		// The engine is marked running before the server thread starts.
		EngineStatus.getInstance().setEngine(true);
		CommnadReceiveServer.getInstance().startCommandReceiveServerThread();
		assertTrue(CommnadReceiveServer.getInstance().getCommandReceiveThread().isAlive());
	}

	@AfterClass
	public static void stopEngine() throws Exception {
		// The server stops first, then the engine flag is cleared and snmpd is ended. The cached
		// SNMP subsystem is dropped so later classes do not reuse its port, and the settings files
		// get their saved bytes back.
		CommnadReceiveServer.getInstance().stopReceiving();
		EngineStatus.getInstance().setEngine(false);
		snmpd.destroy();
		ManagerMPQueue.getInstance().removeMP(NODE + "1");
		restoreResourceFiles();
	}

	/** "Resource Set" writes the settings files of the repository; they get their content back. */
	private static void restoreResourceFiles() throws IOException {
		// Writes each saved byte array back to the path at the same index.
		for (int i = 0; i < RESOURCE_FILES.length; i++) {
			Files.write(new File(RESOURCE_FILES[i]).toPath(), savedFiles[i]);
		}
	}

	/**
	 * The second add with the same address is answered with the duplicate text and does not
	 * replace the node. The checks that follow need the very same watch object in the ping, POP
	 * and SMTP lists.
	 */
	@Test(timeout = 60000)
	public void a_nodeAddAndList() throws Exception {
		ConnectionNodeControl control = new ConnectionNodeControl(ENGINE);
		assertEquals("ACK", control.requestThread(NODE, "Thread Start", node()));
		assertEquals("Duplicate address : " + NODE, control.requestThread(NODE, "Thread Start", node()));

		NodeWatchInfo watch = BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(NODE);
		assertEquals("cmdnode", watch.getNodename());
		// node() asks for SNMPV2C, and the watch info stores that as the number 1.
		assertEquals(1, watch.getSnmpVersion());
		assertSame(watch, ListQueuePingControl.getInstance().getPingNode(NODE));
		assertSame(watch, ListQueuePopControl.getInstance().getPopNode(NODE));
		assertSame(watch, ListQueueSmtpControl.getInstance().getSmtpNode(NODE));

		ConnectionNodeInformation nodeInformation = new ConnectionNodeInformation(ENGINE);
		assertEquals("cmdnode", nodeInformation.getNodeInformation(NODE).getNodename());
		// Null filters leave the list unfiltered, so it holds only this class's node.
		assertEquals(1, nodeInformation.getNodeInformationList(null, null).size());
	}

	/**
	 * waitFor has no limit of its own, so the 90000 timeout is what ends a wait for an agent that
	 * never answers.
	 */
	@Test(timeout = 90000)
	public void b_snmpFirstReadsAndMibGet() throws Exception {
		// NodeAdd's first reads set the statuses to OK once the agent has answered.
		final NodeWatchInfo watch = BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(NODE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "OK".equals(watch.getSystemMIBStatus()) && "OK".equals(watch.getInterfaceMIBStatus());
			}
		});
		// The sysName value comes from the snmpd.conf written in startEngine.
		assertEquals("cmdtest", new ConnectionSystemMibGet(ENGINE).getSystemMib(NODE).getSysName());
		ArrayList interfaces = new ConnectionInterfaceMib(ENGINE).getInterfaceMib(NODE);
		assertFalse(interfaces.isEmpty());
		assertEquals("1", ((InterfaceMib) interfaces.get(0)).getIfIndex());

		// The OID ending 1.6.0 is sysLocation.0, which snmpd.conf sets to loopback.
		MibGetResponseList response = new ConnectionMibGet(ENGINE).mibGet(NODE, "SNMPV2C", "1.3.6.1.2.1.1.6.0", "public");
		assertEquals("OK", response.getResultCode());
		assertEquals("loopback", response.getMibGetResponseList().get(0).getMibValue());
		assertEquals("1.3.6.1.2.1.1.6.0", response.getMibGetResponseList().get(0).getMibOid());

		assertEquals(4, new ConnectionSnmpStatisricsInfo(ENGINE).getSnmpStatisticsInfo(node()).length);

		// The queue is unpaused only for the refresh request and paused again in finally, even
		// when an assertion fails.
		QueueForDefaultSnmpMib queue = QueueForDefaultSnmpMib.getInstance();
		queue.setPause(false);
		try {
			// A worker of an engine started earlier in this JVM may take the entry first; ask again then.
			boolean isQueued = false;
			// remove() both proves that the refresh queued the watch and takes the entry out
			// before any worker can act on it. There are at most three tries.
			for (int i = 0; i < 3 && !isQueued; i++) {
				new ConnectionNodeSnmpGet(ENGINE).refreshNodeSnmp(NODE);
				isQueued = queue.getSnmpConfigQueueList().remove(watch);
			}
			assertTrue(isQueued);
		} finally {
			queue.setPause(true);
		}
	}

	/**
	 * The tests share one OID registration: it is added here and deleted at the end, so the node
	 * leaves this test with no statistics OIDs.
	 */
	@Test(timeout = 120000)
	public void c_statisticsMibSetGetDelete() throws Exception {
		// Version 1 is the number that the node's SNMPV2C is stored as (see a_).
		MibInfo mibInfo = new MibInfo();
		mibInfo.setRequestMibOid(IF_IN_OCTETS);
		mibInfo.setRoCommunity("public");
		mibInfo.setVersion(1);
		new ConnectionStatisticsMibSet(ENGINE).setStatisticsMibSet(NODE, mibInfo);
		// The request sets no period, and the stored entry reads 60.
		assertEquals("60", ListQueueStatisticsMibControl.getInstance().getStatisticsMibGetNode(NODE).getOidList()
				.get(IF_IN_OCTETS).getGetMibPeriod());

		// The OID is registered in the database on a thread of its own, which then stores one sample.
		final StatisticsMibControl status = statisticsControl(StatisticsMibControl.STATISTICS_SET_STATUS_GET);
		// Polls until exactly one registered OID is listed for the node.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return statisticsMib(status).getStatisticsMibSetList().size() == 1;
			}
		});
		assertEquals(IF_IN_OCTETS, ((StatisticsMibSetStatus) statisticsMib(status).getStatisticsMibSetList().get(0)).getReadOid());
		// The descriptor's instance is what the data query below needs in order to select the
		// sample.
		ArrayList descriptors = statisticsMib(statisticsControl(StatisticsMibControl.IF_DESCRIPTOR_GET)).getMibIfDescriptorList();
		final StatisticsMibIfDescriptor descriptor = (StatisticsMibIfDescriptor) descriptors.get(0);
		assertEquals("Oid=" + IF_IN_OCTETS, descriptor.getOid());

		final StatisticsMibControl data = statisticsControl(StatisticsMibControl.STATISTICS_DATA_GET);
		data.setOid(IF_IN_OCTETS);
		data.setOidInstance(descriptor.getInstance());
		// The poll ends once the first sample has been stored.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return statisticsMib(data).getTotalDataCount() == 1;
			}
		});
		// Only checks that the request completes without an exception.
		new ConnectionInterfaceData(ENGINE).getInterfaceData(NODE, IF_IN_OCTETS, "integral");

		// The delete takes effect before it returns, so the database list and the in-memory OID
		// list are checked at once, with no polling.
		new ConnectionStatisticsMibSet(ENGINE).deleteStatisticsMibSet(NODE, mibInfo);
		assertTrue(statisticsMib(status).getStatisticsMibSetList().isEmpty());
		assertTrue(ListQueueStatisticsMibControl.getInstance().getStatisticsMibGetNode(NODE).getOidList().isEmpty());
	}

	/**
	 * Both alarms are raised directly, without waiting for a check to fail.
	 */
	@Test(timeout = 60000)
	public void d_alarmInformationConfirmAndFilter() throws Exception {
		AlarmMessageMake.getInstance().setErrorPingTimeout(NODE);
		AlarmMessageMake.getInstance().setEorrorTest(NODE, "second alarm");
		ConnectionAlarmInformation client = new ConnectionAlarmInformation(ENGINE);
		AlarmInformation second = alarm(client, "second alarm");
		assertEquals("cmdnode", second.getNodename());
		assertEquals(NODE, second.getIpaddress());

		// Confirming one alarm by its ID leaves the ping-timeout alarm unconfirmed, until
		// confirmAllAlarmt confirms the rest.
		client.confirmAlarmId(NODE, second.getAlarmID());
		assertEquals("confirm", alarm(client, "second alarm").getAlarmConfirm());
		assertFalse("confirm".equals(alarm(client, "Ping timeout").getAlarmConfirm()));
		client.confirmAllAlarmt(NODE);
		assertEquals("confirm", alarm(client, "Ping timeout").getAlarmConfirm());

		ConnectionAlarmFilter filterClient = new ConnectionAlarmFilter(ENGINE);
		// Changes the first filter in the list and reads it back through a new request.
		AlarmViewFilter filter = (AlarmViewFilter) filterClient.getAlarmIFilterList().get(0);
		filter.setAlarmLevel("ERROR");
		filterClient.updateAlarmIFilter(filter);
		assertEquals("ERROR", ((AlarmViewFilter) filterClient.getAlarmIFilterList().get(0)).getAlarmLevel());
	}

	@Test(timeout = 60000)
	public void e_pingCameraPrinterMapLink() throws Exception {
		// The row is written straight to the table, so the 12 that is read back and the total
		// count of 1 come only from this write.
		DBTablePingResponse.getInstance().putPingTable(NODE, 12);
		// Null bounds leave the date range open.
		PingResponseInfo ping = new ConnectionPing(ENGINE).getPingInfo(NODE, null, null);
		assertEquals(12, ((PingInfo) ping.getPingDataList().get(0)).getPingDiffTime());
		assertEquals(1, ping.getPingProperty().getTotalDataCount());

		NetworkCameraInfo camera = new NetworkCameraInfo();
		camera.setIpaddress(NODE);
		camera.setJpegURL("http://127.0.0.1/image.jpg");
		DBTableNetworkCamera.getInstance().putCamera(NODE, camera);
		assertEquals("http://127.0.0.1/image.jpg", new ConnectionNetworkCameraInfo(ENGINE).getNetworkCameraInfo(NODE).getJpegURL());
		// The node is no printer, so it has no print MIB table.
		assertNull(new ConnectionNetworkPrinterInfo(ENGINE).getPrintMibInfo(NODE));

		// One link from NODE to 127.0.0.3. The set request returns the stored information, and a
		// fresh get reports a single source address.
		NodeMapLinkInformation link = new NodeMapLinkInformation();
		link.setNode0address(new ArrayList(java.util.Arrays.asList(NODE)));
		link.setNode1address(new ArrayList(java.util.Arrays.asList("127.0.0.3")));
		assertEquals("127.0.0.3", new ConnectionNodeMapLink(ENGINE).setNodeMapInformation(link).getNode1address().get(0));
		assertEquals(1, new ConnectionNodeMapLink(ENGINE).getNodeMapInformation().getNode0address().size());
	}

	@Test(timeout = 60000)
	public void f_resourceGetSet() throws Exception {
		// The engine port reported is the one set in startEngine.
		ResourceInfo info = new ConnectionResourceGet(ENGINE).getResource();
		assertEquals(Integer.toString(enginePort), info.getEnginePort());
		info.setRefreshTime("45");
		// The finally block puts the files back even when the assertions fail. Only the files are
		// restored: the in-memory setting stays at 45, which the last line checks.
		try {
			assertEquals("45", new ConnectionResourceSet(ENGINE).setResource(info).getRefreshTime());
			assertTrue(new String(Files.readAllBytes(new File(RESOURCE_FILES[0]).toPath()), "UTF-8")
					.contains("<refreshTime value=\"45\""));
		} finally {
			restoreResourceFiles();
		}
		assertEquals("45", resource().getRefreshTime());
	}

	@Test(timeout = 60000)
	public void g_taskScheduleSetGetCancel() throws Exception {
		ConnectionTaskScheduleControl client = new ConnectionTaskScheduleControl(ENGINE);
		long now = System.currentTimeMillis();
		// The start lies an hour ahead, so the schedule does not begin while the test runs. The
		// end is an hour after the start.
		client.setTaskSchedule(new Date(now + 3600000L), new Date(now + 7200000L));
		ArrayList schedules = client.getTaskSchedule();
		assertEquals(1, schedules.size());
		TaskScheduleInfo schedule = (TaskScheduleInfo) schedules.get(0);
		// The task ID is the decimal string of the numeric ID.
		assertEquals(Integer.toString(schedule.getId()), schedule.getTaskID());
		assertEquals(1, DBTableTaskSchedule.getInstance().findAll().size());

		// Cancelling removes the schedule from the engine's list and from the database table.
		client.cancelTaskSchedule(schedule.getTaskID());
		assertTrue(client.getTaskSchedule().isEmpty());
		assertTrue(DBTableTaskSchedule.getInstance().findAll().isEmpty());
	}

	@Test(timeout = 60000)
	public void h_databaseTestPropertyAndGarbageCollection() throws Exception {
		// The check uses a different in-memory database from the engine's own, so the engine's
		// data is untouched.
		String[] phases = new ConnectionDatabaseTest(ENGINE).checkDatabase("HSQLDB", "org.hsqldb.jdbcDriver",
				"jdbc:hsqldb:mem:databasetest", "SA", "");
		assertEquals("Phase 4 OK", phases[4]);
		// A missing driver class is reported in the phase at index 1 and starts with the exception
		// name.
		assertTrue(new ConnectionDatabaseTest(ENGINE).checkDatabase("HSQLDB", "no.such.Driver", "", "", "")[1]
				.startsWith("ClassNotFoundException"));
		assertTrue(new ConnectionDatabasePropertyGet(ENGINE).getResource().length > 0);

		ConnectionGarbageCollection gc = new ConnectionGarbageCollection(ENGINE);
		// The 1.5 s sleep gives the collection time to record at least one row before the query.
		gc.startGarbageCollection("1");
		Thread.sleep(1500);
		GarbageCollectionControl result = gc.getGarbageCollectionInfo("2000-01-01 00:00:00", "2100-01-01 00:00:00");
		gc.stopGarbageCollection();
		String[] row = (String[]) result.getGarbageCollectionList().get(0);
		// Compares two numeric columns of the first row.
		assertTrue(Long.parseLong(row[1]) >= Long.parseLong(row[2]));
		// A range that ends in 2000 leaves out every row recorded now, so the list is empty.
		assertTrue(gc.getGarbageCollectionInfo("2000-01-01 00:00:00", "2000-01-02 00:00:00").getGarbageCollectionList().isEmpty());
	}

	@Test(timeout = 60000)
	public void i_mailSendTest() throws Exception {
		// GreenMail gets a class loader of its own: its jakarta.mail has class names (com.sun.mail.*)
		// that javax.mail 1.4, which the engine uses, has too.
		String[] classes = { "com.icegreen.greenmail.util.GreenMail", "jakarta.mail.Session", "jakarta.activation.DataHandler",
				"org.slf4j.LoggerFactory" };
		URL[] urls = new URL[classes.length];
		for (int i = 0; i < classes.length; i++) {
			// Each class is looked up without initialising it, only to find the jar it came from.
			urls[i] = Class.forName(classes[i], false, getClass().getClassLoader()).getProtectionDomain().getCodeSource().getLocation();
		}
		// The parent is the platform loader, so the test class path, and with it the engine's
		// javax.mail, stays out of GreenMail's view.
		ClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
		Class<?> setup = loader.loadClass("com.icegreen.greenmail.util.ServerSetup");
		int smtpPort = freeTcpPort();
		// The ServerSetup arguments are the port, the bind address and the protocol name.
		Object greenMail = loader.loadClass("com.icegreen.greenmail.util.GreenMail").getConstructor(setup)
				.newInstance(setup.getConstructor(int.class, String.class, String.class).newInstance(smtpPort, NODE, "smtp"));
		// Its server threads take the class loader of the thread that starts them.
		ClassLoader testLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(loader);
		try {
			greenMail.getClass().getMethod("start").invoke(greenMail);
		} finally {
			Thread.currentThread().setContextClassLoader(testLoader);
		}
		// The SMTP port goes in as the system property mail.smtp.port and is cleared in the
		// finally block, so later tests do not see it.
		System.setProperty("mail.smtp.port", Integer.toString(smtpPort));
		try {
			MailSendTestInformation mail = new MailSendTestInformation();
			mail.setSmtpHost(NODE);
			mail.setMailFrom("engine@example.com");
			mail.setMailTo("admin@example.com");
			mail.setMailSubject("Mail Send Test");
			mail.setMailBody("body");
			assertEquals("Mail Send Test OK", new ConnectionMailSendTest(ENGINE).testMailSend(mail));
			// Reflection is needed because the message class belongs to the other class loader.
			Object[] received = (Object[]) greenMail.getClass().getMethod("getReceivedMessages").invoke(greenMail);
			assertEquals("Mail Send Test", received[0].getClass().getMethod("getSubject").invoke(received[0]));
			// An address with no domain must give a result other than the success text.
			mail.setMailTo("bad@");
			assertFalse("Mail Send Test OK".equals(new ConnectionMailSendTest(ENGINE).testMailSend(mail)));
		} finally {
			greenMail.getClass().getMethod("stop").invoke(greenMail);
			System.clearProperty("mail.smtp.port");
		}
	}

	@Test(timeout = 60000)
	public void j_xmlSocketStateAndAlarmPush() throws Exception {
		XMLSocketServer.getInstance().startXMLSocketServerThread();
		// The client thread writes its state for the engine into this map: " Connect" at first and
		// " Unconnect" once the link ends.
		Map connectState = new HashMap();
		connectState.put(ENGINE, " Connect");
		ConnectionEngineThread client = new ConnectionEngineThread(connectState);
		Thread thread = new Thread(client);
		try {
			// The server takes its port when it is first made, which an earlier test may have done.
			Field port = XMLSocketServer.class.getDeclaredField("port");
			port.setAccessible(true);
			// The 30000 is handed to the client along with the host and port.
			client.setXMLSocket(ENGINE, port.getInt(XMLSocketServer.getInstance()), 30000);
			thread.start();
			// Polls until the server lists exactly one connected client.
			waitFor(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return new ConnectionXMLSocketState(ENGINE).getXmlsocketConnectState().size() == 1;
				}
			});
			XMLSocketConnectState state = (XMLSocketConnectState) new ConnectionXMLSocketState(ENGINE).getXmlsocketConnectState().get(0);
			assertEquals("127.0.0.1", state.getRemoteIP());

			// Raised after the client connected, with text beyond ASCII.
			AlarmMessageMake.getInstance().setEorrorTest(NODE, "XML 警報 alarm");
			// Polls the client's alarm queue every 200 ms and drops entries whose message does not
			// contain "alarm". The loop is bounded only by the test timeout.
			AlarmCodeInformation received = null;
			while (received == null) {
				Object alarm = XMLSocketAlarmReceiveMessageQueue.getInstance().popXMLAlarmData();
				if (alarm != null && ((AlarmCodeInformation) alarm).getMessage().contains("alarm")) {
					received = (AlarmCodeInformation) alarm;
				}
				Thread.sleep(200);
			}
			assertEquals(NODE, received.getIpaddress());
			assertEquals("XML 警報 alarm", received.getMessage());

			// The engine closing its side ends the client's thread and marks the engine unconnected.
			XMLSocketServer.getInstance().stopXMLSocketServerReceiving();
			// Waits up to 10 s for the client thread to end after the server closes.
			thread.join(10000);
			assertEquals(" Unconnect", connectState.get(ENGINE));
		} finally {
			// Stops the client loop and the server even when an assertion failed; on success the
			// server stop runs a second time.
			client.setThreadRun(false);
			thread.join(5000);
			XMLSocketServer.getInstance().stopXMLSocketServerReceiving();
		}
	}

	@Test(timeout = 30000)
	public void k_unknownCodeGetsNackAndOutsideHostIsRefused() throws Exception {
		CommandInfo unknown = new CommandInfo();
		unknown.setCode("No Such Code");
		try {
			// An empty anonymous subclass lets the test send any CommandInfo, here one whose code
			// the server does not know.
			new AbstractConnectionEngine(ENGINE) {}.communicationToEngine(unknown);
			fail("unknown code answered");
		} catch (EngineConnectException e) {
			assertEquals("Nack receive", e.getMessage());
		}

		Socket socket = new Socket(InetAddress.getByName("127.0.0.1"), enginePort, InetAddress.getByName("127.0.0.2"), 0);
		try {
			CommandInfo resourceGet = new CommandInfo();
			resourceGet.setCode("Resource Get");
			ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
			oos.writeObject(resourceGet);
			oos.flush();
			// The server answers a refused host with a CommandInfo whose code is AUTH, in place of
			// the requested data.
			assertEquals("AUTH", ((CommandInfo) new ObjectInputStream(socket.getInputStream()).readObject()).getCode());
		} finally {
			socket.close();
		}
		// After the refusal, the server still serves the next allowed request.
		assertNotNull(new ConnectionResourceGet(ENGINE).getResource());
	}

	@Test
	public void l_checkHostMatchesOctetsWithWildcard() {
		// An empty anonymous subclass is enough to call checkHost.
		AbstractConnectClientCheck check = new AbstractConnectClientCheck() {};
		assertTrue(check.checkHost("192.168.*.5", "192.168.7.5"));
		assertFalse(check.checkHost("192.168.*.5", "192.168.7.6"));
		assertTrue(check.checkHost("10.0.0.1", "127.0.0.1"));
		assertTrue(check.checkHost("all", "10.1.2.3"));
		assertFalse(check.checkHost("10.0.0.1", "0:0:0:0:0:0:0:2"));
	}

	/** Disconnect while the client is still connecting: every engine ends up listed once, unconnected. */
	@Test(timeout = 60000)
	public void m_xmlSocketDisconnectWhileConnectingLeavesEveryEngineUnconnected() throws Exception {
		// The code never calls accept on this socket; the backlog of 500 leaves room for all 200
		// connection attempts.
		ServerSocket engine = new ServerSocket(0, 500, InetAddress.getByName(ENGINE));
		// The old port is saved and put back in finally, and the connect thread is pointed at the
		// socket above.
		String port = resource().getXmlSocketPort();
		resource().setXmlSocketPort(Integer.toString(engine.getLocalPort()));
		ArrayList engines = new ArrayList();
		// 200 entries with the same address and a 1000 timeout.
		for (int i = 0; i < 200; i++) {
			EngineResourceInfo info = new EngineResourceInfo();
			info.setEngineIPaddress(ENGINE);
			info.setEngineTimeout("1000");
			engines.add(info);
		}
		XMLSocketConnectThread connect = XMLSocketConnectThread.getInstance();
		try {
			assertTrue(connect.startXMLSocketConnectThread(engines));
			connect.stopXMLSocketConnectThread();
			// The expected list has one entry per engine, each with the unconnected text.
			assertEquals(Collections.nCopies(engines.size(), ENGINE + XMLSocketConnectThread.UNCONNECT_MSG),
					connect.getEngineConnectList());
		} finally {
			resource().setXmlSocketPort(port);
			engine.close();
		}
	}

	@Test(timeout = 60000)
	public void y_databaseLoadBringsNodeWatcherAndScheduleBack() throws Exception {
		// The watcher is written only to the database, so only the load can bring it into memory.
		DatabaseWatcherInfo watcher = new DatabaseWatcherInfo();
		watcher.setWatcherPeriod("60");
		watcher.setDatabaseName("HSQLDB");
		watcher.setJdbcDriver("org.hsqldb.jdbcDriver");
		watcher.setUrl("jdbc:hsqldb:mem:watched");
		watcher.setCheckSql("select 1 from INFORMATION_SCHEMA.SYSTEM_USERS");
		DBTableDatabaseWatcher.getInstance().putDatabaseWatcher(NODE, watcher);
		long now = System.currentTimeMillis();
		Date start = new Date(now + 3600000L);
		TaskScheduleControl.getInstance().setTaskSchedule(start, new Date(now + 7200000L));
		TaskScheduleInfo schedule = null;
		Iterator it = TaskScheduleControl.getInstance().getTaskSchedule().values().iterator();
		// Scans the schedules for the one with this start date. next() throws
		// NoSuchElementException if it is missing.
		while (schedule == null || !start.equals(schedule.getTaskStartDate())) {
			schedule = (TaskScheduleInfo) it.next();
		}
		// An engine restart: the watching state in memory is gone, the database is kept.
		schedule.getTaskTimer().cancel();
		TaskScheduleControl.getInstance().getTaskSchedule().remove(schedule.getTaskID());
		BaseNodeWatchInfoList.getInstance().removeNodeWatchInfo(NODE);
		ListQueuePingControl.getInstance().removePingNode(NODE);

		// The load rebuilds the node, its ping entry, the database watcher and the schedule from
		// the tables, and the new print MIB status reads Pending.
		DatabaseLoad.getInstance().loadDatabase();
		NodeWatchInfo watch = BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(NODE);
		assertEquals("cmdnode", watch.getNodename());
		assertEquals("Pending", watch.getPrintMIBStatus());
		assertSame(watch, ListQueuePingControl.getInstance().getPingNode(NODE));
		assertEquals("jdbc:hsqldb:mem:watched", ListQueueDatabaseWatchControl.getInstance().getDatabaseNode(NODE)
				.getDatabaseWatcherInfo().getUrl());
		// The reloaded schedule keeps the same task ID and start date. It is cancelled at the end
		// so that nothing is left running.
		TaskScheduleInfo reloaded = (TaskScheduleInfo) TaskScheduleControl.getInstance().getTaskSchedule().get(schedule.getTaskID());
		assertEquals(schedule.getTaskStartDate(), reloaded.getTaskStartDate());
		TaskScheduleControl.getInstance().cancelTaskSchedule(reloaded);
	}

	/**
	 * This runs last by name. Deleting the node must clear every list that a_ and y_ filled, and
	 * also the node's database rows and its camera entry.
	 */
	@Test(timeout = 60000)
	public void z_nodeDelete() throws Exception {
		assertEquals("ACK", new ConnectionNodeControl(ENGINE).requestThread(NODE, "Thread Stop", null));
		assertNull(BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(NODE));
		assertNull(ListQueuePingControl.getInstance().getPingNode(NODE));
		assertNull(ListQueuePopControl.getInstance().getPopNode(NODE));
		assertNull(ListQueueSmtpControl.getInstance().getSmtpNode(NODE));
		assertNull(ListQueueDatabaseWatchControl.getInstance().getDatabaseNode(NODE));
		assertTrue(new ConnectionNodeInformation(ENGINE).getNodeInformationList(null, null).isEmpty());
		assertNull(new ConnectionNetworkCameraInfo(ENGINE).getNetworkCameraInfo(NODE));
	}

	/**
	 * Every period is 60. Both the add in a_ and the statistics request in b_ use this node.
	 */
	private static NodeInformation node() {
		NodeInformation node = new NodeInformation();
		node.setNodename("cmdnode");
		node.setIpaddress(NODE);
		node.setGroup("group");
		node.setNodeKind("Linux");
		node.setPingPeriod("60");
		node.setPingThreshold("1000");
		node.setSnmpVersion("SNMPV2C");
		node.setSnmpPeriod("60");
		node.setRoCommunity("public");
		node.setPopPeriod("60");
		node.setSmtpPeriod("60");
		return node;
	}

	/** The newest alarm of the node with the message (other engine threads may raise alarms too). */
	private static AlarmInformation alarm(ConnectionAlarmInformation client, String message) throws Exception {
		// Returns the first alarm with this exact message in the order the list comes back, and
		// throws AssertionError, which JUnit reports as a failure, when none matches.
		Iterator it = client.getAlarmInformationList(0, NODE, null, null).iterator();
		while (it.hasNext()) {
			AlarmInformation alarm = (AlarmInformation) it.next();
			if (alarm.getAlarmMessage().equals(message)) {
				return alarm;
			}
		}
		throw new AssertionError("no alarm " + message);
	}

	/**
	 * Each query gets a new control object, with the sub-command and the node's address.
	 */
	private static StatisticsMibControl statisticsControl(String subCommand) {
		StatisticsMibControl control = new StatisticsMibControl();
		control.setSubCommand(subCommand);
		control.setIpaddress(NODE);
		return control;
	}

	/**
	 * Each call opens its own client for the request.
	 */
	private static StatisticsMibProperty statisticsMib(StatisticsMibControl control) throws Exception {
		return new ConnectionStatisticsMibGet(ENGINE).getStatisticsMib(control);
	}

	/**
	 * Returns the live settings object, so any change to it changes the engine.
	 */
	private static ResourceInfo resource() {
		return SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();
	}

	/**
	 * Checks the condition, then checks it again every 500 ms. Only the test timeout ends a wait
	 * for a condition that never comes true.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		while (!condition.call()) {
			Thread.sleep(500);
		}
	}

	/**
	 * Port 0 lets the system pick a free port. The socket is closed before the port is returned,
	 * so the port is free at that moment but not reserved.
	 */
	private static int freeTcpPort() throws IOException {
		ServerSocket socket = new ServerSocket(0);
		try {
			return socket.getLocalPort();
		} finally {
			socket.close();
		}
	}

	/**
	 * Does the same for UDP, for the snmpd agent.
	 */
	private static int freeUdpPort() throws IOException {
		DatagramSocket socket = new DatagramSocket(0);
		try {
			return socket.getLocalPort();
		} finally {
			socket.close();
		}
	}
}
