/*
 * Holds the header, security and context fields of one SNMPv3 message together with the variable
 * bindings it retrieved, as plain settable properties. Each getter returns what its setter last
 * stored, with nothing validated, converted or derived, and every field reads as its Java default
 * (0 or null) until set.
 */
package gartetra.engine.snmpmanager.process;

import gartetra.snmp.messageformat.SnmpVarBindList;

public class ManagerV3MessageInfo
{
	private int msgVersion;
	private int msgID;
	private int msgMaxSize;
	/**
	 * Flags are kept as a string, and nothing in this class parses them into individual flag bits.
	 */
	private String msgFlags;
	private int msgSecurityModel;
	private String msgAuthoritativeEngineID;
	/**
	 * Boots and engine time are independent ints, and nothing here keeps them consistent with the
	 * engine ID.
	 */
	private int msgAuthoritativeBoots;
	private int msgAuthoritativeEngineTime;
	private String msgUserName;
	private String contextEngineID;
	private String contextName;
	/**
	 * The setter keeps the caller's list reference, so later changes to that list show through
	 * getRetrievedVars.
	 */
	private SnmpVarBindList retrievedVars;

	public String getContextEngineID()
	{
		return contextEngineID;
	}

	public String getContextName()
	{
		return contextName;
	}

	public int getMsgAuthoritativeBoots()
	{
		return msgAuthoritativeBoots;
	}

	public String getMsgAuthoritativeEngineID()
	{
		return msgAuthoritativeEngineID;
	}

	public int getMsgAuthoritativeEngineTime()
	{
		return msgAuthoritativeEngineTime;
	}

	public String getMsgFlags()
	{
		return msgFlags;
	}

	public int getMsgID()
	{
		return msgID;
	}

	public int getMsgMaxSize()
	{
		return msgMaxSize;
	}

	public int getMsgSecurityModel()
	{
		return msgSecurityModel;
	}

	public String getMsgUserName()
	{
		return msgUserName;
	}

	public int getMsgVersion()
	{
		return msgVersion;
	}

	public SnmpVarBindList getRetrievedVars()
	{
		return retrievedVars;
	}

	public void setContextEngineID(String value)
	{
		this.contextEngineID = value;
	}

	public void setContextName(String value)
	{
		this.contextName = value;
	}

	public void setMsgAuthoritativeBoots(int value)
	{
		this.msgAuthoritativeBoots = value;
	}

	public void setMsgAuthoritativeEngineID(String value)
	{
		this.msgAuthoritativeEngineID = value;
	}

	public void setMsgAuthoritativeEngineTime(int value)
	{
		this.msgAuthoritativeEngineTime = value;
	}

	public void setMsgFlags(String value)
	{
		this.msgFlags = value;
	}

	public void setMsgID(int value)
	{
		this.msgID = value;
	}

	public void setMsgMaxSize(int value)
	{
		this.msgMaxSize = value;
	}

	public void setMsgSecurityModel(int value)
	{
		this.msgSecurityModel = value;
	}

	public void setMsgUserName(String value)
	{
		this.msgUserName = value;
	}

	public void setMsgVersion(int value)
	{
		this.msgVersion = value;
	}

	public void setRetrievedVars(SnmpVarBindList value)
	{
		this.retrievedVars = value;
	}
}
