package gartetra.snmpagent.model;

import gartetra.application.GarteTraApplication;
import gartetra.snmpagent.AgentInstanceControlOperationView;
import gartetra.snmpagent.AgentTableViewLabelProvider;
import gartetra.snmpagent.AgentTrapSendView;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Agent table row selection: copies the selected instance into the count-up thread view and the
 * trap send view (additional variable), where these views are open.
 */
public class AgentTableListener implements SelectionListener {

	/** MIB syntax names and the matching SNMP value types of the trap send view. */
	private static final String[] SYNTAX = {"INTEGER", "Counter32", "Counter64", "Gauge32", "IpAddress",
		"ObjectID", "TimeTicks", "Uinteger32", "Bits", "Opaque"};
	/**
	 * This array is parallel to SYNTAX: the same index gives the value type for that syntax, so
	 * both must keep the same length and order. For example, "Uinteger32" maps to "INTEGER32".
	 */
	private static final String[] VALUE_TYPE = {"INTEGER", "COUNTER32", "COUNTER64", "GAUGE32", "IPADDRESS",
		"OBJECTIDENTIFIER", "TIMETICKS", "INTEGER32", "BITSTRING", "OPAQUE"};

	private Table table;

	public AgentTableListener(Table table) {
		this.table = table;
	}

	public void widgetSelected(SelectionEvent event) {
		TableItem[] items = table.getSelection();
		if (items.length == 0) {
			return;
		}
		// Each item's data must be a String[] indexed by the AgentTableViewLabelProvider column
		// constants.
		String[] row = (String[]) items[0].getData();

		// A view is null when it is not open, and each view is filled only if it is present.
		AgentInstanceControlOperationView controlView = GarteTraApplication.getAgentInstanceControlOperationView();
		if (controlView != null) {
			controlView.getOidText().setText(row[AgentTableViewLabelProvider.OID]);
			controlView.getDescriptionText().setText(row[AgentTableViewLabelProvider.OID_DESC]);
			controlView.getValueText().setText(row[AgentTableViewLabelProvider.VALUE]);
			controlView.getTypeText().setText(row[AgentTableViewLabelProvider.TYPE]);
			controlView.getAccessText().setText(row[AgentTableViewLabelProvider.ACCESS]);
		}

		AgentTrapSendView trapView = GarteTraApplication.getAgentTrapSendView();
		if (trapView != null) {
			trapView.getAdditionalVariableOIDText().setText(row[AgentTableViewLabelProvider.OID]);
			trapView.getAdditionalVariableOIDDiscriprionText().setText(row[AgentTableViewLabelProvider.OID_DESC]);
			trapView.getValueAdditionalVariableText().setText(row[AgentTableViewLabelProvider.VALUE]);
			// Text syntaxes (OctetString, DisplayString) and any other are sent as OCTETSTRING.
			String valueType = "OCTETSTRING";
			// The loop has no break. The names are distinct, so at most one of them matches, and
			// the match is case-sensitive.
			for (int i = 0; i < SYNTAX.length; i++) {
				if (SYNTAX[i].equals(row[AgentTableViewLabelProvider.TYPE])) {
					valueType = VALUE_TYPE[i];
				}
			}
			trapView.getSnmpValueTypeCombo().setText(valueType);
		}
	}

	public void widgetDefaultSelected(SelectionEvent event) {
	}
}
