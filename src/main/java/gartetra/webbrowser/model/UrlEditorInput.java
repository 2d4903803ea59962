package gartetra.webbrowser.model;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input of the browser editor: the page title and the URL to show.
 */
public class UrlEditorInput implements IEditorInput {

	private String name;

	private String url;

	/**
	 * @param name page title (editor tab)
	 * @param url URL to show
	 */
	public UrlEditorInput(String name, String url) {
		this.name = name;
		this.url = url;
	}

	/**
	 * @return URL to show
	 */
	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	/**
	 * The tab shows the name and the tooltip shows the URL.
	 */
	public String getToolTipText() {
		return url;
	}

	/**
	 * The page is not kept between sessions.
	 */
	public boolean exists() {
		// Returning false keeps this input out of the workbench's recently used list.
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	/**
	 * With no persistable element, the editor is not restored when the workbench restarts.
	 */
	public IPersistableElement getPersistable() {
		return null;
	}

	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

}
