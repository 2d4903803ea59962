/*
 * Describes one SNMP request for the engine. It holds the OID to read or write, the read-only and
 * read-write community strings, and, for a set, the value and its type as text. All fields are
 * plain properties without checks. The version is a primitive int, so it stays 0 until setVersion
 * is called.
 */
package gartetra.engine.socket.info;

import java.io.Serializable;

/**
 * MIB request sent to the engine: target OID, communities, SNMP version and the value to set.
 */
public class MibInfo implements Serializable {
	private static final long serialVersionUID = -3684815691335561226L;

	private String roCommunity;
	private String rwCommunity;
	private String requestMibOid;
	private String oidSetValue;
	private String oidType;
	/** SNMP version as in SnmpConstants: 0, 1 or 3. */
	private int version;

	public MibInfo() {
	}

	public String getRoCommunity() {
		return roCommunity;
	}

	public void setRoCommunity(String value) {
		roCommunity = value;
	}

	public String getRwCommunity() {
		return rwCommunity;
	}

	public void setRwCommunity(String value) {
		rwCommunity = value;
	}

	public String getRequestMibOid() {
		return requestMibOid;
	}

	public void setRequestMibOid(String value) {
		requestMibOid = value;
	}

	public String getOidSetValue() {
		return oidSetValue;
	}

	public void setOidSetValue(String value) {
		oidSetValue = value;
	}

	public String getOidType() {
		return oidType;
	}

	public void setOidType(String value) {
		oidType = value;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int value) {
		version = value;
	}
}
