package gartetra.engine.socket.info;

import java.io.Serializable;
import java.util.Date;

/**
 * State of one XML socket client: its address and host name, and when and how long it has been
 * connected.
 */
public class XMLSocketConnectState implements Serializable {
	private static final long serialVersionUID = 8094518532937370226L;

	private String remoteIP;
	private Date startTime;
	private String hostName;
	/** startTime formatted for display. */
	private String startDate;
	/** Time connected so far, formatted for display. */
	private String durationDate;

	/**
	 * @param remoteIP client address
	 * @param startTime time the client connected
	 */
	public XMLSocketConnectState(String remoteIP, Date startTime) {
		this.remoteIP = remoteIP;
		this.startTime = startTime;
	}

	public String getRemoteIP() {
		return remoteIP;
	}

	/**
	 * Returns the stored Date itself; Date is mutable, so changing it changes this state.
	 */
	public Date getStartTime() {
		return startTime;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String value) {
		hostName = value;
	}

	public String getStartDate() {
		return startDate;
	}

	/**
	 * Not derived from startTime here; this and durationDate stay null until set and never update
	 * themselves.
	 */
	public void setStartDate(String value) {
		startDate = value;
	}

	public String getDurationDate() {
		return durationDate;
	}

	public void setDurationDate(String value) {
		durationDate = value;
	}
}
