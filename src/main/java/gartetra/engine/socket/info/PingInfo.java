/*
 * Pairs a check Date with a long difference; the Date is held by reference, so a caller's later
 * change to it shows here.
 */
package gartetra.engine.socket.info;

import java.io.Serializable;
import java.util.Date;

public class PingInfo implements Serializable {
	private static final long serialVersionUID = 1543289209877968200L;
	private Date pingCheckDate;
	private long pingDiffTime;

	public Date getPingCheckDate() {
		return pingCheckDate;
	}

	public long getPingDiffTime() {
		return pingDiffTime;
	}

	public void setPingCheckDate(Date d) {
		pingCheckDate = d;
	}

	public void setPingDiffTime(long l) {
		pingDiffTime = l;
	}
}
