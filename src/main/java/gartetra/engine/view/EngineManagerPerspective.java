package gartetra.engine.view;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Engine manager perspective: the engine's threads and its settings, with the editor area kept
 * visible for the editors that the engine's actions open.
 */
public class EngineManagerPerspective implements IPerspectiveFactory {

	private static final float ENGINE_THREAD_RATIO = 0.3f;

	private static final float RESOURCE_RATIO = 0.5f;

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(true);
		String editorArea = layout.getEditorArea();

		// The left folder takes 0.3 of the editor area's width.
		IFolderLayout left =
			layout.createFolder("left", IPageLayout.LEFT, ENGINE_THREAD_RATIO, editorArea); //$NON-NLS-1$
		left.addView(EngineThreadView.class.getName());

		// Made after the left folder, so it splits only the editor area that remains: the editor
		// keeps the top half, the resource views the bottom.
		IFolderLayout bottom =
			layout.createFolder("bottom", IPageLayout.BOTTOM, RESOURCE_RATIO, editorArea); //$NON-NLS-1$
		bottom.addView(DatabasePropertyView.class.getName());
		bottom.addView(MailPropertyView.class.getName());
		bottom.addView(GenericResourceView.class.getName());
	}
}
