package gartetra.engine.top;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The start perspective: the start screen (TopView) alone.
 */
public class TopPerspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		// The start screen fills the window, so the editor area is hidden.
		layout.setEditorAreaVisible(false);
		// false hides the view's title bar; with the editor area hidden, this view is the only
		// part of the page.
		layout.addStandaloneView(TopView.class.getName(), false, IPageLayout.LEFT, 1.0f,
				layout.getEditorArea());
	}
}
