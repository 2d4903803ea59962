package gartetra.snmpmanager;

import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.snmpmanager.process.SnmpOperationDataHolder;
import gartetra.snmp.preference.SnmpPreference;

import org.eclipse.jface.action.SubStatusLineManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * SNMP V1 Operation Viewer. The V2c and V3 viewers extend it with their version and value type
 * listener.
 * 
 */
public class SnmpV1OperationView extends AbstractSnmpOperationView {

	/** Label and field pairs per row. */
	protected static final int COLUMN_NUM = 6;

	/** Button SetRequest Command. */
	protected static final String SETREQUEST_BUTTON = "Set";

	/** Value types of the Set request (SnmpMappingTableController type names). */
	private static final String[] SNMP_VALUE_TYPES = { "INTEGER", "COUNTER32", "COUNTER64",
			"GAUGE32", "OCTETSTRING", "IPADDRESS", "NSAPADDRESS", "OBJECTIDENTIFIER", "TIMETICKS",
			"INTEGER32", "BITSTRING", "OPAQUE" };

	/**
	 * createPartControl.
	 * 
	 * @param parent Composite
	 */
	@Override
	public void createPartControl(final Composite parent) {

		// Must be set before any createText call, which applies it to every text field.
		textBackColor = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		// Each view has its own data holder; the version comes from the overridable
		// getSnmpVersion, so subclasses get theirs.
		dataHolder = new SnmpOperationDataHolder();
		dataHolder.setSnmpVersion(getSnmpVersion());

		ScrolledComposite scrollComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		scrollComposite.setLayout(new GridLayout(1, false));
		Composite composite = new Composite(scrollComposite, SWT.NONE);
		// Every createText uses two cells (label and field), so a row holds three pairs or an
		// equivalent mix of buttons and fillers.
		composite.setLayout(new GridLayout(COLUMN_NUM, false));

		targetIPText = createText(composite, "Agent Address", SWT.BORDER, TEXT_WIDTH);
		oidText = createText(composite, "OID", SWT.BORDER, TEXT_WIDTH);
		accessTypeText = createText(composite, "Access", SWT.READ_ONLY | SWT.BORDER, TEXT_WIDTH);

		roCommunityText = createText(composite, "Read Community", SWT.BORDER, TEXT_WIDTH);
		roCommunityText.setText(READ_COMMUNITY);
		rwCommunityText = createText(composite, "Write Community", SWT.BORDER, TEXT_WIDTH);
		rwCommunityText.setText(READ_WRITE_COMMUNITY);

		new Label(composite, SWT.NONE).setText("Value Type");
		snmpValueTypeCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		snmpValueTypeCombo.setItems(SNMP_VALUE_TYPES);
		// Starts at INTEGER, the first type.
		snmpValueTypeCombo.select(0);
		snmpValueTypeCombo.addSelectionListener(getValueTypeSelection());

		setValueText = createText(composite, "Set Value", SWT.BORDER, SET_VALUE_TEXT_WIDTH);

		getRequestButton = createButton(composite, GETREQUEST_BUTTON);
		getRequestButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				getRequestButtonListener();
			}
		});
		getNextButton = createButton(composite, GETNEXTREQUEST_BUTTON);
		getNextButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				getNextRequestButtonListener();
			}
		});
		snmpSetButton = createButton(composite, SETREQUEST_BUTTON);
		snmpSetButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setRequestButtonListener();
			}
		});
		// Filler for the sixth cell of the Set Value and button row, so createVersionControl
		// starts on a new row.
		new Label(composite, SWT.NONE);

		// Subclasses add their rows here; this class adds none.
		createVersionControl(composite);

		scrollComposite.setContent(composite);
		// Below this size the scroll bars appear instead of the content shrinking.
		scrollComposite.setMinSize(SCROLL_COMPOSITE_SIZE[0], SCROLL_COMPOSITE_SIZE[1]);
		scrollComposite.setExpandHorizontal(true);
		scrollComposite.setExpandVertical(true);

		// Runs after every field exists, including those from createVersionControl.
		setInitText();
	}

	/**
	 * Create a label and a text field.
	 * 
	 * @param composite Composite
	 * @param labelText label
	 * @param style text style
	 * @param width text width
	 * @return Text
	 */
	protected Text createText(Composite composite, String labelText, int style, int width) {
		new Label(composite, SWT.NONE).setText(labelText);
		Text text = new Text(composite, style);
		text.setBackground(textBackColor);
		GridData gridData = new GridData();
		gridData.widthHint = width;
		text.setLayoutData(gridData);
		return text;
	}

	/**
	 * Create a push button.
	 * 
	 * @param composite Composite
	 * @param buttonText button text
	 * @return Button
	 */
	protected Button createButton(Composite composite, String buttonText) {
		Button button = new Button(composite, SWT.NONE);
		button.setText(buttonText);
		button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return button;
	}

	/**
	 * Create the controls of the SNMP version (rows of COLUMN_NUM cells).
	 * 
	 * @param composite Composite
	 */
	protected void createVersionControl(Composite composite) {
	}

	/**
	 * @return SNMP version number of the request (0: v1, 1: v2c, 3: v3)
	 */
	protected int getSnmpVersion() {
		return SnmpPreference.SNMP_VERSION_1;
	}

	/**
	 * @return SNMP version description
	 */
	protected String getSnmpVersionDescription() {
		return SnmpPreference.SNMPV1_DESCRIPTION;
	}

	/**
	 * @return listener of the value type combo
	 */
	protected SelectionListener getValueTypeSelection() {
		return SnmpV1ValueTypeSelection.getInstance();
	}

	/** focus method. */
	@Override
	public void setFocus() {
		setStatusLine();
		// The status line is rewritten on each focus so it shows the version of the view now
		// active.
		oidText.setFocus();
	}

	/**
	 * Set statusLineManager.
	 * 
	 */
	@Override
	protected void setStatusLine() {
		// The cast assumes the view site's status line manager is a SubStatusLineManager; it stays
		// hidden until setVisible(true).
		SubStatusLineManager statusLineManager =
			(SubStatusLineManager) getViewSite().getActionBars().getStatusLineManager();
		statusLineManager.setVisible(true);
		// The port is read from the resource config at each focus, not cached.
		int snmpPort =
			SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo().getSnmpPort();
		statusLineManager.setMessage(getSnmpVersionDescription() + " Snmp Port=" + snmpPort);
	}
}
