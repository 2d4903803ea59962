package gartetra.snmpmanager;

import gartetra.engine.resource.SnmpV3ManagerConfig;
import gartetra.snmp.preference.SnmpPreference;
import gartetra.snmptest.SnmpErrorTest;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * SNMP V3 Operation Viewer. The agent is selected from the manager config (snmpV3Manager.xml); the
 * learned engine values of the agent are shown after each request, and a manager error test code
 * can be set for the next request.
 * 
 */
public class SnmpV3OperationView extends SnmpV1OperationView {

	/** Manager error test codes (handled by SnmpCommandOperation.setTestError). */
	private static final String[] ERROR_TEST_CODES = { "Normal", "Unsupported security level",
			"Not in time packet", "Unknown user name", "Unknown engine ID", "Wrong digest",
			"Descryption error" };

	/** Agent address Combo. */
	private Combo agentAddressCombo;

	/** Manager error test Combo. */
	private Combo errorTestCombo;

	/**
	 * Create the agent selection, the engine values and the error test.
	 * 
	 * @param composite Composite
	 */
	@Override
	protected void createVersionControl(Composite composite) {

		// The community is not used by SNMPv3; the user of the agent's config is.
		roCommunityText.setEnabled(false);
		rwCommunityText.setEnabled(false);
		// The target can then only be set by choosing from the agent list.
		targetIPText.setEditable(false);

		new Label(composite, SWT.NONE).setText("Agent List");
		agentAddressCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		// Only agents in the manager config can be chosen; null entries are skipped.
		for (String address
				: SnmpV3ManagerConfig.getInstance().getResourceFileParse().getSNMPV3TargetAddress()) {
			// Entries of the config without agent information are left null.
			if (address != null) {
				agentAddressCombo.add(address);
			}
		}
		agentAddressCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Copies the chosen address into the read-only target field used by the requests.
				targetIPText.setText(agentAddressCombo.getText());
			}
		});

		// The engine fields are handed to the data holder so it can fill them after each request;
		// users cannot edit them.
		dataHolder.setEngineIDText(createText(composite, "EngineID", SWT.READ_ONLY | SWT.BORDER,
				SET_VALUE_TEXT_WIDTH));
		dataHolder.setEngineBootText(createText(composite, "EngineBoots", SWT.READ_ONLY | SWT.BORDER,
				TEXT_WIDTH));
		dataHolder.setEngineSysUpTimeText(createText(composite, "Engine Time",
				SWT.READ_ONLY | SWT.BORDER, TEXT_WIDTH));
		dataHolder.setAgentLearnedText(createText(composite, "Learned", SWT.READ_ONLY | SWT.BORDER,
				TEXT_WIDTH));

		new Label(composite, SWT.NONE).setText("Error Test");
		errorTestCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		errorTestCombo.setItems(ERROR_TEST_CODES);
		// Starts at the code currently held by SnmpErrorTest.
		errorTestCombo.setText(SnmpErrorTest.getInstance().getManagerErrorControlCode());

		Button errorTestSetButton = createButton(composite, "Error Set");
		errorTestSetButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The chosen code takes effect only when Error Set is pressed; choosing in the
				// combo alone changes nothing.
				SnmpErrorTest.getInstance().setManagerErrorControlCode(errorTestCombo.getText());
			}
		});
		// The button takes one cell; this filler spans the other five so the row is complete.
		GridData gridData = new GridData();
		gridData.horizontalSpan = COLUMN_NUM - 1;
		new Label(composite, SWT.NONE).setLayoutData(gridData);
	}

	/**
	 * @return SNMP version number of the request
	 */
	@Override
	protected int getSnmpVersion() {
		return SnmpPreference.SNMPV3;
	}

	/**
	 * @return SNMP version description
	 */
	@Override
	protected String getSnmpVersionDescription() {
		return SnmpPreference.SNMPV3_DESCRIPTION;
	}

	/**
	 * @return listener of the value type combo
	 */
	@Override
	protected SelectionListener getValueTypeSelection() {
		return SnmpV3ValueTypeSelection.getInstance();
	}
}
