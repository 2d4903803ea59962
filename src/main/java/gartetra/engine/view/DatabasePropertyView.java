/*
 * An Eclipse workbench view for editing the engine's database connection settings. The left column
 * shows and edits the values held in the shared ResourceInfo, and the right column shows one entry
 * picked from the predefined database property list. createPartControl loads both sources, builds
 * the widgets, fills both columns and then attaches the listeners. Copy moves the right-hand
 * values into ResourceInfo and the left fields. Save writes the left fields back, stops the
 * previously configured database if the name changed, and rewrites the resource XML. Test checks a
 * connection with the right-hand values and lists the result of each phase.
 */
package gartetra.engine.view;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseAccessControlKind;
import gartetra.database.access.model.DatabaseTest;
import gartetra.database.access.model.apachederby.ApacheDerbyEmbeddedDerby;
import gartetra.database.access.model.apachederby.ApacheDerbyNetworkServer;
import gartetra.database.access.model.hsqldb.HsqldbControl;
import gartetra.engine.model.action.EngineStatus;
import gartetra.engine.resource.DatabasePropertyResource;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.resource.XMLOutputterFormat;
import gartetra.engine.socket.info.DatabasePropertyInfo;
import gartetra.engine.socket.info.ResourceInfo;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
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
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.jdom.Document;
import org.jdom.output.XMLOutputter;

/**
 * Database property view.
 * 
 */
public class DatabasePropertyView extends ViewPart {

	/** Scroll composite minimum size. */
	private static final int[] SCROLL_COMPOSITE_MIN_SIZE = { 1000, 400 };

	/** Test Result List widthHint. */
	private static final int DATABASE_TEST_LIST_WIDTHHINT = 400;

	/** Test Result List height in items. */
	private static final int DATABASE_TEST_LIST_ITEM_HEIGHT = 7;

	/** Test phase 0 label. */
	public static final String PHASE0 = "Phase 0 : Engine Connect ";

	/** Test phase 1 label. */
	public static final String PHASE1 = "Phase 1 : JDBC Driver ";

	/** Test phase 2 label. */
	public static final String PHASE2 = "Phase 2 : DriverManager getConnection ";

	/** Test phase 3 label. */
	public static final String PHASE3 = "Phase 3 : Database create table execute ";

	/** Test phase 4 label. */
	public static final String PHASE4 = "Phase 4 : Database drop table execute ";

	/** Test Result contents. */
	public static final String[] PHASE = { PHASE0, PHASE1, PHASE2, PHASE3,
			PHASE4 };

	/** Database name combo width. */
	private static final int DATABASE_NAME_COMBO_WIDTH = 200;

	/** widthHint. */
	private static final int TEXT_WIDTH = 200;

	/** Logger. */
	private static Logger logger;

	/** Resource property information. */
	private ResourceInfo info;

	/** old Database name. */
	private String oldDatabaseName = "";

	/** Database property list. */
	private ArrayList databasePropList;

	/** DatabasePropertyInfo. */
	private DatabasePropertyInfo databaseProp;

	/** Database name. */
	private Combo databaseNameCombo;

	/** Database name. */
	private Text databaseNameText;

	/** Database driver. */
	private Text databaseDriverText;

	/** Database driver. */
	private Text workDatabaseDriverText;

	/** Database url. */
	private Text databaseUrlText;

	/** Database url. */
	private Text workDatabaseUrlText;

	/** Database user. */
	private Text databaseUserText;

	/** Database user. */
	private Text workDatabaseUserText;

	/** Database password. */
	private Text databasePasswordText;

	/** Database password. */
	private Text workDatabasePasswordText;

	/** Save Button. */
	private Button saveButton;

	/** Copy Button. */
	private Button copyButton;

	/** Test Button. */
	private Button testButton;

	/** Result Test Result. */
	private List resultDatabaseTestList;

	/**
	 * Constructor.
	 */
	public DatabasePropertyView() {
		// The logger is static, so each construction of the view replaces the shared logger with
		// one named after the runtime class.
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {
		// Copy and Save change this object in place, so it must be loaded before setListener runs
		// and before setShowText reads it.
		info = SystemResourceConfig.getInstance().getResourceFileParse()
				.getResourceInfo();
		// This is the name as it was when the view opened. Save compares it with the edited name
		// to decide whether the previous database must be stopped.
		oldDatabaseName = info.getDatabaseName();
		// This is a raw list of DatabasePropertyInfo that is cast on each get. Its index order is
		// the same as the combo item order, which setSelectDatabase relies on when it is given a
		// combo index.
		databasePropList = (DatabasePropertyResource.getInstance())
				.getdatabasePropList().getDatabasePropList();

		// The scrolled composite only shows baseComposite once setContent and setMinSize are
		// called at the end of this method.
		ScrolledComposite scrollComposite = new ScrolledComposite(parent,
				SWT.H_SCROLL | SWT.V_SCROLL);

		GridLayout layout = new GridLayout(1, false);
		scrollComposite.setLayout(layout);

		GridLayout baseLayout = new GridLayout(1, false);
		Composite baseComposite = new Composite(scrollComposite,
				SWT.LEFT);
		baseComposite.setLayout(baseLayout);
		baseComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		//
		// Composite0
		//
		baseLayout = new GridLayout(3, false);
		// The three-column row holds the left column (current settings), the center column (the
		// Copy arrow) and the right column (the preset picker and the test), in that order.
		Composite subBaseComposite = new Composite(baseComposite,
				SWT.LEFT);
		subBaseComposite.setLayout(baseLayout);
		subBaseComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		Label label;
		GridData gridData = null;

		//
		// Composite1
		//
		GridLayout sectionLayout = new GridLayout(2, false);
		// The two-column grid pairs each label with its field. Widgets fill it row by row in
		// creation order, so reordering the creations below changes the pairing.
		Composite leftComposite = new Composite(subBaseComposite,
				SWT.LEFT);
		leftComposite.setLayout(sectionLayout);
		leftComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		gridData = new GridData();

		// Composite
		sectionLayout = new GridLayout(1, false);
		Composite centerComposite = new Composite(subBaseComposite,
				SWT.LEFT);
		centerComposite.setLayout(sectionLayout);
		centerComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		// Composite
		sectionLayout = new GridLayout(2, false);
		Composite rightComposite = new Composite(subBaseComposite,
				SWT.LEFT);
		rightComposite.setLayout(sectionLayout);
		rightComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		// LEFT
		// Label
		label = new Label(leftComposite, SWT.NONE);
		label.setText("Database Name");
		label.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		// Text
		databaseNameText = new Text(leftComposite, SWT.BORDER);
		gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		databaseNameText.setLayoutData(gridData);

		// Label
		label = new Label(leftComposite, SWT.NONE);
		label.setText("Database Driver");
		gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		label.setLayoutData(gridData);

		// Text
		databaseDriverText = new Text(leftComposite, SWT.BORDER);
		gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		databaseDriverText.setLayoutData(gridData);

		// Label
		label = new Label(leftComposite, SWT.NONE);
		label.setText("Database URL");
		gridData = new GridData();
		label.setLayoutData(gridData);

		// Text
		databaseUrlText = new Text(leftComposite, SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		databaseUrlText.setLayoutData(gridData);

		// Label
		label = new Label(leftComposite, SWT.NONE);
		label.setText("Database User");
		label.setLayoutData(new GridData());

		// Text
		databaseUserText = new Text(leftComposite, SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		databaseUserText.setLayoutData(gridData);

		// Label
		label = new Label(leftComposite, SWT.NONE);
		label.setText("Database Password");
		label.setLayoutData(new GridData());

		// Text
		databasePasswordText = new Text(leftComposite, SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		databasePasswordText.setLayoutData(gridData);

		// Label
		label = new Label(leftComposite, SWT.NONE);
		// A blank label spanning both columns takes a whole row, so the Save button starts on the
		// next row.
		label.setText(" ");
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.verticalSpan = 1;
		label.setLayoutData(gridData);

		// Save Button
		saveButton = new Button(leftComposite, SWT.NONE);
		saveButton.setText("Save");
		saveButton.setLayoutData(new GridData());

		// Label
		label = new Label(leftComposite, SWT.NONE);
		// This blank label fills the second cell beside Save, so the following full-width spacer
		// begins on a fresh row.
		label.setText(" ");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		label.setLayoutData(gridData);

		// Label
		label = new Label(leftComposite, SWT.NONE);
		label.setText(" ");
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.verticalSpan = 1;
		label.setLayoutData(gridData);

		// CENTER
		// Label
		label = new Label(centerComposite, SWT.NONE);
		// The blank label spans two rows in the single-column center grid, which pushes the Copy
		// button down beside the fields.
		label.setText(" ");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 2;
		label.setLayoutData(gridData);

		// Copy Button
		copyButton = new Button(centerComposite, SWT.NONE);
		copyButton.setText("Copy");
		copyButton.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		// Label
		label = new Label(centerComposite, SWT.NONE);
		// The arrow points right to left, matching Copy's direction from the preset side into the
		// current settings.
		label.setText(" <---");
		label.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		// RIGHT
		// Label
		label = new Label(rightComposite, SWT.NONE);
		label.setText("Database Name");
		label.setLayoutData(new GridData());

		// Combo
		databaseNameCombo = new Combo(rightComposite, SWT.DROP_DOWN
				| SWT.READ_ONLY);
		// The index stays 0 if no entry matches, so the first preset is shown by default. For
		// example, with the list ["HSQLDB", "Apache Derby"] and a configured name "Apache Derby",
		// the index ends at 1.
		int selectDatabaseName = 0;
		for (int i = 0; i < databasePropList.size(); i++) {
			databaseNameCombo
					.add(((DatabasePropertyInfo) databasePropList.get(i))
							.getDatabaseName());
			// Every entry is compared and the loop never breaks, so with duplicate names the last
			// match wins. The configured name must be non-null for equals to be called.
			if (info.getDatabaseName().equals(
					((DatabasePropertyInfo) databasePropList.get(i))
							.getDatabaseName())) {
				selectDatabaseName = i;
			}
		}
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		databaseNameCombo.setLayoutData(gridData);
		// The combo is read-only, so only listed names can be chosen. The list must be non-empty,
		// because setSelectDatabase(0) below calls get on it.
		databaseNameCombo.select(selectDatabaseName);

		// Label
		label = new Label(rightComposite, SWT.NONE);
		label.setText("Database Driver");
		label.setLayoutData(new GridData());

		// Text
		workDatabaseDriverText = new Text(rightComposite, SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		workDatabaseDriverText.setLayoutData(gridData);

		// Label
		label = new Label(rightComposite, SWT.NONE);
		label.setText("Database URL");
		label.setLayoutData(new GridData());

		// Text
		workDatabaseUrlText = new Text(rightComposite, SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		workDatabaseUrlText.setLayoutData(gridData);

		// Label
		label = new Label(rightComposite, SWT.NONE);
		label.setText("Database User");
		label.setLayoutData(new GridData());

		// Text
		workDatabaseUserText = new Text(rightComposite, SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		workDatabaseUserText.setLayoutData(gridData);

		// Label
		label = new Label(rightComposite, SWT.NONE);
		label.setText("Database Password");
		label.setLayoutData(new GridData());

		// Text
		workDatabasePasswordText = new Text(rightComposite, SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		workDatabasePasswordText.setLayoutData(gridData);

		// Label
		label = new Label(rightComposite, SWT.NONE);
		// Empty labels act as spacers: one spans both columns, and the next single cell offsets
		// the Test button into the field column.
		label.setText("");
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		label.setLayoutData(gridData);

		// Label
		label = new Label(rightComposite, SWT.NONE);
		label.setText("");
		label.setLayoutData(new GridData());

		// Test Button
		testButton = new Button(rightComposite, SWT.NONE);
		testButton.setText("Test");
		testButton.setLayoutData(new GridData());

		// Label
		label = new Label(rightComposite, SWT.NONE);
		// These spacers repeat the pattern, so the result list sits in the second column under the
		// Test button.
		label.setText("");
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		label.setLayoutData(gridData);

		// Label
		label = new Label(rightComposite, SWT.NONE);
		label.setText("");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		label.setLayoutData(gridData);

		// List resultDatabaseTestList
		resultDatabaseTestList = new List(rightComposite, SWT.BORDER
				| SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 1;
		data.verticalSpan = 1;
		data.widthHint = DATABASE_TEST_LIST_WIDTHHINT;
		// The height is the item height times 7, so about seven result rows are visible. For
		// example, an item height of 15 px gives 105 px.
		data.heightHint = resultDatabaseTestList.getItemHeight()
				* DATABASE_TEST_LIST_ITEM_HEIGHT;
		resultDatabaseTestList.select(0);
		resultDatabaseTestList.setLayoutData(data);

		baseLayout = new GridLayout(3, false);
		Composite composite01 = new Composite(baseComposite, SWT.NONE);
		composite01.setLayout(baseLayout);
		composite01.setLayoutData(new GridData());

		// Composite1
		sectionLayout = new GridLayout(2, false);
		Composite composite11 = new Composite(composite01, SWT.LEFT);
		composite11.setLayout(sectionLayout);
		composite11.setLayoutData(new GridData());

		// Composite1
		sectionLayout = new GridLayout(1, false);
		Composite composite12 = new Composite(composite01, SWT.LEFT);
		composite12.setLayout(sectionLayout);
		composite12.setLayoutData(new GridData());

		// Composite1
		sectionLayout = new GridLayout(2, false);
		Composite composite13 = new Composite(composite01, SWT.LEFT);
		composite13.setLayout(sectionLayout);
		composite13.setLayoutData(new GridData());

		// SetShowText
		setShowText();
		setSelectDatabase(selectDatabaseName);

		// The scroll bars appear once the viewport is smaller than 1000 x 400. The expand flags
		// stretch the content to fill a larger viewport.
		scrollComposite.setContent(baseComposite);
		scrollComposite.setMinSize(SCROLL_COMPOSITE_MIN_SIZE[0],
				SCROLL_COMPOSITE_MIN_SIZE[1]);
		scrollComposite.setExpandHorizontal(true);
		scrollComposite.setExpandVertical(true);
		// Listeners go on last because their handlers use fields that are only assigned above.
		setListener();
	}

	/**
	 * Set Listener.
	 */
	private void setListener() {
		// Database Name Combo
		databaseNameCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// A selection loads the chosen preset into the right-hand fields only. The left
				// column and ResourceInfo stay unchanged until Copy is pressed.
				final int smtpHostSelectIndex = databaseNameCombo
						.getSelectionIndex();
				setSelectDatabase(smtpHostSelectIndex);
			}
		});

		// Test Button
		testButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent event) {
			}

			public void widgetSelected(SelectionEvent event) {
				// The button is disabled against repeat clicks. BusyIndicator.showWhile runs the
				// test synchronously on the UI thread under a busy cursor, and finally re-enables
				// the button even if the test throws.
				testButton.setEnabled(false);
				try {
					BusyIndicator.showWhile(PlatformUI.getWorkbench()
							.getDisplay(), new Runnable() {
						public void run() {
							testDatabase();
						}
					});
				} finally {
					testButton.setEnabled(true);
				}
			}
		});

		// Copy Button
		copyButton.addSelectionListener(new SelectionListener() {
			// @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			// @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			public void widgetSelected(SelectionEvent event) {
				// This only updates ResourceInfo in memory; nothing is written to disk here.
				// setShowText then mirrors the values into the left fields, which Save reads, so
				// left-side edits made after Copy still count.
				info.setDatabaseName(databaseNameCombo.getText());
				info.setDatabaseDriver(workDatabaseDriverText.getText());
				info.setDatabaseUrl(workDatabaseUrlText.getText());
				info.setDatabaseUser(workDatabaseUserText.getText());
				info.setDatabasePassword(workDatabasePasswordText.getText());
				setShowText();
			}
		});

		// Save Button
		saveButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent event) {
			}

			public void widgetSelected(SelectionEvent event) {
				// This uses the same disable and finally re-enable pattern as Test, so a failing
				// save cannot leave the button dead.
				saveButton.setEnabled(false);
				try {
					// The old database is stopped only when the name changed. For example, going
					// from old "HSQLDB" to new "Apache Derby" stops HSQLDB, and asks for an engine
					// restart if the engine is running.
					if (!oldDatabaseName.equals(databaseNameText.getText())) {
						stopDatabase(oldDatabaseName);
						if (EngineStatus.getInstance().isEngine()) {
							MessageDialog.openInformation(getSite().getShell(),
									"Information", "Please Restart Engine");
						}
					}

					// The left fields are copied into ResourceInfo. oldDatabaseName is then
					// advanced, so a second Save with the same name does not stop the database
					// again.
					info.setDatabaseName(databaseNameText.getText());
					info.setDatabaseDriver(databaseDriverText.getText());
					info.setDatabaseUrl(databaseUrlText.getText());
					info.setDatabaseUser(databaseUserText.getText());
					info.setDatabasePassword(databasePasswordText.getText());
					oldDatabaseName = databaseNameText.getText();
					// The file is written and the resource set refreshed before the database kind
					// control is updated. The control is therefore updated after the new settings
					// are on disk.
					saveResourceXMLInfo(info);
					DatabaseAccessControlKind.getInstance()
							.updateDatabaseKindControl();
				} finally {
					saveButton.setEnabled(true);
				}
			}
		});
	}

	/**
	 * stop old database.
	 * 
	 * @param oldDatabaseKind
	 *            old Database Name.
	 */
	private void stopDatabase(final String oldDatabaseKind) {
		// Names are matched exactly against three fixed strings, and any other name does nothing.
		// Failures are only logged, so Save carries on regardless.
		if (oldDatabaseKind.equals("HSQLDB")) {
			try {
				// Only ClassNotFoundException and SQLException are caught here. Unchecked
				// exceptions would escape to the Save handler, whose finally still re-enables the
				// button.
				HsqldbControl.getInstance().stopHsqlDB();
			} catch (ClassNotFoundException e) {
				logger.warning("ClassNotFoundException HSQLDB " + e.getMessage());
			} catch (SQLException e) {
				logger.warning("SQLException HSQLDB " + e.getMessage());
			}
		} else if (oldDatabaseKind.equals("Apache Derby")) {
			try {
				ApacheDerbyNetworkServer.getInstance()
						.stopDerbyNetworkServer();
			} catch (Exception e) {
				logger.warning("DERBY " + e.getMessage());
			}
		} else if (oldDatabaseKind.equals("Embedded Derby")) {
			try {
				ApacheDerbyEmbeddedDerby.getInstance().stopEmbeddedDerby();
			} catch (Exception e) {
				logger.warning("EMBEDDED_DERBY " + e.getMessage());
			}
		}
	}

	/**
	 * SetShowText.
	 */
	private void setShowText() {
		// This overwrites the left fields from ResourceInfo and discards any unsaved edits there.
		// SWT Text.setText rejects null, so each getter must return a value.
		databaseNameText.setText(info.getDatabaseName());
		databaseDriverText.setText(info.getDatabaseDriver());
		databaseUrlText.setText(info.getDatabaseUrl());
		databaseUserText.setText(info.getDatabaseUser());
		databasePasswordText.setText(info.getDatabasePassword());
	}

	/**
	 * Set Select Database.
	 * 
	 * @param selectDatabaseName
	 *            select Database Name.
	 */
	private void setSelectDatabase(int selectDatabaseName) {
		// The index must be within databasePropList. The chosen entry is kept in databaseProp, and
		// its values replace the right-hand fields, including any hand edits.
		databaseProp = (DatabasePropertyInfo) databasePropList
				.get(selectDatabaseName);
		databaseNameCombo.setText(databaseProp.getDatabaseName());
		workDatabaseDriverText.setText(databaseProp.getDatabaseDriver());
		workDatabaseUrlText.setText(databaseProp.getDatabaseUrl());
		workDatabaseUserText.setText(databaseProp.getDatabaseUser());
		workDatabasePasswordText.setText(databaseProp.getDatabasePassword());
	}

	/**
	 * Test Database.
	 */
	private void testDatabase() {
		// Old results are cleared first. The test uses the right-hand working values as typed, not
		// the saved ResourceInfo.
		resultDatabaseTestList.removeAll();
		String databaseName = databaseNameCombo.getText();
		String databaseDriver = workDatabaseDriverText.getText();
		String databaseUrl = workDatabaseUrlText.getText();
		String databaseUser = workDatabaseUserText.getText();
		String databasePassword = workDatabasePasswordText.getText();
		logger.info("databaseName : " + databaseName);
		logger.info("databaseDriver : " + databaseDriver);
		logger.info("databaseUrl : " + databaseUrl);
		logger.info("databaseUser : " + databaseUser);
		// The password is never written to the log; a fixed mask is logged instead.
		logger.info("databasePassword : ********");
		DatabaseTest databaseTest = new DatabaseTest(databaseName);
		// The result array is indexed by phase number and lines up with the PHASE labels.
		String[] testResult = databaseTest.checkDatabase(databaseDriver,
				databaseUrl, databaseUser, databasePassword);
		for (int i = 0; i < testResult.length; i++) {
			logger.info("Phase " + i + " : " + testResult[i]);
			// Phase 0 is only logged, and later phases are also listed. For example, a
			// five-element result gives four list rows, starting with PHASE1 followed by " : " and
			// the result. The array must not be longer than PHASE.
			if (i != 0) {
				resultDatabaseTestList.add(PHASE[i] + " : " + testResult[i]);
			}
		}
	}

	/**
	 * Save Resource XMLInfo.
	 * 
	 * @param info
	 *            resource information.
	 */
	protected void saveResourceXMLInfo(final ResourceInfo info) {
		Document dom = null;
		BufferedWriter bufWriter = null;
		// The order is: build the updated document, get the resource file writer, write, close,
		// and then refresh the resource set so it reads the finished file.
		dom = updateResource(info);
		bufWriter = SystemResourceConfig.getInstance().getResourceFileParse()
				.getResourceFileWriter();
		outputXMLFile(bufWriter, dom);
		if (bufWriter != null) {
			try {
				// A close failure is logged and printed, and the refresh below still runs.
				bufWriter.close();
			} catch (IOException e) {
				logger.warning("Abort close BufferedWriter for snmp resource : "
						+ e.getMessage());
				e.printStackTrace();
			}
		}
		// This runs after the writer is closed, so the refreshed configuration sees the completed
		// file.
		SystemResourceConfig.getInstance().updateResourceset();
	}

	/**
	 * Update Resource XML.
	 * 
	 * @param info
	 *            resource information.
	 * @return updated document.
	 */
	protected Document updateResource(final ResourceInfo info) {
		// This delegates to the resource parser, which builds the document from the given
		// ResourceInfo values.
		Document dom = SystemResourceConfig.getInstance()
				.getResourceFileParse().updateDocument(info);
		return dom;
	}

	/**
	 * output XML file.
	 * 
	 * @param bufWriter .
	 * @param dom .
	 * 
	 */
	public void outputXMLFile(final BufferedWriter bufWriter,
			final Document dom) {
		// This reassigns the shared static logger. It gets the same name as in the constructor,
		// because getClass returns the runtime class.
		logger = Logger.getLogger(DatabasePropertyView.this.getClass().getName());
		XMLOutputter outputter = XMLOutputterFormat.getInstance()
				.getXMLOutputterFormat();
		FileWriter writer = null;
		try {

			// Write failures are logged and printed but not rethrown. The caller goes on to close
			// the writer and refresh the resource set.
			outputter.output(dom, bufWriter);
		} catch (IOException e1) {
			logger.warning(e1.getMessage());
			e1.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e2) {
					logger.warning(e2.getMessage());
					e2.printStackTrace();
				}
			}
		}

	}

	/**
	 * {@inheritDoc}
	 *
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
	}
}
