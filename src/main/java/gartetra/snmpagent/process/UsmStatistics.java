package gartetra.snmpagent.process;

/**
 * SNMP v3 User base Security statistics.
 * 
 */
public final class UsmStatistics {

	/** Internal Error Counter. */
	private int usmStatsUnsupportedSecLevels = 0;

	/**
	 * All counters start at 0 and only go up; this class has no reset. An int wraps to
	 * Integer.MIN_VALUE after Integer.MAX_VALUE.
	 */
	private int usmStatsNotInTimeWindows = 0;

	private int usmStatsUnknownUserNames = 0;

	private int usmStatsUnknownEngineIDs = 0;

	private int usmStatsWrongDigests = 0;

	private int usmStatsDecryptionErrors = 0;

	/**
	 * private constructor.
	 * 
	 */
	private UsmStatistics() {
	}

	/**
	 * @return instance UsmStatistics
	 */
	public static UsmStatistics getInstance() {
		// The holder class is initialized on the first call, so one shared instance is created
		// lazily and its creation is thread-safe under JVM class initialization.
		return SingletonResource.RESOURCE;
	}

	/**
	 * @return usmStatsDecryptionErrors int
	 */
	public int getUsmStatsDecryptionErrors() {
		return usmStatsDecryptionErrors;
	}

	/**
	 * @return usmStatsNotInTimeWindows int
	 */
	public int getUsmStatsNotInTimeWindows() {
		return usmStatsNotInTimeWindows;
	}

	/**
	 * @return usmStatsUnknownEngineIDs int
	 */
	public int getUsmStatsUnknownEngineIDs() {
		return usmStatsUnknownEngineIDs;
	}

	/**
	 * @return usmStatsUnknownUserNames int
	 */
	public int getUsmStatsUnknownUserNames() {
		return usmStatsUnknownUserNames;
	}

	/**
	 * @return usmStatsUnsupportedSecLevels int
	 */
	public int getUsmStatsUnsupportedSecLevels() {
		return usmStatsUnsupportedSecLevels;
	}

	/**
	 * @return usmStatsWrongDigests int
	 */
	public int getUsmStatsWrongDigests() {
		return usmStatsWrongDigests;
	}

	/**
	 * Increment usmStatsDecryptionErrors.
	 * 
	 */
	public void addUsmStatsDecryptionErrors() {
		usmStatsDecryptionErrors++;
	}

	/**
	 * Increment usmStatsNotInTimeWindows.
	 * 
	 */
	public void addUsmStatsNotInTimeWindows() {
		usmStatsNotInTimeWindows++;
	}

	/**
	 * Increment usmStatsUnknownEngineIDs.
	 * 
	 */
	public void addUsmStatsUnknownEngineIDs() {
		usmStatsUnknownEngineIDs++;
	}

	/**
	 * Increment usmStatsUnknownUserNames.
	 * 
	 */
	public void addUsmStatsUnknownUserNames() {
		usmStatsUnknownUserNames++;
	}

	/**
	 * Increment usmStatsUnsupportedSecLevels.
	 * 
	 */
	public void addUsmStatsUnsupportedSecLevels() {
		usmStatsUnsupportedSecLevels++;
	}

	/**
	 * Increment usmStatsWrongDigests.
	 * 
	 */
	public void addUsmStatsWrongDigests() {
		usmStatsWrongDigests++;
	}

	/**
	 * Resource Holder.
	 * 
	 */
	private static class SingletonResource {

		/** Resource. */
		static final UsmStatistics RESOURCE = new UsmStatistics();
	}
}
