/*
 * Shows the node tree and builds a context menu whose node actions follow the current selection.
 * createContextMenu installs a menu that is emptied and refilled through fillContextMenu each time
 * it opens, so every entry reflects the selection at that moment. The node actions are shared
 * objects, and fillContextMenu points them at the first selected node before adding them. The same
 * node operation action also sits on the toolbar, so its target is whichever node the menu last
 * set.
 */
package gartetra.engine.nodemaneger.list;

import java.util.logging.Logger;

import gartetra.common.view.AbstractNodeTreeView;
import gartetra.common.view.NodeTree;
import gartetra.common.view.NodeTreeGroup;
import gartetra.engine.model.action.ActionBuilderAlarmList;
import gartetra.engine.model.action.ActionBuilderDatabaseWatch;
import gartetra.engine.model.action.ActionBuilderNetworkCamera;
import gartetra.engine.model.action.ActionBuilderNodeOperation;
import gartetra.engine.model.action.ActionBuilderSnmp;
import gartetra.engine.model.action.ListenerNodeListTree;
import gartetra.engine.nodecontrol.NodeKind;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.view.editorpart.ping.NodePingMenu;
import gartetra.engine.view.editorpart.snmp.NodeSnmpStatisticsMenu;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Node tree view.
 */
public class NodeListTreeView extends AbstractNodeTreeView {
	
	private static Logger logger = null;
	
	private NodeSnmpStatisticsMenu nodeSnmpStatisticsMenu
		= new NodeSnmpStatisticsMenu();
	
	private NodePingMenu nodePingMenu
		= new NodePingMenu();
	
	private ActionBuilderNetworkCamera networkCameraAction 
		= new ActionBuilderNetworkCamera();
	
	private ActionBuilderDatabaseWatch databaseWatchAction
		= new ActionBuilderDatabaseWatch();
	
	public NodeListTreeView() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	@Override
	protected void initShow() {
	}

	@Override
	public void createContextMenu() {
		MenuManager mm = new MenuManager();
		// Emptying the menu before each showing stops entries from piling up over repeated right
		// clicks.
		mm.setRemoveAllWhenShown(true);
		mm.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});

		Menu menu = mm.createContextMenu(nodeListTreeViewer.getControl());
		nodeListTreeViewer.getControl().setMenu(menu);
		
		// Registering the manager lets other plug-in contributions join the menu at the additions
		// group that fillContextMenu adds.
		getSite().registerContextMenu(mm, nodeListTreeViewer);
	}

	@Override
	protected void setToolBarActions() {
		IToolBarManager toolBarManager 
			= getViewSite().getActionBars().getToolBarManager();
		
		toolBarManager.add(getActionNodeTreeBuilder().actionReloadNodeTreeDatabase());
		toolBarManager.add(getActionNodeTreeBuilder().actionSortNodeTreeDatabase());
		toolBarManager.add(actionBuilderNodeOperation.getActionNodeOperation());
		toolBarManager.add(actionBuilderEditorPart.actionCloseAllEditors());
		
	}
	
	protected void fillContextMenu(IMenuManager manager) {
		
		// The additions marker is added first, so contributed items appear above this view's own
		// entries.
		manager.add(new GroupMarker("additions"));
		
		manager.add(getActionNodeTreeBuilder().actionReloadNodeTreeDatabase());
		manager.add(getActionNodeTreeBuilder().actionSortNodeTreeDatabase());
		
		if(nodeListTreeViewer.getTree().getSelection() != null) {
			
			TreeItem [] treeItem = nodeListTreeViewer.getTree().getSelection();
			
			if(treeItem != null && treeItem.length > 0) {
				
				int nodeTreeSelectNo = 0;
				
				// The action objects are shared fields, so only the first node in the selection
				// retargets them and adds them to the menu.
				for(; nodeTreeSelectNo < treeItem.length; nodeTreeSelectNo++) {
					
					// Example: a selection of a group, node A and node B clears the widget
					// selection at the group, then builds the menu for A and stops, so B is
					// ignored. After deselectAll the loop keeps using the array it captured
					// earlier.
					if(treeItem[nodeTreeSelectNo].getData() instanceof NodeTreeGroup) {
						nodeListTreeViewer.getTree().deselectAll();
					}else if(treeItem[nodeTreeSelectNo].getData() instanceof NodeTree) {
						
						NodeInformation targetNodeInfo
							= ((NodeTree)treeItem[nodeTreeSelectNo].getData()).getNodeInfo();
					
						((ActionBuilderNodeOperation.ActionShowNodeView)
							actionBuilderNodeOperation.getActionShowNodeView())
							.setNodeInfo(targetNodeInfo);
						manager.add(actionBuilderNodeOperation.getActionShowNodeView());
						
						((ActionBuilderAlarmList
								.ActionOpenEditorPartPersonalNodeAlarm)
								actinAlarm.getActionOpenEditorPartPersonalNodeAlarm())
								.setNodeInfo(targetNodeInfo);
						manager.add(actinAlarm.getActionOpenEditorPartPersonalNodeAlarm());
						
						((ActionBuilderSnmp
								.ActionShowNodeSnmpView)snmpAction.getActionSnmpInfo())
								.setNodeInfo(targetNodeInfo);
						manager.add(snmpAction.getActionSnmpInfo());
						
						((ActionBuilderNodeOperation.ActionNodeOperation)
								actionBuilderNodeOperation.getActionNodeOperation())
								.setNodeInfo(targetNodeInfo);
						manager.add(actionBuilderNodeOperation.getActionNodeOperation());
						
						// The ping and statistics submenus receive the node directly instead of
						// through a shared action.
						nodePingMenu.createPingMenu(manager, targetNodeInfo, false);
						
						nodeSnmpStatisticsMenu.createSnmpStatisticsMenu(manager, targetNodeInfo, false);
						
						((ActionBuilderSnmp.ActionSnmpStatisticsSet)
								snmpAction.getActionSnmpStatisticsSet())
								.setNodeInfo(targetNodeInfo);
						manager.add(snmpAction.getActionSnmpStatisticsSet());
						
						((ActionBuilderDatabaseWatch.ActionDatabaseWatch)
							databaseWatchAction.getActionDatabaseWatch())
							.setNodeInfo(targetNodeInfo);
						manager.add(databaseWatchAction.getActionDatabaseWatch());
						
						// The printer and camera actions are added only when the node kind string
						// equals those constants exactly, including case.
						if(targetNodeInfo.getNodeKind().equals(NodeKind.PRINTER)) {
							((ActionBuilderSnmp.ActionSnmpPrint)
								snmpAction.getActionPrintSnmp())
								.setNodeInfo(targetNodeInfo);
							manager.add(snmpAction.getActionPrintSnmp());
						}
						
						if(targetNodeInfo.getNodeKind().equals(NodeKind.CAMERA)) {
							((ActionBuilderNetworkCamera.ActionNetworkCamera)
								networkCameraAction.getActionNetworkCamera())
								.setNodeInfo(targetNodeInfo);
							manager.add(networkCameraAction.getActionNetworkCamera());
						}
						break;
					}else {
						// Items that are neither a group nor a node also clear the selection, and
						// the loop moves on to the next item.
						nodeListTreeViewer.getTree().deselectAll();
					}
				}
			}else {
				// With nothing selected, the node operation action is added without setNodeInfo,
				// so it keeps the node it was last given.
				manager.add(actionBuilderNodeOperation.getActionNodeOperation());
			}
		}
		
		// These three entries appear whatever the selection, after any node entries.
		manager.add(snmpAction.getActionSnmpStatistics());
		
		manager.add(actinAlarm.getActionShowAllNodeAlarmListTable());
		
		manager.add(actionBuilderNodeDetect.getActionNodeDetectView());
		
	}

	@Override
	protected void setupNodeTreeViewListener() {
		// Selection changes go to a new ListenerNodeListTree, kept apart from the menu, which
		// reads the tree selection only when it opens.
		nodeListTreeViewer.addSelectionChangedListener(
				new ListenerNodeListTree(false)
			);
	}
}
