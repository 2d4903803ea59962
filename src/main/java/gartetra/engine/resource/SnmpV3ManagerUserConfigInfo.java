/*
 * Holds one SNMPv3 user's settings: user name, an authPriv value, and the authentication and
 * privacy protocols with their pass phrases, all as unchecked strings. Instances are collected
 * into the user list of SnmpV3ManagerConfigInfo through addUserList.
 */
package gartetra.engine.resource;

import java.io.Serializable;

public class SnmpV3ManagerUserConfigInfo implements Serializable {
	
	private static final long serialVersionUID = 7426887819411921345L;
	private String username;
	private String authPriv;
	private String authProtocol;
	/**
	 * Pass phrases are kept as plain strings and are serialized along with the rest of the object.
	 */
	private String authPassPhrase;
	private String privProtocol;
	private String privPassPhrase;
	
	public String getAuthPriv() {
		return authPriv;
	}
	public String getAuthPassPhrase() {
		return authPassPhrase;
	}
	public String getAuthProtocol() {
		return authProtocol;
	}
	public String getPrivPassPhrase() {
		return privPassPhrase;
	}
	public String getPrivProtocol() {
		return privProtocol;
	}
	public String getUsername() {
		return username;
	}
	public void setAuthPriv(String value) {
		authPriv = value;
	}
	public void setAuthPassPhrase(String value) {
		authPassPhrase = value;
	}
	public void setAuthProtocol(String value) {
		authProtocol = value;
	}
	public void setPrivPassPhrase(String value) {
		privPassPhrase = value;
	}
	public void setPrivProtocol(String value) {
		privProtocol = value;
	}
	public void setUsername(String value) {
		username = value;
	}

}
