/*
 * A serializable row of a node's interface table in which numeric and address values are kept as
 * Strings. The setters store whatever text the caller produced, with no parsing or validation, and
 * unset fields stay null.
 */
package gartetra.engine.socket.info;

import java.io.Serializable;

/**
 * One row of a node's interface table, every value as a String.
 */
public class InterfaceMib implements Serializable {
	private static final long serialVersionUID = -2353931851576704624L;

	/**
	 * The index is text, so a String sort of rows puts "10" before "2".
	 */
	private String ifIndex;
	private String ifDesc;
	private String ifType;
	private String ifMtu;
	private String ifSpeed;
	private String ifPhysAddress;
	/**
	 * Admin and oper status are stored independently of ifStatus. Setting either one does not
	 * recompute ifStatus, so all three must be set together to stay consistent.
	 */
	private String ifAdminStatus;
	private String ifOperStatus;
	/** Combined state derived from admin and oper status. */
	private String ifStatus;

	public InterfaceMib() {
	}

	public String getIfIndex() {
		return ifIndex;
	}

	public void setIfIndex(String value) {
		ifIndex = value;
	}

	public String getIfDesc() {
		return ifDesc;
	}

	public void setIfDesc(String value) {
		ifDesc = value;
	}

	public String getIfType() {
		return ifType;
	}

	public void setIfType(String value) {
		ifType = value;
	}

	public String getIfMtu() {
		return ifMtu;
	}

	public void setIfMtu(String value) {
		ifMtu = value;
	}

	public String getIfSpeed() {
		return ifSpeed;
	}

	public void setIfSpeed(String value) {
		ifSpeed = value;
	}

	public String getIfPhysAddress() {
		return ifPhysAddress;
	}

	public void setIfPhysAddress(String value) {
		ifPhysAddress = value;
	}

	public String getIfAdminStatus() {
		return ifAdminStatus;
	}

	public void setIfAdminStatus(String value) {
		ifAdminStatus = value;
	}

	public String getIfOperStatus() {
		return ifOperStatus;
	}

	public void setIfOperStatus(String value) {
		ifOperStatus = value;
	}

	public String getIfStatus() {
		return ifStatus;
	}

	public void setIfStatus(String value) {
		ifStatus = value;
	}
}
