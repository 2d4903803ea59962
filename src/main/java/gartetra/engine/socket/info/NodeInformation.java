/*
 * Carries one node's display, alarm and monitoring settings as a serializable bag of strings plus
 * one nested DatabaseWatcherInfo. Callers fill it through the setters and read it back through the
 * getters. No method parses, validates or copies anything, so ports, periods, timeouts and
 * coordinates stay text, and any numeric conversion or range check belongs to whoever reads them.
 * Nothing requires the fields to be set in any particular order.
 */
package gartetra.engine.socket.info;

import java.io.Serializable;

public class NodeInformation implements Serializable{
    /**
     * Fixed stream identity: if this value changes, objects written with the old value fail to
     * deserialize with InvalidClassException, so keep it unchanged when old streams must stay
     * readable.
     */
    private static final long serialVersionUID = 3972236196703030975L;

    /**
     * Like every String field here, these start null and are returned exactly as set, with no
     * trimming or case change.
     */
    private String engineAddress;
    private String subCommand;

    /**
     * Sort settings are free text; nothing here limits them to known column names or directions,
     * so the consumer decides what an unknown value means.
     */
    private String sortColumn;
    private String sortDirection;

    /**
     * Alarm fields, including the date and the confirm value, are plain strings, so ordering by
     * alarmDate compares text unless the reader parses it first.
     */
    private String alarmID;
    private String alarmCode;
    private String alarmLevel;
    private String alarmMessage;
    private String alarmConfirm;
    private String alarmDate;

    private String nodeNumber;
    private String numberEvenOdd;
    private String nodename;
    private String ipaddress;
    private String group;
    /**
     * Coordinates are strings; parse them before any arithmetic, and expect null when the position
     * was never set.
     */
    private String nodeX;
    private String nodeY;
    private String nodeKind;
    /**
     * Held as a string rather than a boolean, so an unset value reads null, not false.
     */
    private String selected;

    /**
     * The ping, SNMP, HTTP, POP and SMTP settings below are all text: a period or timeout of "0"
     * is just a string here, and any unit or range rule lives in the code that parses it.
     */
    private String pingPeriod;
    private String pingThreshold;

    private String snmpVersion;
    private String snmpLevel;
    private String snmpPeriod;
    private String snmpTimeout;
    private String roCommunity;
    private String rwCommunity;
    private String registerDate;
    /**
     * Kept separately from ipaddress; nothing here derives one from the other, so each must be set
     * if it is to be read.
     */
    private String convIPAddress;

    private String httpPeriod;
    private String httpPort;
    private String httpTimeout;
    private String httpUrl;

    private String popPeriod;
    private String popTimeout;
    private String popUser;
    private String popPassword;
    private String popPort;

    private String smtpPeriod;
    private String smtpPort;
    private String smtpTimeout;
    private String smtpSendAddress;
    private String smtpCheckHost;
    private String smtpCheckUser;
    private String smtpCheckPassword;
    private String smtpCheckPort;
    private String smtpCheckTimeout;
    
    /**
     * No setter updates this automatically, so it holds only what the last explicit setLastCheck
     * call stored.
     */
    private String lastCheck;
    
    /**
     * Stored by reference: the object passed to the setter is the one the getter returns, so
     * changes made on either side are shared. Serializing this class succeeds only when this field
     * is null or holds a serializable object.
     */
    private DatabaseWatcherInfo databaseWatcherInfo;//DatabaseWatcher用設定

    /**
     * Leaves every field null, so the getter for a field that was never set returns null.
     */
    public NodeInformation() {
    }

    public String getAlarmCode() {
		return alarmCode;
	}

	public String getAlarmConfirm() {
		return alarmConfirm;
	}

	public String getAlarmDate() {
		return alarmDate;
	}

	public String getAlarmID() {
		return alarmID;
	}

	public String getAlarmLevel() {
		return alarmLevel;
	}

	public String getAlarmMessage() {
		return alarmMessage;
	}

	public String getConvIPAddress() {
		return convIPAddress;
	}

	public String getGroup() {
		return group;
	}

	public String getHttpPeriod() {
		return httpPeriod;
	}

	public String getHttpPort() {
		return httpPort;
	}

	public String getHttpTimeout() {
		return httpTimeout;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public String getIpaddress() {
		return ipaddress;
	}

	public String getLastCheck() {
		return lastCheck;
	}

	public String getNodeKind() {
		return nodeKind;
	}

	public String getNodename() {
		return nodename;
	}

	public String getNodeNumber() {
		return nodeNumber;
	}

	public String getNodeX() {
		return nodeX;
	}

	public String getNodeY() {
		return nodeY;
	}

	public String getNumberEvenOdd() {
		return numberEvenOdd;
	}

	public String getPingPeriod() {
		return pingPeriod;
	}

	public String getPingThreshold() {
		return pingThreshold;
	}

	public String getPopPeriod() {
		return popPeriod;
	}

	public String getPopTimeout() {
		return popTimeout;
	}

	public String getRegisterDate() {
		return registerDate;
	}

	public String getRoCommunity() {
		return roCommunity;
	}

	public String getRwCommunity() {
		return rwCommunity;
	}

	public String getSmtpPeriod() {
		return smtpPeriod;
	}

	public String getSmtpPort() {
		return smtpPort;
	}

	public String getSmtpTimeout() {
		return smtpTimeout;
	}

	public String getSnmpLevel() {
		return snmpLevel;
	}

	public String getSnmpPeriod() {
		return snmpPeriod;
	}

	public String getSnmpTimeout() {
		return snmpTimeout;
	}

	public String getSnmpVersion() {
		return snmpVersion;
	}

	/**
	 * Setters assign without checks: a null or empty value replaces the previous one as is.
	 */
	public void setAlarmCode(String value) {
		alarmCode = value;
	}

	public void setAlarmConfirm(String value) {
		alarmConfirm = value;
	}

	public void setAlarmDate(String value) {
		alarmDate = value;
	}

	public void setAlarmID(String value) {
		alarmID = value;
	}

	public void setAlarmLevel(String value) {
		alarmLevel = value;
	}

	public void setAlarmMessage(String value) {
		alarmMessage = value;
	}

	public void setConvIPAddress(String value) {
		convIPAddress = value;
	}

	public void setGroup(String value) {
		group = value;
	}

	public void setHttpPeriod(String value) {
		httpPeriod = value;
	}

	public void setHttpPort(String value) {
		httpPort = value;
	}

	public void setHttpTimeout(String value) {
		httpTimeout = value;
	}

	public void setHttpUrl(String value) {
		httpUrl = value;
	}

	public void setIpaddress(String value) {
		ipaddress = value;
	}

	public void setLastCheck(String value) {
		lastCheck = value;
	}

	public void setNodeKind(String value) {
		nodeKind = value;
	}

	public void setNodename(String value) {
		nodename = value;
	}

	public void setNodeNumber(String value) {
		nodeNumber = value;
	}

	public void setNodeX(String value) {
		nodeX = value;
	}

	public void setNodeY(String value) {
		nodeY = value;
	}

	public void setNumberEvenOdd(String value) {
		numberEvenOdd = value;
	}

	public void setPingPeriod(String value) {
		pingPeriod = value;
	}

	public void setPingThreshold(String value) {
		pingThreshold = value;
	}

	public void setPopPeriod(String value) {
		popPeriod = value;
	}

	public void setPopTimeout(String value) {
		popTimeout = value;
	}

	public void setRegisterDate(String value) {
		registerDate = value;
	}

	public void setRoCommunity(String value) {
		roCommunity = value;
	}

	public void setRwCommunity(String value) {
		rwCommunity = value;
	}

	public void setSmtpPeriod(String value) {
		smtpPeriod = value;
	}

	public void setSmtpPort(String value) {
		smtpPort = value;
	}

	public void setSmtpTimeout(String value) {
		smtpTimeout = value;
	}

	public void setSnmpLevel(String value) {
		snmpLevel = value;
	}

	public void setSnmpPeriod(String value) {
		snmpPeriod = value;
	}

	public void setSnmpTimeout(String value) {
		snmpTimeout = value;
	}

	public void setSnmpVersion(String value) {
		snmpVersion = value;
	}

	public String getSortColumn() {
		return sortColumn;
	}

	public String getSortDirection() {
		return sortDirection;
	}

	public void setSortColumn(String value) {
		sortColumn = value;
	}

	public void setSortDirection(String value) {
		sortDirection = value;
	}

	public String getSubCommand() {
		return subCommand;
	}

	public void setSubCommand(String value) {
		subCommand = value;
	}

	public String getEngineAddress() {
		return engineAddress;
	}

	public void setEngineAddress(String value) {
		engineAddress = value;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String value) {
		selected = value;
	}

	public String getPopPassword() {
		return popPassword;
	}

	public void setPopPassword(String popPassword) {
		this.popPassword = popPassword;
	}

	public String getPopUser() {
		return popUser;
	}

	public void setPopUser(String popUser) {
		this.popUser = popUser;
	}

	public String getSmtpCheckPassword() {
		return smtpCheckPassword;
	}

	public void setSmtpCheckPassword(String smtpCheckPassword) {
		this.smtpCheckPassword = smtpCheckPassword;
	}

	public String getSmtpCheckUser() {
		return smtpCheckUser;
	}

	public void setSmtpCheckUser(String smtpCheckUser) {
		this.smtpCheckUser = smtpCheckUser;
	}

	public String getSmtpCheckHost() {
		return smtpCheckHost;
	}

	public void setSmtpCheckHost(String smtpCheckHost) {
		this.smtpCheckHost = smtpCheckHost;
	}

	public String getSmtpSendAddress() {
		return smtpSendAddress;
	}

	public void setSmtpSendAddress(String smtpSendAddress) {
		this.smtpSendAddress = smtpSendAddress;
	}

	public String getPopPort() {
		return popPort;
	}

	public void setPopPort(String popPort) {
		this.popPort = popPort;
	}

	/**
	 * The SMTP check host, user, password, port and timeout are set independently of smtpPort and
	 * smtpTimeout; neither group falls back on the other.
	 */
	public String getSmtpCheckPort() {
		return smtpCheckPort;
	}

	public void setSmtpCheckPort(String smtpCheckPort) {
		this.smtpCheckPort = smtpCheckPort;
	}

	public String getSmtpCheckTimeout() {
		return smtpCheckTimeout;
	}

	public void setSmtpCheckTimeout(String smtpCheckTimeout) {
		this.smtpCheckTimeout = smtpCheckTimeout;
	}

	public DatabaseWatcherInfo getDatabaseWatcherInfo() {
		return databaseWatcherInfo;
	}

	public void setDatabaseWatcherInfo(DatabaseWatcherInfo databaseWatcherInfo) {
		this.databaseWatcherInfo = databaseWatcherInfo;
	}

}
