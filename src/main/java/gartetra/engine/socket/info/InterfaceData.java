/*
 * A serializable sample of one interface statistic that pairs an instance name and its value text
 * with a java.util.Date.
 */
package gartetra.engine.socket.info;

import java.io.Serializable;
import java.util.Date;

/**
 * One interface statistics sample: instance name, value and time.
 */
public class InterfaceData implements Serializable {
	private static final long serialVersionUID = -3507649212400433275L;

	private String instanceName;
	private String instanceValue;
	private Date date;

	public InterfaceData() {
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String value) {
		instanceName = value;
	}

	public String getInstanceValue() {
		return instanceValue;
	}

	public void setInstanceValue(String value) {
		instanceValue = value;
	}

	public Date getDate() {
		return date;
	}

	/**
	 * This stores the caller's Date object itself, so later changes to that Date show through
	 * getDate.
	 */
	public void setDate(Date value) {
		date = value;
	}
}
