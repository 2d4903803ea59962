/*
 * Toggles the unregistration-node alarm setting in the ResourceInfo from SystemResourceConfig
 * between "valid" and "ignore" with a single check box. The selection listener writes into the
 * ResourceInfo on every click. performOk only passes that object to saveResourceXMLInfo.
 */
package gartetra.engine.preferance;

import java.util.logging.Logger;

import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.socket.info.ResourceInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class UnregistrationNodePreference extends AbstractEnginePreferancePage 
											implements IWorkbenchPreferencePage{
	
	/**
	 * String values stored in ResourceInfo; only IGNORE is tested when the box is set up.
	 */
	public static final String VALID = "valid";
	public static final String IGNORE = "ignore";

	private static Logger logger;	
	
	private ResourceInfo resourceInfo;
	private Button unregistrationNodeAlarmCheckButton;

	public void init(IWorkbench workbench) {
		logger = Logger.getLogger(this.getClass().getName());
	}
	
	@Override
	protected Control createContents(Composite parent) {

		// Kept in a field because both the listener and performOk use it.
		resourceInfo = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();

		GridLayout layout = 
			new GridLayout(1, false);
		parent.setLayout(layout);

		GridLayout gridLayout = new GridLayout(2, false);
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		
		GridData gridData = new GridData();
		unregistrationNodeAlarmCheckButton = new Button(composite, SWT.CHECK);
		unregistrationNodeAlarmCheckButton.setText("Effective Unregistration Node Alarm.");
		unregistrationNodeAlarmCheckButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent event) {

			}

			// Each click writes straight into the ResourceInfo, before OK is pressed.
			public void widgetSelected(SelectionEvent event) {
				final Button bChk = (Button)event.widget;
				if(bChk.getSelection()){
					resourceInfo.setUnregistrationNodeAlarm(VALID);
				}else{
					resourceInfo.setUnregistrationNodeAlarm(IGNORE);
				}

			}
		});
		// SWT does not send a selection event for a programmatic setSelection, so this only brings
		// the box into line with the stored value.
		setUnregistrationNodeAlarmCheckButton();
		
		return composite;
	}
	
	private void setUnregistrationNodeAlarmCheckButton() {
		// Any value other than exactly "ignore", including "valid" or an unexpected string, shows
		// as checked.
		if(resourceInfo.getUnregistrationNodeAlarm().equals(IGNORE)){
			unregistrationNodeAlarmCheckButton.setSelection(false);
		}else{
			unregistrationNodeAlarmCheckButton.setSelection(true);
		}
	}
	
	/**
	 * Refetches the ResourceInfo used by the listener and performOk; the check box is not changed
	 * here.
	 */
	protected void performDefaults() {
		resourceInfo = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();
	}

	// save the set values
	// perform any/all persistence actions required	

	@Override
	public boolean performOk(){
				
		// The alarm value was already set by the listener, so saving is the only step left.
		saveResourceXMLInfo(resourceInfo);

		return super.performOk();
	}
}
