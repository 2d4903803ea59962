/*
 * Carries one MIB entry's name, OID, type, value, next OID and access, all as strings. setMibValue
 * overwrites all six together, and the getters return them unchanged, each reading null before the
 * first call.
 */
package gartetra.engine.snmpmanager.process;

public class MibValue
{
	private String mibName;
	private String mibOid;
	private String mibType;
	private String mibValue;
	private String mibNextOid;
	private String mibAccess;

	public void setMibValue(String mibName, String mibOid, String mibType,
			String mibValue, String mibNextOid, String mibAccess)
	{
		this.mibName     = mibName;
		this.mibOid      = mibOid;
		this.mibType     = mibType;
		this.mibValue    = mibValue;
		this.mibNextOid  = mibNextOid;
		this.mibAccess   = mibAccess;
	}

	public String getMibName()
	{
		return this.mibName;
	}

	public String getMibOid()
	{
		return this.mibOid;
	}

	public String getMibType()
	{
		return this.mibType;
	}

	public String getMibValue()
	{
		return this.mibValue;
	}

	public String getMibNextOid()
	{
		return this.mibNextOid;
	}

	public String getMibAccess()
	{
		return this.mibAccess;
	}
}
