/*
 * Holds one test mail as plain strings: SMTP host, sender, recipient, subject and body. The
 * getters and setters do no checks, so null and empty values pass through unchanged.
 */
package gartetra.engine.socket.info;

import java.io.Serializable;

/**
 * Test mail to send through the engine.
 */
public class MailSendTestInformation implements Serializable {
	private static final long serialVersionUID = -5943722213852697300L;

	private String smtpHost;
	private String mailFrom;
	/**
	 * A single recipient string, unlike the recipient list that MailProperty keeps.
	 */
	private String mailTo;
	private String mailSubject;
	private String mailBody;

	public MailSendTestInformation() {
	}

	public String getSmtpHost() {
		return smtpHost;
	}

	public void setSmtpHost(String value) {
		smtpHost = value;
	}

	public String getMailFrom() {
		return mailFrom;
	}

	public void setMailFrom(String value) {
		mailFrom = value;
	}

	public String getMailTo() {
		return mailTo;
	}

	public void setMailTo(String value) {
		mailTo = value;
	}

	public String getMailSubject() {
		return mailSubject;
	}

	public void setMailSubject(String value) {
		mailSubject = value;
	}

	public String getMailBody() {
		return mailBody;
	}

	public void setMailBody(String value) {
		mailBody = value;
	}
}
