/*
 * Builds the node manager window layout with the editor area hidden. A left folder stacks the node
 * tree and the calendar, and a top folder stacks the node table and the map.
 */
package gartetra.engine.nodemaneger;

import gartetra.engine.calendar.CalendarView;
import gartetra.engine.nodemaneger.list.NodeListTableView;
import gartetra.engine.nodemaneger.list.NodeListTreeView;
import gartetra.engine.nodemaneger.map.NodeMapView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Node manager perspective.
 */
public class NodeManagerPerspective implements IPerspectiveFactory {

	public static final String ID =
		"gartetra.engine.nodemaneger.NodeManagerPerspective";//$NON-NLS-1$
	
	/**
	 * The left folder takes this share of the window width, 20%.
	 */
	private static final float NODE_TREE_RATIO = 0.2f;
	
	/**
	 * The top folder takes 40% of the height left beside the tree folder.
	 */
	private static final float NODE_LIST_RATIO = 0.4f;

	public void createInitialLayout(IPageLayout layout) {
		// The hidden editor area still serves as the anchor both folders are placed against.
		layout.setEditorAreaVisible(false);
		String editorArea = layout.getEditorArea();
		
        IFolderLayout left =
            layout.createFolder("left", IPageLayout.LEFT, NODE_TREE_RATIO, editorArea); //$NON-NLS-1$
        left.addView(NodeListTreeView.class.getName());
        left.addView(CalendarView.class.getName());
        
        IFolderLayout top =
        	layout.createFolder("top", IPageLayout.TOP, NODE_LIST_RATIO, editorArea); //$NON-NLS-1$
        top.addView(NodeListTableView.class.getName());
        top.addView(NodeMapView.class.getName());
	}
}
