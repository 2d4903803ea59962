/*
 * Carries the parameters of a statistics request as strings: a sub-command, target address,
 * community, OID and instance, polling period, and start and end dates. Values are read back
 * exactly as set, with no parsing or validation, so checking date and OID format is left to the
 * reader.
 */
package gartetra.engine.socket.info;

import java.io.Serializable;

public class StatisticsMibControl implements Serializable {
	private static final long serialVersionUID = 4753238492458043445L;

	/**
	 * Public constant strings offered for shared use; nothing in this class compares subCommand
	 * against them, so any string is accepted.
	 */
	public static final String IF_DESCRIPTOR_GET = "If_Desc_Get";
	public static final String STATISTICS_DATA_GET = "Statistics_Data_Get";
	public static final String STATISTICS_SET_STATUS_GET = "Statistics_Set_Status_Get";

	private String subCommand;
	private String ipaddress;
	private String community;
	private String oid;
	private String snmpPeriod;
	private String oidInstance;
	
	/**
	 * Start and end are independent strings; nothing checks that the start precedes the end.
	 */
	private String periodStartDate;
	private String periodEndDate;

	public String getCommunity() {
		return community;
	}

	public String getIpaddress() {
		return ipaddress;
	}

	public String getOid() {
		return oid;
	}

	public String getSnmpPeriod() {
		return snmpPeriod;
	}

	public void setCommunity(String value) {
		community = value;
	}

	public void setIpaddress(String value) {
		ipaddress = value;
	}

	public void setOid(String value) {
		oid = value;
	}

	public void setSnmpPeriod(String value) {
		snmpPeriod = value;
	}

	public String getOidInstance() {
		return oidInstance;
	}

	public void setOidInstance(String value) {
		oidInstance = value;
	}

	public String getPeriodEndDate() {
		return periodEndDate;
	}

	public String getPeriodStartDate() {
		return periodStartDate;
	}

	public void setPeriodEndDate(String value) {
		periodEndDate = value;
	}

	public void setPeriodStartDate(String value) {
		periodStartDate = value;
	}

	public String getSubCommand() {
		return subCommand;
	}

	public void setSubCommand(String value) {
		subCommand = value;
	}
}
