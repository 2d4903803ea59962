/*
 * Edits two boolean settings in the plugin preference store through two check boxes: the
 * "WorkbenchConfigurer" flag and an "exit without prompt" box that shows the inverse of the stored
 * promptOnExit flag. createContents reads both stored values, sets the boxes and copies what they
 * show into two boolean fields. The selection listeners keep those fields in step with the boxes
 * and never touch the store. performOk writes the fields back, inverting the exit flag again, and
 * saves the plugin preferences.
 */
package gartetra.engine.preferance;

import gartetra.application.GarteTraPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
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

public class EngineWorkbenchPreference extends PreferencePage
											implements IWorkbenchPreferencePage{

	/**
	 * Set in createContents and performDefaults and written through in performOk, so performOk
	 * relies on createContents having run first.
	 */
	private IPreferenceStore prefStore;
    private Button exitWithoutPromptCheckButton;
    private Button workbenchConfigurerCheckButton;
    /**
     * Mirrors the configurer check box and is written to the store unchanged.
     */
    private boolean isWorkbechConfigSet;
    /**
     * Holds the state of the "exit without prompt" box, the inverse of the stored promptOnExit
     * flag, so true here means no prompt.
     */
    private boolean isPromptOnExit;
	
	/**
	 * Registers the store that the base page sees, while the other methods read and write the
	 * prefStore field fetched through getDefault().
	 */
	public void init(IWorkbench workbench) {
		setPreferenceStore(GarteTraPlugin.getInstance().getPreferenceStore());
	}

	protected Control createContents(Composite parent){
		
		prefStore = GarteTraPlugin.getDefault().getPreferenceStore();

		GridLayout layout = 
					new GridLayout(1, false);
		parent.setLayout(layout);

		GridLayout gridLayout = new GridLayout(1, false);
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

        workbenchConfigurerCheckButton = new Button(composite, SWT.CHECK);
        workbenchConfigurerCheckButton.setText("Workbench Configurer Set SaveAndRestore");
        workbenchConfigurerCheckButton.setBounds(10, 10, 120, 24);
        // IPreferenceStore.getBoolean returns false when the key has no value and no default, so
        // an unset key shows an unchecked box.
        boolean workBenchConfigSet = prefStore.getBoolean("WorkbenchConfigurer");
        workbenchConfigurerCheckButton.setSelection(workBenchConfigSet);
        isWorkbechConfigSet = workBenchConfigSet;

		// the check box means "exit without prompt", the inverse of the stored flag
		exitWithoutPromptCheckButton = new Button(composite, SWT.CHECK);
		exitWithoutPromptCheckButton.setText("Always exit without prompt");
		exitWithoutPromptCheckButton.setBounds(10, 10, 120, 24);
		// Example: a stored promptOnExit of true leaves the box unchecked and the field false, and
		// a stored false checks the box.
		boolean promptOnExit = prefStore.getBoolean("net.sourceforge.eclipsetrader.promptOnExit");
		exitWithoutPromptCheckButton.setSelection(!promptOnExit);
		isPromptOnExit = !promptOnExit;

        // Clicks only update the field, so nothing reaches the store until performOk.
        workbenchConfigurerCheckButton.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				final Button bChk = (Button)e.widget;
				if(bChk.getSelection()){
					isWorkbechConfigSet = true;
				}else {
					isWorkbechConfigSet = false;
				}
			}
		});	

        // Same mirroring for the exit box: checked sets the field to true, meaning exit without
        // prompt.
        exitWithoutPromptCheckButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent event) {
			}
			public void widgetSelected(SelectionEvent event) {
				final Button bChk = (Button)event.widget;
				if(bChk.getSelection()){
					isPromptOnExit = true;
				}else {
					isPromptOnExit = false;
				}
			}
        });

		return composite;
	}

	/**
	 * Reloads the currently stored values rather than fixed defaults, so unsaved clicks are
	 * replaced by what was last saved.
	 */
	protected void performDefaults() {

		prefStore = GarteTraPlugin.getDefault().getPreferenceStore();
		
		boolean workBenchConfigSet = prefStore.getBoolean("WorkbenchConfigurer");
		workbenchConfigurerCheckButton.setSelection(workBenchConfigSet);
		isWorkbechConfigSet = workBenchConfigSet;

		boolean promptOnExit = prefStore.getBoolean("net.sourceforge.eclipsetrader.promptOnExit");
		exitWithoutPromptCheckButton.setSelection(!promptOnExit);
		isPromptOnExit = !promptOnExit;
		
	}

	// save the set values
	// perform any/all persistence actions required    
	
	@Override
	public boolean performOk(){
		// Both branches write the flag and then save, so the stored value always follows the box.
		if(isWorkbechConfigSet){
			prefStore.setValue("WorkbenchConfigurer", true);
			GarteTraPlugin.getDefault().savePluginPreferences();	
		}else {
			prefStore.setValue("WorkbenchConfigurer", false);
			GarteTraPlugin.getDefault().savePluginPreferences();	
		}
		
		// Inverts back for storage: a checked box (field true) stores promptOnExit false, and an
		// unchecked box stores true.
		if(isPromptOnExit){
			prefStore.setValue("net.sourceforge.eclipsetrader.promptOnExit", false);
			GarteTraPlugin.getDefault().savePluginPreferences();	
		}else {
			prefStore.setValue("net.sourceforge.eclipsetrader.promptOnExit", true);
			GarteTraPlugin.getDefault().savePluginPreferences();	
		}		
		
		// The page's result is whatever the base class returns, after both values have been saved.
		return super.performOk();
	}
}
