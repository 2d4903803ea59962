/*
 * Node tree view for the web browser that adds HTTP actions to the tree inherited from
 * AbstractNodeTreeView. It registers a NodeTreeListener for selection changes. It puts reload,
 * sort and close-all-editors actions in both the context menu and the toolbar. It writes the base
 * access URL into the status line when the view is first shown and each time the context menu
 * opens.
 */
package gartetra.webbrowser.view;

import java.util.logging.Logger;

import gartetra.common.view.AbstractNodeTreeView;
import gartetra.webbrowser.nodetree.NodeTreeListener;
import gartetra.webbrowser.preferences.HttpAccessPreference;
import gartetra.webbrowser.preferences.HttpAccessPreferenceException;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.SubStatusLineManager;
import org.eclipse.swt.widgets.Menu;

public class NodeTreeView extends AbstractNodeTreeView {
	
	private static Logger logger;

	public NodeTreeView() {
		super();
		logger = Logger.getLogger(this.getClass().getName());
	}

	@Override
	protected void initShow() {
		try {
			// A preference read failure is only printed; the view still shows, without the status
			// message.
			setStatusLine();
		} catch (HttpAccessPreferenceException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setupNodeTreeViewListener(){
	    this.nodeListTreeViewer.addSelectionChangedListener(new NodeTreeListener());
	}
	

	@Override
	public void createContextMenu() {
		MenuManager mm = new MenuManager();
		// The menu is emptied before each showing and refilled in menuAboutToShow, so its actions
		// are added anew every time.
		mm.setRemoveAllWhenShown(true);
		mm.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
				try {
					setStatusLine();
				} catch (HttpAccessPreferenceException e) {
					e.printStackTrace();
				}
			}
		});
		Menu menu = mm.createContextMenu(nodeListTreeViewer.getControl());
		nodeListTreeViewer.getControl().setMenu(menu);
		// Registering lets other plug-ins contribute items, which go into the additions group that
		// fillContextMenu adds.
		getSite().registerContextMenu(mm, nodeListTreeViewer);
	}

	private void setStatusLine() throws HttpAccessPreferenceException  {
		SubStatusLineManager statusLineManager = (SubStatusLineManager)getViewSite().getActionBars().getStatusLineManager();
		statusLineManager.setVisible(true);
		statusLineManager.setMessage("Access URL = "+HttpAccessPreference.getInstance().getUrl());
	}
	
	
	protected void fillContextMenu(IMenuManager manager) {
		manager.add(new GroupMarker("additions"));
		manager.add(actionNodeTree.actionReloadNodeTreeHttp());
		manager.add(actionNodeTree.actionSortNodeTreeHttp());
		manager.add(actionBuilderEditorPart.actionCloseAllEditors());
	}
	
	@Override
	public void setToolBarActions() {
		IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();
		toolBarManager.add(getActionNodeTreeBuilder().actionReloadNodeTreeHttp());
		toolBarManager.add(getActionNodeTreeBuilder().actionSortNodeTreeHttp());
		toolBarManager.add(actionBuilderEditorPart.actionCloseAllEditors());
	}



}
