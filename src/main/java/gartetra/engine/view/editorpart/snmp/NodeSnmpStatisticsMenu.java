/*
 * Adds a "Snmp Statistics Data" submenu to a node's context menu, with one action per registered
 * statistics OID, each labelled by its OID. The isSocket flag decides both where the OID list
 * comes from and which action type is created.
 */
package gartetra.engine.view.editorpart.snmp;

import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.engine.model.action.ActionBuilderNodeDataTable;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.socket.info.StatisticsMibSetStatus;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;

/**
 * ノードのコンテキストメニューに、登録された統計MIBのOIDごとの収集データ表示を追加する。
 */
public class NodeSnmpStatisticsMenu {

	private Logger logger;

	private ActionBuilderNodeDataTable dataTable = new ActionBuilderNodeDataTable();

	public NodeSnmpStatisticsMenu() {
		logger = Logger.getLogger(getClass().getName());
	}

	/**
	 * @param manager 追加先のメニュー
	 * @param nodeInfo 対象ノード
	 * @param isSocket trueの場合はエンジンからOIDを取得する
	 */
	public void createSnmpStatisticsMenu(IMenuManager manager, NodeInformation nodeInfo, boolean isSocket) {
		MenuManager subMenu = new MenuManager("Snmp Statistics Data");
		ArrayList list = null;
		try {
			// A failure is only logged; the submenu is still added, but it is empty.
			list = EditorNodeSnmpStatisricsSet.getStatisticsList(nodeInfo.getIpaddress(), isSocket);
		} catch (Exception e) {
			logger.warning("Statistics MIB list error " + e.getMessage());
		}
		for (int i = 0; list != null && i < list.size(); i++) {
			String oid = ((StatisticsMibSetStatus) list.get(i)).getReadOid();
			if (isSocket) {
				// The builder result is cast to the socket variant. The node and OID set on the
				// action decide which data it opens.
				ActionBuilderNodeDataTable.ActionShowStatisticsDataSocket action =
					(ActionBuilderNodeDataTable.ActionShowStatisticsDataSocket) dataTable.actionShowStatisticsDataSocket();
				action.setNodeInfo(nodeInfo);
				action.setOid(oid);
				action.setText(oid);
				subMenu.add(action);
			} else {
				// This is the database-side action; it is configured the same way as the socket
				// variant.
				ActionBuilderNodeDataTable.ActionShowStatisticsData action =
					(ActionBuilderNodeDataTable.ActionShowStatisticsData) dataTable.actionShowStatisticsData();
				action.setNodeInfo(nodeInfo);
				action.setOid(oid);
				action.setText(oid);
				subMenu.add(action);
			}
		}
		manager.add(subMenu);
	}
}
