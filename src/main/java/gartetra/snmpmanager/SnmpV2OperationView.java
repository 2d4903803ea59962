package gartetra.snmpmanager;

import gartetra.snmp.preference.SnmpPreference;

import org.eclipse.swt.events.SelectionListener;

/**
 * SNMP V2c Operation Viewer.
 * 
 */
public class SnmpV2OperationView extends SnmpV1OperationView {

	/**
	 * @return SNMP version number of the request
	 */
	@Override
	protected int getSnmpVersion() {
		// Only version, description and value type listener differ from v1; the layout is
		// inherited with no version row.
		return SnmpPreference.SNMPV2C;
	}

	/**
	 * @return SNMP version description
	 */
	@Override
	protected String getSnmpVersionDescription() {
		return SnmpPreference.SNMPV2_DESCRIPTION;
	}

	/**
	 * @return listener of the value type combo
	 */
	@Override
	protected SelectionListener getValueTypeSelection() {
		return SnmpV2ValueTypeSelection.getInstance();
	}
}
