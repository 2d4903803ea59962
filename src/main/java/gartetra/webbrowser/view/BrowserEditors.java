/*
 * Editor that shows a web page in an embedded SWT browser. init accepts only UrlEditorInput and
 * names the tab after it. createPartControl then creates the browser, shows the base access URL in
 * the status line, attaches a listener that reports loading progress and opens the input's URL.
 * Nothing is ever saved: the save methods do nothing and the editor never reports itself dirty.
 */
package gartetra.webbrowser.view;

import java.util.logging.Logger;

import gartetra.webbrowser.model.UrlEditorInput;
import gartetra.webbrowser.preferences.HttpAccessPreference;
import gartetra.webbrowser.preferences.HttpAccessPreferenceException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.SubStatusLineManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public class BrowserEditors extends EditorPart {

	private static Logger logger;
	
	public BrowserEditors() {
		super();
		logger = Logger.getLogger(this.getClass().getName());
	}

	private Browser browser;

	@Override
	public void doSave(IProgressMonitor monitor) {
		
	}

	@Override
	public void doSaveAs() {
		
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void setFocus() {
		// browser stays null if creation failed in createPartControl, so focusing the editor is
		// skipped then.
		if(browser != null){
			browser.setFocus();
		}
	}

	@Override
	public void createPartControl(Composite parent) {
		try{
			// SWT throws SWTError when the browser widget cannot be created. The user is told, and
			// the method returns with browser still null.
			browser = new Browser(parent, SWT.SINGLE);
		}catch(SWTError e){
			logger.warning("Browser cannot be initialized.");
			MessageBox messageBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.OK);
			messageBox.setMessage("Browser cannot be initialized.");
			messageBox.setText("Exit");
			messageBox.open();
			return;
		}
		
		try{
			// Runs first: if the preference file cannot be read, the exception skips the listener
			// and setUrl, so the editor stays blank after the error dialog.
			setStatusLine();
			// The cast holds because init rejects any other input type.
			UrlEditorInput urlEditorInput = ((UrlEditorInput)this.getEditorInput());
		    
		    browser.addLocationListener(new BrowserLocationChangeListener(urlEditorInput.getName()));
			browser.setUrl(urlEditorInput.getUrl());
		} catch (HttpAccessPreferenceException e) {
			e.printStackTrace();
		}
	}

	
	private void setStatusLine() throws HttpAccessPreferenceException  {
		SubStatusLineManager statusLineManager = (SubStatusLineManager)this.getEditorSite().getActionBars().getStatusLineManager();
		statusLineManager.setVisible(true);
		statusLineManager.setMessage("Access URL = "+HttpAccessPreference.getInstance().getUrl());
	}

	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		
		// Checked before setSite, so a wrong input is never attached to the site.
		if(!(input instanceof UrlEditorInput)){
			logger.warning("Wrong input: "+input.getClass());
			throw new PartInitException("Wrong input: "+input.getClass());
		}
		setSite(site);
		setInput(input);
		setPartName(input.getName());
	}
}
