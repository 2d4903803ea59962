/*
 * Eclipse preference page for the database connection settings. The upper five fields show and
 * edit the shared ResourceInfo. The lower block shows a preset chosen in a combo from the
 * DatabasePropertyInfo list. Copy moves the preset into the upper fields, and OK writes the upper
 * fields back and saves them through saveResourceXMLInfo.
 */
package gartetra.engine.preferance;

import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.application.GarteTraPlugin;
import gartetra.engine.resource.DatabasePropertyResource;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.socket.info.DatabasePropertyInfo;
import gartetra.engine.socket.info.ResourceInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * データベース接続設定のプリファレンスページ
 *
 */
public class DatabasePreferencePage extends AbstractEnginePreferancePage implements IWorkbenchPreferencePage {

	/**
	 * Width hint in pixels for the database-name text field and the preset combo.
	 */
	public static final int DATABASE_NAME_TEXT_WIDTH = 200;
	/**
	 * Width hint in pixels for every other text field.
	 */
	public static final int TEXT_WIDTH = 300;

	/**
	 * Static, so it is shared by all instances of this page and reassigned each time init runs.
	 */
	private static Logger logger;

	/**
	 * Set in createContents and again in performDefaults; performOk writes into this same object.
	 */
	private ResourceInfo resourceInfo;

	/**
	 * Preset list; position i matches combo entry i, because the combo is filled in list order.
	 */
	private ArrayList databasePropList;
	/**
	 * Currently selected preset, starting at element 0 to match the combo's initial selection.
	 */
	private DatabasePropertyInfo databaseProp;

	private Combo databaseNameCombo;

	/**
	 * Upper fields hold the values that performOk saves.
	 */
	private Text databaseNameText;
	private Text databaseDriverText;
	private Text databaseUrlText;
	private Text databaseUserText;
	private Text databasePasswordText;

	/**
	 * Lower fields only display the selected preset; they reach resourceInfo only through Copy and
	 * then OK.
	 */
	private Text workDatabaseDriverText;
	private Text workDatabaseUrlText;
	private Text workDatabaseUserText;
	private Text workDatabasePasswordText;

	private Button copyButton;




	/**
	 * DatabasePreferencePage コンストラクター
	 */
	public DatabasePreferencePage() {
		super();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		logger = Logger.getLogger(this.getClass().getName());
		// Ties the page to the plugin's preference store.
		setPreferenceStore(GarteTraPlugin.getInstance().getPreferenceStore());
	}


	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {

		// The page edits the ResourceInfo held by the shared config. OK writes straight into it, so
		// the saved values are visible outside this page at once.
		resourceInfo = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();

		databasePropList = DatabasePropertyResource.getInstance().getdatabasePropList().getDatabasePropList();
		// Needs at least one preset; ArrayList.get(0) on an empty list throws
		// IndexOutOfBoundsException and the page cannot be built.
		databaseProp = (DatabasePropertyInfo)databasePropList.get(0);

		// Single column on the parent, holding the one composite below.
		GridLayout layout = new GridLayout(1, false);
		parent.setLayout(layout);

		GridData gridData = null;
		// Two columns, so controls fill rows as label/field pairs in the order they are created;
		// adding or removing one control shifts every later pair.
		GridLayout gridLayout = new GridLayout(2, false);

		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		gridData = new GridData();
		Label label = new Label(composite, SWT.NULL);
		label.setText("Database Name");
		label.setLayoutData(new GridData());

		databaseNameText = new Text(composite, SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = DATABASE_NAME_TEXT_WIDTH;
		databaseNameText.setLayoutData(gridData);
		
		
		label = new Label(composite, SWT.NULL);
		label.setText("Database Driver");
		gridData = new GridData();
		label.setLayoutData(gridData);

		databaseDriverText = new Text(composite, SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		databaseDriverText.setLayoutData(gridData);

		label = new Label(composite, SWT.NULL);
		label.setText("Database URL");
		gridData = new GridData();
		label.setLayoutData(gridData);
		
		databaseUrlText = new Text(composite, SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		databaseUrlText.setLayoutData(gridData);
		
		label = new Label(composite, SWT.NULL);
		label.setText("Database User");
		label.setLayoutData(new GridData());
		databaseUserText = new Text(composite, SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		databaseUserText.setLayoutData(gridData);

		label = new Label(composite, SWT.NULL);
		label.setText("Database Password");
		label.setLayoutData(new GridData());

		databasePasswordText = new Text(composite, SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		databasePasswordText.setLayoutData(gridData);

		// Empty labels spanning both columns act as vertical spacing between the two blocks.
		label = new Label(composite, SWT.NULL);
		label.setText("");
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.verticalSpan = 1;
		label.setLayoutData(gridData);
		

		label = new Label(composite, SWT.NULL);
		label.setText("");
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.verticalSpan = 1;
		label.setLayoutData(gridData);
		
		// Empty one-cell label fills the label column so the Copy button lands in the field
		// column.
		label = new Label(composite, SWT.NULL);
		label.setText("");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		label.setLayoutData(gridData);
		
		copyButton = new Button(composite, SWT.NULL);
		copyButton.setText("Copy");
		copyButton.setLayoutData(new GridData());
		

		
		label = new Label(composite, SWT.NULL);
		label.setText("Database Name");
		label.setLayoutData(new GridData());
		
		// READ_ONLY limits the combo text to the listed preset names, which Copy puts into the
		// name field.
		databaseNameCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		for (int i=0; i<databasePropList.size(); i++) {
			databaseNameCombo.add(((DatabasePropertyInfo)databasePropList.get(i)).getDatabaseName());
		}
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = DATABASE_NAME_TEXT_WIDTH;
		databaseNameCombo.setLayoutData(gridData);

		// Keeps the combo in step with databaseProp, which was set to element 0 above.
		databaseNameCombo.select(0);

		label = new Label(composite, SWT.NULL);
		label.setText("Database Driver");
		label.setLayoutData(new GridData());


		workDatabaseDriverText = new Text(composite, SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		workDatabaseDriverText.setLayoutData(gridData);
		

		label = new Label(composite, SWT.NULL);
		label.setText("Database URL");
		label.setLayoutData(new GridData());


		workDatabaseUrlText = new Text(composite, SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		workDatabaseUrlText.setLayoutData(gridData);
		
		label = new Label(composite, SWT.NULL);
		label.setText("Database User");
		label.setLayoutData(new GridData());
		
		
		workDatabaseUserText = new Text(composite, SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		workDatabaseUserText.setLayoutData(gridData);
		
		label = new Label(composite, SWT.NULL);
		label.setText("Database Password");
		label.setLayoutData(new GridData());



		workDatabasePasswordText = new Text(composite, SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		workDatabasePasswordText.setLayoutData(gridData);

		label = new Label(composite, SWT.NULL);
		label.setText("");
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.verticalSpan = 1;
		label.setLayoutData(gridData);

		
		// Both fill methods need all text fields created first: this one fills the upper block
		// from resourceInfo, the next fills the lower block from databaseProp.
		showDatabaseProp();
		
		setSelectDatabase();
		
		
		// コンボボックスにリスナを適用
		databaseNameCombo.addSelectionListener (new SelectionAdapter () {
			public void widgetSelected (SelectionEvent event) {
				// The combo index is used directly as the list index, relying on the two sharing
				// one order.
				int smtpHostSelectIndex = databaseNameCombo.getSelectionIndex();
				databaseProp = (DatabasePropertyInfo)databasePropList.get(smtpHostSelectIndex);
				
				setSelectDatabase();
			}
		});
		
		// コピーボタンにリスナを適用
		copyButton.addSelectionListener (new SelectionListener () {
			public void widgetSelected (SelectionEvent event) {
				// Copy puts the preset into the upper fields only. OK saves them; Cancel leaves
				// resourceInfo as it was.
				databaseNameText.setText(databaseNameCombo.getText());
				// There is no separate preset name field, so the name comes from the combo text
				// while the other four values come from the lower fields.
				databaseDriverText.setText(workDatabaseDriverText.getText());
				databaseUrlText.setText(workDatabaseUrlText.getText());
				databaseUserText.setText(workDatabaseUserText.getText());
				databasePasswordText.setText(workDatabasePasswordText.getText());
			}
			// Default selection, such as pressing Enter on the button, does nothing.
			public void widgetDefaultSelected (SelectionEvent event) {
			}
		});
		
		// Returns the inner two-column composite as the page's content control.
		return composite;
	}
	

	/**
	 * 現在のデータベース定義値を表示します。
	 */
	private void showDatabaseProp() {

		// SWT Text.setText rejects null, so each getter here must return a non-null string.
		databaseNameText.setText(resourceInfo.getDatabaseName());
		databaseDriverText.setText(resourceInfo.getDatabaseDriver());
		databaseUrlText.setText(resourceInfo.getDatabaseUrl());
		databaseUserText.setText(resourceInfo.getDatabaseUser());
		databasePasswordText.setText(resourceInfo.getDatabasePassword());

	}

	/**
	 * setSelectDatabase.
	 */
	private void setSelectDatabase() {
		
		// Same non-null requirement, applied to the selected preset's values.
		workDatabaseDriverText.setText(databaseProp.getDatabaseDriver());
		workDatabaseUrlText.setText(databaseProp.getDatabaseUrl());
		workDatabaseUserText.setText(databaseProp.getDatabaseUser());
		workDatabasePasswordText.setText(databaseProp.getDatabasePassword());
		
	}


	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	protected void performDefaults() {

		// This reloads the ResourceInfo from the config rather than from built-in defaults, so
		// "defaults" shows whatever that object currently holds.
		this.resourceInfo = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();

		// Only the upper fields are refreshed; the combo and the lower preset fields keep their
		// current state.
		showDatabaseProp();
	
	}


	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	public boolean performOk() {

		// データベース定義値
		resourceInfo.setDatabaseName(databaseNameText.getText());
		// All five values go into resourceInfo before it is saved, so the saved resource holds the
		// whole set from this page.
		resourceInfo.setDatabaseDriver(databaseDriverText.getText());
		resourceInfo.setDatabaseUrl(databaseUrlText.getText());
		resourceInfo.setDatabaseUser(databaseUserText.getText());
		resourceInfo.setDatabasePassword(databasePasswordText.getText());


		// リソースファイルへの保存
		saveResourceXMLInfo(resourceInfo);


		// Under the Eclipse preference contract, returning false keeps the dialog open, but the
		// values above are already written and saved by then.
		return super.performOk();
	}

}
