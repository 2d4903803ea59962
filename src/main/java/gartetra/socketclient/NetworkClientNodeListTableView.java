/*
 * Builds the socket client's node list table view. createPartControl puts a TableViewer with the
 * node list content and label providers over the inherited table, then installs the context menu
 * and the toolbar. The context menu is rebuilt each time it opens. fillContextMenu reads the first
 * selected row's address, looks up its NodeInformation in nodeInfoIPAddressMap, and points the
 * shared action objects at that node before adding them. getNodeList asks the engine whose address
 * ClientEngineInfo holds for its nodes, and returns null after showing an error dialog if that
 * request fails.
 */
package gartetra.socketclient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.engine.model.action.ActionBuilderAlarmList;
import gartetra.engine.model.action.ActionBuilderNetworkCamera;
import gartetra.engine.model.action.ActionBuilderNodeOperation;
import gartetra.engine.model.action.ActionBuilderSnmp;
import gartetra.engine.nodemaneger.list.NodeListTableView;
import gartetra.engine.nodemaneger.list.NodeListTableViewContentProvider;
import gartetra.engine.nodemaneger.list.NodeListTableViewLabelProvider;
import gartetra.engine.resourceconfig.ClientEngineInfo;
import gartetra.engine.socket.ConnectionNodeInformation;
import gartetra.engine.socket.EngineConnectException;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.view.editorpart.common.TableColumnControlTableListener;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.SubStatusLineManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

/**
 * Class which controls the Node list screen.
 */
public class NetworkClientNodeListTableView extends NodeListTableView {
	
	// logger
	private static Logger logger = null;

	private SubStatusLineManager statusLineManager;

	public NetworkClientNodeListTableView() {
		// logger is static, so each construction replaces it; getClass() gives the runtime class
		// name, which includes any subclass.
		logger = Logger.getLogger(this.getClass().getName());
		// Display.getCurrent() is null off the SWT UI thread, so the view must be constructed on
		// that thread.
		textBackColor = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
	}

	/**
	 * Display the Node list.
	 */
	public void createPartControl(Composite parent) {
		// create table
		createTable(parent);

		// create table viewer
		viewer = new TableViewer(table);
		// Hash lookup maps elements to table items by equals and hashCode, so row elements must
		// keep these stable while shown.
		viewer.setUseHashlookup(true);
		viewer.setContentProvider(new NodeListTableViewContentProvider());
		viewer.setLabelProvider(new NodeListTableViewLabelProvider());
		createImage();
		// create context Menu
		this.createContextMenu();

		// Set toolbar
		setToolBarActions();

		setNodeListView(false);
		
		// Set column click listener	
		table.addSelectionListener(new TableColumnControlTableListener(table, 6));
	}

	/**
	 * Create context Menu.
	 */
	private void createContextMenu(){
		//Context Menu
		MenuManager mm = new MenuManager();
		// The menu is emptied before every show, so the listener can rebuild it from the current
		// selection; without this, items would pile up on each open.
		mm.setRemoveAllWhenShown(true);
		mm.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = mm.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registering with the site lets other contributions insert items at the "additions" group
		// marker added first in fillContextMenu.
		getSite().registerContextMenu(mm, viewer);

	}

	/**
	 * Create menu.
	 * @param manager
	 */
	protected void fillContextMenu(IMenuManager manager) {
    	//Create context menu
    	manager.add(new GroupMarker("additions"));
    	// These four items appear whether or not a row is selected.
    	manager.add(nodeListAction.getActionShowNodeListTable());
		manager.add(nodeListAction.getActionImportNodeListFileSocket());
		manager.add(nodeListAction.getActionExportNodeListFileSocket());
    	manager.add(actionBuilderNodeOperation.getActionNodeOperationSocket());
    	
    	// Node operation
    	if (table.getSelectionIndex() >= 0
				&& table.getSelection() != null) {
			// Only the first selected row is used; any other selected rows are ignored.
			TableItem[] item = table.getSelection();
			// Each row's data is a String array of its column texts.
			String[] nodeInfo = (String[]) item[0].getData();
			// Column 3 holds the IP address
			selectIPAddress = nodeInfo[3];
			// The table row and the NodeInformation are joined only through the address string, so
			// the map must be keyed by the same text shown in column 3.
			NodeInformation targetNodeInfo = (NodeInformation) nodeInfoIPAddressMap.get(selectIPAddress);

			((ActionBuilderNodeOperation.ActionNodeOperation) actionBuilderNodeOperation.getActionNodeOperationSocket()).setNodeInfo(targetNodeInfo);
			((ActionBuilderNodeOperation.ActionShowNodeViewSocket) actionBuilderNodeOperation.getActionShowNodeViewSocket()).setNodeInfo(targetNodeInfo);
			// The show-node action is retargeted just above but only added here, after the node
			// operation action was already added outside the selection check.
			manager.add(actionBuilderNodeOperation.getActionShowNodeViewSocket());

			((ActionBuilderSnmp.ActionShowNodeSnmpViewSocket) snmpAction.getActionSnmpInfoSocket()).setNodeInfo(targetNodeInfo);
			manager.add(snmpAction.getActionSnmpInfoSocket());

			((ActionBuilderAlarmList.ActionOpenEditorPartPersonalNodeAlarmSocket) alarmAction.getActionOpenEditorPartPersonalNodeAlarmSocket()).setNodeInfo(targetNodeInfo);
			manager.add(alarmAction.getActionOpenEditorPartPersonalNodeAlarmSocket());

			((ActionBuilderAlarmList.ActionExportAlarmInfoSocket) alarmAction.getActionExportAlarmSocket()).setIpAddress(selectIPAddress);
			manager.add(alarmAction.getActionExportAlarmSocket());

			// The ping submenu is built anew for the selected node on each menu open.
			nodePingMenu.createPingMenu(manager, targetNodeInfo, true);

			nodeSnmpStatisticsMenu.createSnmpStatisticsMenu(manager, targetNodeInfo, true);

			((ActionBuilderSnmp.ActionSnmpStatisticsSetSocket) snmpAction.getActionSnmpStatisticsSetSocket()).setNodeInfo(targetNodeInfo);
			manager.add(snmpAction.getActionSnmpStatisticsSetSocket());
			
			// Node kinds are matched by exact string, so "Printer" adds the SNMP print action and
			// "Camera" adds the camera action; any other kind adds neither.
			if(targetNodeInfo.getNodeKind().equals("Printer")){
				((ActionBuilderSnmp.ActionSnmpPrintSocket) snmpAction.getActionPrintSnmpSocket()).setNodeInfo(targetNodeInfo);
				manager.add(snmpAction.getActionPrintSnmpSocket());	
			}
			
			if(targetNodeInfo.getNodeKind().equals("Camera")){
				((ActionBuilderNetworkCamera.ActionNetworkCameraSocket) networkCameraAction.getActionNetworkCameraSocket()).setNodeInfo(targetNodeInfo);
				manager.add(networkCameraAction.getActionNetworkCameraSocket());	
			}
			
		}

		// These two actions close the menu for every selection state, including none.
		manager.add(alarmAction.getActionShowAllNodeAlarmListTableSocket());
		manager.add(snmpAction.getActionSnmpStatisticsSocket());

    }
	
	/**
	 * Set node listview toolbar actions.
	 */
	private void setToolBarActions(){
		// The toolbar is filled once at creation, unlike the context menu, so its actions do not
		// follow the selection.
		IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();
		// Node list table
		toolBarManager.add(nodeListAction.getActionShowNodeListTable());
		toolBarManager.add(nodeListAction.getActionImportNodeListFileSocket());
		toolBarManager.add(nodeListAction.getActionExportNodeListFileSocket());
		// Alarm
		toolBarManager.add(alarmAction.getActionShowAllNodeAlarmListTableSocket());
		// The toolbar's export action has its own builder, aimed at "all". fillContextMenu sets the
		// address of the context menu's export action on alarmAction's.
		ActionBuilderAlarmList toolBarAlarmAction = new ActionBuilderAlarmList();
		((ActionBuilderAlarmList.ActionExportAlarmInfoSocket)toolBarAlarmAction.getActionExportAlarmSocket()).setIpAddress("all");
		toolBarManager.add(toolBarAlarmAction.getActionExportAlarmSocket());
		// Close all editors
		toolBarManager.add(actionBuilderEditorPart.actionCloseAllEditors());

	}

	/**
	 * Get node list from engine.
	 */
	public ArrayList getNodeList() {
		// Stays null if either exception below is caught, so callers get null on failure.
		ArrayList nodeList = null;
		String engineAddress = ClientEngineInfo.getClientEngineInfoInstance().getEngineAddress();

		try {
			// A new engine connection object is made on each call; nothing is cached between
			// calls.
			ConnectionNodeInformation connectNodeInfo = new ConnectionNodeInformation(engineAddress);
			nodeList = connectNodeInfo.getNodeInformationList(null, null);
		} catch (EngineConnectException e) {
			// A temporary Shell parents the error dialog. openError blocks until the user closes
			// it, and only then is the shell disposed.
			Shell shell = new Shell();
			MessageDialog.openError(shell, "Node List import error", e.getMessage() + " Engine = " + engineAddress);
			logger.warning("Node List import error" + e.getMessage());
			shell.dispose();
			e.printStackTrace();
		} catch (IOException e) {
			// IOException is handled the same way as EngineConnectException: dialog, log, then a
			// null result.
			Shell shell = new Shell();
			MessageDialog.openError(shell, "Node List import error", e.getMessage() + " Engine = " + engineAddress);
			logger.warning("Node List import error" + e.getMessage());
			shell.dispose();
			e.printStackTrace();
		}
		return nodeList;
	}
}
