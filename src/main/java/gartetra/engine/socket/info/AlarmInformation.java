/*
 * A serializable object exchanged with the engine that serves both as the request for alarm rows
 * and as one returned row. The request side uses subCommand, selectIPAddress, the sort fields and
 * limit, while the row side uses alarmID through alarmDate. Every accessor only reads or writes
 * its own field with no checks, so unset Strings stay null and limit starts at 0.
 */
package gartetra.engine.socket.info;

import java.io.Serializable;

/**
 * One alarm row, and the request for alarm rows: subCommand selects the request on the engine
 * ("Alarm List Get", "Alarm id confirm", "Alarm address confirm").
 */
public class AlarmInformation implements Serializable {
	/**
	 * A fixed ID lets both sides deserialize this class after a rebuild. If it is changed on only
	 * one side, reading the object fails with InvalidClassException.
	 */
	private static final long serialVersionUID = -1917387021196612659L;

	private String subCommand;
	/** Node whose alarms are listed or confirmed. */
	private String selectIPAddress;
	/**
	 * The sort column and direction are free text, and nothing in this class limits them to known
	 * columns or directions.
	 */
	private String sortColumn;
	private String sortDirection;
	/** Number of rows to return; 0 returns all. */
	private int limit;
	private String alarmID;
	private String nodename;
	private String ipaddress;
	private String alarmCode;
	private String alarmLevel;
	private String alarmMessage;
	/**
	 * The confirm state and the alarm date are held as Strings, so any date format is whatever the
	 * sender produced.
	 */
	private String alarmConfirm;
	private String alarmDate;

	public AlarmInformation() {
	}

	public String getSubCommand() {
		return subCommand;
	}

	public void setSubCommand(String value) {
		subCommand = value;
	}

	public String getSelectIPAddress() {
		return selectIPAddress;
	}

	public void setSelectIPAddress(String value) {
		selectIPAddress = value;
	}

	public String getSortColumn() {
		return sortColumn;
	}

	public void setSortColumn(String value) {
		sortColumn = value;
	}

	public String getSortDirection() {
		return sortDirection;
	}

	public void setSortDirection(String value) {
		sortDirection = value;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int value) {
		limit = value;
	}

	public String getAlarmID() {
		return alarmID;
	}

	public void setAlarmID(String value) {
		alarmID = value;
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

	public String getAlarmDate() {
		return alarmDate;
	}

	public void setAlarmDate(String value) {
		alarmDate = value;
	}
}
