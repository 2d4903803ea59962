/*
 * Drives the mail guard end to end: alarms built by AlarmMessageMake are filtered, the guard
 * thread mails them to every configured recipient, and the test inspects both the delivered mail
 * and the events pushed to a registered XML socket client. setUp overrides the guard time, filter
 * level and recipients on the shared ResourceInfo, and tearDown puts the saved values back, so
 * other tests that read the same instance see the shipped settings. The registered client is how
 * the third test observes the guard's own error and overflow alarms, which never arrive by mail.
 */
package gartetra.engine.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import gartetra.engine.alarm.AlarmMessageMake;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.server.xmlsocket.XMLSocketConnectPushQueue;
import gartetra.engine.socket.info.MailProperty;
import gartetra.engine.socket.info.ResourceInfo;

/**
 * Alarms raised through AlarmMessageMake reach the mail guard through AlarmPut's mail filter and go
 * out by mail to a GreenMail SMTP server on a loopback port, at most once per guard time.
 */
public class ThreadMailSendGuardTest {

	/**
	 * Key under which the test registers itself as an XML socket client and later pops its events.
	 */
	private static final String CLIENT = "ThreadMailSendGuardTest client";
	/**
	 * A documentation-range address used as both node name and address, which is why the expected
	 * text reads "NODE(NODE)".
	 */
	private static final String NODE = "192.0.2.31";

	private GreenMailSmtp greenMail;
	private ResourceInfo info;
	private MailProperty[] savedMail;
	/**
	 * Holds guard time, filter level and filter string at indexes 0, 1 and 2, restored in that
	 * order by tearDown.
	 */
	private String[] saved;

	@Before
	public void setUp() throws Exception {
		greenMail = new GreenMailSmtp();
		System.setProperty("mail.smtp.port", Integer.toString(greenMail.getPort()));

		info = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();
		savedMail = info.getMailPropertyList();
		saved = new String[] { info.getMailGuardTime(), info.getMailFilterErrorLevel(), info.getMailFilterString() };
		// The first test relies on this guard time holding later mail back through its 2000 ms
		// sleep and releasing it within the following 10000 ms wait.
		info.setMailGuardTime("3");
		// At WARNING, the first test expects the ERROR timeout and WARNING ping alarms in the mail
		// and the recovery alarm left out.
		info.setMailFilterErrorLevel("WARNING");
		// One mail property with two recipients: each batch arrives as two messages, so the counts
		// the tests wait for go 2, then 4.
		info.setMailPropertyList(new MailProperty[] { mailProperty("ops@example.com", "noc@example.com") });
		// Registering with "all" makes the push queue collect every event for this client, which
		// countEvents drains.
		XMLSocketConnectPushQueue.getInstance().createXMLSocketObject(CLIENT, "127.0.0.1", "all");
		ThreadMailSendGuard.getInstance().startThread();
	}

	@After
	public void tearDown() throws Exception {
		// The guard is stopped before its client and settings are undone.
		ThreadMailSendGuard.getInstance().stopReceiving();
		XMLSocketConnectPushQueue.getInstance().dellThreadKeyInXMLSocketInfoMap(CLIENT);
		info.setMailPropertyList(savedMail);
		info.setMailGuardTime(saved[0]);
		info.setMailFilterErrorLevel(saved[1]);
		info.setMailFilterString(saved[2]);
		// The string filter flag is not among the saved values, so it is reset to false directly.
		info.setMailFilterStringFlag(false);
		greenMail.stop();
		System.clearProperty("mail.smtp.port");
	}

	@Test(timeout = 60000)
	public void alarmsAtFilterLevelGoOutTogetherAndLaterOnesWaitTheGuardTime() throws Exception {
		AlarmMessageMake make = AlarmMessageMake.getInstance();
		// Three alarms raised back to back land in one guard window and go out together as a
		// single body per recipient.
		make.setErrorSNMPTimeout(NODE, "1.3.6.1.2.1.1.3.0", 3000);
		make.setRecoverySNMPIOException(NODE, "1.3.6.1.2.1.1.3.0");
		make.setPingResOver(NODE, 250, 100);

		assertTrue(greenMail.waitForIncomingEmail(10000, 2));
		List<String[]> first = greenMail.getReceivedMessages();
		assertEquals(2, first.size());
		String body = first.get(0)[3];
		assertTrue(body, body.indexOf(NODE + "(" + NODE + ") ERROR SNMP timeout OID=1.3.6.1.2.1.1.3.0") >= 0);
		assertTrue(body, body.indexOf("WARNING Ping response time over Threshold=100ms Value=250ms") >= 0);
		assertFalse(body, body.indexOf("Recovery") >= 0);
		// The TreeSet sorts the two recipients, so the check does not depend on which message was
		// delivered first.
		assertEquals("[noc@example.com, ops@example.com]",
				new TreeSet<String>(Arrays.asList(first.get(0)[0], first.get(1)[0])).toString());
		assertEquals("engine@example.com", first.get(0)[1]);

		// This trap is raised inside the guard time: after the 2000 ms sleep still only two mails
		// exist, and the trap goes out later as messages 3 and 4.
		make.setTrapReceive(NODE, "linkDown");
		Thread.sleep(2000);
		assertEquals(2, greenMail.getReceivedMessages().size());
		assertTrue(greenMail.waitForIncomingEmail(10000, 4));
		int later = 0;
		for (String[] mail : greenMail.getReceivedMessages()) {
			if (mail[3].indexOf("SNMP trap receive : linkDown") >= 0) {
				later++;
			}
		}
		// Both recipients must have received the trap text, one message each.
		assertEquals(2, later);
	}

	@Test(timeout = 60000)
	public void stringFilterMailsOnlyTextsThatContainIt() throws Exception {
		info.setMailFilterStringFlag(true);
		info.setMailFilterString("linkDown");
		AlarmMessageMake.getInstance().setTrapReceive(NODE, "linkUp");
		AlarmMessageMake.getInstance().setTrapReceive(NODE, "linkDown");

		assertTrue(greenMail.waitForIncomingEmail(10000, 2));
		String body = greenMail.getReceivedMessages().get(0)[3];
		assertTrue(body, body.indexOf("linkDown") >= 0);
		assertFalse(body, body.indexOf("linkUp") >= 0);
	}

	@Test(timeout = 60000)
	public void sendErrorAndOverflowRaiseAlarmsThatAreNeverMailed() throws Exception {
		ServerSocket free = new ServerSocket(0);
		System.setProperty("mail.smtp.port", Integer.toString(free.getLocalPort()));
		free.close();
		// A single recipient makes each failed send raise exactly one "Mail send error" event.
		info.setMailPropertyList(new MailProperty[] { mailProperty("ops@example.com") });
		AlarmMessageMake make = AlarmMessageMake.getInstance();

		make.setTrapReceive(NODE, "first");
		// The first send fails against the dead port and its error is pushed to the client as an
		// event.
		assertTrue(waitForEvents("Application: Mail send error : SMTP Host=127.0.0.1 To=ops@example.com", 1, 10000));
		// The guard now waits its guard time; 101 alarms overflow its queue by one.
		for (int i = 0; i < 101; i++) {
			make.setTrapReceive(NODE, "burst " + i);
		}
		// 101 alarms against a 100-entry queue give exactly one overflow event.
		assertEquals(1, countEvents("Application: Mail queue overflow : Queue size=100"));
		// Once the guard time passes, the queued batch is sent and fails again.
		assertTrue(waitForEvents("Application: Mail send error", 1, 10000));
		Thread.sleep(5000);
		// Draining after 5000 ms must find no further mail-guard event. If its own error or
		// overflow alarms were mailed, each failure would cause another send and another error.
		assertEquals(0, countEvents("Application: Mail"));
	}

	/**
	 * Every recipient shares the loopback SMTP host and the sender address the first test checks.
	 */
	private MailProperty mailProperty(String... to) {
		MailProperty mailProperty = new MailProperty();
		mailProperty.setSmtpHost("127.0.0.1");
		mailProperty.setFrom("engine@example.com");
		mailProperty.setToList(new ArrayList<String>(Arrays.asList(to)));
		return mailProperty;
	}

	/** Pops every queued event and counts those that start with prefix. */
	private int countEvents(String prefix) {
		int count = 0;
		// Pops until the queue is empty, so non-matching events are discarded too and a later call
		// will not see them.
		for (Object event; (event = XMLSocketConnectPushQueue.getInstance().popXMLSocketConnectEvent(CLIENT)) != null;) {
			if (event.toString().startsWith(prefix)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Polls every 100 ms, adding matches until expected is reached or timeout ms pass. The result
	 * is true only on an exact count: with expected 1, two matches drained in one poll give 2 and
	 * return false.
	 */
	private boolean waitForEvents(String prefix, int expected, long timeout) throws InterruptedException {
		int count = 0;
		for (long end = System.currentTimeMillis() + timeout; System.currentTimeMillis() < end && count < expected;) {
			count += countEvents(prefix);
			Thread.sleep(100);
		}
		return count == expected;
	}
}
