/*
 * Lays out the network client perspective around a hidden editor area. Three folders are placed
 * around it: left holds node tree, node menu and calendar, right holds the engine list, and top
 * holds node map and node list table.
 */
package gartetra.socketclient;

import gartetra.engine.calendar.CalendarView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Perspective defining the layout of the network client views.
 */
public class NetworkClientPerspective implements IPerspectiveFactory {
	
	// Perspective ID
	public static final String ID = "gartetra.socketclient.NetworkClientPerspective";

	// Each layout ratio.
    private static final float NODE_TREE_RATIO =  0.15f;
    /**
     * Each ratio is the share given to the left or top part when the space near the editor area is
     * split.
     */
    private static final float NODE_LIST_RATIO =  0.60f;
    private static final float ENGINE_LIST_RATIO =  0.85f;

    /**
	 * Creates Plug-in layout.
	 */
    public void createInitialLayout(IPageLayout layout) {
        // The hidden editor area still serves as the reference that each folder is placed against.
        layout.setEditorAreaVisible(false);
        String editorArea = layout.getEditorArea();
        
        // The left folder takes 15% of the width, leaving 85% beside it.
        IFolderLayout left = layout.createFolder("left", IPageLayout.LEFT, NODE_TREE_RATIO, editorArea);
        left.addView(NetworkClientNodeTreeView.class.getName());
        left.addView(NetworkClientNodeMenuView.class.getName());
        left.addView(CalendarView.class.getName());	// Add Calendar view
    	
        // At 0.85 the editor side keeps 85% of what remains, so the right folder gets 15% of 85%,
        // about 12.75% of the full width.
        IFolderLayout right = layout.createFolder("right", IPageLayout.RIGHT, ENGINE_LIST_RATIO, editorArea);
        right.addView(EngineListView.class.getName());	
        
        // The top folder takes 60% of the height that remains between the left and right folders.
        IFolderLayout top = layout.createFolder("top",  IPageLayout.TOP, NODE_LIST_RATIO, editorArea);
        top.addView(NetworkClientNodeMapView.class.getName());
        top.addView(NetworkClientNodeListTableView.class.getName());
    }

}
