/*
 * Sends real mail through MailSend to an in-process GreenMail SMTP server, then checks what
 * arrives and how failures surface as MailSendException. Each test gets a fresh server in setUp,
 * and tearDown stops it and clears the port property, so a test that points the port elsewhere
 * does not affect the next one.
 */
package gartetra.engine.mail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * MailSend against a GreenMail SMTP server on a loopback port. The port reaches JavaMail through the
 * mail.smtp.port system property, which MailSend's session inherits.
 */
public class MailSendTest {

	private GreenMailSmtp greenMail;

	@Before
	public void setUp() throws Exception {
		greenMail = new GreenMailSmtp();
		// Set before any send, so the session MailSend builds targets this server rather than the
		// default SMTP port.
		System.setProperty("mail.smtp.port", Integer.toString(greenMail.getPort()));
	}

	@After
	public void tearDown() throws Exception {
		greenMail.stop();
		System.clearProperty("mail.smtp.port");
	}

	@Test(timeout = 30000)
	public void sendMailDeliversSubjectBodyAndAddresses() throws Exception {
		MailSend.getInstance().sendMail("127.0.0.1", "engine@example.com", "admin@example.com",
				"Mail Send Test", "テスト本文 body");

		assertTrue(greenMail.waitForIncomingEmail(10000, 1));
		String[] mail = greenMail.getReceivedMessages().get(0);
		// Only the body is trimmed, because it can arrive with a trailing line break. The array
		// order is recipient, sender, subject, body.
		mail[3] = mail[3].trim();
		assertArrayEquals(new String[] { "admin@example.com", "engine@example.com", "Mail Send Test", "テスト本文 body" }, mail);
	}

	@Test(timeout = 30000)
	public void badAddressOrNoServerThrowsMailSendException() throws Exception {
		try {
			MailSend.getInstance().sendMail("127.0.0.1", "engine@example.com", "a@example.com b@", "s", "b");
			fail("bad address accepted");
		} catch (MailSendException e) {
			assertTrue(e.getMessage(), e.getMessage().length() > 0);
		}

		// Binding port 0 and closing the socket again yields a port that was free a moment ago, so
		// the send finds no listener there; the exception message is expected to name that port.
		ServerSocket free = new ServerSocket(0);
		int deadPort = free.getLocalPort();
		free.close();
		System.setProperty("mail.smtp.port", Integer.toString(deadPort));
		try {
			MailSend.getInstance().sendMail("127.0.0.1", "engine@example.com", "admin@example.com", "s", "b");
			fail("no SMTP server, but no exception");
		} catch (MailSendException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf(Integer.toString(deadPort)) >= 0);
		}
		// Neither failed send may have reached the GreenMail server.
		assertEquals(0, greenMail.getReceivedMessages().size());
	}
}
