/*
 * Lists every registered node with four SNMP manager error counts. refresh loads the node list
 * from the engine or the database, then gets four counts for each node and adds one table row per
 * node. In socket mode each node costs one more engine request. Otherwise the counts are read from
 * the in-process SnmpStatisticsManager by the node's IP address. refresh runs once when the editor
 * opens and again on each button press.
 */
package gartetra.engine.view.editorpart.snmp;

import java.util.ArrayList;

import gartetra.database.access.model.DBTableNodeRegister;
import gartetra.engine.snmpmanager.process.SnmpStatisticsInfo;
import gartetra.engine.snmpmanager.process.SnmpStatisticsManager;
import gartetra.engine.socket.ConnectionNodeInformation;
import gartetra.engine.socket.ConnectionSnmpStatisricsInfo;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.view.editorpart.common.AbstractNodeEditor;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * 登録ノードごとのSNMPマネージャのエラー回数（ソケットタイムアウト、リクエストID不一致、エラーステータス、
 * V3メッセージID不一致）を表示するエディタ。
 */
public class EditorSnmpStatisticsInfo extends AbstractNodeEditor {

	private Table table;

	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		table = createTable(parent, new String[] { "Node name", "IP address", "Socket timeout", "Unmatched request ID",
				"Error status", "Unmatched V3 msgID" });
		createButton(parent, "Refresh", new Runnable() {
			public void run() {
				refresh();
			}
		});
		refresh();
	}

	private void refresh() {
		try {
			ArrayList nodeList = isSocket() ? new ConnectionNodeInformation(getEngineAddress()).getNodeInformationList(null, null)
					: DBTableNodeRegister.getInstance().getNodeInfoList(null, null);
			ArrayList rows = new ArrayList();
			// A null node list is treated as empty, so the table is simply cleared.
			for (int i = 0; nodeList != null && i < nodeList.size(); i++) {
				NodeInformation nodeInfo = (NodeInformation) nodeList.get(i);
				String[] counts;
				if (isSocket()) {
					// The engine's answer must hold at least four strings, in the same order as
					// the count columns.
					counts = new ConnectionSnmpStatisricsInfo(getEngineAddress()).getSnmpStatisticsInfo(nodeInfo);
				} else {
					SnmpStatisticsInfo info = SnmpStatisticsManager.getInstance().getSnmpStatisticsInfo(nodeInfo.getIpaddress());
					// The order must match the column headers: socket timeout, unmatched request
					// ID, error status, unmatched V3 msgID.
					counts = new String[] { Integer.toString(info.getSnmpSocketTimeout()), Integer.toString(info.getSnmpUnmuchRequestID()),
							Integer.toString(info.getSnmpErrorStatus()), Integer.toString(info.getSnmpV3UnmuchmsgID()) };
				}
				rows.add(new String[] { text(nodeInfo.getNodename()), text(nodeInfo.getIpaddress()), counts[0], counts[1],
						counts[2], counts[3] });
			}
			setRows(table, rows);
		} catch (Exception e) {
			showError("Snmp statistics error", e);
		}
	}
}
