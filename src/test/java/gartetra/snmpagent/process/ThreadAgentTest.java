/*
 * Queries the shared agent and its default data with net-snmp tools over v1, v2c and v3 at both
 * security levels, and also tests error answers, a count-up thread, the program's own manager and
 * the monitor queue. The agent is started once for the class, so the tests share its instance data
 * and user registration, and each v3 test first sets the security level it needs. checkRequests
 * serves every version, and each caller passes its own sysContact text, so a read-back cannot pass
 * on a value that an earlier test set.
 */
package gartetra.snmpagent.process;

import static gartetra.snmpagent.process.AgentTestSupport.snmp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gartetra.engine.resource.SnmpAgentConfigInfo;
import gartetra.engine.resource.SnmpV3AgentConfig;
import gartetra.engine.resource.SnmpV3ManagerConfig;
import gartetra.engine.snmpmanager.process.ManagerDispatcher;
import gartetra.engine.snmpmanager.process.ManagerMPQueue;
import gartetra.snmp.messageformat.SnmpVarBindList;
import gartetra.snmp.preference.SnmpBERCodec;
import gartetra.snmp.snmpobject.message.SnmpSequence;
import gartetra.snmpagent.model.AgentInstanceDataMap;
import gartetra.snmpagent.model.AgentMIBCountUpThread;
import gartetra.snmpagent.model.AgentMonitorMessageQueue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The agent thread with the shipped data, queried by net-snmp's snmpget, snmpwalk and snmpset.
 */
public class ThreadAgentTest {

	private static final String SYS_DESCR = "1.3.6.1.2.1.1.1.0";
	private static final String SYS_CONTACT = "1.3.6.1.2.1.1.4.0";
	private static final String SYS_NAME = "1.3.6.1.2.1.1.5.0";
	private static final String IF_DESCR_2 = "1.3.6.1.2.1.2.2.1.2.2";
	private static final String IF_SPEED_2 = "1.3.6.1.2.1.2.2.1.5.2";
	private static final String IF_IN_OCTETS_2 = "1.3.6.1.2.1.2.2.1.10.2";
	/**
	 * The last varbind the walk should print, in -On -Oq form, just before End of MIB.
	 */
	private static final String LAST = ".1.3.6.1.2.1.2.2.1.22.2 .0.0";

	/**
	 * Holds the read and write communities from the agent config file.
	 */
	private static SnmpAgentConfigInfo config;

	@BeforeClass
	public static void startAgent() throws Exception {
		AgentTestSupport.startAgent();
		config = SnmpV3AgentConfig.getInstance().getSNMPV3AgentConfigFileInfo().getSnmpAgentResourceInfo();
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		AgentTestSupport.stopAgent();
	}

	private static List<String> community(String version, String community) {
		return Arrays.asList(version, "-c", community);
	}

	/**
	 * Values, a walk to the end of the MIB, a SET read back, and a refused SET on a read-only
	 * object (the value stays).
	 */
	private void checkRequests(List<String> read, List<String> write, String readOnlyError, String contact)
			throws Exception {
		// With -Oq, each line is the OID, a space and the value, with strings in quotes.
		assertEquals(".1.3.6.1.2.1.1.1.0 \"SNMP agent simulator\"\n.1.3.6.1.2.1.2.2.1.2.2 \"eth0\"\n"
				+ ".1.3.6.1.2.1.2.2.1.5.2 1000000000\n", snmp("snmpget", read, SYS_DESCR, IF_DESCR_2, IF_SPEED_2));

		String walk = snmp("snmpwalk", read, "1.3.6.1.2.1");
		// The first line has no leading newline, so the split gives one part per varbind; End of
		// MIB stays in the last part. 52 parts therefore means 52 objects under 1.3.6.1.2.1.
		assertEquals(walk, 52, walk.split("\n.1.3.6.1.2.1.").length);
		assertTrue(walk, walk.startsWith(".1.3.6.1.2.1.1.1.0 \"SNMP agent simulator\"\n.1.3.6.1.2.1.1.2.0 .1.3.6.1.4.1.8072"));
		assertTrue(walk, walk.endsWith(LAST + "\nEnd of MIB\n"));

		// snmpset prints the varbind from the agent's response, so this checks what the agent
		// reported as set.
		assertEquals(".1.3.6.1.2.1.1.4.0 \"" + contact + "\"\n", snmp("snmpset", write, SYS_CONTACT, "s", contact));
		assertEquals(".1.3.6.1.2.1.1.4.0 \"" + contact + "\"\n", snmp("snmpget", read, SYS_CONTACT));
		// The SET must also reach the instance data map behind the agent table.
		assertEquals(contact, AgentInstanceDataMap.getInstance().getAgentInstanceDataInfo(SYS_CONTACT).getValue());

		String readOnly = snmp("snmpset", write, SYS_DESCR, "s", "changed");
		// The refusal shows up as noSuchName in v1 and notWritable in v2c and v3, so callers pass
		// the expected text.
		assertTrue(readOnly, readOnly.contains(readOnlyError));
		assertEquals(".1.3.6.1.2.1.1.1.0 \"SNMP agent simulator\"\n", snmp("snmpget", read, SYS_DESCR));
	}

	/** v1 and v2c: a request with another community, or a SET with the read community, gets no answer. */
	private void checkCommunity(String version) throws Exception {
		// The agent sends nothing back, so net-snmp gives up after -t 2 -r 1, two tries of 2 s
		// each, and prints Timeout.
		assertTrue(snmp("snmpget", community(version, "no-" + config.getReadCommunity()), SYS_DESCR).startsWith("Timeout"));
		// A SET with the read community is ignored in the same way.
		assertTrue(snmp("snmpset", community(version, config.getReadCommunity()), SYS_CONTACT, "s", "x").startsWith("Timeout"));
	}

	@Test(timeout = 120000)
	public void snmpV1() throws Exception {
		checkRequests(community("-v1", config.getReadCommunity()), community("-v1", config.getWriteCommunity()),
				"noSuchName", "v1 contact");
		checkCommunity("-v1");
	}

	@Test(timeout = 120000)
	public void snmpV2c() throws Exception {
		checkRequests(community("-v2c", config.getReadCommunity()), community("-v2c", config.getWriteCommunity()),
				"notWritable", "v2c contact");
		checkCommunity("-v2c");
	}

	@Test(timeout = 120000)
	public void snmpV3Auth() throws Exception {
		AgentTestSupport.setSecurityLevel("AUTH");
		// v3 has no communities, so the same user options serve both reads and writes.
		checkRequests(AgentTestSupport.v3Options(false), AgentTestSupport.v3Options(false), "notWritable", "v3 contact");
		List<String> wrongKey = AgentTestSupport.v3Options(false);
		// Changes only the value after -A, so the user and level stay the same.
		wrongKey.set(wrongKey.indexOf("-A") + 1, "wrong passphrase");
		assertTrue(snmp("snmpget", wrongKey, SYS_DESCR).contains("Authentication failure"));
		// A GetBulk goes unanswered, and the agent answers the next request.
		assertTrue(snmp("snmpbulkget", AgentTestSupport.v3Options(false), SYS_DESCR).startsWith("Timeout"));
		assertEquals(".1.3.6.1.2.1.1.1.0 \"SNMP agent simulator\"\n", snmp("snmpget", AgentTestSupport.v3Options(false), SYS_DESCR));
	}

	@Test(timeout = 120000)
	public void snmpV3AuthPriv() throws Exception {
		AgentTestSupport.setSecurityLevel("PRIV");
		checkRequests(AgentTestSupport.v3Options(true), AgentTestSupport.v3Options(true), "notWritable", "v3 priv contact");
	}

	/** An unknown OID in a GET, or a read-only one in a SET, is named by its index; a refused SET changes nothing. */
	@Test(timeout = 60000)
	public void errorIndexAndAtomicSet() throws Exception {
		List<String> read = community("-v2c", config.getReadCommunity());
		// One unknown OID fails the whole GET, and net-snmp names the failed object from the error
		// index.
		String get = snmp("snmpget", read, SYS_DESCR, "1.3.6.1.2.1.1.99.0");
		assertTrue(get, get.contains("noSuchName") && get.contains("Failed object: .1.3.6.1.2.1.1.99.0"));
		String getNext = snmp("snmpgetnext", read, "1.3.6.1.2.1.1.99");
		assertTrue(getNext, getNext.contains("noSuchName"));

		// The second of two varbinds is read-only. The error index points at sysDescr, and sysName
		// still reading "localhost" shows the first varbind was not applied.
		String set = snmp("snmpset", community("-v2c", config.getWriteCommunity()), SYS_NAME, "s", "renamed", SYS_DESCR, "s", "x");
		assertTrue(set, set.contains("notWritable") && set.contains("Failed object: .1.3.6.1.2.1.1.1.0"));
		assertEquals(".1.3.6.1.2.1.1.5.0 \"localhost\"\n", snmp("snmpget", read, SYS_NAME));
	}

	/** A count-up thread raises a counter that a later GET reads, and ends when interrupted. */
	@Test(timeout = 60000)
	public void countUpThread() throws Exception {
		List<String> read = new ArrayList<String>(community("-v2c", config.getReadCommunity()));
		// -Ov prints only the value, so the trimmed output parses as a long.
		read.add("-Ov");
		long before = Long.parseLong(snmp("snmpget", read, IF_IN_OCTETS_2).trim());
		Thread thread = new Thread(new AgentMIBCountUpThread(IF_IN_OCTETS_2, 1, 100));
		thread.start();
		long after = before;
		// Polls every 300 ms until the counter moves; the test timeout bounds the loop.
		while (after == before) {
			Thread.sleep(300);
			after = Long.parseLong(snmp("snmpget", read, IF_IN_OCTETS_2).trim());
		}
		thread.interrupt();
		thread.join(5000);
		// Each raise must be a step of 100, so the difference is a positive multiple of 100.
		assertTrue(after - before > 0 && (after - before) % 100 == 0);
		assertTrue(!thread.isAlive());
		// The value the agent answers with is the one held in the instance data map.
		assertEquals(snmp("snmpget", read, IF_IN_OCTETS_2).trim(),
				AgentInstanceDataMap.getInstance().getAgentInstanceDataInfo(IF_IN_OCTETS_2).getValue());
	}

	/** The program's own manager: one v3 GET (authPriv) through engine discovery. */
	@Test(timeout = 60000)
	public void programManagerV3Get() throws Exception {
		AgentTestSupport.setSecurityLevel("PRIV");
		// the shipped resources/snmpV3Manager.xml (the agent's user), nothing learned, and a
		// message processing subsystem that reads the agent's port
		SnmpV3ManagerConfig.getInstance().reloadSnmpV3ManagerConfigFileParse();
		ManagerMPQueue.getInstance().removeMP("127.0.0.1" + 3);
		ManagerDispatcher dispatcher = new ManagerDispatcher();
		try {
			dispatcher.setManagerDispatcher("127.0.0.1", "", 3);
			SnmpVarBindList vars = dispatcher.dispathGetMessage(3, SnmpBERCodec.SNMPGETREQUEST, SYS_DESCR);
			// The first varbind is a sequence of OID and value.
			SnmpSequence pair = (SnmpSequence) vars.getSNMPObjectAt(0);
			assertEquals(SYS_DESCR, pair.getSNMPObjectAt(0).toString());
			assertEquals("SNMP agent simulator", pair.getSNMPObjectAt(1).toString());
		} finally {
			// Closes the connection and resets the config and queue, so later tests start with
			// nothing learned.
			dispatcher.closeConnection();
			SnmpV3ManagerConfig.getInstance().reloadSnmpV3ManagerConfigFileParse();
			ManagerMPQueue.getInstance().removeMP("127.0.0.1" + 3);
		}
	}

	/** While the communication monitor is on, a request and its response are queued for it; off, nothing is. */
	@Test(timeout = 30000)
	public void monitorQueue() throws Exception {
		AgentMonitorMessageQueue queue = AgentMonitorMessageQueue.getInstance();
		queue.setMonitor(true);
		StringBuilder messages = new StringBuilder();
		try {
			snmp("snmpget", community("-v1", config.getReadCommunity()), SYS_DESCR);
			// Pops until null, which drains every message queued by the one GET.
			for (String message = queue.popAgentMessage(); message != null; message = queue.popAgentMessage()) {
				messages.append(message).append('\n');
			}
		} finally {
			queue.setMonitor(false);
		}
		// indexOf > 0 requires the request line to be present, followed directly by its response,
		// and not at the very start of the drained text.
		assertTrue(messages.toString(), messages.indexOf("Request OID = " + SYS_DESCR + "\nResponse send date") > 0);
		snmp("snmpget", community("-v1", config.getReadCommunity()), SYS_DESCR);
		// With the monitor off, a second request leaves the queue empty.
		assertEquals(null, queue.popAgentMessage());
	}
}
