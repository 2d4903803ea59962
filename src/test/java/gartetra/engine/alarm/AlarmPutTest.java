/*
 * Switches the shared settings to an in-memory HSQLDB, builds the pool and the tables, marks the
 * engine running, and registers one watched node and one XML socket client for "all". Each test
 * raises alarms through AlarmMessageMake and reads them back from the alarm table, from the
 * client's push queue, or from AlarmRecovery. After each test the unregistered-node setting is
 * restored and the push queue is drained, so no test sees another's events. At the end the saved
 * settings are put back and the pool is rebuilt on them.
 */
package gartetra.engine.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import gartetra.database.access.control.ConstructDatabase;
import gartetra.database.access.control.DatabaseAccessControlKind;
import gartetra.database.access.model.DBTableAlarm;
import gartetra.engine.model.action.EngineStatus;
import gartetra.engine.nodewatchinfo.BaseNodeWatchInfoList;
import gartetra.engine.nodewatchinfo.NodeWatchInfo;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.server.xmlsocket.XMLSocketConnectPushQueue;
import gartetra.engine.socket.info.AlarmInformation;
import gartetra.engine.socket.info.ResourceInfo;

/**
 * Alarms raised through AlarmMessageMake on a running engine: the alarm table (an in-memory HSQLDB
 * built by ConstructDatabase), the XML socket push queue and AlarmRecovery.
 */
public class AlarmPutTest {

	private static final String CLIENT = "AlarmPutTest client";
	private static final String NODE = "192.0.2.10";
	private static final String RECOVERED = "192.0.2.12";
	private static ResourceInfo info;
	/**
	 * Holds the five connection settings at indexes 0 to 4 and the unregistered-node setting at
	 * index 5, which is restored after every test.
	 */
	private static String[] saved;

	@BeforeClass
	public static void startEngineDatabase() {
		info = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();
		saved = new String[] { info.getDatabaseName(), info.getDatabaseDriver(), info.getDatabaseUrl(),
				info.getDatabaseUser(), info.getDatabasePassword(), info.getUnregistrationNodeAlarm() };
		info.setDatabaseName("HSQLDB");
		info.setDatabaseDriver("org.hsqldb.jdbcDriver");
		info.setDatabaseUrl("jdbc:hsqldb:mem:alarmputtest");
		info.setDatabaseUser("sa");
		info.setDatabasePassword("");
		DatabaseAccessControlKind.getInstance().updateDatabaseKindControl();
		ConstructDatabase construct = new ConstructDatabase();
		construct.createPool();
		construct.createTable();
		// Set only after the tables exist.
		EngineStatus.getInstance().setEngine(true);

		NodeWatchInfo node = new NodeWatchInfo();
		node.setIpaddress(NODE);
		node.setNodename("router1");
		node.setGroup("core");
		BaseNodeWatchInfoList.getInstance().setNodeWatchInfo(node);
		XMLSocketConnectPushQueue.getInstance().createXMLSocketObject(CLIENT, "127.0.0.1", "all");
	}

	@AfterClass
	public static void stopEngineDatabase() {
		EngineStatus.getInstance().setEngine(false);
		XMLSocketConnectPushQueue.getInstance().dellThreadKeyInXMLSocketInfoMap(CLIENT);
		BaseNodeWatchInfoList.getInstance().removeNodeWatchInfo(NODE);
		info.setDatabaseName(saved[0]);
		info.setDatabaseDriver(saved[1]);
		info.setDatabaseUrl(saved[2]);
		info.setDatabaseUser(saved[3]);
		info.setDatabasePassword(saved[4]);
		DatabaseAccessControlKind.getInstance().updateDatabaseKindControl();
		// Rebuilds the pool on the restored connection settings, so later tests in the same JVM do
		// not keep using the in-memory database.
		new ConstructDatabase().createPool();
	}

	@After
	public void restoreSetting() {
		info.setUnregistrationNodeAlarm(saved[5]);
		// Pops events until the queue returns null, which leaves it empty.
		while (XMLSocketConnectPushQueue.getInstance().popXMLSocketConnectEvent(CLIENT) != null) {
		}
	}

	@Test(timeout = 30000)
	public void alarmLandsInAlarmTableAndPushQueue() throws Exception {
		// Expected to store alarm code 4 at ERROR level, with the OID and the 3000 ms timeout in
		// its message.
		AlarmMessageMake.getInstance().setErrorSNMPTimeout(NODE, "1.3.6.1.2.1.1.3.0", 3000);

		ArrayList rows = DBTableAlarm.getInstance().findAllAlarm(0, NODE, null, null);
		assertEquals(1, rows.size());
		AlarmInformation row = (AlarmInformation) rows.get(0);
		assertEquals("router1", row.getNodename());
		assertEquals("4", row.getAlarmCode());
		assertEquals("ERROR", row.getAlarmLevel());
		assertEquals("SNMP timeout OID=1.3.6.1.2.1.1.3.0 Socket Tmeout=3000ms", row.getAlarmMessage());
		assertEquals("unconfirm", row.getAlarmConfirm());
		assertNotNull(row.getAlarmDate());
		// The pushed event is the address, a colon and a space, and then the same message that was
		// stored.
		assertEquals(NODE + ": SNMP timeout OID=1.3.6.1.2.1.1.3.0 Socket Tmeout=3000ms",
				XMLSocketConnectPushQueue.getInstance().popXMLSocketConnectEvent(CLIENT));
	}

	@Test(timeout = 30000)
	public void unregisteredSourceFollowsSettingButApplicationAlarmsAlwaysPass() throws Exception {
		// With "ignore", the trap from an unregistered address is neither stored nor pushed. The
		// configuration error is still stored and pushed under "Application".
		info.setUnregistrationNodeAlarm("ignore");
		AlarmMessageMake.getInstance().setTrapReceive("192.0.2.20", "coldStart");
		AlarmMessageMake.getInstance().setSnmpConfigError("no user");
		assertTrue(DBTableAlarm.getInstance().findAllAlarm(0, "192.0.2.20", null, null).isEmpty());
		assertEquals("Application: SNMP configuration error (no user)",
				XMLSocketConnectPushQueue.getInstance().popXMLSocketConnectEvent(CLIENT));
		assertEquals(1, DBTableAlarm.getInstance().findAllAlarm(0, "Application", null, null).size());

		info.setUnregistrationNodeAlarm("valid");
		AlarmMessageMake.getInstance().setTrapReceive("192.0.2.20", "coldStart");
		ArrayList rows = DBTableAlarm.getInstance().findAllAlarm(0, "192.0.2.20", null, null);
		assertEquals(1, rows.size());
		assertEquals("192.0.2.20", ((AlarmInformation) rows.get(0)).getNodename());
		assertEquals("SNMP trap receive : coldStart", ((AlarmInformation) rows.get(0)).getAlarmMessage());
		assertEquals("192.0.2.20: SNMP trap receive : coldStart",
				XMLSocketConnectPushQueue.getInstance().popXMLSocketConnectEvent(CLIENT));
		// Null here shows that the trap ignored earlier pushed no event.
		assertNull(XMLSocketConnectPushQueue.getInstance().popXMLSocketConnectEvent(CLIENT));
	}

	@Test(timeout = 30000)
	public void recoveryClosesOnlyItsOwnFailuresOnItsOwnNode() {
		AlarmRecovery recovery = AlarmRecovery.getInstance();
		AlarmMessageMake make = AlarmMessageMake.getInstance();
		// Four failures on one node. Codes 1 and 2 are open on it, code 1 is not open on NODE, and
		// code 25 is not open.
		make.setErrorPingTimeout(RECOVERED);
		make.setEorrorPingDestinationHostUnreachable(RECOVERED);
		make.setDatabaseSQLError(RECOVERED, "SQL=select 1");
		make.setCahngeNode(RECOVERED, "name");
		assertTrue(recovery.isOccurredAlarmId(RECOVERED, "1"));
		assertTrue(recovery.isOccurredAlarmId(RECOVERED, "2"));
		assertFalse(recovery.isOccurredAlarmId(NODE, "1"));
		assertFalse(recovery.isOccurredAlarmId(RECOVERED, "25"));

		// Ping recovery closes codes 1 and 2 but leaves the SQL alarm, code 42, open until its own
		// recovery.
		make.setRecoveryPingTimeout(RECOVERED);
		assertFalse(recovery.isOccurredAlarmId(RECOVERED, "1"));
		assertFalse(recovery.isOccurredAlarmId(RECOVERED, "2"));
		assertTrue(recovery.isOccurredAlarmId(RECOVERED, "42"));
		make.setRecoveryDatabaseSQLError(RECOVERED, "SQL=select 1");
		assertFalse(recovery.isOccurredAlarmId(RECOVERED, "42"));
	}

	@Test
	public void everyAlarmCodeHasATemplateWithALevel() {
		// Codes 1 through 43 must each have a template whose ID matches, whose level has a rank of
		// 0 or more, and whose message is not null.
		for (int code = 1; code <= 43; code++) {
			AlarmCodeInformation template = AlarmMessageResource.getAlertMessage(Integer.toString(code));
			assertEquals(Integer.toString(code), template.getId());
			assertTrue(code + " " + template.getLevel(), AlarmMessageResource.getLevelRank(template.getLevel()) >= 0);
			assertNotNull(template.getMessage());
		}
		// Two lookups of the same code return distinct objects.
		assertNotSame(AlarmMessageResource.getAlertMessage("1"), AlarmMessageResource.getAlertMessage("1"));
	}
}
