/*
 * Shows the collected statistics-MIB values for one OID of a node. The user picks an instance of
 * that OID, may enter a start and an end time, and refreshes. createPartControl builds the
 * controls and loads the instance descriptors into the shared instances list and the combo in the
 * same order, then selects the first one and calls refresh. refresh maps the combo's selection
 * index back to that list, fetches the data through getStatisticsData and fills the summary label
 * and the Date/Value table. Both static methods take their data either from the engine over a
 * socket or from the database, chosen by isSocket.
 */
package gartetra.engine.view.editorpart.snmp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import gartetra.database.access.model.DBTableStatisticsMIBControl;
import gartetra.engine.socket.ConnectionStatisticsMibGet;
import gartetra.engine.socket.info.StatisticsMibControl;
import gartetra.engine.socket.info.StatisticsMibIfDescriptor;
import gartetra.engine.socket.info.StatisticsMibInfo;
import gartetra.engine.socket.info.StatisticsMibProperty;
import gartetra.engine.view.editorpart.common.AbstractNodeEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * 入力のOIDの統計MIBの収集データ（インスタンスを選び、期間指定、空欄は全件）と件数、範囲を表示するエディタ。
 */
public class EditorNodeSnmpStatisticsData extends AbstractNodeEditor {

	/**
	 * One pattern serves the table's Date column and the From/To summary. It matches the hint in
	 * the Start label, but the typed period text is passed on as a string and is never parsed
	 * here.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private Combo instanceCombo;

	/**
	 * Holds StatisticsMibIfDescriptor objects in the same order as the combo items, so a combo
	 * index is also an index into this list.
	 */
	private ArrayList instances = new ArrayList();

	private Text startText;

	private Text endText;

	private Label propertyLabel;

	private Table table;

	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		Composite period = new Composite(parent, SWT.NONE);
		// Seven columns put the Instance, Start and End label/field pairs and the Refresh button
		// on one row.
		period.setLayout(new GridLayout(7, false));
		new Label(period, SWT.NONE).setText("Instance");
		instanceCombo = new Combo(period, SWT.READ_ONLY);
		new Label(period, SWT.NONE).setText("Start (yyyy-MM-dd HH:mm:ss)");
		startText = new Text(period, SWT.BORDER);
		startText.setLayoutData(new GridData(140, SWT.DEFAULT));
		new Label(period, SWT.NONE).setText("End");
		endText = new Text(period, SWT.BORDER);
		endText.setLayoutData(new GridData(140, SWT.DEFAULT));
		createButton(period, "Refresh", new Runnable() {
			public void run() {
				refresh();
			}
		});
		propertyLabel = new Label(parent, SWT.NONE);
		propertyLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		table = createTable(parent, new String[] { "Date", "Value" });
		table.getColumn(0).setWidth(180);
		try {
			// If loading fails, the error is shown, the combo stays empty and the initial refresh
			// below is skipped.
			instances = getInstances(getIpaddress(), getNodeInput().getOid(), isSocket());
			for (int i = 0; i < instances.size(); i++) {
				StatisticsMibIfDescriptor descriptor = (StatisticsMibIfDescriptor) instances.get(i);
				instanceCombo.add(descriptor.getInstance() + " " + text(descriptor.getIfDescriptor()));
			}
		} catch (Exception e) {
			showError("Statistics MIB error", e);
		}
		// Auto-refresh runs only when at least one instance exists; otherwise the table stays
		// empty until there is a selection.
		if (instanceCombo.getItemCount() > 0) {
			instanceCombo.select(0);
			refresh();
		}
	}

	private void refresh() {
		// With nothing selected the index is -1, so this guard keeps instances.get from being
		// called with it.
		if (instanceCombo.getSelectionIndex() < 0) {
			return;
		}
		String instance = ((StatisticsMibIfDescriptor) instances.get(instanceCombo.getSelectionIndex())).getInstance();
		// Blank or whitespace-only fields become null and are passed on as a missing bound. For
		// example, "  " gives null, while " 2020-01-01 00:00:00 " is passed trimmed.
		String start = startText.getText().trim().length() == 0 ? null : startText.getText().trim();
		String end = endText.getText().trim().length() == 0 ? null : endText.getText().trim();
		try {
			StatisticsMibProperty property = getStatisticsData(getIpaddress(), getNodeInput().getOid(), instance, start, end,
					isSocket());
			// The summary shows the property's totals and range, while the table lists only the
			// entries returned for the period.
			propertyLabel.setText("Count=" + property.getTotalDataCount() + "  Min=" + text(property.getMinData()) + "  Max="
					+ text(property.getMaxData()) + "  From " + date(property.getStartDate()) + " To " + date(property.getEndDate()));
			ArrayList rows = new ArrayList();
			// A null list gives an empty table instead of an exception.
			for (int i = 0; property.getMibInfoList() != null && i < property.getMibInfoList().size(); i++) {
				StatisticsMibInfo info = (StatisticsMibInfo) property.getMibInfoList().get(i);
				rows.add(new String[] { date(info.getDate()), text(info.getStatisMibValue()) });
			}
			setRows(table, rows);
		} catch (Exception e) {
			showError("Statistics MIB data error", e);
		}
	}

	private String date(Date date) {
		// Null dates show as empty cells instead of failing.
		return date == null ? "" : format.format(date);
	}

	/**
	 * @return OIDのインスタンス（StatisticsMibIfDescriptor）のリスト
	 */
	public static ArrayList getInstances(String ipaddress, String oid, boolean isSocket) throws Exception {
		// Takes the instance map from the engine or the database. A null map or an OID missing
		// from it gives an empty list, so callers can loop without null checks.
		StatisticsMibProperty property = isSocket ? EditorNodeSnmpStatisricsSet.getStatisticsProperty(ipaddress)
				: DBTableStatisticsMIBControl.getInstance().findStatisticsInstanceMap(ipaddress);
		ArrayList list = property.getStatisticsMibInstanceMap() == null ? null
				: (ArrayList) property.getStatisticsMibInstanceMap().get(oid);
		return list == null ? new ArrayList() : list;
	}

	/**
	 * @return インスタンスの期間内の値（getMibInfoList）と全体の件数、範囲
	 */
	public static StatisticsMibProperty getStatisticsData(String ipaddress, String oid, String instance, String start,
			String end, boolean isSocket) throws Exception {
		// The socket path sends one STATISTICS_DATA_GET request with the node, OID, instance and
		// period, and the engine returns the whole property. The database path builds the property
		// in two calls: getDataCount gives the totals, then findInstance puts the period-limited
		// list into that same object.
		if (isSocket) {
			StatisticsMibControl control = new StatisticsMibControl();
			control.setSubCommand(StatisticsMibControl.STATISTICS_DATA_GET);
			control.setIpaddress(ipaddress);
			control.setOid(oid);
			control.setOidInstance(instance);
			control.setPeriodStartDate(start);
			control.setPeriodEndDate(end);
			return new ConnectionStatisticsMibGet(getEngineAddress()).getStatisticsMib(control);
		}
		DBTableStatisticsMIBControl dao = DBTableStatisticsMIBControl.getInstance();
		StatisticsMibProperty property = dao.getDataCount(ipaddress, oid, instance);
		property.setMibInfoList(dao.findInstance(ipaddress, oid, instance, start, end));
		return property;
	}
}
