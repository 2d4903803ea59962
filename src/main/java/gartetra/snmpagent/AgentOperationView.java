/*
 * Builds an SWT view that shows an SNMP agent's community and SNMPv3 settings, read from the
 * SnmpV3AgentConfig singleton, along with when its engine started and how long it has been
 * running. It also lets the user set a new up-time and choose which simulated SNMP errors the
 * agent produces. createPartControl lays out a seven-column grid of mostly disabled text fields,
 * two error combos and three buttons. It resets both error codes to "Normal", then calls setText,
 * setListener and setSysupTime in that order, because the listeners and time fields need the
 * widgets to exist first. Refresh rereads the configuration and the start time. Update turns a
 * seconds value into a new start time in ThreadAgent and queues the MibInfo that AgentSysupTime
 * returns. Error Set hands the combo texts to SnmpErrorTest.
 */
package gartetra.snmpagent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import gartetra.engine.resource.SnmpAgentConfigInfo;
import gartetra.engine.resource.SnmpV3AgentConfig;
import gartetra.engine.resource.SnmpV3AgentConfigInfo;
import gartetra.snmp.mibtree.MibInfo;
import gartetra.snmpagent.model.AgentInstanceDataRefreshQueue;
import gartetra.snmpagent.process.AgentSysupTime;
import gartetra.snmpagent.process.ThreadAgent;
import gartetra.snmptest.SnmpErrorTest;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * whiteColor and getSite are not declared here; they come from AbstractAgentView or the classes
 * above it.
 */
public class AgentOperationView extends AbstractAgentView {

	/**
	 * Width hint in pixels for the ordinary read-only fields.
	 */
	public static final int TEXT_WIDTH = 120;
	/**
	 * Wider hint for the engine ID and the formatted up-time, whose strings run longer than the
	 * other values.
	 */
	public static final int SNMPV3_TEXT_WIDTH = 250;
	private static final int COMBO_BOX_WIDTH = 150;
	/**
	 * Minimum width and height of the scrolled content; scroll bars appear when the view is
	 * smaller than 950 by 400.
	 */
	private final static int SCROLL_COMPOSITE_SIZE[] = { 950, 400 };
	
	/**
	 * Static, but assigned in createPartControl before setListener runs, so it is set before any
	 * listener that logs can fire.
	 */
	private static Logger logger;
	
	// Display Text Variables
	private Text engineIDText;
	private Text engineBootText;
	private Text engineStartTimeText;
	private Text engineSysUpTimeText;
	/**
	 * The only editable text field; it holds the up-time in whole seconds and feeds both the live
	 * preview and Update.
	 */
	private Text engineSysUpTimeDataText;
	private Button engineSysUpTimeUpdateButton;
	private Button refreshButton;

	private Text userNameText;
	private Text authPrivText;
	private Text authProtocolText;
	private Text authPassPhrasaText;
	private Text privProtocolText;
	private Text privPassPhrasaText;
	
	private Combo snmpErrorTestCombo;	
	private Combo snmpErrorReportCombo;
	private Button errorTestSetButton;
	private Text allowHostText;
	private Text roCommunityText;
	private Text rwCommunityText;
	/**
	 * Applied to every disabled field so they all share one background colour.
	 */
	private Color textBackColor;
	
	/**
	 * Used only by setSysupTime to show the engine start time.
	 */
	private DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public AgentOperationView() {

	}

	public void createPartControl(Composite parent) {

		// Must run before setListener, since the key and Error Set listeners log through this
		// field.
		this.logger = Logger.getLogger(this.getClass().getName());
		textBackColor = whiteColor;
		
		// The scrolled composite wraps baseComposite, which in turn holds the seven-column grid
		// composite.
		ScrolledComposite scrollComposite = new ScrolledComposite(parent,
				SWT.H_SCROLL | SWT.V_SCROLL);
		GridLayout layout = new GridLayout(1, false);
		scrollComposite.setLayout(layout);
		
		GridLayout baseLayout = new GridLayout(1, true);
		Composite baseComposite = new Composite(scrollComposite, SWT.NONE);
		baseComposite.setLayout(baseLayout);
		baseComposite.setLayoutData(new GridData());

		// Widgets fill the grid left to right, one cell each unless a span is set, so padding
		// labels keep rows aligned. Row one is Allow-Host label and text, EngineID label and text,
		// Error Test label and combo, and the Error Set button: seven cells.
		final int columnNum = 7;
		GridLayout gridLayout = new GridLayout(columnNum, false);
		Composite composite = new Composite(baseComposite, SWT.NONE);
		composite.setLayout(gridLayout);
		GridData gridData;
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		//
		// - set SNMPV3 info
		//
		Label label;

		gridData = new GridData();
		label = new Label(composite, SWT.NONE);
		label.setText("Allow-Host");
		label.setLayoutData(new GridData());
		allowHostText = new Text(composite, SWT.READ_ONLY | SWT.BORDER);
		allowHostText.setEnabled(false);
		allowHostText.setBackground(textBackColor);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		allowHostText.setLayoutData(gridData);

		label = new Label(composite, SWT.NONE);
		label.setText("EngineID");
		label.setLayoutData(new GridData());
		engineIDText = new Text(composite, SWT.READ_ONLY | SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = SNMPV3_TEXT_WIDTH;
		engineIDText.setEnabled(false);
		engineIDText.setBackground(textBackColor);
		engineIDText.setLayoutData(gridData);

		label = new Label(composite, SWT.NONE);
		label.setText("Error Test");
		gridData = new GridData();
		label.setLayoutData(gridData);

		// The selected item text itself is passed to SnmpErrorTest by the Error Set listener, so
		// renaming an item changes the code that is sent.
		snmpErrorTestCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		snmpErrorTestCombo.add("Normal");
		snmpErrorTestCombo.add("Wrong digest");
		snmpErrorTestCombo.add("Descryption error");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = COMBO_BOX_WIDTH;
		snmpErrorTestCombo.setLayoutData(gridData);
		// Starts on "Normal" to match the control code set in createPartControl below.
		snmpErrorTestCombo.select(0);

		errorTestSetButton = new Button(composite, SWT.NONE);
		errorTestSetButton.setText("Error Set");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		errorTestSetButton.setLayoutData(gridData);

		label = new Label(composite, SWT.NONE);
		label.setText("Read Community");
		gridData = new GridData();
		label.setLayoutData(gridData);
		roCommunityText = new Text(composite, SWT.READ_ONLY | SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		roCommunityText.setEnabled(false);
		roCommunityText.setBackground(textBackColor);
		roCommunityText.setLayoutData(gridData);

		label = new Label(composite, SWT.NONE);
		label.setText("EngineBoots");
		label.setLayoutData(new GridData());
		engineBootText = new Text(composite, SWT.READ_ONLY | SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		engineBootText.setEnabled(false);
		engineBootText.setBackground(textBackColor);
		engineBootText.setLayoutData(gridData);

		// Adds the Error Report label and combo in columns five and six of row two; the empty
		// label that follows fills column seven.
		this.setSnmpErrorReportCombo(composite);

		label = new Label(composite, SWT.NONE);
		label.setText("");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		label.setLayoutData(gridData);

		label = new Label(composite, SWT.NONE);
		label.setText("Write Community");
		gridData = new GridData();
		label.setLayoutData(gridData);
		rwCommunityText = new Text(composite, SWT.READ_ONLY | SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		rwCommunityText.setEnabled(false);
		rwCommunityText.setBackground(textBackColor);
		rwCommunityText.setLayoutData(gridData);

		label = new Label(composite, SWT.NONE);
		label.setText("Engine Start Time");
		label.setLayoutData(new GridData());
		engineStartTimeText = new Text(composite, SWT.READ_ONLY | SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		engineStartTimeText.setEnabled(false);
		engineStartTimeText.setBackground(textBackColor);
		engineStartTimeText.setLayoutData(gridData);

		// The span-3 blank closes row three after its four cells. The span-2 blank opens the next
		// row, so each row from here on starts with a two-column indent.
		this.setDummyColumnHorizontalSpan3(composite);
		this.setDummyColumnHorizontalSpan2(composite);

		label = new Label(composite, SWT.NONE);
		label.setText("EngineSysUpTime");
		label.setLayoutData(new GridData());
		engineSysUpTimeText = new Text(composite, SWT.READ_ONLY | SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = SNMPV3_TEXT_WIDTH;
		engineSysUpTimeText.setEnabled(false);
		engineSysUpTimeText.setBackground(textBackColor);
		engineSysUpTimeText.setLayoutData(gridData);

		// Row four: two-column indent, label, text and three-column blank make seven cells.
		this.setDummyColumnHorizontalSpan3(composite);
		this.setDummyColumnHorizontalSpan2(composite);

		label = new Label(composite, SWT.NONE);
		label.setText("EngineSysUpTime Value (Sec)");
		label.setLayoutData(new GridData());
		// Created without READ_ONLY and left enabled so the user can type a seconds value.
		engineSysUpTimeDataText = new Text(composite, SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1; // constant
		gridData.verticalSpan = 1; // constant
		gridData.widthHint = TEXT_WIDTH;
		engineSysUpTimeDataText.setLayoutData(gridData);

		// Pressing this asks for confirmation before the typed seconds value replaces the engine
		// start time.
		this.engineSysUpTimeUpdateButton = new Button(composite, SWT.NONE);
		this.engineSysUpTimeUpdateButton.setText("Update");
		gridData = new GridData();
		gridData.horizontalSpan = 1; // constant
		gridData.verticalSpan = 1; // constant
		
		// Rereads configuration and start time without asking.
		refreshButton = new Button(composite, SWT.NONE);
		refreshButton.setText("Refresh");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		
		// Row five is the indent, label, data text, Update, Refresh and this one-cell blank, seven
		// cells in total.
		this.setDummyColumnHorizontalSpan1(composite);
		this.setDummyColumnHorizontalSpan2(composite);

		label = new Label(composite, SWT.NONE);
		label.setText("User Name");
		label.setLayoutData(new GridData());
		userNameText = new Text(composite, SWT.READ_ONLY | SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		userNameText.setEnabled(false);
		userNameText.setBackground(textBackColor);
		userNameText.setLayoutData(gridData);
		
		this.setDummyColumnHorizontalSpan3(composite);
		this.setDummyColumnHorizontalSpan2(composite);
		
		label = new Label(composite, SWT.NONE);
		label.setText("AuthPriv");
		label.setLayoutData(new GridData());
		authPrivText = new Text(composite, SWT.READ_ONLY | SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		authPrivText.setEnabled(false);
		authPrivText.setBackground(textBackColor);
		authPrivText.setLayoutData(gridData);

		this.setDummyColumnHorizontalSpan3(composite);
		this.setDummyColumnHorizontalSpan2(composite);
		
		label = new Label(composite, SWT.NONE);
		label.setText("AuthProtocol");
		label.setLayoutData(new GridData());
		authProtocolText = new Text(composite, SWT.READ_ONLY | SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		authProtocolText.setEnabled(false);
		authProtocolText.setBackground(textBackColor);
		authProtocolText.setLayoutData(gridData);

		this.setDummyColumnHorizontalSpan3(composite);
		this.setDummyColumnHorizontalSpan2(composite);
		
		label = new Label(composite, SWT.NONE);
		label.setText("AuthPassPhrase");
		label.setLayoutData(new GridData());
		authPassPhrasaText = new Text(composite, SWT.READ_ONLY | SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		authPassPhrasaText.setEnabled(false);
		authPassPhrasaText.setBackground(textBackColor);
		authPassPhrasaText.setLayoutData(gridData);

		this.setDummyColumnHorizontalSpan3(composite);
		this.setDummyColumnHorizontalSpan2(composite);
		
		label = new Label(composite, SWT.NONE);
		label.setText("PrivProtocol");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		label.setLayoutData(gridData);
		privProtocolText = new Text(composite, SWT.READ_ONLY | SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		privProtocolText.setEnabled(false);
		privProtocolText.setBackground(textBackColor);
		privProtocolText.setLayoutData(gridData);

		this.setDummyColumnHorizontalSpan3(composite);
		this.setDummyColumnHorizontalSpan2(composite);
		
		label = new Label(composite, SWT.NONE);
		label.setText("PrivPassPhrase");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		label.setLayoutData(gridData);
		privPassPhrasaText = new Text(composite, SWT.READ_ONLY | SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1; // constant
		gridData.verticalSpan = 1; // constant
		gridData.widthHint = TEXT_WIDTH;
		privPassPhrasaText.setEnabled(false);
		privPassPhrasaText.setBackground(textBackColor);
		privPassPhrasaText.setLayoutData(gridData);

		// Closes the last row: indent, PrivPassPhrase label and text, and this three-column blank.
		this.setDummyColumnHorizontalSpan3(composite);
		
		// With both expand flags set, the content stretches to fill the view when it is larger
		// than the minimum size, and scrolls when it is smaller.
		scrollComposite.setContent(baseComposite);
		scrollComposite.setMinSize(this.SCROLL_COMPOSITE_SIZE[0], this.SCROLL_COMPOSITE_SIZE[1]);
		scrollComposite.setExpandHorizontal(true);
		scrollComposite.setExpandVertical(true);
		
		// Resets the agent's error codes every time the view is built so they match the "Normal"
		// selection shown in both combos.
		SnmpErrorTest.getInstance().setAgentErrorControlCode("Normal");
		SnmpErrorTest.getInstance().setAgentErrorReportCode("Normal");
		
		// setText clears the time fields, so setSysupTime must come after it to fill them again.
		this.setText();
		this.setListener();
		this.setSysupTime();
	}

	/**
	 * Reads both config objects from the singleton on every call, so Refresh shows current values.
	 * Each getter must return non-null, since SWT's Text.setText rejects null.
	 */
	public void setText() {

		// Set Text object
		SnmpAgentConfigInfo snmpCommonInfo = SnmpV3AgentConfig.getInstance()
				.getSNMPV3AgentConfigFileInfo().getSnmpAgentResourceInfo();
		SnmpV3AgentConfigInfo snmpV3info = SnmpV3AgentConfig.getInstance()
				.getSNMPV3AgentConfigFileInfo().getSnmpV3AgentResourceInfo();

		allowHostText.setText(snmpCommonInfo.getAllowHost());
		roCommunityText.setText(snmpCommonInfo.getReadCommunity());
		rwCommunityText.setText(snmpCommonInfo.getWriteCommunity());		
		engineIDText.setText(snmpV3info.getSnmpEngineID());
		engineBootText.setText(snmpV3info.getSnmpEngineBoots());
		// The three time fields are cleared here; callers that want them shown call setSysupTime
		// next, as the Refresh listener does.
		engineStartTimeText.setText("");
		engineSysUpTimeText.setText("");
		engineSysUpTimeDataText.setText("");
		
		userNameText.setText(snmpV3info.getUserName());
		authPrivText.setText(snmpV3info.getAuthPriv());
		authProtocolText.setText(snmpV3info.getAuthProtocol());
		authPassPhrasaText.setText(snmpV3info.getAuthPassPhrase());
		privProtocolText.setText(snmpV3info.getPrivProtocol());
		privPassPhrasaText.setText(snmpV3info.getPrivPassPhrase());
	}

	/**
	 * Meant to be called once; each call adds another listener to every widget, so a repeat would
	 * run each action twice.
	 */
	private void setListener() {
		
		this.refreshButton.addSelectionListener(
				new SelectionListener(){
					public void widgetDefaultSelected(SelectionEvent event) {
						
					}

					public void widgetSelected(SelectionEvent event) {
						// Same order as in createPartControl: setText blanks the time fields, then
						// setSysupTime refills them from ThreadAgent.
						setText();
						setSysupTime();
					
					}
				}
		);
		
		this.engineSysUpTimeUpdateButton
				.addSelectionListener(new SelectionListener() {

					// The prompt shows the current formatted up-time. Only a Yes answer leads to
					// updateEngineSysUpTime; No or closing the dialog changes nothing.
					public void widgetSelected(SelectionEvent event) {

						// message box with choice
						if (MessageDialog.openQuestion(getSite().getShell(),
								"Confirm Engine SysUp Time",
								"Engine SysUp Time update ?, Progress time = "
										+ engineSysUpTimeText.getText())) {
							updateEngineSysUpTime();
						}
					}

					public void widgetDefaultSelected(SelectionEvent event) {

					}

				});

		this.engineSysUpTimeDataText.addKeyListener(new KeyListener() {

			// Gives a live preview while typing. For example, "90" becomes 90000 ms and shows
			// "0day  0hour  1min  30sec  0msec". Empty or non-numeric text only logs a warning and
			// leaves the previous preview.
			public void keyReleased(KeyEvent event) {
				String engineSysUpTimeDataString = engineSysUpTimeDataText
						.getText();
				try {
					long sysupTimeMills = Long
							.parseLong(engineSysUpTimeDataString) * 1000;
					engineSysUpTimeText.setText(convertTime(sysupTimeMills));
				} catch (NumberFormatException e) {
					logger.warning("NumberFormatException "
							+ engineSysUpTimeDataString);
				}
			}

			public void keyPressed(KeyEvent event) {
				// Nothing
			}

		});

		errorTestSetButton.addSelectionListener(
				new SelectionListener(){

					public void widgetDefaultSelected(SelectionEvent event) {
					
					}

					// Logs and then sends both combo texts; the change applies only when this
					// button is pressed, not when a combo selection changes.
					public void widgetSelected(SelectionEvent event) {
						logger.info("Set Error : error code="+snmpErrorTestCombo.getText()+
								" , report error code="+snmpErrorReportCombo.getText());
						SnmpErrorTest.getInstance().setAgentErrorControlCode(snmpErrorTestCombo.getText());
						SnmpErrorTest.getInstance().setAgentErrorReportCode(snmpErrorReportCombo.getText());
					}					
				}
		);
	}

	/**
	 * Builds the Error Report label and its seven-item combo in the caller's grid. Like the Error
	 * Test combo, the item strings are the codes sent to SnmpErrorTest.
	 */
	private void setSnmpErrorReportCombo(Composite composite) {
		Label label;
		label = new Label(composite, SWT.NONE);
		label.setText("Error Report");
		GridData gridData = new GridData();
		label.setLayoutData(gridData);

		snmpErrorReportCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		snmpErrorReportCombo.add("Normal");
		snmpErrorReportCombo.add("Unsupported security level");
		snmpErrorReportCombo.add("Not in time packet");
		snmpErrorReportCombo.add("Unknown user name");
		snmpErrorReportCombo.add("Unknown engine ID");
		snmpErrorReportCombo.add("Wrong digest");
		snmpErrorReportCombo.add("Descryption error");
		
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = COMBO_BOX_WIDTH;
		snmpErrorReportCombo.setLayoutData(gridData);
		// Starts on "Normal" to match the report code set in createPartControl.
		snmpErrorReportCombo.select(0);	
	}
	
	/**
	 * Adds an empty label one column wide to pad the grid.
	 */
	private void setDummyColumnHorizontalSpan1(Composite composite) {
		Label label;
		label = new Label(composite, SWT.NONE);
		label.setText("");
		GridData gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		label.setLayoutData(gridData);
	}
	
	/**
	 * Adds an empty label two columns wide; it is used as the left indent of rows four to nine.
	 */
	private void setDummyColumnHorizontalSpan2(Composite composite) {
		Label label;
		label = new Label(composite, SWT.NONE);
		label.setText("");
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.verticalSpan = 1;
		label.setLayoutData(gridData);
	}
	
	/**
	 * Adds an empty label three columns wide; it closes rows that contain only one label-and-text
	 * pair after the indent.
	 */
	private void setDummyColumnHorizontalSpan3(Composite composite) {
		Label label;
		label = new Label(composite, SWT.NONE);
		label.setText("");
		GridData gridData = new GridData();
		gridData.horizontalSpan = 3;
		gridData.verticalSpan = 1;
		label.setLayoutData(gridData);
	}
	
	/**
	 * Same configuration reads as setText, but it leaves the three time fields and the editable
	 * seconds value untouched.
	 */
	public void updateSnmpAgentInfo() {
		
		SnmpAgentConfigInfo snmpCommonInfo = SnmpV3AgentConfig.getInstance().getSNMPV3AgentConfigFileInfo().getSnmpAgentResourceInfo();
		SnmpV3AgentConfigInfo snmpV3info = SnmpV3AgentConfig.getInstance()
				.getSNMPV3AgentConfigFileInfo().getSnmpV3AgentResourceInfo();
		
		allowHostText.setText(snmpCommonInfo.getAllowHost());
		roCommunityText.setText(snmpCommonInfo.getReadCommunity());
		rwCommunityText.setText(snmpCommonInfo.getWriteCommunity());
		
		engineIDText.setText(snmpV3info.getSnmpEngineID());
		engineBootText.setText(snmpV3info.getSnmpEngineBoots());
		userNameText.setText(snmpV3info.getUserName());
		authPrivText.setText(snmpV3info.getAuthPriv());
		authProtocolText.setText(snmpV3info.getAuthProtocol());
		authPassPhrasaText.setText(snmpV3info.getAuthPassPhrase());
		privProtocolText.setText(snmpV3info.getPrivProtocol());
		privPassPhrasaText.setText(snmpV3info.getPrivPassPhrase());
	}
	
	/**
	 * Formats a duration in milliseconds as days, hours, minutes,
	 * seconds and milliseconds.
	 *
	 * @param time duration in milliseconds
	 * @return formatted duration
	 */

	public String convertTime(long time) {

		// For example, 90061001 ms gives ms = 1, second = 1, minute = 1, hour = 1 and day = 1,
		// since 86400000 + 3600000 + 60000 + 1000 + 1 = 90061001.
		int baseUnit = 1000;
		int ms = (int) ((time) % baseUnit);
		int second = (int) ((time / baseUnit) % 60);
		int minute = (int) ((time / baseUnit / 60) % 60);
		int hour = (int) ((time / baseUnit / 60 / 60) % 24);
		// Days are not wrapped, unlike hours, which wrap at 24.
		int day = (int) ((time / baseUnit / 60 / 60 / 24));

		String timeData = String.valueOf(day) + "day  " + String.valueOf(hour)
				+ "hour  " + String.valueOf(minute) + "min  "
				+ String.valueOf(second) + "sec  " + String.valueOf(ms)
				+ "msec";

		return timeData;
	}
	
	/**
	 * The start time is a millisecond epoch value, used directly by Date.setTime. For example, a
	 * start 125500 ms ago shows "0day  0hour  2min  5sec  500msec" and puts "125" in the seconds
	 * field, because integer division drops the milliseconds.
	 */
	public void setSysupTime() {
		
		long agentStartTime = ThreadAgent.getInstance().getStartEngineTime();
		// The Calendar is used only to get a Date object; its value is overwritten on the next
		// line.
		Date agentDate = Calendar.getInstance().getTime();
		agentDate.setTime(agentStartTime);		
					
		this.engineStartTimeText.setText(this.dateformat.format(agentDate));
		
		long sysupTimeMills = System.currentTimeMillis() - agentStartTime;

		this.engineSysUpTimeText.setText(this.convertTime(sysupTimeMills));
		this.engineSysUpTimeDataText.setText(Long.toString(sysupTimeMills / 1000));		
	}
	
	/**
	 * Converts the typed seconds into a start time. For example, entering 3600 stores now minus
	 * 3600000 ms, so the engine reads as having run exactly one hour.
	 */
	private void updateEngineSysUpTime() {
		
		String data = this.engineSysUpTimeDataText.getText();
		try {
			// set currentTime - sysupTimeData
			long sysupTimeMills = System.currentTimeMillis()
					- Long.parseLong(data) * 1000;
			
			// The start time is stored before AgentSysupTime.updateSysupTime and setSysupTime run,
			// so both see the new value.
			ThreadAgent.getInstance().setStartEngineTime(sysupTimeMills);
			
			MibInfo miboid = AgentSysupTime.getInstance().updateSysupTime();

			// display update
			setSysupTime();
			
			// Queues the MibInfo returned for the up-time object, after the display has been
			// redrawn.
			AgentInstanceDataRefreshQueue.getInstance().pushQueue(miboid);

		} catch (NumberFormatException e) {
			// Bad input stores nothing, shows a warning box and returns focus to the seconds field
			// for correction.
			MessageBox alertMessageBox = new MessageBox(this.getSite()
					.getShell(), SWT.ICON_WARNING | SWT.YES);
			alertMessageBox.setMessage("Illegal SysupTime data");
			alertMessageBox.open();
			this.engineSysUpTimeDataText.setFocus();
		}
	}
}
