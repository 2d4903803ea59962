/*
 * A serializable holder for the alarm-view filter, where subCommand names the request and the
 * other fields hold the values to match. The accessors only copy references, so a field that is
 * never set stays null. The class imposes no format on level, confirm flag or dates.
 */
package gartetra.engine.socket.info;

import java.io.Serializable;

/**
 * Filter condition of the alarm view; every value is a String as stored in the filter table.
 */
public class AlarmViewFilter implements Serializable {
	/**
	 * The explicit ID keeps serialized filters readable across rebuilds as long as both sides use
	 * the same value.
	 */
	private static final long serialVersionUID = -7561315818300226726L;

	private String subCommand;
	private String nodename;
	private String ipaddress;
	private String alarmCode;
	private String alarmLevel;
	private String alarmMessage;
	private String alarmConfirm;
	/**
	 * Start and end dates are separate Strings, and no ordering between them is checked here, so
	 * an end before the start is stored as given.
	 */
	private String alarmStartDate;
	private String alarmEndDate;

	public AlarmViewFilter() {
	}

	public String getSubCommand() {
		return subCommand;
	}

	public void setSubCommand(String value) {
		subCommand = value;
	}

	public String getNodename() {
		return nodename;
	}

	public void setNodename(String value) {
		nodename = value;
	}

	public String getIpaddress() {
		return ipaddress;
	}

	public void setIpaddress(String value) {
		ipaddress = value;
	}

	public String getAlarmCode() {
		return alarmCode;
	}

	public void setAlarmCode(String value) {
		alarmCode = value;
	}

	public String getAlarmLevel() {
		return alarmLevel;
	}

	public void setAlarmLevel(String value) {
		alarmLevel = value;
	}

	public String getAlarmMessage() {
		return alarmMessage;
	}

	public void setAlarmMessage(String value) {
		alarmMessage = value;
	}

	public String getAlarmConfirm() {
		return alarmConfirm;
	}

	public void setAlarmConfirm(String value) {
		alarmConfirm = value;
	}

	public String getAlarmStartDate() {
		return alarmStartDate;
	}

	public void setAlarmStartDate(String value) {
		alarmStartDate = value;
	}

	public String getAlarmEndDate() {
		return alarmEndDate;
	}

	public void setAlarmEndDate(String value) {
		alarmEndDate = value;
	}
}
