/*
 * Starts the shared agent and a net-snmp snmptrapd on the agent's trap port, with its output
 * redirected to a file. Each test builds a PDU with AgentTrapPDU, sends it with
 * AgentDispatcher.dispacherTrapSend, and polls the file until snmptrapd's line appears. The
 * receiver is set up with the agent's USM user under the agent's engine ID, so it can check and
 * decrypt v3 traps. The process and file are shared by all tests and the output only grows, so
 * each test looks for text that only its own trap produces.
 */
package gartetra.snmpagent.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.util.Arrays;

import gartetra.engine.resource.SnmpV3AgentConfigInfo;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.socket.info.ResourceInfo;
import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.snmpobject.message.SnmpMessage;
import gartetra.snmp.snmpobject.message.SnmpSequence;
import gartetra.snmp.snmpobject.octetstring.SnmpOctetString;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Traps built by AgentTrapPDU and sent by AgentDispatcher.dispacherTrapSend, received by snmptrapd.
 */
public class AgentTrapSendTest {

	private static Process trapReceiver;
	private static File received;

	@BeforeClass
	public static void startTrapReceiver() throws Exception {
		AgentTestSupport.startAgent();
		SnmpV3AgentConfigInfo info = AgentTestSupport.v3Config();
		File config = new File(AgentTestSupport.tmpDir, "snmptrapd.conf");
		// disableAuthorization lets snmptrapd log traps without access rules. The -e option ties
		// the user's localised keys to the agent's engine ID, which is the authoritative one for
		// traps.
		Files.write(config.toPath(), ("disableAuthorization yes\ncreateUser -e 0x" + info.getSnmpEngineID() + " "
				+ info.getUserName() + " " + info.getAuthProtocol() + " " + info.getAuthPassPhrase() + " DES "
				+ info.getPrivPassPhrase() + "\n").getBytes());
		received = new File(AgentTestSupport.tmpDir, "snmptrapd.out");
		// -f keeps snmptrapd in the foreground, -Lo logs to stdout (here the file), -On prints
		// numeric OIDs, and -C with -c reads only this config.
		trapReceiver = AgentTestSupport.start(Arrays.asList("snmptrapd", "-f", "-Lo", "-On", "-C", "-c", config.getPath(),
				"udp:127.0.0.1:" + AgentTestSupport.trapPort), received);
		// Waits for the startup banner so that no trap is sent before the receiver is listening.
		awaitReceived("NET-SNMP version");
	}

	@AfterClass
	public static void stopTrapReceiver() throws Exception {
		// waitFor makes sure the receiver has exited before the agent is stopped.
		trapReceiver.destroy();
		trapReceiver.waitFor();
		AgentTestSupport.stopAgent();
	}

	/**
	 * Polls 100 times at 100 ms, about 10 s, rereading the whole file each time; a failure shows
	 * everything received so far.
	 */
	private static void awaitReceived(String text) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (new String(Files.readAllBytes(received.toPath())).contains(text)) {
				return;
			}
			Thread.sleep(100);
		}
		fail("not received: " + text + "\n" + new String(Files.readAllBytes(received.toPath())));
	}


	@Test(timeout = 30000)
	public void v1Trap() throws Exception {
		SnmpSequence pdu = AgentTrapPDU.getInstance().createV1TrapPDU("127.0.0.1", "1.3.6.1.4.1.8072.4", 6, 17,
				"1.3.6.1.2.1.1.5.0", "v1 trap host", "OCTETSTRING");
		// The second argument picks the message version; the tests pass 0 for v1, 1 for v2c and 3
		// for v3.
		new AgentDispatcher().dispacherTrapSend("127.0.0.1", 0, "public", pdu);
		awaitReceived(".1.3.6.1.2.1.1.5.0 = STRING: \"v1 trap host\"");
		// snmptrapd prints the v1 enterprise OID apart from the varbinds, so it is awaited on its
		// own.
		awaitReceived(".1.3.6.1.4.1.8072.4");
	}

	@Test(timeout = 30000)
	public void v2cTrap() throws Exception {
		SnmpSequence pdu = AgentTrapPDU.getInstance().createV2Trap2PDU("1.3.6.1.6.3.1.1.5.3",
				"1.3.6.1.2.1.2.2.1.10.2", "4242", "COUNTER32");
		new AgentDispatcher().dispacherTrapSend("127.0.0.1", 1, "public", pdu);
		// snmptrapd puts snmpTrapOID.0 and the varbind on one line separated by a tab, so one
		// match ties both to the same trap.
		awaitReceived(".1.3.6.1.6.3.1.1.4.1.0 = OID: .1.3.6.1.6.3.1.1.5.3\t.1.3.6.1.2.1.2.2.1.10.2 = Counter32: 4242");
	}

	/** v3 traps authenticated, then encrypted; they carry the agent's boots and uptime in seconds. */
	@Test(timeout = 30000)
	public void v3Trap() throws Exception {
		// Registers the user again at each level before sending; v3 needs no community, hence the
		// empty string.
		for (String level : new String[] {"AUTH", "PRIV"}) {
			AgentTestSupport.setSecurityLevel(level);
			SnmpSequence pdu = AgentTrapPDU.getInstance().createV3Trap2PDU("1.3.6.1.6.3.1.1.5.1",
					"1.3.6.1.2.1.1.5.0", "v3 trap " + level, "OCTETSTRING");
			new AgentDispatcher().dispacherTrapSend("127.0.0.1", 3, "", pdu);
			awaitReceived(".1.3.6.1.2.1.1.5.0 = STRING: \"v3 trap " + level + "\"");
		}

		ResourceInfo resourceInfo = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();
		try (DatagramSocket socket = new DatagramSocket(0)) {
			socket.setSoTimeout(5000);
			// Points the trap port at a local socket for one send, so the raw message can be read;
			// finally restores the port snmptrapd listens on.
			resourceInfo.setSnmpTrapPort(socket.getLocalPort());
			new AgentDispatcher().dispacherTrapSend("127.0.0.1", 3, "",
					AgentTrapPDU.getInstance().createV3Trap2PDU("1.3.6.1.6.3.1.1.5.1", "1.3.6.1.2.1.1.5.0", "x", "OCTETSTRING"));
			DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
			socket.receive(packet);
			SnmpMessage message = new SnmpMessage();
			// In a v3 message, element 2 is the security parameters octet string, whose inner
			// sequence holds engine ID, boots and time at indexes 0, 1 and 2.
			message.setTLV(message.extractNextTLV(packet.getData(), 0));
			SnmpSequence security = (SnmpSequence) new SnmpSequence(
					(byte[]) ((SnmpOctetString) message.getSNMPObjectAt(2)).getValue()).getSNMPObjectAt(0);
			assertEquals(AgentTestSupport.v3Config().getSnmpEngineBoots(), security.getSNMPObjectAt(1).toString());
			long engineTime = Long.parseLong(security.getSNMPObjectAt(2).toString());
			// Engine time counts seconds since the agent started; the +1 allows for rounding, so
			// an agent started 12.6 s ago may report at most 13.
			assertTrue("engine time " + engineTime, engineTime >= 0 && engineTime
					<= (System.currentTimeMillis() - ThreadAgent.getInstance().getStartEngineTime()) / 1000 + 1);
		} finally {
			resourceInfo.setSnmpTrapPort(AgentTestSupport.trapPort);
		}
	}

	/** A value the chosen type cannot take, or a type without a class, is a bad value. */
	@Test
	public void badVariable() throws Exception {
		// "abc" cannot be parsed as an INTEGER, and NSAPADDRESS has no value class; both must
		// throw SnmpBadValueException.
		String[][] cases = {{"abc", "INTEGER"}, {"1", "NSAPADDRESS"}};
		for (String[] c : cases) {
			try {
				AgentTrapPDU.getInstance().createV2Trap2PDU("1.3.6.1.6.3.1.1.5.1", "1.3.6.1.2.1.1.5.0", c[0], c[1]);
				fail(c[1]);
			} catch (SnmpBadValueException e) {
				// expected
			}
		}
	}
}
