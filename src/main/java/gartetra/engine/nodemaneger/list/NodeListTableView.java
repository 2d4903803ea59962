/*
 * Shows the registered monitoring nodes from the local database in a single-selection table, and
 * offers node actions through a context menu and the view toolbar. setNodeListView turns each
 * NodeInformation into a String[] row and fills nodeInfoIPAddressMap, keyed by IP address. It then
 * hands the rows to the viewer and puts a status icon on every item. fillContextMenu runs each
 * time the menu opens: it reads the selected row's IP address, looks up that node's
 * NodeInformation in the map, and points the shared action objects at it before adding them. The
 * stored IP address lets a later reload select the same node again.
 */
package gartetra.engine.nodemaneger.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import gartetra.application.GarteTraPlugin;
import gartetra.database.access.model.DBTableNodeRegister;
import gartetra.engine.model.action.ActionBuilderAlarmList;
import gartetra.engine.model.action.ActionBuilderEditorsPartClose;
import gartetra.engine.model.action.ActionBuilderNetworkCamera;
import gartetra.engine.model.action.ActionBuilderNodeList;
import gartetra.engine.model.action.ActionBuilderNodeOperation;
import gartetra.engine.model.action.ActionBuilderSnmp;
import gartetra.engine.nodecontrol.NodeKind;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.view.editorpart.common.TableColumnControlTableListener;
import gartetra.engine.view.editorpart.ping.NodePingMenu;
import gartetra.engine.view.editorpart.snmp.NodeSnmpStatisticsMenu;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.part.ViewPart;

/**
 * 監視ノードの一覧テーブル（ローカルのデータベース）。ノードはgetNodeList()から取得する。
 */
public class NodeListTableView extends ViewPart {

	/** 状態：最終チェック日時がある */
	private static final String STATUS_CHECKED = "Checked";

	/** 状態：まだチェックしていない */
	private static final String STATUS_UNCHECKED = "Unchecked";

	/**
	 * Width in pixels given to every column when the table is created.
	 */
	private static final int COLUMN_WIDTH = 120;

	private static Logger logger = null;

	protected Table table;

	protected TableViewer viewer;

	/**
	 * Background colour set on the table: white, taken from the display in the constructor.
	 */
	protected Color textBackColor;

	/** ノードのインポート、エクスポート。一覧の表示はこのテーブルを読み直す */
	protected ActionBuilderNodeList nodeListAction = new ActionBuilderNodeList() {
		// Hook of the node-list builder: each time it is called, the table is reloaded and the
		// node whose IP address is in selectIPAddress is selected again.
		protected void refreshAlarmTable() {
			setNodeListView(true);
		}
	};

	/**
	 * The action holders below are created once and reused. fillContextMenu sets their target node
	 * before each menu is shown, so an action works on the node selected at the last opening.
	 */
	protected ActionBuilderNodeOperation actionBuilderNodeOperation = new ActionBuilderNodeOperation();

	protected ActionBuilderSnmp snmpAction = new ActionBuilderSnmp();

	protected ActionBuilderAlarmList alarmAction = new ActionBuilderAlarmList();

	protected NodePingMenu nodePingMenu = new NodePingMenu();

	protected NodeSnmpStatisticsMenu nodeSnmpStatisticsMenu = new NodeSnmpStatisticsMenu();

	protected ActionBuilderNetworkCamera networkCameraAction = new ActionBuilderNetworkCamera();

	protected ActionBuilderEditorsPartClose actionBuilderEditorPart = new ActionBuilderEditorsPartClose();

	/** コンテキスト・メニューで選択したノードのIPアドレス */
	protected String selectIPAddress;

	/** IPアドレス → NodeInformation */
	protected Map nodeInfoIPAddressMap = new HashMap();

	/** 状態のアイコン(チェック済み, 未チェック) */
	private Image checkedImage;

	private Image uncheckedImage;

	public NodeListTableView() {
		logger = Logger.getLogger(this.getClass().getName());
		// Display.getCurrent() is null off the UI thread, so this view must be constructed on that
		// thread.
		textBackColor = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
	}

	/**
	 * Order matters here. The table must exist before the viewer wraps it, the status images must
	 * exist before setNodeListView assigns them, and the context menu needs the viewer's control.
	 * The first load passes false because nothing has been selected yet.
	 */
	public void createPartControl(Composite parent) {
		createTable(parent);
		viewer = new TableViewer(table);
		viewer.setUseHashlookup(true);
		viewer.setContentProvider(new NodeListTableViewContentProvider());
		viewer.setLabelProvider(new NodeListTableViewLabelProvider());
		createImage();
		createNodeListContextMenu();
		setNodeListToolBarActions();
		setNodeListView(false);
		table.addSelectionListener(new TableColumnControlTableListener(table,
				NodeListTableViewLabelProvider.NODE_LIST_COLUMN_STATUS));
	}

	/**
	 * NodeListTableViewLabelProvider.NODE_LIST_TABLE_COLUMNSの列のテーブルを作成する。
	 */
	protected void createTable(Composite parent) {
		// SWT.SINGLE allows at most one selected row, which fillContextMenu relies on when it
		// reads getSelection()[0].
		table = new Table(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setBackground(textBackColor);
		// Creates one left-aligned column per header name, in array order; the row arrays built in
		// setNodeListView are read back by these same indices.
		for (int i = 0; i < NodeListTableViewLabelProvider.NODE_LIST_TABLE_COLUMNS.length; i++) {
			TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(NodeListTableViewLabelProvider.NODE_LIST_TABLE_COLUMNS[i]);
			column.setWidth(COLUMN_WIDTH);
		}
	}

	/**
	 * 状態のアイコンを作成する（disposeで破棄）。
	 */
	protected void createImage() {
		// Both images belong to this view and are freed in dispose.
		checkedImage = ImageDescriptor.createFromURL(
				GarteTraPlugin.getInstance().getBundle().getEntry("icons/status_checked.gif")).createImage();
		uncheckedImage = ImageDescriptor.createFromURL(
				GarteTraPlugin.getInstance().getBundle().getEntry("icons/status_unchecked.gif")).createImage();
	}

	/**
	 * ノード一覧を読み直して表示する。
	 * 
	 * @param isKeepSelection trueの場合、選択していたノード(selectIPAddress)を選択し直す
	 */
	protected void setNodeListView(boolean isKeepSelection) {
		// On a database error getNodeList returns null; the loop then adds nothing and the table
		// is emptied.
		ArrayList nodeList = getNodeList();
		ArrayList rows = new ArrayList();
		// The map is rebuilt from scratch, so it never holds nodes that have left the list.
		nodeInfoIPAddressMap.clear();
		for (int i = 0; nodeList != null && i < nodeList.size(); i++) {
			NodeInformation nodeInfo = (NodeInformation) nodeList.get(i);
			// Row layout is a 1-based row number, then name, group, IP address, register date,
			// last check and status; the third node gets "3". Null fields become empty strings. A
			// node with no last-check value is Unchecked, otherwise it is Checked.
			rows.add(new String[] { Integer.toString(i + 1), text(nodeInfo.getNodename()), text(nodeInfo.getGroup()),
					text(nodeInfo.getIpaddress()), text(nodeInfo.getRegisterDate()), text(nodeInfo.getLastCheck()),
					nodeInfo.getLastCheck() == null ? STATUS_UNCHECKED : STATUS_CHECKED });
			// Two nodes with the same IP address share one key, so the later one in the list
			// replaces the earlier one in the map.
			nodeInfoIPAddressMap.put(nodeInfo.getIpaddress(), nodeInfo);
		}
		// Setting the input rebuilds every item, so icons and selection can only be applied after
		// this call.
		viewer.setInput(rows);
		TableItem[] items = table.getItems();
		for (int i = 0; i < items.length; i++) {
			// Each item's data is the String[] row element the viewer created it for.
			String[] row = (String[]) items[i].getData();
			items[i].setImage(NodeListTableViewLabelProvider.NODE_LIST_COLUMN_STATUS,
					STATUS_CHECKED.equals(row[NodeListTableViewLabelProvider.NODE_LIST_COLUMN_STATUS]) ? checkedImage
							: uncheckedImage);
			// The IP cell is never null because of text(), so equals is called on a string. When
			// nothing was selected before, selectIPAddress is null and no row matches.
			if (isKeepSelection && row[NodeListTableViewLabelProvider.NODE_LIST_COLUMN_IPADDRESS].equals(selectIPAddress)) {
				table.setSelection(i);
			}
		}
	}

	/**
	 * Maps null to "", so a missing field shows as a blank cell.
	 */
	private String text(String value) {
		return value == null ? "" : value;
	}

	/**
	 * 表示するノードのリスト（ローカルのデータベース）。エラーの場合はダイアログを表示しnull。
	 * 
	 * @return NodeInformationのリスト
	 */
	public ArrayList getNodeList() {
		ArrayList nodeList = null;
		try {
			nodeList = DBTableNodeRegister.getInstance().getNodeInfoList(null, null);
		} catch (Exception e) {
			// A temporary shell parents the error dialog; openError blocks until the user closes
			// it, and the shell is disposed afterwards.
			Shell shell = new Shell();
			MessageDialog.openError(shell, "Node List import error", e.getMessage());
			logger.warning("Node List import error" + e.getMessage());
			shell.dispose();
		}
		return nodeList;
	}

	private void createNodeListContextMenu() {
		MenuManager mm = new MenuManager();
		// Clearing the menu each time it is shown makes fillContextMenu rebuild it from the
		// current selection.
		mm.setRemoveAllWhenShown(true);
		mm.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = mm.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registering the manager lets contributions from other plug-ins join the menu at the
		// "additions" marker that fillContextMenu adds.
		getSite().registerContextMenu(mm, viewer);
	}

	protected void fillContextMenu(IMenuManager manager) {
		manager.add(new GroupMarker("additions"));
		manager.add(nodeListAction.getActionShowNodeListTable());
		manager.add(nodeListAction.getActionImportNodeListFile());
		manager.add(nodeListAction.getActionExportNodeListFile());
		// Node-specific entries appear only when a row is selected; the list, import, export and
		// all-node entries are always added.
		if (table.getSelectionIndex() >= 0) {
			String[] row = (String[]) table.getSelection()[0].getData();
			// Stored so that a later setNodeListView(true) can select this node again.
			selectIPAddress = row[NodeListTableViewLabelProvider.NODE_LIST_COLUMN_IPADDRESS];
			// The map was filled by the last setNodeListView, so the lookup matches the row now
			// shown.
			NodeInformation targetNodeInfo = (NodeInformation) nodeInfoIPAddressMap.get(selectIPAddress);

			((ActionBuilderNodeOperation.ActionShowNodeView) actionBuilderNodeOperation.getActionShowNodeView())
					.setNodeInfo(targetNodeInfo);
			manager.add(actionBuilderNodeOperation.getActionShowNodeView());
			((ActionBuilderNodeOperation.ActionNodeOperation) actionBuilderNodeOperation.getActionNodeOperation())
					.setNodeInfo(targetNodeInfo);
			manager.add(actionBuilderNodeOperation.getActionNodeOperation());
			((ActionBuilderSnmp.ActionShowNodeSnmpView) snmpAction.getActionSnmpInfo()).setNodeInfo(targetNodeInfo);
			manager.add(snmpAction.getActionSnmpInfo());
			((ActionBuilderAlarmList.ActionOpenEditorPartPersonalNodeAlarm) alarmAction
					.getActionOpenEditorPartPersonalNodeAlarm()).setNodeInfo(targetNodeInfo);
			manager.add(alarmAction.getActionOpenEditorPartPersonalNodeAlarm());
			((ActionBuilderAlarmList.ActionExportAlarmInfo) alarmAction.getActionExportAlarm())
					.setIpAddress(selectIPAddress);
			manager.add(alarmAction.getActionExportAlarm());
			// The ping and SNMP statistics submenus are built for this node on every opening.
			nodePingMenu.createPingMenu(manager, targetNodeInfo, false);
			nodeSnmpStatisticsMenu.createSnmpStatisticsMenu(manager, targetNodeInfo, false);
			((ActionBuilderSnmp.ActionSnmpStatisticsSet) snmpAction.getActionSnmpStatisticsSet())
					.setNodeInfo(targetNodeInfo);
			manager.add(snmpAction.getActionSnmpStatisticsSet());
			// Calling equals on the constant means a null node kind simply does not match. The
			// print entry appears only for printer nodes, and the camera entry only for camera
			// nodes.
			if (NodeKind.PRINTER.equals(targetNodeInfo.getNodeKind())) {
				((ActionBuilderSnmp.ActionSnmpPrint) snmpAction.getActionPrintSnmp()).setNodeInfo(targetNodeInfo);
				manager.add(snmpAction.getActionPrintSnmp());
			}
			if (NodeKind.CAMERA.equals(targetNodeInfo.getNodeKind())) {
				((ActionBuilderNetworkCamera.ActionNetworkCamera) networkCameraAction.getActionNetworkCamera())
						.setNodeInfo(targetNodeInfo);
				manager.add(networkCameraAction.getActionNetworkCamera());
			}
		}
		manager.add(alarmAction.getActionShowAllNodeAlarmListTable());
		manager.add(snmpAction.getActionSnmpStatistics());
	}

	private void setNodeListToolBarActions() {
		IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();
		toolBarManager.add(nodeListAction.getActionShowNodeListTable());
		toolBarManager.add(nodeListAction.getActionImportNodeListFile());
		toolBarManager.add(nodeListAction.getActionExportNodeListFile());
		toolBarManager.add(alarmAction.getActionShowAllNodeAlarmListTable());
		// This builder is kept separate so its export target stays "all", apart from alarmAction,
		// whose export action fillContextMenu points at the selected node's IP address.
		ActionBuilderAlarmList toolBarAlarmAction = new ActionBuilderAlarmList();
		((ActionBuilderAlarmList.ActionExportAlarmInfo) toolBarAlarmAction.getActionExportAlarm()).setIpAddress("all");
		toolBarManager.add(toolBarAlarmAction.getActionExportAlarm());
		toolBarManager.add(actionBuilderEditorPart.actionCloseAllEditors());
	}

	public void dispose() {
		// Both images are created together in createImage, so one null check covers both; neither
		// exists before createPartControl runs.
		if (checkedImage != null) {
			checkedImage.dispose();
			uncheckedImage.dispose();
		}
		super.dispose();
	}

	public void setFocus() {
		table.setFocus();
	}

}
