/*
 * Edits retention settings for two data sets, alarm and statistics, each with a
 * preservation-period combo and a max-line text field. All four values are backed by the
 * ResourceInfo from SystemResourceConfig. createContents builds one group per data set, fills each
 * combo with Unrestricted followed by the fixed day choices, and calls setShow to copy the stored
 * strings into the widgets. The stored period "0" and the combo text Unrestricted stand for each
 * other: setShow maps "0" to Unrestricted, and performOk maps it back. performOk writes all four
 * values into the ResourceInfo and saves it through saveResourceXMLInfo.
 */
package gartetra.engine.preferance;

import java.util.logging.Logger;

import gartetra.application.GarteTraPlugin;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.socket.info.ResourceInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class PreservationPeriodPreferancePage extends AbstractEnginePreferancePage
														implements IWorkbenchPreferencePage{

	/**
	 * Width hint in pixels shared by both combos and both text fields.
	 */
	public static final int TEXT_WIDTH = 120;
	public static final String PRESERVATION_PERIOD = "Preservation period day";
	public static final String MAX_LINE = "Preservation max line";
	public static final String UNRESTRICTED = "Unrestricted";
	/**
	 * Offered after Unrestricted in this order, so each list reads Unrestricted, 90, 60, 30, 7, 1.
	 * A DROP_DOWN combo without READ_ONLY is editable, so typed values outside this list also
	 * reach performOk.
	 */
	private static final String[] PERIOD = { "90", "60", "30", "7", "1" };
	
	private static Logger logger;
	
	/**
	 * Set in createContents and performDefaults, and read by setShow and performOk.
	 */
	private ResourceInfo info;
	private Combo alarmHoldPeriodDayComb;
	private Text alarmMaxlineText;
	private Combo statisticsHoldPeriodDayComb;
	private Text statisticsMaxLineText;

	public void init(IWorkbench workbench) {
		logger = Logger.getLogger(this.getClass().getName());

		setPreferenceStore(GarteTraPlugin.getInstance().getPreferenceStore());
	}

	@Override
	protected Control createContents(Composite parent){
		info = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();

		GridLayout layout = new GridLayout(1, false);
		parent.setLayout(layout);

		GridData gridData = null;
		GridLayout gridLayout = new GridLayout(2, false);
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		gridData = new GridData();
		// Each group spans both columns of the outer grid and has its own two-column grid, with
		// the label on the left and the widget on the right.
		Group alarmGroup = new Group(composite,SWT.NULL);
		alarmGroup.setText("Alarm");
		GridLayout alarmGroupLayout = new GridLayout(2,false);
		alarmGroup.setLayout(alarmGroupLayout);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		alarmGroup.setLayoutData(gridData);

		Label label = new Label(alarmGroup,SWT.NONE);
		label.setText(PRESERVATION_PERIOD);
		label.setLayoutData(new GridData());

		alarmHoldPeriodDayComb = new Combo(alarmGroup,SWT.DROP_DOWN);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH; 
		alarmHoldPeriodDayComb.setLayoutData(gridData); 
		alarmHoldPeriodDayComb.add(UNRESTRICTED);
		for (int i = 0; i < PERIOD.length; i++) {
			alarmHoldPeriodDayComb.add(PERIOD[i]);
		}

		label = new Label(alarmGroup,SWT.NONE);
		label.setText(MAX_LINE);
		gridData = new GridData();
		label.setLayoutData(gridData);

		alarmMaxlineText = new Text(alarmGroup,SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH; 
		alarmMaxlineText.setLayoutData(gridData);

		Group statisticsGroup = new Group(composite,SWT.NULL);
		statisticsGroup.setText("Statistics");
		GridLayout statisticsGroupLayout = new GridLayout(2,false);
		statisticsGroup.setLayout(statisticsGroupLayout);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		statisticsGroup.setLayoutData(gridData);

		label = new Label(statisticsGroup,SWT.NONE);
		label.setText(PRESERVATION_PERIOD);
		gridData = new GridData();
		label.setLayoutData(gridData);

		statisticsHoldPeriodDayComb = new Combo(statisticsGroup,SWT.DROP_DOWN);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH; 
		statisticsHoldPeriodDayComb.setLayoutData(gridData); 
		statisticsHoldPeriodDayComb.add(UNRESTRICTED);
		for (int i = 0; i < PERIOD.length; i++) {
			statisticsHoldPeriodDayComb.add(PERIOD[i]);
		}

		label = new Label(statisticsGroup,SWT.NONE);
		label.setText(MAX_LINE);
		label.setLayoutData(new GridData());

		statisticsMaxLineText = new Text(statisticsGroup,SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH; 
		statisticsMaxLineText.setLayoutData(gridData);

		// An empty label that fills a whole two-column row below the groups.
		label = new Label(composite,SWT.NONE);
		label.setText("");
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.verticalSpan = 1;
		label.setLayoutData(gridData);

		// Must run after all four widgets exist, because setShow writes into each of them.
		setShow();

		alarmHoldPeriodDayComb.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
			}
		});

		statisticsHoldPeriodDayComb.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
			}
		});

		return composite;
	}
	
	// a stored period of "0" means unrestricted
	private void setShow(){
		// Example: a stored "0" shows Unrestricted, and a stored "30" shows 30. The text is set
		// directly, so a stored value that is not in the list still appears in the combo.
		if( info.getAlarmHoldPeriodDay().equals("0") )
			alarmHoldPeriodDayComb.setText(UNRESTRICTED);
		else
			alarmHoldPeriodDayComb.setText(info.getAlarmHoldPeriodDay());
		// Max-line values are shown as stored, with no translation.
		alarmMaxlineText.setText(info.getAlarmMax());
		
		if( info.getStatisticsHoldPeriodDay().equals("0") )
			statisticsHoldPeriodDayComb.setText(UNRESTRICTED);
		else
			statisticsHoldPeriodDayComb.setText(info.getStatisticsHoldPeriodDay());
		statisticsMaxLineText.setText(info.getStatisticsMax());
	}
	
	/**
	 * Re-reads the ResourceInfo and redisplays it rather than applying fixed defaults, so edits
	 * not yet written by performOk are replaced.
	 */
	protected void performDefaults() {
		info = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();

		setShow();
	}

	@Override
	public boolean performOk(){
		// Only an exact match of "Unrestricted" becomes "0"; any other text, including empty or
		// typed text, is stored as it is.
		if(alarmHoldPeriodDayComb.getText().equals(UNRESTRICTED))
			info.setAlarmHoldPeriodDay("0");
		else
			info.setAlarmHoldPeriodDay(alarmHoldPeriodDayComb.getText());
		info.setAlarmMax(alarmMaxlineText.getText());
		
		if(statisticsHoldPeriodDayComb.getText().equals(UNRESTRICTED))
			info.setStatisticsHoldPeriodDay("0");
		else
			info.setStatisticsHoldPeriodDay(statisticsHoldPeriodDayComb.getText());
		info.setStatisticsMax(statisticsMaxLineText.getText());

		// Saved once, after all four values have been set.
		saveResourceXMLInfo(info);

		return super.performOk();
	}
}
