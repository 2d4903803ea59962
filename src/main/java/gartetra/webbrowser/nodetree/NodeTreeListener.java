/*
 * Opens a browser editor when a node-tree leaf is selected. Groups and other elements are only
 * logged. For a NodeTree entry, it reads the entry's URL and closes any editor that
 * BrowserEditorsManager has registered for that URL without saving. It then opens a new
 * BrowserEditors editor on a UrlEditorInput under a busy cursor and registers it under the URL. As
 * a result, selecting the same node again replaces its editor with a fresh one.
 */
package gartetra.webbrowser.nodetree;

import java.util.logging.Logger;

import gartetra.common.view.NodeTree;
import gartetra.common.view.NodeTreeGroup;
import gartetra.webbrowser.model.UrlEditorInput;
import gartetra.webbrowser.preferences.HttpAccessPreferenceException;
import gartetra.webbrowser.view.BrowserEditors;
import gartetra.webbrowser.view.BrowserEditorsManager;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class NodeTreeListener implements ISelectionChangedListener {
	/**
	 * This field and accessURL are static so the anonymous Runnable can read them, and every
	 * listener instance shares them. BusyIndicator.showWhile runs the Runnable synchronously on
	 * the calling thread.
	 */
	private static IWorkbenchPage activePage;
	private static Logger logger = null;
	private static String accessURL = null;
	public NodeTreeListener() {
	}
	public void selectionChanged(SelectionChangedEvent event) {
		logger = Logger.getLogger(this.getClass().getName());
		// The selection is assumed to be a StructuredSelection, and only its first element is
		// acted on.
		final StructuredSelection ss = ((StructuredSelection) event.getSelection());
		logger.info("Tree node  select : " + ss.getFirstElement());
		if (ss.getFirstElement() instanceof NodeTreeGroup) {
			logger.info("NodeTreeGroup ");
			return;
		} else if (ss.getFirstElement() instanceof NodeTree) {
			final NodeTree entry = (NodeTree) ss.getFirstElement();
			try {
				accessURL = entry.getUrl();
			} catch (HttpAccessPreferenceException e1) {
				e1.printStackTrace();
			}
			logger.info("Name : " + entry.getName());
			logger.info("Url : " + accessURL);
			// The workbench must have an active window, which holds while a selection event is
			// being handled on the UI thread.
			activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			IEditorPart editorPart = BrowserEditorsManager.getInstance().getBrowserEditors(accessURL);
			if (editorPart != null) {
				BrowserEditorsManager.getInstance().removetBrowserEditors(accessURL);
				// Passing false closes the editor without prompting to save.
				activePage.closeEditor(editorPart, false);
			}
			if (accessURL != null) {
				BusyIndicator.showWhile(PlatformUI.getWorkbench().getDisplay(), new Runnable() {
					public void run() {
						try {
							IEditorPart editorPart = activePage.openEditor(
									new UrlEditorInput(entry.getName(), accessURL),
									BrowserEditors.class.getName());
							// Registering the new editor under its URL lets the next selection of
							// the same node find it and close it.
							BrowserEditorsManager.getInstance().setBrowserEditors(accessURL, editorPart);
						} catch (PartInitException e) {
							logger.warning("Menu open error : " + e.getMessage());
							e.printStackTrace();
						}
					}
				});
			} else {
				logger.warning("Error entry url null");
			}
		} else {
			logger.info("No NodeTree ");
		}
	}

}
