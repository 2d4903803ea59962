/*
 * Holds an IP address and start and end time strings as a serializable value; each is stored as
 * given, so nothing here checks format or that the end falls after the start.
 */
package gartetra.engine.socket.info;

import java.io.Serializable;

/**
 * <p>
 * Description: PingCommand Information
 * </p>
 */

public class PingCommandInfo implements Serializable {
	private static final long serialVersionUID = 2565005329721007461L;

	private String ipAddress;
	private String startTime;
	private String endTime;

	public String getEndTime() {
		return endTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setEndTime(String etime) {
		endTime = etime;
	}

	public void setStartTime(String stime) {
		startTime = stime;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
}
