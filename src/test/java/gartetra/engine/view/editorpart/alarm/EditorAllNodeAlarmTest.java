/*
 * Checks EditorAllNodeAlarm.isMatch against filters built from six text fields and alarms that
 * differ only in message, confirm state, address or level. Taken together, the cases show that "*"
 * and "" accept any value, that the message is matched as a part of the alarm message, and that
 * the other fields must equal the alarm's value.
 */
package gartetra.engine.view.editorpart.alarm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import gartetra.engine.socket.info.AlarmInformation;
import gartetra.engine.socket.info.AlarmViewFilter;

/**
 * The alarm filter rows of the alarm editors.
 */
public class EditorAllNodeAlarmTest {

	@Test
	public void filterOfTheNewDatabaseShowsOnlyUnconfirmedAlarms() {
		// Every field except confirm is "*", so the confirm state alone decides.
		AlarmViewFilter filter = filter("*", "*", "*", "*", "*", "unconfirm");
		assertTrue(EditorAllNodeAlarm.isMatch(filter, alarm("Ping timeout", "unconfirm")));
		assertFalse(EditorAllNodeAlarm.isMatch(filter, alarm("Ping timeout", "confirm")));
	}

	@Test
	public void messageMatchesAPartEmptyMatchesAnyOtherFieldsMustBeEqual() {
		AlarmViewFilter filter = filter("", "192.0.2.1", "*", "ERROR", "timeout", "");
		assertTrue(EditorAllNodeAlarm.isMatch(filter, alarm("SNMP timeout OID=1.3.6.1.2.1.1.3.0", "confirm")));
		assertFalse(EditorAllNodeAlarm.isMatch(filter, alarm("Ping response over", "confirm")));
		AlarmInformation otherNode = alarm("Ping timeout", "confirm");
		otherNode.setIpaddress("192.0.2.10");
		assertFalse(EditorAllNodeAlarm.isMatch(filter, otherNode));
		AlarmInformation noLevel = alarm("Ping timeout", "confirm");
		// An alarm with a null level fails against the filter's "ERROR".
		noLevel.setAlarmLevel(null);
		assertFalse(EditorAllNodeAlarm.isMatch(filter, noLevel));
	}

	private static AlarmViewFilter filter(String name, String ip, String code, String level, String message, String confirm) {
		AlarmViewFilter filter = new AlarmViewFilter();
		filter.setNodename(name);
		filter.setIpaddress(ip);
		filter.setAlarmCode(code);
		filter.setAlarmLevel(level);
		filter.setAlarmMessage(message);
		filter.setAlarmConfirm(confirm);
		return filter;
	}

	private static AlarmInformation alarm(String message, String confirm) {
		AlarmInformation alarm = new AlarmInformation();
		alarm.setNodename("router1");
		alarm.setIpaddress("192.0.2.1");
		alarm.setAlarmCode("1");
		alarm.setAlarmLevel("ERROR");
		alarm.setAlarmMessage(message);
		alarm.setAlarmConfirm(confirm);
		return alarm;
	}
}
