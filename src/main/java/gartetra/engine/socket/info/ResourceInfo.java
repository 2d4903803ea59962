/*
 * Collects engine-wide settings into one serializable object filled through setters: engine and
 * XML-socket ports and allowed hosts, database connection, SNMP and ping timeouts and retries,
 * retention limits, refresh time and mail filtering. Most values stay unparsed strings; the two
 * SNMP ports are ints defaulting to 0, and the filter flag is a boolean defaulting to false. Only
 * the mail property list has logic beyond plain get and set: it starts empty and can be appended
 * to, replaced from an array, swapped for another list, or copied out as a MailProperty array.
 */
package gartetra.engine.socket.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * Description: Resource Information
 * </p>
 */

public class ResourceInfo implements Serializable {
	private static final long serialVersionUID = 5371937698439514154L;

	private String enginePort;
	private String engineAllowHost;

	private String databaseName;
	private String databaseDriver;
	private String databaseUrl;
	private String databaseUser;
	private String databasePassword;

	/**
	 * Ints, unlike the other port settings, so an unset port reads 0 rather than null.
	 */
	private int snmpPort;
	private int snmpTrapPort;

	private String snmpV1Timeout;
	private String snmpV2Timeout;
	private String snmpV3Timeout;
	private String snmpV1Retry;
	private String snmpV2Retry;
	private String snmpV3Retry;

	/**
	 * The raw list and map are set independently; nothing here keeps their contents in step.
	 */
	private ArrayList snmpV3ConfigList;
	private HashMap snmpV3ConfigMapList;

	private String pingTimeout;
	private String pingRetry;

	private String xmlSocketPort;
	private String alertSound;

	private String xmlSocketAllowHost;
	private String xmlSocketMaxConnect;

	private String refreshTime;

	private String statisticsHoldPeriodDay;
	private String statisticsMax;
	private String alarmHoldPeriodDay;
	private String alarmMax;

	private String mailFilterErrorLevel;
	/**
	 * Defaults to false; mailFilterString is kept whatever this flag holds.
	 */
	private boolean mailFilterStringFlag;
	private String mailFilterString;
	
	//未登録ノードのアラーム
	private String unregistrationNodeAlarm;

	private String mailGuardTime;

	/**
	 * Initialized eagerly so the append and array-copy methods work on a fresh object without a
	 * prior setter call.
	 */
	private ArrayList mailPropertyList = new ArrayList();

	public ResourceInfo() {
	}

	public String getAlertSound() {
		return alertSound;
	}

	public String getDatabaseDriver() {
		return databaseDriver;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getDatabasePassword() {
		return databasePassword;
	}

	public String getDatabaseUrl() {
		return databaseUrl;
	}

	public String getDatabaseUser() {
		return databaseUser;
	}

	public String getEnginePort() {
		return enginePort;
	}

	public String getEngineAllowHost() {
		return engineAllowHost;
	}

	public void setEngineAllowHost(String engineAllowHost) {
		this.engineAllowHost = engineAllowHost;
	}

	public String getPingRetry() {
		return pingRetry;
	}

	public String getPingTimeout() {
		return pingTimeout;
	}

	public String getSnmpV1Retry() {
		return snmpV1Retry;
	}

	public String getSnmpV2Retry() {
		return snmpV2Retry;
	}

	public String getSnmpV3Retry() {
		return snmpV3Retry;
	}

	public String getSnmpV1Timeout() {
		return snmpV1Timeout;
	}

	public String getSnmpV2Timeout() {
		return snmpV2Timeout;
	}

	public String getSnmpV3Timeout() {
		return snmpV3Timeout;
	}

	public String getXmlSocketMaxConnect() {
		return xmlSocketMaxConnect;
	}

	public String getXmlSocketPort() {
		return xmlSocketPort;
	}

	public void setAlertSound(String value) {
		alertSound = value;
	}

	public void setDatabaseDriver(String value) {
		databaseDriver = value;
	}

	public void setDatabaseName(String value) {
		databaseName = value;
	}

	public void setDatabasePassword(String value) {
		databasePassword = value;
	}

	public void setDatabaseUrl(String value) {
		databaseUrl = value;
	}

	public void setDatabaseUser(String value) {
		databaseUser = value;
	}

	public void setEnginePort(String value) {
		enginePort = value;
	}

	public void setPingRetry(String value) {
		pingRetry = value;
	}

	public void setPingTimeout(String value) {
		pingTimeout = value;
	}

	public void setSnmpV1Retry(String value) {
		snmpV1Retry = value;
	}

	public void setSnmpV2Retry(String value) {
		snmpV2Retry = value;
	}

	public void setSnmpV3Retry(String value) {
		snmpV3Retry = value;
	}

	public void setSnmpV1Timeout(String value) {
		snmpV1Timeout = value;
	}

	public void setSnmpV2Timeout(String value) {
		snmpV2Timeout = value;
	}

	public void setSnmpV3Timeout(String value) {
		snmpV3Timeout = value;
	}

	public void setXmlSocketMaxConnect(String value) {
		xmlSocketMaxConnect = value;
	}

	public void setXmlSocketPort(String value) {
		xmlSocketPort = value;
	}

	/**
	 * Returns the live list, not a copy, so adding or removing through it changes what
	 * getMailPropertyList returns.
	 */
	public ArrayList getMailPropertyArrayList() {
		return mailPropertyList;
	}

	/**
	 * Replaces the list reference outright. A null here makes getMailPropertyList and both
	 * setMailPropertyList overloads throw NullPointerException later, and a list the caller still
	 * holds is the one the array setter will clear.
	 */
	public void setMailPropertyArrayList(ArrayList mailPropertyList) {
		this.mailPropertyList = mailPropertyList;
	}

	/**
	 * Copies the list into a new array of the same size, casting each element; with entries a and
	 * b the result is [a, b]. The array is new on each call but holds the same objects, and any
	 * element that is not a MailProperty raises ClassCastException.
	 */
	public MailProperty[] getMailPropertyList() {
		MailProperty[] mailProp = new MailProperty[mailPropertyList.size()];
		for(int i=0; i<mailPropertyList.size(); i++){
			mailProp[i] = (MailProperty)mailPropertyList.get(i);
		}
		return mailProp;
	}

	/**
	 * Appends rather than replaces, with no duplicate check: from [a], passing b yields [a, b],
	 * and passing a again yields [a, b, a].
	 */
	public void setMailPropertyList(MailProperty mailProperty) {
		this.mailPropertyList.add(mailProperty);
	}

	/**
	 * Clears first, then copies in order, so from [a, b] passing [c] yields [c]; without the
	 * clear, the new entries would pile onto the old ones. A null array still empties the list
	 * before reading its length throws NullPointerException.
	 */
	public void setMailPropertyList(MailProperty[] mailProperty) {
		this.mailPropertyList.clear();
		for(int i=0; i<mailProperty.length; i++){
			this.mailPropertyList.add(mailProperty[i]);
		}
	}

	public String getMailGuardTime() {
		return mailGuardTime;
	}

	public void setMailGuardTime(String guardTime) {
		mailGuardTime = guardTime;
	}

	public String getAlarmMax() {
		return alarmMax;
	}

	public String getAlarmHoldPeriodDay() {
		return alarmHoldPeriodDay;
	}

	public void setAlarmMax(String value) {
		alarmMax = value;
	}

	public void setAlarmHoldPeriodDay(String value) {
		alarmHoldPeriodDay = value;
	}

	public String getStatisticsHoldPeriodDay() {
		return statisticsHoldPeriodDay;
	}

	public String getStatisticsMax() {
		return statisticsMax;
	}

	public void setStatisticsHoldPeriodDay(String value) {
		statisticsHoldPeriodDay = value;
	}

	public void setStatisticsMax(String value) {
		statisticsMax = value;
	}

	public String getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(String refreshTime) {
		this.refreshTime = refreshTime;
	}

	public ArrayList getSnmpV3ConfigList() {
		return snmpV3ConfigList;
	}

	public void setSnmpV3ConfigList(ArrayList snmpV3ConfigList) {
		this.snmpV3ConfigList = snmpV3ConfigList;
	}

	public HashMap getSnmpV3ConfigMapList() {
		return snmpV3ConfigMapList;
	}

	public void setSnmpV3ConfigMapList(HashMap snmpV3ConfigMapList) {
		this.snmpV3ConfigMapList = snmpV3ConfigMapList;
	}

	/**
	 * Exposes xmlSocketAllowHost under the bean property name xmlsocketAllowHost, so reflective or
	 * mapping code must use that spelling.
	 */
	public String getXmlsocketAllowHost() {
		return xmlSocketAllowHost;
	}

	public void setXmlsocketAllowHost(String xmlSocketAllowHost) {
		this.xmlSocketAllowHost = xmlSocketAllowHost;
	}

	public int getSnmpPort() {
		return snmpPort;
	}

	public int getSnmpTrapPort() {
		return snmpTrapPort;
	}

	public void setSnmpPort(int snmpPort) {
		this.snmpPort = snmpPort;
	}

	public void setSnmpTrapPort(int snmpTrapPort) {
		this.snmpTrapPort = snmpTrapPort;
	}

	public String getMailFilterErrorLevel() {
		return mailFilterErrorLevel;
	}

	public void setMailFilterErrorLevel(String mailFilterErrorLevel) {
		this.mailFilterErrorLevel = mailFilterErrorLevel;
	}

	public String getMailFilterString() {
		return mailFilterString;
	}

	public void setMailFilterString(String mailFilterString) {
		this.mailFilterString = mailFilterString;
	}

	public boolean isMailFilterStringFlag() {
		return mailFilterStringFlag;
	}

	public void setMailFilterStringFlag(boolean mailFilterStringFlag) {
		this.mailFilterStringFlag = mailFilterStringFlag;
	}

	/**
	 * Nothing here interprets this value, and null means it was never set.
	 */
	public String getUnregistrationNodeAlarm() {
		return unregistrationNodeAlarm;
	}

	public void setUnregistrationNodeAlarm(String unregistrationNodeAlarm) {
		this.unregistrationNodeAlarm = unregistrationNodeAlarm;
	}

}
