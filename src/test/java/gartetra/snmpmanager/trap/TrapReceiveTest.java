/*
 * Sends real traps with net-snmp's snmptrap command to a loopback UDP port and checks two
 * receivers, TrapReceiveThread and ThreadTrapReceive, end to end. setUp runs once before both
 * tests. It chooses the port and stores it in the system resource config before any receiver
 * starts, and it registers the v3 user for 127.0.0.1. Each test empties the shared queues, starts
 * a receiver and sends traps one at a time. It then reads back each trap's row from
 * TrapReceiveMessageQueue and, where RECORDER is registered, the decoded PDU from PDUS. The
 * receiver is stopped in finally.
 */
package gartetra.snmpmanager.trap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import gartetra.engine.model.thread.TrapReceiveThread;
import gartetra.engine.resource.SnmpV3ManagerConfig;
import gartetra.engine.resource.SnmpV3ManagerConfigInfo;
import gartetra.engine.resource.SnmpV3ManagerUserConfigInfo;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.snmp.messageformat.SnmpTrap2PDU;
import gartetra.snmp.messageformat.SnmpTrapPDU;
import gartetra.snmp.snmpobject.message.SnmpSequence;

/**
 * net-snmp's snmptrap (v1, v2c, v3) to the engine's TrapReceiveThread and to the SNMP browser's
 * ThreadTrapReceive on a loopback port: each trap becomes a TrapListenerImpl row in
 * TrapReceiveMessageQueue, and the listeners get the PDU with its varbinds.
 */
public class TrapReceiveTest {

	private static final String ENTERPRISE = "1.3.6.1.4.1.8072.2.3";
	private static final String SYS_NAME_0 = "1.3.6.1.2.1.1.5.0";
	private static int trapPort;
	private static File dir;

	/** PDUs handed to the listeners, beside TrapListenerImpl. */
	private static final BlockingQueue<Object> PDUS = new LinkedBlockingQueue<Object>();
	private static final ITrapListener RECORDER = new ITrapListener() {
		public void processTrap(String address, SnmpTrapPDU receivePdu, String icmpStatus) {
			PDUS.add(receivePdu);
		}

		public void processTrapV2(SnmpTrap2PDU receivePdu, String address, String icmpStatus) {
			PDUS.add(receivePdu);
		}
	};

	@BeforeClass
	public static void setUp() throws Exception {
		// Binding port 0 lets the system pick a free port; the socket is closed again so the
		// receiver can bind that same number.
		DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		trapPort = socket.getLocalPort();
		socket.close();
		SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo().setSnmpTrapPort(trapPort);
		dir = Files.createTempDirectory("snmptrap").toFile();

		// The v3 trap sender's user, as snmpV3Manager.xml would list it for the agent address.
		SnmpV3ManagerUserConfigInfo user = new SnmpV3ManagerUserConfigInfo();
		// The v3 snmptrap call below uses this user, MD5 and passphrase with authNoPriv, so these
		// values must match it.
		user.setUsername("trapuser");
		user.setAuthPriv("AUTH");
		user.setAuthProtocol("MD5");
		user.setAuthPassPhrase("trappassword");
		SnmpV3ManagerConfigInfo agent = new SnmpV3ManagerConfigInfo();
		agent.setIpAddress("127.0.0.1");
		agent.setSnmpEngineID("");
		agent.setContextName("");
		agent.setAsn1BerZeroPadding("no");
		agent.addUserList(user);
		SnmpV3ManagerConfig.getInstance().getResourceFileParse().updateSnmpV3ManagerConfigInfo("127.0.0.1", agent);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// Reverse order visits files before the directories holding them, so snmptrap.log and any
		// net-snmp files go before the directory itself.
		Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
	}

	@Test(timeout = 60000)
	public void engineReceiverTakesV1V2cAndV3Traps() throws Exception {
		TrapReceiveThread receiver = TrapReceiveThread.getInstance();
		receiver.addTrapListener(TrapListenerImpl.getInstance());
		receiver.addTrapListener(RECORDER);
		clearQueues();
		assertTrue(receiver.startReceiving());
		try {
			// A second start while the thread is already receiving returns false.
			assertFalse(receiver.startReceiving());

			// v1 arguments are enterprise, agent address, generic 6, specific 17 and uptime 4242,
			// followed by one string varbind.
			snmptrap("-v 1 -c public", ENTERPRISE, "127.0.0.1", "6", "17", "4242", SYS_NAME_0, "s", "trap-v1");
			String[] v1 = nextRow();
			// Elements 1 to 6 of the row are version, enterprise, agent address, generic, specific
			// and uptime; element 0 is a sequence number.
			assertArrayEquals(Arrays.toString(v1), new String[] { "SNMPV1", ENTERPRISE, "127.0.0.1", "6", "17", "4242" },
					Arrays.copyOfRange(v1, 1, 7));
			assertEquals(SYS_NAME_0 + "=trap-v1", varbinds(((SnmpTrapPDU) nextPdu()).getVarBindList()).get(0));

			// An enterprise-specific notification: enterprise.0.specific
			snmptrap("-v 2c -c public", "4343", ENTERPRISE + ".0.5", SYS_NAME_0, "s", "trap-v2c");
			String[] v2c = nextRow();
			assertArrayEquals(Arrays.toString(v2c), new String[] { "SNMPV2C", ENTERPRISE, "127.0.0.1", "6", "5", "4343" },
					Arrays.copyOfRange(v2c, 1, 7));
			// Sequence numbers rise by one per received trap.
			assertEquals(Integer.parseInt(v1[0]) + 1, Integer.parseInt(v2c[0]));
			// The v2c PDU holds the uptime and the notification OID ahead of the varbind given on
			// the command line.
			assertEquals(Arrays.asList("1.3.6.1.2.1.1.3.0=4343", "1.3.6.1.6.3.1.1.4.1.0=" + ENTERPRISE + ".0.5", SYS_NAME_0 + "=trap-v2c"),
					varbinds(((SnmpTrap2PDU) nextPdu()).getVarBindList()));

			// A standard notification (linkUp): generic trap = last arc - 1
			snmptrap("-v 3 -e 0x8000000001020304 -u trapuser -l authNoPriv -a MD5 -A trappassword", "4444", "1.3.6.1.6.3.1.1.5.4", SYS_NAME_0, "s", "trap-v3");
			String[] v3 = nextRow();
			// From 1.3.6.1.6.3.1.1.5.4 the row takes enterprise 1.3.6.1.6.3.1.1.5, generic 4 - 1 =
			// 3 and specific 0.
			assertArrayEquals(Arrays.toString(v3), new String[] { "SNMPV3", "1.3.6.1.6.3.1.1.5", "127.0.0.1", "3", "0", "4444" },
					Arrays.copyOfRange(v3, 1, 7));
			// Index 2 because the uptime and notification OID varbinds come first.
			assertEquals(SYS_NAME_0 + "=trap-v3", varbinds(((SnmpTrap2PDU) nextPdu()).getVarBindList()).get(2));
		} finally {
			receiver.stopReceiving();
		}
		// After stopReceiving the receiving thread is no longer alive.
		assertFalse(receiver.checkThread());
	}

	@Test(timeout = 60000)
	public void browserReceiverFeedsTheSameListener() throws Exception {
		ThreadTrapReceive receiver = ThreadTrapReceive.getInstance();
		// Only TrapListenerImpl is registered here, so this test checks rows and reads no PDUs.
		receiver.addTrapListener(TrapListenerImpl.getInstance());
		clearQueues();
		assertTrue(receiver.startReceiving());
		try {
			snmptrap("-v 2c -c public", "4545", "1.3.6.1.6.3.1.1.5.1", SYS_NAME_0, "s", "cold");
			String[] row = nextRow();
			assertEquals("SNMPV2C", row[1]);
			// Notification 1.3.6.1.6.3.1.1.5.1 gives generic 1 - 1 = 0.
			assertEquals("0", row[4]);

			// A trap longer than 512 bytes arrives whole.
			snmptrap("-v 2c -c public", "4646", "1.3.6.1.6.3.1.1.5.1", SYS_NAME_0, "s", "long".repeat(150));
			assertEquals("SNMPV2C", nextRow()[1]);
		} finally {
			receiver.stopReceiving();
		}
	}

	private static void clearQueues() {
		// Rows left over from the other test would otherwise be taken as this test's traps;
		// popTrapData returns null once the queue is empty.
		while (TrapReceiveMessageQueue.getInstance().popTrapData() != null) {
			// drop rows of earlier traps
		}
		PDUS.clear();
	}

	private static void snmptrap(String options, String... trapArgs) throws Exception {
		// Options are split on single spaces, so no option value may contain a space.
		List<String> command = new ArrayList<String>(Arrays.asList(("snmptrap -Ln " + options).split(" ")));
		// The target sits between the options and the trap arguments, as snmptrap expects.
		command.add("udp:127.0.0.1:" + trapPort);
		command.addAll(Arrays.asList(trapArgs));
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File(dir, "snmptrap.log"));
		// Keeps net-snmp's persistent files inside the temporary directory that tearDown removes.
		builder.environment().put("SNMP_PERSISTENT_DIR", dir.getPath());
		// Waits for snmptrap to exit. A nonzero exit fails with the command as the message, and
		// its output is left in snmptrap.log.
		assertEquals(command.toString(), 0, builder.start().waitFor());
	}

	private static String[] nextRow() throws Exception {
		// Up to 100 polls 100 ms apart, about 10 seconds, because the row arrives asynchronously
		// after snmptrap exits.
		for (int i = 0; i < 100; i++) {
			List row = TrapReceiveMessageQueue.getInstance().popTrapData();
			if (row != null) {
				// Element 0 of the queued entry is the String array of row fields.
				return (String[]) row.get(0);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no trap row");
	}

	private static Object nextPdu() throws Exception {
		// poll yields null after 10 seconds without a PDU, and assertNotNull turns that into a
		// failure.
		Object pdu = PDUS.poll(10, TimeUnit.SECONDS);
		assertNotNull(pdu);
		return pdu;
	}

	private static List<String> varbinds(SnmpSequence varBindList) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < varBindList.size(); i++) {
			// Each varbind is a two-element sequence of OID and value, joined as oid=value through
			// their toString.
			SnmpSequence pair = (SnmpSequence) varBindList.getSNMPObjectAt(i);
			list.add(pair.getSNMPObjectAt(0) + "=" + pair.getSNMPObjectAt(1));
		}
		return list;
	}
}
