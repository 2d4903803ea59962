/*
 * Shows a node's NodeInformation as an item/value table with one row per name in NODE_PROPERTIES.
 * The values come from the editor's node info at first, and on Refresh from the engine or the
 * local register table. NODE_PROPERTIES is also read by the node-operation and discovery editors,
 * which rely on its order, including RegisterDate and LastCheck coming last.
 */
package gartetra.engine.view.editorpart.node;

import java.util.ArrayList;

import gartetra.database.access.model.DBTableNodeRegister;
import gartetra.engine.socket.ConnectionNodeInformation;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.view.editorpart.common.AbstractNodeEditor;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * ノードの設定（NodeInformationの各項目）を表示するエディタ。Refreshで登録内容を読み直す。
 */
public class EditorNodeConfig extends AbstractNodeEditor {

	/** NodeInformationの項目（getXxx/setXxxのXxx） */
	public static final String[] NODE_PROPERTIES = { "Nodename", "Ipaddress", "Group", "NodeKind", "EngineAddress",
			"NodeX", "NodeY", "PingPeriod", "PingThreshold", "SnmpVersion", "SnmpLevel", "SnmpPeriod", "SnmpTimeout",
			"RoCommunity", "RwCommunity", "HttpUrl", "HttpPeriod", "HttpPort", "HttpTimeout", "PopPeriod", "PopUser",
			"PopPassword", "PopPort", "PopTimeout", "SmtpPeriod", "SmtpPort", "SmtpTimeout", "SmtpSendAddress",
			"SmtpCheckHost", "SmtpCheckUser", "SmtpCheckPassword", "SmtpCheckPort", "SmtpCheckTimeout", "RegisterDate",
			"LastCheck" };

	private Table table;

	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		table = createTable(parent, new String[] { "Item", "Value" });
		table.getColumn(1).setWidth(300);
		createButton(parent, "Refresh", new Runnable() {
			public void run() {
				refresh();
			}
		});
		showNode(getNodeInfo());
	}

	private void showNode(NodeInformation nodeInfo) {
		ArrayList rows = new ArrayList();
		for (int i = 0; i < NODE_PROPERTIES.length; i++) {
			String value = getProperty(nodeInfo, NODE_PROPERTIES[i]);
			// A non-empty value of any property ending in Password shows as four asterisks, while
			// an empty one stays empty, so an unset password is still visible.
			rows.add(new String[] { NODE_PROPERTIES[i], NODE_PROPERTIES[i].endsWith("Password") && value.length() > 0 ? "****" : value });
		}
		setRows(table, rows);
	}

	/**
	 * 登録されているノード情報を読み直す（ソケットの場合はエンジンから）。
	 */
	private void refresh() {
		try {
			NodeInformation nodeInfo;
			// In socket mode the engine is asked. Otherwise the local register table is searched
			// by IP address, and the first match is used.
			if (isSocket()) {
				nodeInfo = new ConnectionNodeInformation(getEngineAddress()).getNodeInformation(getIpaddress());
			} else {
				ArrayList list = DBTableNodeRegister.getInstance().findTarget(getIpaddress());
				nodeInfo = list.isEmpty() ? null : (NodeInformation) list.get(0);
			}
			// When no node is found, the table keeps its previous contents instead of being
			// cleared.
			if (nodeInfo != null) {
				showNode(nodeInfo);
			}
		} catch (Exception e) {
			showError("Node information error", e);
		}
	}
}
