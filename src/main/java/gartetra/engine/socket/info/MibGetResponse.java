/*
 * Carries one variable of an SNMP reply as strings: its name, OID, value, type and access. There
 * is no validation. MibGetResponseList collects these through listadd in the order of the calls.
 */
package gartetra.engine.socket.info;

import java.io.Serializable;

/**
 * One variable of a MIB get or set reply.
 */
public class MibGetResponse implements Serializable {
	/**
	 * The fixed value keeps serialized copies compatible while the field set stays the same.
	 */
	private static final long serialVersionUID = -4058328039203991995L;

	private String mibName;
	private String mibOid;
	private String mibValue;
	private String mibType;
	private String mibAccess;

	public MibGetResponse() {
	}

	public String getMibName() {
		return mibName;
	}

	public void setMibName(String value) {
		mibName = value;
	}

	public String getMibOid() {
		return mibOid;
	}

	public void setMibOid(String value) {
		mibOid = value;
	}

	public String getMibValue() {
		return mibValue;
	}

	public void setMibValue(String value) {
		mibValue = value;
	}

	public String getMibType() {
		return mibType;
	}

	public void setMibType(String value) {
		mibType = value;
	}

	public String getMibAccess() {
		return mibAccess;
	}

	public void setMibAccess(String value) {
		mibAccess = value;
	}
}
