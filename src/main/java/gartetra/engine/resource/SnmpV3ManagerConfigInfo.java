/*
 * Holds one SNMPv3 manager's settings as strings: engine ID, boots and time, IP address, context
 * name, a zero-padding setting, a learned flag, and a list of user entries. Users are added
 * through addUserList into a list that getUserList returns by reference, so callers see and change
 * the live list.
 */
package gartetra.engine.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SnmpV3ManagerConfigInfo implements Serializable {
	
	private static final long serialVersionUID = -3466542271137047343L;
	private boolean isLearned = false;
	private String snmpEngineID;
	private String snmpEngineBoots;
	private String snmpEngineTime;
	private String ipAddress;
	/**
	 * Starts as a synchronized wrapper over an empty ArrayList, so each add and get runs under the
	 * list's lock until setUserList swaps in the caller's own list.
	 */
	private List userList = Collections.synchronizedList(new ArrayList());
	private String contextName;
	private String asn1BerZeroPadding;
	
	public String getSnmpEngineBoots() {
		return snmpEngineBoots;
	}
	public String getSnmpEngineID() {
		return snmpEngineID;
	}
	public String getSnmpEngineTime() {
		return snmpEngineTime;
	}
	public List getUserList() {
		return userList;
	}
	public void setSnmpEngineBoots(String value) {
		snmpEngineBoots = value;
	}
	public void setSnmpEngineID(String value) {
		snmpEngineID = value;
	}
	public void setSnmpEngineTime(String value) {
		snmpEngineTime = value;
	}
	public void setUserList(ArrayList list) {
		userList = list;
	}
	public void addUserList(SnmpV3ManagerUserConfigInfo userInfo) {
		userList.add(userInfo);
	}
	

	public String getContextName() {
		return contextName;
	}

	public void setContextName(String value) {
		contextName = value;
	}
	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String value) {
		ipAddress = value;
	}

	public boolean isLearned() {
		return isLearned;
	}

	public void setLearned(boolean learneFlag) {
		isLearned = learneFlag;
	}

	public String getAsn1BerZeroPadding() {
		return asn1BerZeroPadding;
	}

	public void setAsn1BerZeroPadding(String value) {
		asn1BerZeroPadding = value;
	}

}
