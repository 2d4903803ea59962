package gartetra.engine.socket.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One mail server of the system resource: SMTP host, sender and the list of recipients.
 */
public class MailProperty implements Serializable {
	private static final long serialVersionUID = 1952622651856132950L;

	private String smtpHost;
	private String from;
	/**
	 * Stays null until setToList is called; getToList returns this same list, so a caller's
	 * changes to it change this property.
	 */
	private ArrayList<String> toList;

	public MailProperty() {
	}

	public String getSmtpHost() {
		return smtpHost;
	}

	public void setSmtpHost(String value) {
		smtpHost = value;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String value) {
		from = value;
	}

	public ArrayList<String> getToList() {
		return toList;
	}

	public void setToList(ArrayList<String> value) {
		toList = value;
	}
}
