/*
 * Shows the ping timeout and ping count held in the ResourceInfo from SystemResourceConfig in two
 * text fields. createContents fetches that ResourceInfo and fills the fields through showPingProp.
 * performOk copies the field text back into it and passes it to saveResourceXMLInfo. The values
 * stay strings the whole way, and nothing here parses or checks them.
 */
package gartetra.engine.preferance;

import java.util.logging.Logger;

import gartetra.application.GarteTraPlugin;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.socket.info.ResourceInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class PingPreferancePage extends AbstractEnginePreferancePage 
										implements IWorkbenchPreferencePage{

	/**
	 * Defaults are kept as strings because the ResourceInfo setters and the text fields both take
	 * strings; the label gives the timeout unit as milliseconds.
	 */
	public static final String PING_DEFAULT_TIMEOUT = "4000";
	public static final String PING_DEFAULT_COUNT = "4";
	public static final int TEXT_WIDTH = 120;

	private static Logger logger;
	
	private ResourceInfo resourceInfo;
	private Text pingTimeoutText;
	private Text pingCountText;
	
	public void init(IWorkbench workbench) {
		
		logger = Logger.getLogger(this.getClass().getName());
		
		setPreferenceStore(GarteTraPlugin.getInstance().getPreferenceStore());
	}

	@Override
	protected Control createContents(Composite parent){
		
		// Fetched here because showPingProp and performOk both use this field, so createContents
		// must run before either.
		resourceInfo = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();

		GridLayout layout = 
					new GridLayout(1, false);
		parent.setLayout(layout);

		GridData gridData = null;
		// Two columns put each label directly beside its text field.
		GridLayout gridLayout = new GridLayout(2, false);
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		gridData = new GridData();
		Label label = new Label(composite,SWT.NONE);
		label.setText("Ping Timeout(ms)");
		label.setLayoutData(new GridData());

		pingTimeoutText = new Text(composite,SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH; 
		pingTimeoutText.setLayoutData(gridData);

		label = new Label(composite,SWT.NONE);
		label.setText("Ping Count");
		gridData = new GridData();
		label.setLayoutData(gridData);

		pingCountText = new Text(composite,SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH; 
		pingCountText.setLayoutData(gridData);

		showPingProp();
		
		return composite;
	}
	
	/**
	 * Needs both text fields to exist and resourceInfo to be set.
	 */
	private void showPingProp() {
		pingTimeoutText.setText(resourceInfo.getPingTimeout());
		pingCountText.setText(resourceInfo.getPingRetry());	
		
	}

	// if the user asks to perform defaults set the
	// the text field values to their defaults

	protected void performDefaults() {
		
		// Restore Defaults writes the default strings into the ResourceInfo object itself, not
		// just the fields, and then redisplays them.
		resourceInfo = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();
		
		resourceInfo.setPingTimeout(PING_DEFAULT_TIMEOUT);
		resourceInfo.setPingRetry(PING_DEFAULT_COUNT);
		showPingProp();
	}

	// save the set values
	// perform any/all persistence actions required	
	
	@Override
	public boolean performOk(){
		
		// Whatever text is in the fields, including empty or non-numeric text, is stored as typed.
		resourceInfo.setPingTimeout(pingTimeoutText.getText());
		resourceInfo.setPingRetry(pingCountText.getText());		
		
		saveResourceXMLInfo(resourceInfo);
		
		return super.performOk();
	}
}
