/*
 * Reports browser navigation through the workbench status line's progress monitor: changing starts
 * a task naming the page title and the current host, port and context, and changed ends it. The
 * monitor is taken from the active workbench window when the listener is built, so it must be
 * created while a window is active. The preference file is reloaded on each navigation, so the
 * message reflects the latest saved settings.
 */
package gartetra.webbrowser.view;

import java.io.IOException;
import java.util.logging.Logger;

import gartetra.webbrowser.preferences.HttpAccessPreferencePage;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

public class BrowserLocationChangeListener implements LocationListener {

	private static Logger logger;
	private static final int TOTAL_WORK = 100;
	
	private PreferenceStore webAccessPref;
	private IProgressMonitor monitor;
	private String urlTitle;

	public BrowserLocationChangeListener(String urlTitle) {
		super();
		logger = Logger.getLogger(this.getClass().getName());
		this.urlTitle=urlTitle;
		webAccessPref = new PreferenceStore(HttpAccessPreferencePage.WEB_PREFERENCE);
		IWorkbench workbench = PlatformUI.getWorkbench();
		WorkbenchWindow workbenchWindow = (WorkbenchWindow)workbench.getActiveWorkbenchWindow();
		IActionBars bars = workbenchWindow.getActionBars();
		IStatusLineManager lineManager = bars.getStatusLineManager();
		monitor = lineManager.getProgressMonitor();
	}

	@Override
	public void changed(LocationEvent event) {
		monitor.done();
		logger.info("browsing complete : " + event.location);
	}

	@Override
	public void changing(LocationEvent event) {
		logger.info("Reading ... " + event.location);
		try {
			// A failed load is only logged; the message then uses whatever the store held before,
			// which is empty on the first navigation.
			webAccessPref.load();
		} catch (IOException e) {
			logger.warning(e.getMessage());
		}
		if(webAccessPref != null){
			monitor.beginTask("Reading ... "+ this.urlTitle + 
							  " ( Host=" + webAccessPref.getString(HttpAccessPreferencePage.HTTP_HOST_KEY) + 
							  " Port=" + webAccessPref.getString(HttpAccessPreferencePage.HTTP_PORT_KEY) + 
							  " Context=" + webAccessPref.getString(HttpAccessPreferencePage.HTTP_CONTEXT_KEY) + " )",
							 TOTAL_WORK);
		}else{
			monitor.beginTask("Reading ... "+ this.urlTitle + "( "+ event.location + " )",TOTAL_WORK);
		}
	}
}
