/*
 * Runs the SNMP manager against a real snmpd process, started once for the class on a free
 * loopback UDP port. That snmpd has read and write communities, fixed system-group values and
 * three v3 users. startSnmpd points the shared ResourceInfo at that port with short timeouts and
 * retries, and drops cached message processors. Each helper builds a ManagerDispatcher for one
 * agent, community and version, sends requests and closes it in a finally block. Answers arrive as
 * varbind lists whose first element, read through pair(), is an OID/value sequence. The v3 tests
 * swap the agent's in-memory user entry before sending, so later requests discover the agent
 * again.
 */
package gartetra.engine.snmpmanager.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import gartetra.application.GarteTraPlugin;
import gartetra.engine.alarm.AlarmRecovery;
import gartetra.engine.resource.SnmpV3ManagerConfig;
import gartetra.engine.resource.SnmpV3ManagerConfigInfo;
import gartetra.engine.resource.SnmpV3ManagerUserConfigInfo;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.socket.info.ResourceInfo;
import gartetra.snmp.messageformat.SnmpErrorStatusException;
import gartetra.snmp.messageformat.SnmpMappingTableController;
import gartetra.snmp.messageformat.SnmpVarBindList;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;
import gartetra.snmp.snmpobject.message.SnmpSequence;

/**
 * The manager's GET, GETNEXT walk and SET through ManagerDispatcher, as SnmpCommandOperation and
 * MibGetNextInfo call it, against a net-snmp snmpd on a loopback high port.
 */
public class ManagerDispatcherTest {

	private static final String AGENT = "127.0.0.1";
	/**
	 * These three values are written into snmpd.conf and expected back from GET and the walk.
	 */
	private static final String SYS_DESCR = "GarteTra test agent";
	private static final String SYS_NAME = "gartetra-test";
	private static final String SYS_LOCATION = "loopback-lab";
	/**
	 * Prefix of the walk; the walk ends at the first OID outside it.
	 */
	private static final String SYSTEM = "1.3.6.1.2.1.1";
	/**
	 * The object the SET tests write and then read back.
	 */
	private static final String SYS_CONTACT_0 = "1.3.6.1.2.1.1.4.0";
	private static final String SYS_NAME_0 = "1.3.6.1.2.1.1.5.0";

	/**
	 * Shared by every test in the class; resourceInfo is the application's own instance, so its
	 * port change reaches the dispatchers.
	 */
	private static Process snmpd;
	private static File dir;
	private static int port;
	private static ResourceInfo resourceInfo;

	@BeforeClass
	public static void startSnmpd() throws Exception {
		dir = Files.createTempDirectory("snmpd").toFile();
		port = freePort();
		File conf = new File(dir, "snmpd.conf");
		// Both communities are accepted only from 127.0.0.1. The three createUser lines give an
		// MD5 auth user, a SHA auth user and a SHA plus DES privacy user, and the rwuser lines
		// grant write access at the matching security levels.
		Files.write(conf.toPath(), ("rocommunity public 127.0.0.1\nrwcommunity private 127.0.0.1\n"
				+ "sysDescr " + SYS_DESCR + "\nsysName " + SYS_NAME + "\nsysLocation " + SYS_LOCATION + "\n"
				+ "createUser md5user MD5 md5password\ncreateUser shauser SHA shapassword\n"
				+ "createUser gartetra SHA gartetra-auth DES gartetra-priv\n"
				+ "rwuser md5user auth\nrwuser shauser auth\nrwuser gartetra priv\n").getBytes("UTF-8"));
		File log = new File(dir, "snmpd.log");
		// -f keeps snmpd in the foreground so the Process handle tracks it, -Lo sends its log to
		// stdout (redirected to the file), -C skips the default config files, and -c loads only
		// this one.
		ProcessBuilder builder = new ProcessBuilder("snmpd", "-f", "-Lo", "-C", "-c", conf.getPath(), "udp:127.0.0.1:" + port);
		// Keeps snmpd's persistent data, such as the users it creates, inside the temp directory.
		builder.environment().put("SNMP_PERSISTENT_DIR", dir.getPath());
		snmpd = builder.redirectErrorStream(true).redirectOutput(log).start();
		// Waits up to 100 polls of 100 ms for the startup banner in the log, then continues either
		// way.
		for (int i = 0; i < 100 && !new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("NET-SNMP version"); i++) {
			Thread.sleep(100);
		}

		resourceInfo = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();
		// The tests below depend on retry "2": a request that gets no answer is counted twice, so
		// bad community names and socket timeouts each rise by 2.
		resourceInfo.setSnmpPort(port);
		resourceInfo.setSnmpV1Timeout("1000");
		resourceInfo.setSnmpV2Timeout("1000");
		resourceInfo.setSnmpV3Timeout("1000");
		resourceInfo.setSnmpV1Retry("2");
		resourceInfo.setSnmpV2Retry("2");
		resourceInfo.setSnmpV3Retry("2");
		// Cached message processors keep the port they were built with.
		for (String version : new String[] { "0", "1", "3" }) {
			ManagerMPQueue.getInstance().removeMP(AGENT + version);
		}
	}

	@AfterClass
	public static void stopSnmpd() throws Exception {
		snmpd.destroy();
		// Waiting for exit before deleting the directory that snmpd keeps its files in.
		snmpd.waitFor();
		// Reverse order visits files before the directories that hold them, so each directory is
		// already empty when it is deleted.
		Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
	}

	@Test(timeout = 60000)
	public void v1GetWalkSet() throws Exception {
		// Version 0 is paired with v1 and version 1 with v2c, as the test names show; version 3 is
		// used below.
		getWalkSet(0, "public", "private", "v1@example.org");
	}

	@Test(timeout = 60000)
	public void v2cGetWalkSet() throws Exception {
		getWalkSet(1, "public", "private", "v2c@example.org");
	}

	@Test(timeout = 60000)
	public void v3GetWalkSetWithMd5ShaAndDes() throws Exception {
		// For v3 the communities are empty and the security comes from the user entry.
		useV3User("md5user", "AUTH", "MD5", "md5password", "");
		getWalkSet(3, "", "", "md5@example.org");
		useV3User("shauser", "AUTH", "SHA", "shapassword", "");
		getWalkSet(3, "", "", "sha@example.org");
		// the shipped resources/snmpV3Manager.xml: user gartetra, SHA and DES
		SnmpV3ManagerConfig.getInstance().reloadSnmpV3ManagerConfigFileParse();
		getWalkSet(3, "", "", "des@example.org");
	}

	/**
	 * With a wrong auth pass phrase discovery still learns the agent, and the agent answers the
	 * GET with an unauthenticated usmStatsWrongDigests report, which reaches the caller as the
	 * report varbind that SnmpCommandOperation maps to "Wrong digest". For the SHA and DES user
	 * the agent cannot decrypt the request, so its report carries request ID 0.
	 */
	@Test(timeout = 60000)
	public void v3WrongPasswordGivesWrongDigestReport() throws Exception {
		// The MD5 user has auth only, so a wrong auth pass phrase is the only error.
		useV3User("md5user", "AUTH", "MD5", "not-the-password", "");
		assertWrongDigestReport();
		// Here the privacy pass phrase is right and only the auth pass phrase is wrong.
		useV3User("gartetra", "PRIV", "SHA", "not-the-password", "gartetra-priv");
		assertWrongDigestReport();
	}

	private static void assertWrongDigestReport() throws Exception {
		ManagerDispatcher dispatcher = new ManagerDispatcher();
		try {
			dispatcher.setManagerDispatcher(AGENT, "", 3);
			// The first pair carries the report OID instead of sysName.0.
			String oid = pair(dispatcher.dispathGetMessage(3, (byte) -96, SYS_NAME_0)).getSNMPObjectAt(0).toString();
			assertEquals("1.3.6.1.6.3.15.1.1.5.0", oid);
			assertTrue(SnmpCommandOperation.getInstance().checkReportOID(oid));
			// Learned shows discovery succeeded although the key is wrong.
			assertTrue(SnmpV3ManagerConfig.getInstance().getResourceFileParse().getSnmpV3AgentInfo(AGENT).isLearned());
		} finally {
			dispatcher.closeConnection();
		}
	}

	/**
	 * snmpd drops a request with an unknown community, so it times out; its
	 * snmpInBadCommunityNames counter shows the request did arrive. A SET with the read-only
	 * community is refused with a v1 error status.
	 */
	@Test(timeout = 60000)
	public void wrongCommunityTimesOutAndReadOnlyCommunityCannotSet() throws Exception {
		String badCommunityNames = "1.3.6.1.2.1.11.4.0";
		// The counter's value is the second element of the pair, read with the valid community
		// before and after the bad request.
		long before = Long.parseLong(get(1, "public", badCommunityNames).getSNMPObjectAt(1).toString());
		ManagerDispatcher dispatcher = new ManagerDispatcher();
		try {
			dispatcher.setManagerDispatcher(AGENT, "wrong", 1);
			// snmpd sends nothing back, so the call ends in SocketTimeoutException, whose message
			// names the agent.
			dispatcher.dispathGetMessage(1, (byte) -96, SYS_NAME_0);
			fail("no answer expected");
		} catch (SocketTimeoutException e) {
			assertTrue(e.getMessage().contains(AGENT));
		} finally {
			dispatcher.closeConnection();
		}
		long after = Long.parseLong(get(1, "public", badCommunityNames).getSNMPObjectAt(1).toString());
		// Two more bad names: both attempts made under retry "2" reached snmpd.
		assertEquals(before + 2, after);

		dispatcher = new ManagerDispatcher();
		try {
			// "public" is the read-only community in snmpd.conf.
			dispatcher.setManagerDispatcher(AGENT, "public", 0);
			dispatcher.dispathSetMessage(0, (byte) -93, SYS_CONTACT_0, octetString("x"));
			fail("read-only community must not set");
		} catch (SnmpErrorStatusException e) {
			// The error names the OID that could not be set.
			assertTrue(e.getMessage(), e.getMessage().contains(SYS_CONTACT_0));
		} finally {
			dispatcher.closeConnection();
		}
	}

	/**
	 * A target that never answers raises the SNMP timeout alarm (4) after the retries, and counts
	 * each timeout; the next answer from that address recovers the alarm.
	 */
	@Test(timeout = 60000)
	public void timeoutRaisesAlarmAndNextAnswerRecoversIt() throws Exception {
		// Bound on loopback but never read, so requests to it get no answer.
		DatagramSocket silentAgent = new DatagramSocket(0, InetAddress.getByName(AGENT));
		ManagerDispatcher dispatcher = new ManagerDispatcher();
		try {
			// "localhost" gets its own cached processor, built while the port is the silent one.
			ManagerMPQueue.getInstance().removeMP("localhost0");
			resourceInfo.setSnmpPort(silentAgent.getLocalPort());
			dispatcher.setManagerDispatcher("localhost", "public", 0);
			resourceInfo.setSnmpPort(port);
			int timeouts = SnmpStatisticsManager.getInstance().getSnmpStatisticsInfo(AGENT).getSnmpSocketTimeout();
			try {
				dispatcher.dispathGetMessage(0, (byte) -96, SYS_NAME_0);
				fail("no answer expected");
			} catch (SocketTimeoutException e) {
				assertTrue(AlarmRecovery.getInstance().isOccurredAlarmId(AGENT, "4"));
			}
			// One timeout counted per attempt, two in all.
			assertEquals(timeouts + 2, SnmpStatisticsManager.getInstance().getSnmpStatisticsInfo(AGENT).getSnmpSocketTimeout());
		} finally {
			// Set again here in case setManagerDispatcher threw before the earlier restore.
			resourceInfo.setSnmpPort(port);
			dispatcher.closeConnection();
			silentAgent.close();
		}
		// A normal GET from the same address must clear alarm 4.
		assertEquals(SYS_NAME, get(0, "public", SYS_NAME_0).getSNMPObjectAt(1).toString());
		assertFalse(AlarmRecovery.getInstance().isOccurredAlarmId(AGENT, "4"));
	}

	/**
	 * The engine's MIB polling: MibGetNextInfo from MibGetNextInfoQueue walks a column and names
	 * each instance from resources/mibDefined.tbl.
	 */
	@Test(timeout = 60000)
	public void mibGetNextInfoWalksAndNamesInstances() throws Exception {
		// MibGetNextInfo reads its name table through the plug-in bundle, so a bundle must be
		// running first.
		startPluginBundle();
		String thread = Thread.currentThread().getName();
		// The instance is keyed by agent and thread name, and the finally block hands it back
		// under the same key.
		MibGetNextInfo mibGetNextInfo = MibGetNextInfoQueue.getInstance().popMibGetInstanceQueue(AGENT, thread);
		try {
			mibGetNextInfo.setMibGetNext(AGENT, 1, "public");
			assertEquals(SYS_NAME, mibGetNextInfo.getMibValueString("1.3.6.1.2.1.1.5"));
			List<?> descr = mibGetNextInfo.getNextMibValueList("1.3.6.1.2.1.2.2.1.2");
			assertFalse(descr.isEmpty());
			MibValue first = (MibValue) descr.get(0);
			assertTrue(first.getMibName(), first.getMibName().matches("ifDescr\\.[0-9]+"));
			// The instance suffix of the name must equal the OID suffix: for ifDescr.2 and
			// 1.3.6.1.2.1.2.2.1.2.2 both sides give ".2".
			assertEquals(first.getMibName().substring("ifDescr".length()), first.getMibNextOid().substring("1.3.6.1.2.1.2.2.1.2".length()));
			assertEquals(SYS_LOCATION, ((MibValue) mibGetNextInfo.getNextMibValueList("1.3.6.1.2.1.1.6").get(0)).getMibValue());

			mibGetNextInfo.setMibGetNext(AGENT, 1, "wrong");
			// A wrong community gives null instead of an exception.
			assertNull(mibGetNextInfo.getNextMibValueList("1.3.6.1.2.1.2.2.1.2"));
		} finally {
			MibGetNextInfoQueue.getInstance().releaseMibGetInstance(AGENT, thread);
		}
	}

	/**
	 * GET sysName.0, GETNEXT walk of the system group and SET of sysContact.0, then GET it back.
	 */
	private static void getWalkSet(int version, String roCommunity, String rwCommunity, String contact) throws Exception {
		ManagerDispatcher dispatcher = new ManagerDispatcher();
		try {
			// The walk uses the read community; the SET further down needs a separate dispatcher
			// set up with the write community.
			dispatcher.setManagerDispatcher(AGENT, roCommunity, version);
			SnmpSequence sysName = pair(dispatcher.dispathGetMessage(version, (byte) -96, SYS_NAME_0));
			assertEquals(SYS_NAME_0, sysName.getSNMPObjectAt(0).toString());
			assertEquals(SYS_NAME, sysName.getSNMPObjectAt(1).toString());

			Map<String, String> walk = new LinkedHashMap<String, String>();
			String oid = SYSTEM;
			// Each GETNEXT returns the next OID, which becomes the next request. The "." in the
			// check keeps an OID such as 1.3.6.1.2.1.10 from counting as part of 1.3.6.1.2.1.1.
			while (true) {
				SnmpSequence next = pair(dispatcher.dispathGetMessage(version, (byte) -95, oid));
				oid = next.getSNMPObjectAt(0).toString();
				if (!oid.startsWith(SYSTEM + ".")) {
					break;
				}
				walk.put(oid, next.getSNMPObjectAt(1).toString());
			}
			List<String> oids = new ArrayList<String>(walk.keySet());
			assertEquals("1.3.6.1.2.1.1.1.0", oids.get(0));
			assertEquals(SYS_DESCR, walk.get("1.3.6.1.2.1.1.1.0"));
			assertEquals(SYS_LOCATION, walk.get("1.3.6.1.2.1.1.6.0"));
			// sysUpTime must be present, and there must be more than eight entries in all.
			assertTrue(oids.toString(), oids.contains("1.3.6.1.2.1.1.3.0") && oids.size() > 8);
		} finally {
			dispatcher.closeConnection();
		}

		dispatcher = new ManagerDispatcher();
		try {
			dispatcher.setManagerDispatcher(AGENT, rwCommunity, version);
			SnmpSequence set = pair(dispatcher.dispathSetMessage(version, (byte) -93, SYS_CONTACT_0, octetString(contact)));
			// The SET answer echoes the value just written, and the GET on the next line must
			// return it too.
			assertEquals(contact, set.getSNMPObjectAt(1).toString());
			assertEquals(contact, pair(dispatcher.dispathGetMessage(version, (byte) -96, SYS_CONTACT_0)).getSNMPObjectAt(1).toString());
		} finally {
			dispatcher.closeConnection();
		}
	}

	private static SnmpSequence get(int version, String community, String oid) throws Exception {
		ManagerDispatcher dispatcher = new ManagerDispatcher();
		try {
			dispatcher.setManagerDispatcher(AGENT, community, version);
			return pair(dispatcher.dispathGetMessage(version, (byte) -96, oid));
		} finally {
			dispatcher.closeConnection();
		}
	}

	private static SnmpSequence pair(SnmpVarBindList vars) {
		// Only the first varbind is used; every request here names a single OID.
		return (SnmpSequence) vars.getSNMPObjectAt(0);
	}

	/** The value SnmpCommandOperation.setRequest builds for the type "OCTETSTRING". */
	private static AbstractSnmpObject octetString(String text) throws Exception {
		// Builds the OCTETSTRING value through the mapping table, so its encoding matches what the
		// application sends.
		AbstractSnmpObject value = SnmpMappingTableController.getInstance().getSnmpObjectInstance("OCTETSTRING");
		value.setValue(text);
		return value;
	}

	/** Replaces the agent's entry of snmpV3Manager.xml in memory; the next request discovers again. */
	private static void useV3User(String user, String authPriv, String authProtocol, String authPass, String privPass) {
		SnmpV3ManagerUserConfigInfo userInfo = new SnmpV3ManagerUserConfigInfo();
		userInfo.setUsername(user);
		userInfo.setAuthPriv(authPriv);
		userInfo.setAuthProtocol(authProtocol);
		userInfo.setAuthPassPhrase(authPass);
		// The privacy protocol is always DES; the passphrase argument is empty for auth-only
		// users.
		userInfo.setPrivProtocol("DES");
		userInfo.setPrivPassPhrase(privPass);
		SnmpV3ManagerConfigInfo info = new SnmpV3ManagerConfigInfo();
		info.setIpAddress(AGENT);
		// An empty engine ID makes the manager discover the agent's engine again on the next
		// request.
		info.setSnmpEngineID("");
		info.setContextName("");
		info.setAsn1BerZeroPadding("no");
		info.addUserList(userInfo);
		SnmpV3ManagerConfig.getInstance().getResourceFileParse().updateSnmpV3ManagerConfigInfo(AGENT, info);
	}

	/**
	 * Binds port 0 on loopback to learn a free UDP port, then releases it for snmpd.
	 */
	private static int freePort() throws Exception {
		DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName(AGENT));
		int freePort = socket.getLocalPort();
		socket.close();
		return freePort;
	}

	/** The plug-in bundle serves its entries from the working directory, as the installed plug-in does. */
	private static void startPluginBundle() throws Exception {
		// Skips setup when a plug-in with a bundle is already running, e.g. from an earlier test
		// in the same JVM.
		if (GarteTraPlugin.getInstance() != null && GarteTraPlugin.getInstance().getBundle() != null) {
			return;
		}
		// getEntry turns the requested path into a file URL relative to the working directory;
		// every other Bundle method returns a default.
		final Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class[] { Bundle.class },
				(proxy, method, args) -> method.getName().equals("getEntry") ? new File((String) args[0]).toURI().toURL()
						: defaultValue(method.getReturnType()));
		// The context answers getBundle with the proxy above, which is all GarteTraPlugin.start is
		// given to work with.
		InvocationHandler context = (proxy, method, args) -> method.getName().equals("getBundle") ? bundle
				: defaultValue(method.getReturnType());
		new GarteTraPlugin().start((BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
				new Class[] { BundleContext.class }, context));
	}

	/**
	 * Primitive return types need a non-null value when a proxy returns them; boolean, int and
	 * long get false or zero, and everything else gets null.
	 */
	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class) {
			return Boolean.FALSE;
		}
		return type == int.class ? (Object) Integer.valueOf(0) : type == long.class ? (Object) Long.valueOf(0L) : null;
	}
}
