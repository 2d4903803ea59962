package gartetra.engine.alarm;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps, per IP address, the alarm ids that are raised and not yet recovered. Monitors ask it
 * whether an alarm is open before they post the matching recovery.
 */
public final class AlarmRecovery {

	/**
	 * Recovery alarm id to the failure alarm ids it closes.
	 */
	private static final Map RECOVERY_PAIRS = new HashMap();
	static {
		// One recovery can close several failures. Here 7 closes both 1 and 2.
		RECOVERY_PAIRS.put("7", new String[] { "1", "2" });
		RECOVERY_PAIRS.put("8", new String[] { "3" });
		RECOVERY_PAIRS.put("9", new String[] { "4" });
		RECOVERY_PAIRS.put("10", new String[] { "5" });
		RECOVERY_PAIRS.put("11", new String[] { "6" });
		RECOVERY_PAIRS.put("16", new String[] { "15" });
		RECOVERY_PAIRS.put("18", new String[] { "17" });
		RECOVERY_PAIRS.put("20", new String[] { "19" });
		RECOVERY_PAIRS.put("22", new String[] { "21" });
		RECOVERY_PAIRS.put("41", new String[] { "40" });
		RECOVERY_PAIRS.put("43", new String[] { "42" });
	}

	/**
	 * IP address to the set of open alarm ids
	 */
	private final Map occurredAlarmMap = new HashMap();

	private AlarmRecovery() {
	}

	public static AlarmRecovery getInstance() {
		return SingletonResource.RESOURCE;
	}

	/**
	 * Records an alarm posted for ipaddress: a recovery closes its failure alarms, any other
	 * alarm is kept open.
	 * 
	 * @param ipaddress
	 * @param alarmInfo
	 */
	public synchronized void putAlarmRecoveryInoformation(String ipaddress, AlarmCodeInformation alarmInfo) {
		// Addresses are compared as exact strings.
		Set occurred = (Set) occurredAlarmMap.get(ipaddress);
		// Lookup is by id, which getAlertMessage sets equal to the code.
		String[] closed = (String[]) RECOVERY_PAIRS.get(alarmInfo.getId());
		if (closed == null) {
			if (occurred == null) {
				occurred = new HashSet();
				occurredAlarmMap.put(ipaddress, occurred);
			}
			// A set is used, so an alarm raised repeatedly is stored once, and one recovery closes
			// it.
			occurred.add(alarmInfo.getId());
		} else if (occurred != null) {
			for (int i = 0; i < closed.length; i++) {
				occurred.remove(closed[i]);
			}
		}
	}

	/**
	 * Tells whether the alarm id is open for ipaddress.
	 * 
	 * @param ipaddress
	 * @param alarmId
	 * @return true while the alarm has been raised and not recovered
	 */
	public synchronized boolean isOccurredAlarmId(String ipaddress, String alarmId) {
		Set occurred = (Set) occurredAlarmMap.get(ipaddress);
		return occurred != null && occurred.contains(alarmId);
	}

	private static class SingletonResource {
		static final AlarmRecovery RESOURCE = new AlarmRecovery();
	}
}
