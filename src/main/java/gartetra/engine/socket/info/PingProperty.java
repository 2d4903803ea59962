/*
 * Summarizes a set of data as a count, minimum and maximum strings, and start and end Dates, each
 * set on its own; nothing keeps these values consistent with one another.
 */
package gartetra.engine.socket.info;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * Description: Ping Property Class
 * </p>
 */

public class PingProperty implements Serializable {

	private static final long serialVersionUID = -7958283155589746434L;

	/**
	 * Primitive, so an unset count reads 0, while the other fields read null.
	 */
	private int totalDataCount;

	private String minData;
	private String maxData;

	private Date startDate;
	private Date endDate;

	public Date getEndDate() {
		return endDate;
	}

	public String getMaxData() {
		return maxData;
	}

	public String getMinData() {
		return minData;
	}

	public Date getStartDate() {
		return startDate;
	}

	public int getTotalDataCount() {
		return totalDataCount;
	}

	public void setEndDate(Date d) {
		endDate = d;
	}

	public void setMaxData(String s) {
		maxData = s;
	}

	public void setMinData(String s) {
		minData = s;
	}

	public void setStartDate(Date d) {
		startDate = d;
	}

	public void setTotalDataCount(int i) {
		totalDataCount = i;
	}

}
