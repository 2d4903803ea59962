package gartetra.webbrowser.preferences;

import java.io.IOException;
import java.util.logging.Logger;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class HttpAccessPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {
	
//	Preference KEYS
	public static final String WEB_PREFERENCE = "resources/webAccess.pref";
	public static final String HTTP_HOST_KEY = "HTTP_HOST";
	public static final String HTTP_PORT_KEY = "HTTP_PORT";
	public static final String HTTP_CONTEXT_KEY = "HTTP_CONTEXT";
	public static final String DEFAULT_HTTP_HOST_DATA = "127.0.0.1";
	public static final String DEFAULT_HTTP_PORT_DATA = "8080";
	public static final String DEFAULT_HTTP_CONTEXT_DATA = "gartetra";
	/**
	 * Key of the composed base URL; readers use it directly instead of rebuilding it from host,
	 * port and context.
	 */
	public static final String HTTP_URL_KEY = "HTTP_URL";
	
//	LABELS
	private static final String HTTP_HOST_LABEL = "HTTP HOST";
	private static final String HTTP_PORT_LABEL = "HTTP PORT";
	private static final String HTTP_CONTEXT_LABEL = "CONTEXT";
	private static final String HTTP_URL_LABEL = "URL";
	
//  Logger
	private static Logger logger;
	
//	TEXTS
//	Text Size
	private static final int HTTP_HOST_TEXT_WIDTH = 150;
	private static final int HTTP_PORT_TEXT_WIDTH = 50;
	private static final int HTTP_CONTEXT_TEXT_WIDTH = 150;
	private static final int HTTP_URL_TEXT_WIDTH = 300;
	private static final int HORIZONTALSPAN = 4;

//	privates
	private Text httpHost;
	private Text httpPort;
	private Text httpContext;
	private Text httpUrltext;
	/**
	 * Loaded in init and written in performOk; the text fields are filled from it.
	 */
	private PreferenceStore webAccessPref ;
	private Color textBackColor;

	public HttpAccessPreferencePage() {
		super();
		logger = Logger.getLogger(this.getClass().getName());
		
	}

	public void init(IWorkbench workbench) {
		webAccessPref = new PreferenceStore(WEB_PREFERENCE);
		try {
			// A failed load is only logged, so the page still opens, with empty fields for keys
			// the store lacks.
			webAccessPref.load();
		} catch (IOException e) {
		    logger.info("HTTP Access preference IOException : " + e.getMessage());
			
		}
	}

	protected Control createContents(Composite parent) {
		textBackColor = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
		
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Two columns: each row is one label followed by its text field.
		GridLayout gridLayout = new GridLayout(2,false);
		gridLayout.marginHeight=0;
		composite.setLayout(gridLayout);
		//add Control to the Composite

		//
		//  Layout data spanning HORIZONTALSPAN columns.
		//
		GridData gdat = new GridData();
		gdat.horizontalSpan=HORIZONTALSPAN;

		//
		//  HTTP Host label and text field.
		//  ( 1 line, 1 label )
		//
		Label label = new Label(composite, SWT.NONE);
		label.setText(HTTP_HOST_LABEL);
		label.setLayoutData(new GridData());
		httpHost = new Text(composite, SWT.BORDER);
		httpHost.setText(webAccessPref.getString(HTTP_HOST_KEY));
		gdat = new GridData();
		gdat.widthHint = HTTP_HOST_TEXT_WIDTH;
		httpHost.setLayoutData(gdat);
		
		//
		//  HTTP Port label and text field.
		//  ( 1 line, 1 label )
		//
		label = new Label(composite, SWT.NONE);
		label.setText(HTTP_PORT_LABEL);
		label.setLayoutData(new GridData());
		httpPort = new Text(composite, SWT.BORDER);
		httpPort.setText(webAccessPref.getString(HTTP_PORT_KEY));
		gdat = new GridData();
		gdat.widthHint = HTTP_PORT_TEXT_WIDTH;
		httpPort.setLayoutData(gdat);

		//
		//  HTTP context label and text field.
		//  ( 1 line, 1 label )
		//
		label = new Label(composite, SWT.NONE);
		label.setText(HTTP_CONTEXT_LABEL);
		label.setLayoutData(new GridData());
		httpContext = new Text(composite, SWT.BORDER);
		httpContext.setText(webAccessPref.getString(HTTP_CONTEXT_KEY));
		gdat = new GridData();
		gdat.widthHint = HTTP_CONTEXT_TEXT_WIDTH;
		httpContext.setLayoutData(gdat);
		//
		//  HTTP URL label and read-only text field.
		//  ( 1 line, 1 label )
		//
		label = new Label(composite, SWT.NONE);
		label.setText(HTTP_URL_LABEL);
		label.setLayoutData(new GridData());
		httpUrltext = new Text(composite, SWT.BORDER
				| SWT.READ_ONLY);
		// Shows the URL saved last, not one derived from the fields above; it changes only when OK
		// is pressed.
		httpUrltext.setText(webAccessPref.getString(HTTP_URL_KEY));
		gdat = new GridData();
		gdat.widthHint = HTTP_URL_TEXT_WIDTH;
		httpUrltext.setLayoutData(gdat);
		httpUrltext.setEditable(false);
		// Disabled so it cannot be edited or focused; the white background keeps it looking like a
		// value rather than a greyed-out field.
		httpUrltext.setEnabled(false);
		httpUrltext.setBackground(this.textBackColor);
		
		return (composite);
	}
	
    /**
     * Resets the four fields to what the store currently holds: the values loaded in init or saved
     * by the last OK. This undoes any unsaved edits.
     */
    protected void performDefaults(){        
        httpHost.setText(webAccessPref.getString(HTTP_HOST_KEY));
        httpPort.setText(webAccessPref.getString(HTTP_PORT_KEY));
        httpContext.setText(webAccessPref.getString(HTTP_CONTEXT_KEY));
        httpUrltext.setText(webAccessPref.getString(HTTP_URL_KEY));
}


	@Override
	public boolean performOk() {
		String workUrl="http://"
				+ httpHost.getText() + ":" + httpPort.getText() + "/"
				+ httpContext.getText() + "/";
		httpUrltext.setText(workUrl);

		// The URL is set in the field first and then read back, so the stored and displayed URLs
		// are the same string.
		webAccessPref.setValue(HTTP_URL_KEY, httpUrltext.getText());
		webAccessPref.setValue(HTTP_HOST_KEY, httpHost.getText());
		webAccessPref.setValue(HTTP_PORT_KEY, httpPort.getText());
		webAccessPref.setValue(HTTP_CONTEXT_KEY, httpContext.getText());
		try {
			webAccessPref.save();
		} catch (IOException e) {
			logger.warning(e.getMessage());
			e.printStackTrace();
		}
		return super.performOk();
	}
}
