package gartetra.database.access.model;

/**
 * DatabaseTestInfo mapped from Database Test.
 */
public class DatabaseTestInfo{
	/**
	 * All fields hold column values as text, because findAll converts each column with toString.
	 * The table key is kept as a String.
	 */
	private String testDate;
	private String testStringData;
	private String testID;
	
	/**
	 * instantiate
	 */
	public DatabaseTestInfo(){
	}

	/**
	 * @return test date
	 */
	public String getTestDate() {
		return testDate;
	}
	
	/**
	 * @return test ID. This value is the database table key.
	 */	
	public String getTestID() {
		return testID;
	}
	
	/**
	 * @return test data
	 */
	public String getTestStringData() {
		return testStringData;
	}

	/**
	 *  set test date
	 * @param date
	 */
	public void setTestDate(final String date) {
		this.testDate = date;
	}

	/**
	 * Set test ID. This value is the database table key.
	 * @param id
	 */	
	public void setTestID(final String id) {
		this.testID = id;
	}

	/**
	 * @param data set test data
	 */
	public void setTestStringData(final String data) {
		this.testStringData = data;
	}
}
