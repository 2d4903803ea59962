/*
 * Builds the URLs of the web pages the browser opens from one base URL kept in a preference file.
 * getUrl reloads the file on every call and returns the stored base URL. Each other getter appends
 * a fixed path to that URL, so it reflects the latest saved settings without a restart. One
 * instance is created lazily through the holder class, and its constructor sets the shared logger.
 */
package gartetra.webbrowser.preferences;

import java.io.IOException;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Shell;

public final class HttpAccessPreference {
	// HTTP access URL node menu string
	private static final String HTTP_URL_XML_NODE_INFO_LIST = "nodewatch/export/NodeRegisterInfoExportAction";
	private static final String NODE_MAP = "nodemapframe.do?engineAddress=all";
	private static final String AUTH_NODE_LIST = "manager/authNodemanagerFrame.do?engineAddress=all";
	private static final String NODE_LIST = "nodemanagerFrame.do?engineAddress=all";
	private static final String MAINTENANCE = "maintenance/maintestart.do?engineAddress=all";

	private static final String AUTH_NODE_VIEW = "manager/authNodeviewframe.do";
	private static final String NODE_VIEW = "nodeviewframe.do";

//  Logger
	private static Logger logger = null;
	/**
	 * Shared static store that each getUrl call replaces with a freshly loaded one.
	 */
	private static PreferenceStore webAccessPref ;
	
	private HttpAccessPreference(){
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * If loading fails, the error is logged, shown in a dialog on a temporary shell and rethrown.
	 * Every URL getter therefore fails the same way, and callers never get a partial URL.
	 */
	public String getUrl() throws HttpAccessPreferenceException {
		webAccessPref = new PreferenceStore(HttpAccessPreferencePage.WEB_PREFERENCE);
		try {
			webAccessPref.load();
		} catch (IOException e) {
			logger.warning("HTTP access preference load error : " + e.getMessage());
			Shell shell = new Shell();
			MessageDialog.openError(shell, "HTTP access preference load error","HTTP access Preference load error.");
			shell.dispose();
			throw new HttpAccessPreferenceException("HTTP access preference load error");
		}
		// The value is the URL the preference page saved, ending in a slash. If the key is absent,
		// the store returns an empty string and the getters yield just their paths.
		return webAccessPref.getString(HttpAccessPreferencePage.HTTP_URL_KEY);
	}

	public String getNodeListImportUrl() throws HttpAccessPreferenceException {
		String nodeListImportUrl = getUrl()	+ HTTP_URL_XML_NODE_INFO_LIST;
		return(nodeListImportUrl);
	}
	
	public String getNodeMapUrl() throws HttpAccessPreferenceException {
		String menuUrl = getUrl() + NODE_MAP;
		return(menuUrl);
	}

	/**
	 * getMaintenanceUrl : String 
	 * Create a maintenance menu URL string.
	 * @return menuUrl
	 */
	public String getMaintenanceUrl() throws HttpAccessPreferenceException  {
		String menuUrl = getUrl() + MAINTENANCE;
		return(menuUrl);
	}

	/**
	 * getAuthNodeManagerUrl : String 
	 * Create a authentication node definition menu URL string.
	 * @return menuUrl
	 */
	public String getAuthNodeManagerUrl() throws HttpAccessPreferenceException {
		String menuUrl =  getUrl() + AUTH_NODE_LIST;
		return(menuUrl);
	}

	/**
	 * getNodeManagerUrl : String 
	 * Create a node definition menu URL string.
	 * @return menuUrl
	 */
	public String getNodeManagerUrl() throws HttpAccessPreferenceException {
		String menuUrl = getUrl() + NODE_LIST;
		return(menuUrl);
	}

	public String getAuthNodeViewUrl() throws HttpAccessPreferenceException {
		String nodeViewUrl = getUrl() + AUTH_NODE_VIEW;
		return(nodeViewUrl);
	}

	public String getNodeViewUrl() throws HttpAccessPreferenceException {
		String nodeViewUrl = getUrl() + NODE_VIEW;
		return(nodeViewUrl);
	}

	public static HttpAccessPreference getInstance(){
		return(SingletonResource.RESOURCE);
	}
	
	/**
	 * The JVM initializes this holder on the first getInstance call, which creates the instance
	 * once even under concurrent calls.
	 */
	private static class SingletonResource{
		static final HttpAccessPreference RESOURCE = new HttpAccessPreference();
	}
	
	
}
