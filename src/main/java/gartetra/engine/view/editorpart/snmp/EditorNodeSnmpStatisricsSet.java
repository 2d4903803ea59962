/*
 * Manages the statistics MIB OIDs collected for a node. A table lists them, and a form with OID,
 * period, threshold and type drives Add, Edit and Delete. execute passes the form to the static
 * changeStatistics and then calls refresh, which reloads the list through getStatisticsList. In
 * socket mode both go to the engine. Locally the list comes from DBTableStatisticsMIBControl, and
 * changes update the database and the per-node OID map in ListQueueStatisticsMibControl; the
 * database setup for a local Add runs on a separate thread. Selecting a row copies its values back
 * into the form for editing.
 */
package gartetra.engine.view.editorpart.snmp;

import java.util.ArrayList;

import gartetra.database.access.control.DatabaseAccess;
import gartetra.database.access.control.DatabaseAccessPool;
import gartetra.database.access.model.DBTableStatisticsMIBControl;
import gartetra.engine.command.model.CommandStatisticsMibSet;
import gartetra.engine.nodewatchinfo.BaseNodeWatchInfoList;
import gartetra.engine.nodewatchinfo.NodeWatchInfo;
import gartetra.engine.nodewatchinfo.StatisticsMibInfo;
import gartetra.engine.server.protocol.control.ListQueueStatisticsMibControl;
import gartetra.engine.server.protocol.snmp.ExecuteStatisticsMibGet;
import gartetra.engine.snmpmanager.statistics.ThreadStatisticsMibGetControl;
import gartetra.engine.socket.ConnectionStatisticsMibGet;
import gartetra.engine.socket.ConnectionStatisticsMibSet;
import gartetra.engine.socket.info.MibInfo;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.socket.info.StatisticsMibControl;
import gartetra.engine.socket.info.StatisticsMibProperty;
import gartetra.engine.socket.info.StatisticsMibSetStatus;
import gartetra.engine.view.editorpart.common.AbstractNodeEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * ノードの統計MIB（収集するOID）の一覧と登録、変更、削除のエディタ。
 * ローカルでは周期、閾値、統計タイプも設定する。エンジンへの依頼ではノードのSNMP監視周期で収集する。
 */
public class EditorNodeSnmpStatisricsSet extends AbstractNodeEditor {

	public static final String ADD = "Add";

	public static final String EDIT = "Edit";

	public static final String DELETE = "Delete";

	private Table table;

	private Text oidText;

	private Text periodText;

	private Text thresholdText;

	private Combo typeCombo;

	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		Composite form = new Composite(parent, SWT.NONE);
		form.setLayout(new GridLayout(8, false));
		new Label(form, SWT.NONE).setText("OID");
		oidText = new Text(form, SWT.BORDER);
		oidText.setLayoutData(new GridData(200, SWT.DEFAULT));
		new Label(form, SWT.NONE).setText("Period");
		periodText = new Text(form, SWT.BORDER);
		periodText.setLayoutData(new GridData(50, SWT.DEFAULT));
		// The period defaults to the node's SNMP period.
		periodText.setText(text(getNodeInfo().getSnmpPeriod()));
		new Label(form, SWT.NONE).setText("Threshold");
		thresholdText = new Text(form, SWT.BORDER);
		thresholdText.setLayoutData(new GridData(60, SWT.DEFAULT));
		thresholdText.setText("0");
		new Label(form, SWT.NONE).setText("Type");
		typeCombo = new Combo(form, SWT.READ_ONLY);
		// The choices are the threshold types from ExecuteStatisticsMibGet. The combo is read-only
		// and starts with no selection, so its text can be empty.
		typeCombo.setItems(new String[] { ExecuteStatisticsMibGet.THRESHOLD_TYPE_NONE, ExecuteStatisticsMibGet.THRESHOLD_TYPE_DIFFERENCE,
				ExecuteStatisticsMibGet.THRESHOLD_TYPE_INTEGRAL });
		Composite buttons = new Composite(parent, SWT.NONE);
		buttons.setLayout(new GridLayout(4, false));
		String[] commands = { ADD, EDIT, DELETE };
		for (int i = 0; i < commands.length; i++) {
			final String command = commands[i];
			createButton(buttons, command, new Runnable() {
				public void run() {
					execute(command);
				}
			});
		}
		createButton(buttons, "Refresh", new Runnable() {
			public void run() {
				refresh();
			}
		});
		table = createTable(parent, new String[] { "OID", "Period", "Threshold", "Type", "Date" });
		table.getColumn(0).setWidth(250);
		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The row comes from the item's data, so this relies on setRows storing each row
				// array on its TableItem, in the column order that refresh builds.
				String[] row = (String[]) table.getSelection()[0].getData();
				oidText.setText(row[0]);
				periodText.setText(row[1]);
				thresholdText.setText(row[2]);
				typeCombo.setText(row[3]);
			}
		});
		refresh();
	}

	private void execute(String command) {
		try {
			changeStatistics(command, getNodeInfo(), oidText.getText().trim(), periodText.getText().trim(),
					thresholdText.getText().trim(), typeCombo.getText(), isSocket());
		} catch (Exception e) {
			showError("Statistics MIB " + command + " error", e);
		}
		// Runs after failures too, so the table shows whatever state was reached.
		refresh();
	}

	private void refresh() {
		try {
			ArrayList list = getStatisticsList(getIpaddress(), isSocket());
			ArrayList rows = new ArrayList();
			for (int i = 0; list != null && i < list.size(); i++) {
				StatisticsMibSetStatus status = (StatisticsMibSetStatus) list.get(i);
				// This column order fixes the indexes the selection listener reads: 0 OID, 1
				// period, 2 threshold, 3 type.
				rows.add(new String[] { text(status.getReadOid()), text(status.getReadPeriod()), text(status.getReadThreshold()),
						text(status.getReadThresholdType()), text(status.getReadCurDate()) });
			}
			setRows(table, rows);
		} catch (Exception e) {
			showError("Statistics MIB error", e);
		}
	}

	/**
	 * @return ノードに登録された統計MIB（StatisticsMibSetStatus）のリスト
	 */
	public static ArrayList getStatisticsList(String ipaddress, boolean isSocket) throws Exception {
		if (isSocket) {
			// In socket mode the list is the StatisticsMibSetList from the engine's status reply.
			return getStatisticsProperty(ipaddress).getStatisticsMibSetList();
		}
		return DBTableStatisticsMIBControl.getInstance().getList(ipaddress);
	}

	/**
	 * エンジンからノードの統計MIBの設定とOIDごとのインスタンスを取得する。
	 */
	static StatisticsMibProperty getStatisticsProperty(String ipaddress) throws Exception {
		// The request carries only the status sub-command and the address.
		StatisticsMibControl control = new StatisticsMibControl();
		control.setSubCommand(StatisticsMibControl.STATISTICS_SET_STATUS_GET);
		control.setIpaddress(ipaddress);
		return new ConnectionStatisticsMibGet(getEngineAddress()).getStatisticsMib(control);
	}

	/**
	 * 統計MIBを登録、変更または削除する。ローカルの登録ではSNMPでインスタンスを調べてからデータベースに登録する（別スレッド）。
	 * 
	 * @param command ADD, EDIT, DELETE
	 * @param nodeInfo 対象ノード（SNMPバージョン、ROコミュニティ）
	 * @param isSocket trueの場合はエンジンへ依頼する（周期はノードのSNMP監視周期、閾値なし）
	 */
	public static void changeStatistics(String command, NodeInformation nodeInfo, String oid, String period,
			String threshold, String type, boolean isSocket) throws Exception {
		final String ipaddress = nodeInfo.getIpaddress();
		// Maps the SNMP version name to a number: SNMPV3 gives 3, SNMPV2C gives 1, and any other
		// value, including null, gives 0.
		final int version = "SNMPV3".equals(nodeInfo.getSnmpVersion()) ? 3 : "SNMPV2C".equals(nodeInfo.getSnmpVersion()) ? 1 : 0;
		final String community = nodeInfo.getRoCommunity();
		if (isSocket) {
			// A socket request sends only the OID, community and version; the period, threshold
			// and type from the form are not passed to the engine.
			MibInfo mibInfo = new MibInfo();
			mibInfo.setRequestMibOid(oid);
			mibInfo.setRoCommunity(community);
			mibInfo.setVersion(version);
			ConnectionStatisticsMibSet connection = new ConnectionStatisticsMibSet(getEngineAddress());
			if (command.equals(ADD)) {
				connection.setStatisticsMibSet(ipaddress, mibInfo);
			} else if (command.equals(EDIT)) {
				connection.editStatisticsMibSet(ipaddress, mibInfo);
			} else {
				connection.deleteStatisticsMibSet(ipaddress, mibInfo);
			}
			return;
		}
		// The node's current in-memory entry, or null when nothing is collected for it yet.
		StatisticsMibInfo statisticsInfo = ListQueueStatisticsMibControl.getInstance().getStatisticsMibGetNode(ipaddress);
		if (command.equals(DELETE)) {
			if (statisticsInfo != null) {
				statisticsInfo.getOidList().remove(oid);
			}
			DatabaseAccess access = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
			try {
				access.executeUpdate("DELETE from IP" + ipaddress.replace('.', '_').replace('-', '_')
						+ DBTableStatisticsMIBControl.SNMP_STATIS_CONFIG_TABLE_NAME + " where "
						+ DBTableStatisticsMIBControl.STATIS_OID + "=?", oid);
			} finally {
				// The pooled connection is returned even when the delete fails.
				DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(access);
			}
			return;
		}
		NodeWatchInfo watchInfo = BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(ipaddress);
		// Add and Edit need the node in the watch list; Delete above does not.
		if (watchInfo == null) {
			throw new IllegalStateException("Not watched node : " + ipaddress);
		}
		if (command.equals(ADD)) {
			// The values are copied into a final array for the thread, and setStatistics receives
			// them in the order period, OID, threshold, type.
			final String[] values = { oid, period, threshold, type };
			// Add returns before this thread finishes, so its errors do not reach showError, and
			// the following refresh may not yet show the new OID.
			new Thread(new Runnable() {
				public void run() {
					new ThreadStatisticsMibGetControl().setStatistics(ipaddress, version, community, values[1], values[0],
							values[2], values[3]);
				}
			}, "Statistics MIB set " + ipaddress).start();
		} else {
			// Edit updates the stored row before returning.
			DBTableStatisticsMIBControl.getInstance().updateStatisticsTable(ipaddress, oid, period, threshold, type);
		}
		// A node with no entry yet gets a new StatisticsMibInfo registered under its address and
		// named from the watch info.
		if (statisticsInfo == null) {
			statisticsInfo = new StatisticsMibInfo();
			statisticsInfo.setTargetIpAddress(ipaddress);
			statisticsInfo.setNodeName(watchInfo.getNodename());
			ListQueueStatisticsMibControl.getInstance().setStatisticsMibGetNode(ipaddress, statisticsInfo);
		}
		// Add and Edit both put the OID here, replacing any existing entry for the same OID.
		statisticsInfo.getOidList().put(oid,
				CommandStatisticsMibSet.createOidGetInfo(ipaddress, version, community, oid, period, threshold, type));
	}
}
