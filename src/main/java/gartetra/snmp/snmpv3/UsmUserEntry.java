/*
 * A plain holder for one user's security settings: engine ID, user and security names, the
 * authentication and privacy protocols as dotted OID strings, the two keys as java.security.Key
 * objects, and storage type and status as longs. Every setter stores its argument as given, with
 * no check of range, null or protocol, and the getters return the stored reference itself.
 */
package gartetra.snmp.snmpv3;

import java.security.Key;

/***
 * USMユーザエントリ（RFC 3414 usmUserEntry の1行）を表す
 * 
 */
public class UsmUserEntry {

	/***
	 * usmNoAuthProtocol
	 */
	public static final String USM_NO_AUTH_PROTOCOL = "1.3.6.1.6.3.10.1.1.1";
	/***
	 * usmHMACMD5AuthProtocol
	 */
	public static final String USM_HMAC_MD5_AUTH_PROTOCOL = "1.3.6.1.6.3.10.1.1.2";
	/***
	 * usmHMACSHAAuthProtocol
	 */
	public static final String USM_HMAC_SHA_AUTH_PROTOCOL = "1.3.6.1.6.3.10.1.1.3";
	/***
	 * usmNoPrivProtocol
	 */
	public static final String USM_NO_PRIV_PROTOCOL = "1.3.6.1.6.3.10.1.2.1";
	/***
	 * usmDESPrivProtocol
	 */
	public static final String USM_DES_PRIV_PROTOCOL = "1.3.6.1.6.3.10.1.2.2";

	/**
	 * Kept as the SnmpEngineID object handed to the setter; two entries that share one object see
	 * the same engine ID.
	 */
	private SnmpEngineID usmUserEngineID;
	private String usmUserName;
	private String usmUserSecurityName;
	private String usmUserCloneFrom;
	/**
	 * Meant to hold one of the USM_*_AUTH_PROTOCOL strings above, but any string, or null, is
	 * accepted and compared by no code in this class.
	 */
	private String usmUserAuthProtocol;
	/**
	 * Authentication key as a Key object rather than as raw bytes, so any code that needs the
	 * bytes has to get them from the Key.
	 */
	private Key usmUserAuthKey;
	private String usmUserAuthKeyChange;
	private String usmUserOwnAuthKeyChange;
	/**
	 * Holds a privacy protocol OID string such as USM_NO_PRIV_PROTOCOL or USM_DES_PRIV_PROTOCOL,
	 * again without validation.
	 */
	private String usmUserPrivProtocol;
	private Key usmUserPrivKey;
	private String usmUserPrivKeyChange;
	private String usmUserOwnPrivKeyChange;
	private String usmUserPublic;
	/**
	 * Storage type and status are stored as plain longs, with no range check in the setters.
	 */
	private long usmUserStorageType;
	private long usmUserStatus;

	public SnmpEngineID getUsmUserEngineID() {
		return usmUserEngineID;
	}
	public void setUsmUserEngineID(SnmpEngineID value) {
		usmUserEngineID = value;
	}
	public String getUsmUserName() {
		return usmUserName;
	}
	public void setUsmUserName(String value) {
		usmUserName = value;
	}
	public String getUsmUserSecurityName() {
		return usmUserSecurityName;
	}
	public void setUsmUserSecurityName(String value) {
		usmUserSecurityName = value;
	}
	public void setUsmUserCloneFrom(String value) {
		usmUserCloneFrom = value;
	}
	public String getUsmUserAuthProtocol() {
		return usmUserAuthProtocol;
	}
	public void setUsmUserAuthProtocol(String value) {
		usmUserAuthProtocol = value;
	}
	public Key getUsmUserAuthKey() {
		return usmUserAuthKey;
	}
	public void setUsmUserAuthKey(Key value) {
		usmUserAuthKey = value;
	}
	public void setUsmUserAuthKeyChange(String value) {
		usmUserAuthKeyChange = value;
	}
	public void setUsmUserOwnAuthKeyChange(String value) {
		usmUserOwnAuthKeyChange = value;
	}
	public String getUsmUserPrivProtocol() {
		return usmUserPrivProtocol;
	}
	public void setUsmUserPrivProtocol(String value) {
		usmUserPrivProtocol = value;
	}
	public Key getUsmUserPrivKey() {
		return usmUserPrivKey;
	}
	public void setUsmUserPrivKey(Key value) {
		usmUserPrivKey = value;
	}
	public void setUsmUserPrivKeyChange(String value) {
		usmUserPrivKeyChange = value;
	}
	public void setUsmUserOwnPrivKeyChange(String value) {
		usmUserOwnPrivKeyChange = value;
	}
	public void setUsmUserPublic(String value) {
		usmUserPublic = value;
	}
	public void setUsmUserStorageType(long value) {
		usmUserStorageType = value;
	}
	public void setUsmUserStatus(long value) {
		usmUserStatus = value;
	}
}
