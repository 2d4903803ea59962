/*
 * Supplies the socket client's node tree view through the hooks of AbstractNodeTreeView: toolbar
 * actions, a context menu, a selection listener and an empty initShow. The context menu is rebuilt
 * on each open. fillContextMenu walks the tree selection and points the shared action objects at
 * the node of the first NodeTree item it finds. When it meets a group item or any other kind of
 * item, it clears the tree's selection. xmlSocketAction is static, so all instances of this view
 * share it. getTitleSuffixEngineAddress formats the current engine address for use in titles.
 */
package gartetra.socketclient;

import java.util.logging.Logger;

import gartetra.common.view.AbstractNodeTreeView;
import gartetra.common.view.NodeTree;
import gartetra.common.view.NodeTreeGroup;
import gartetra.engine.model.action.ActionBuilderAlarmList;
import gartetra.engine.model.action.ActionBuilderNetworkCamera;
import gartetra.engine.model.action.ActionBuilderNodeOperation;
import gartetra.engine.model.action.ActionBuilderSnmp;
import gartetra.engine.model.action.ListenerNodeListTree;
import gartetra.engine.resourceconfig.ClientEngineInfo;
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
 * Class which controls the Node tree list screen.
 */
public class NetworkClientNodeTreeView extends AbstractNodeTreeView{
	// logger
	private static Logger logger = null;
	/**
	 * Each view instance has its own ping and SNMP statistics menu builders.
	 */
	private NodeSnmpStatisticsMenu nodeSnmpStatisticsMenu = new NodeSnmpStatisticsMenu();
	private NodePingMenu nodePingMenu = new NodePingMenu();
	/**
	 * Static, so one XML socket action builder serves every instance of this view.
	 */
	private static ActionBuilderXMLSocket xmlSocketAction = new ActionBuilderXMLSocket();
	private ActionBuilderNetworkCamera networkCameraAction = new ActionBuilderNetworkCamera();
	

	/**
	 * Constructor
	 */
	public NetworkClientNodeTreeView(){
		// The static logger is replaced on each construction and named after the runtime class.
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * Dummy initialization method.
	 */
	protected void initShow(){}

	/**
	 * Create context menu.
	 */
	public void createContextMenu(){
		//Create Context Menu
		MenuManager mm = new MenuManager();
		// The menu is cleared before each show so fillContextMenu rebuilds it from the current
		// selection.
		mm.setRemoveAllWhenShown(true);
		mm.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = mm.createContextMenu(nodeListTreeViewer.getControl());
		nodeListTreeViewer.getControl().setMenu(menu);
		// Registration lets outside contributions fill the "additions" group added at the top of
		// fillContextMenu.
		getSite().registerContextMenu(mm, nodeListTreeViewer);
	}

	/**
	 * Set up toolbar.
	 */
	protected void setToolBarActions() {
		IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();
		// Reload and sort are the first toolbar items and also open the context menu.
		toolBarManager.add(getActionNodeTreeBuilder().actionReloadNodeTreeSocket());
		toolBarManager.add(getActionNodeTreeBuilder().actionSortNodeTreeSocket());
		// Node operation
		toolBarManager.add(actionBuilderNodeOperation.getActionNodeOperationSocket());
		toolBarManager.add(xmlSocketAction.getActionXMLSocketView());
		toolBarManager.add(actionBuilderEditorPart.actionCloseAllEditors());
	}

	/**
	 * Create context menu.
	 * @param manager
	 */
	protected void fillContextMenu(IMenuManager manager) {
		// Create Context Menu
		manager.add(new GroupMarker("additions"));
		// These two items appear for any selection, including none.
		manager.add(getActionNodeTreeBuilder().actionReloadNodeTreeSocket());
		manager.add(getActionNodeTreeBuilder().actionSortNodeTreeSocket());
		
		// Get node information of Node tree.
		if (nodeListTreeViewer.getTree().getSelection() != null) {
			// SWT returns an empty array rather than null when nothing is selected, so an empty
			// selection reaches the else branch below.
			TreeItem treeItem[] = nodeListTreeViewer.getTree().getSelection();
			if(treeItem != null && treeItem.length > 0){
				// The action objects are shared fields, so only the first node in the selection
				// retargets them and adds them to the menu.
				for(int nodeTreeSelectNo = 0; nodeTreeSelectNo < treeItem.length; nodeTreeSelectNo++){
					// A group item clears the whole tree selection. The loop keeps scanning the
					// captured array, so a NodeTree item later in the same array still retargets
					// the actions.
					if(treeItem[nodeTreeSelectNo].getData() instanceof NodeTreeGroup){
						nodeListTreeViewer.getTree().deselectAll();
					}else if(treeItem[nodeTreeSelectNo].getData() instanceof NodeTree){
						// Each NodeTree item carries the NodeInformation that every action below
						// is pointed at.
						NodeInformation targetNodeInfo = ((NodeTree)(treeItem[nodeTreeSelectNo].getData())).getNodeInfo();
						((ActionBuilderNodeOperation.ActionShowNodeViewSocket) actionBuilderNodeOperation.getActionShowNodeViewSocket()).setNodeInfo(targetNodeInfo);
						manager.add(actionBuilderNodeOperation.getActionShowNodeViewSocket());
						
						((ActionBuilderAlarmList.ActionOpenEditorPartPersonalNodeAlarmSocket) actinAlarm.getActionOpenEditorPartPersonalNodeAlarmSocket()).setNodeInfo(targetNodeInfo);
						manager.add(actinAlarm.getActionOpenEditorPartPersonalNodeAlarmSocket());
						
						((ActionBuilderSnmp.ActionShowNodeSnmpViewSocket) snmpAction.getActionSnmpInfoSocket()).setNodeInfo(targetNodeInfo);
						manager.add(snmpAction.getActionSnmpInfoSocket());
						
						((ActionBuilderNodeOperation.ActionNodeOperationSocket) actionBuilderNodeOperation.getActionNodeOperationSocket()).setNodeInfo(targetNodeInfo);
						// The node operation action is only added in this branch or in the
						// empty-selection branch. A selection made only of groups or other items
						// never adds it.
						manager.add(actionBuilderNodeOperation.getActionNodeOperationSocket());
						
						nodePingMenu.createPingMenu(manager, targetNodeInfo, true);

						nodeSnmpStatisticsMenu.createSnmpStatisticsMenu(manager, targetNodeInfo, true);

						((ActionBuilderSnmp.ActionSnmpStatisticsSetSocket) snmpAction.getActionSnmpStatisticsSetSocket()).setNodeInfo(targetNodeInfo);
						manager.add(snmpAction.getActionSnmpStatisticsSetSocket());
						
						// Kinds are matched by exact string: "Printer" adds the SNMP print action
						// and "Camera" adds the camera action.
						if(targetNodeInfo.getNodeKind().equals("Printer")){
							((ActionBuilderSnmp.ActionSnmpPrintSocket) snmpAction.getActionPrintSnmpSocket()).setNodeInfo(targetNodeInfo);
							manager.add(snmpAction.getActionPrintSnmpSocket());	
						}
						
						if(targetNodeInfo.getNodeKind().equals("Camera")){
							((ActionBuilderNetworkCamera.ActionNetworkCameraSocket) networkCameraAction.getActionNetworkCameraSocket()).setNodeInfo(targetNodeInfo);
							manager.add(networkCameraAction.getActionNetworkCameraSocket());	
						}
						// Stops after the first node, so each node-specific action is added at
						// most once per menu.
						break;
					}else{
						// Items that are neither groups nor nodes also clear the selection.
						nodeListTreeViewer.getTree().deselectAll();
					}
				}
			}else{
				// With nothing selected, the node operation action is added without a setNodeInfo
				// call first.
				manager.add(actionBuilderNodeOperation.getActionNodeOperationSocket());
			}
		}
		
		// Create SNMP button menu.
		manager.add(snmpAction.getActionSnmpStatisticsSocket());

		// Create Alarm menu.
		manager.add(actinAlarm.getActionShowAllNodeAlarmListTableSocket());

		// Create XML socket view menu.
		manager.add(xmlSocketAction.getActionXMLSocketView());

	}


	/** 
	 * Set up Node Tree View Listener.
	 */
	protected void setupNodeTreeViewListener(){
		// Tree selection changes are handled by ListenerNodeListTree, apart from the context menu
		// logic above.
		nodeListTreeViewer.addSelectionChangedListener(new ListenerNodeListTree(true));
	}
	
	/**
	 * Return connection engine name.
	 * 
	 * @return " (Engine=" + engine address + ")"
	 * 
	 */
	public static final String getTitleSuffixEngineAddress(){
		// The address is read on every call, so the suffix follows engine changes; an address of
		// "engineA" gives " (Engine=engineA)".
		String engineAddress = ClientEngineInfo.getClientEngineInfoInstance().getEngineAddress();
		return " (Engine=" + engineAddress + ")";
	}

}
