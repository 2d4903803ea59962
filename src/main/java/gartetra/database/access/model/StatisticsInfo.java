package gartetra.database.access.model;

import java.util.Date;

/**
 * A statistics data mapped data.
 */
public class StatisticsInfo {
	/**
	 * The Date is stored and returned as given, without copying, so the caller and this object
	 * share the same mutable instance.
	 */
	private Date pollingDate;
	private String instance;

	/**
	 * @return The polling date on the statistics.
	 */
	public Date getDate() {
		return pollingDate;
	}

	/**
	 * @return The instance of the polled target.
	 */
	public String getInstance() {
		return instance;
	}

	/**
	 * @param date The polling date on the statistics.
	 */
	public void setDate(final Date date) {
		this.pollingDate = date;
	}

	/**
	 * @param instance The instance of the polled target.
	 */
	public void setInstance(final String instance) {
		this.instance = instance;
	}
	
}
