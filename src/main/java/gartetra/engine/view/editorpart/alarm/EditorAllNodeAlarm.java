/*
 * Lists the alarms of a target address, keeping only the rows that pass the alarm filter: all
 * nodes here, one node in the subclass. isSocket() of the input decides whether data comes from
 * the engine over a socket or from local tables. The same flag picks which ActionBuilderAlarmList
 * action each button runs. The filter is loaded once when the controls are built, edited through
 * one field per FILTER_PROPERTIES entry and stored by "Filter set". Each refresh then rereads all
 * alarms and applies isMatch in memory.
 */
package gartetra.engine.view.editorpart.alarm;

import java.util.ArrayList;

import gartetra.database.access.model.DBTableAlarm;
import gartetra.database.access.model.DBTableAlarmFilter;
import gartetra.engine.model.action.ActionBuilderAlarmList;
import gartetra.engine.socket.ConnectionAlarmFilter;
import gartetra.engine.socket.info.AlarmInformation;
import gartetra.engine.socket.info.AlarmViewFilter;
import gartetra.engine.view.editorpart.common.AbstractNodeEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * 全ノードのアラーム一覧のエディタ。アラームフィルタに合う行を表示し、確認（1件、ノードの全件）、
 * CSV出力、フィルタの設定をする。操作はActionBuilderAlarmListのActionで行い、
 * refreshNodeAlarmTableで表を読み直す。
 */
public class EditorAllNodeAlarm extends AbstractNodeEditor {

	/** AlarmInformationとAlarmViewFilterに共通の項目 */
	public static final String[] FILTER_PROPERTIES = { "Nodename", "Ipaddress", "AlarmCode", "AlarmLevel",
			"AlarmMessage", "AlarmConfirm" };

	/**
	 * Row arrays follow this order. confirm relies on index 2 being the IP address and index 7 the
	 * alarm ID.
	 */
	private static final String[] COLUMNS = { "Date", "Node name", "IP address", "Code", "Level", "Message", "Confirm", "ID" };

	private Table table;

	/**
	 * One field per FILTER_PROPERTIES entry, read from and written to the filter bean property of
	 * the same name.
	 */
	private Text[] filterTexts = new Text[FILTER_PROPERTIES.length];

	/**
	 * Never null once loadFilter has run, since every path there assigns a filter.
	 */
	private AlarmViewFilter filter;

	/**
	 * Whenever the builder calls refreshNodeAlarmTable, this editor reloads its own table.
	 */
	private ActionBuilderAlarmList alarmAction = new ActionBuilderAlarmList() {
		protected void refreshNodeAlarmTable() {
			refresh();
		}
	};

	/**
	 * @return 表示するノードのIPアドレス（全ノードは"all"）
	 */
	protected String getTargetAddress() {
		// Overridden by the one-node editor. Here the all-target value makes confirm do nothing
		// when no row is selected.
		return DBTableAlarm.ALL_TARGET;
	}

	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		Composite filterArea = new Composite(parent, SWT.NONE);
		// Two columns per property, label and field, plus one for the button, so the filter bar is
		// one row: six properties give thirteen columns.
		filterArea.setLayout(new GridLayout(FILTER_PROPERTIES.length * 2 + 1, false));
		for (int i = 0; i < FILTER_PROPERTIES.length; i++) {
			new Label(filterArea, SWT.NONE).setText(FILTER_PROPERTIES[i]);
			filterTexts[i] = new Text(filterArea, SWT.BORDER);
			filterTexts[i].setLayoutData(new GridData(80, SWT.DEFAULT));
		}
		createButton(filterArea, "Filter set", new Runnable() {
			public void run() {
				updateFilter();
			}
		});
		table = createTable(parent, COLUMNS);
		// Column 5 is the message, widened from the default 120.
		table.getColumn(5).setWidth(300);
		Composite buttons = new Composite(parent, SWT.NONE);
		buttons.setLayout(new GridLayout(4, false));
		createButton(buttons, "Refresh", new Runnable() {
			public void run() {
				alarmAction.getActionShowNodeAlarmListTable().run();
			}
		});
		createButton(buttons, "Confirm alarm", new Runnable() {
			public void run() {
				confirm(false);
			}
		});
		createButton(buttons, "Confirm all alarm", new Runnable() {
			public void run() {
				confirm(true);
			}
		});
		createButton(buttons, "Export alarm", new Runnable() {
			public void run() {
				// Both export actions are cast to ActionExportAlarmInfo so the target address can
				// be set before running.
				ActionBuilderAlarmList.ActionExportAlarmInfo action = (ActionBuilderAlarmList.ActionExportAlarmInfo) (isSocket()
						? alarmAction.getActionExportAlarmSocket() : alarmAction.getActionExportAlarm());
				action.setIpAddress(getTargetAddress());
				action.run();
			}
		});
		// The filter must be loaded before the first refresh, because isMatch reads it through
		// reflection and would throw on a null filter.
		loadFilter();
		refresh();
	}

	/**
	 * 選択したアラーム、またはそのノード（ノードのエディタではそのノード）の全アラームを確認済みにする。
	 */
	private void confirm(boolean isAll) {
		// The table is single-selection, so element 0 is the selected row, and its data is the
		// String[] stored by setRows.
		String[] row = table.getSelectionCount() == 0 ? null : (String[]) table.getSelection()[0].getData();
		// Without a selection the editor's own target is used. In the all-node editor that is the
		// all-target value, so nothing happens. The one-node editor confirms all of its node's
		// alarms when isAll is true and does nothing otherwise.
		String ipaddress = row != null ? row[2] : getTargetAddress();
		if (DBTableAlarm.ALL_TARGET.equals(ipaddress)) {
			return;
		}
		if (isAll) {
			ActionBuilderAlarmList.ActionConfirmAllAlarm action = (ActionBuilderAlarmList.ActionConfirmAllAlarm) (isSocket()
					? alarmAction.getActionConfirmAllAlarmSocket() : alarmAction.getActionConfirmAllAlarm());
			action.setAlarmIPAddress(ipaddress);
			action.run();
		} else if (row != null) {
			ActionBuilderAlarmList.ActionConfirmAlarm action = (ActionBuilderAlarmList.ActionConfirmAlarm) (isSocket()
					? alarmAction.getActionConfirmAlarmSocket() : alarmAction.getActionConfirmAlarm());
			action.setConfirmAlarm(row[7], ipaddress);
			action.run();
			if (isSocket()) {
				refresh();
			}
		}
	}

	/**
	 * アラームフィルタを読み、入力欄に表示する。
	 */
	private void loadFilter() {
		try {
			ArrayList list = isSocket() ? new ConnectionAlarmFilter(getEngineAddress()).getAlarmIFilterList()
					: new DBTableAlarmFilter().findAll();
			// Only the first stored filter is used. A null or empty list gives a new default
			// filter.
			filter = list == null || list.isEmpty() ? new AlarmViewFilter() : (AlarmViewFilter) list.get(0);
		} catch (Exception e) {
			// On a read error the fields are still filled from a default filter, so later calls
			// always have one.
			filter = new AlarmViewFilter();
			showError("Alarm filter error", e);
		}
		for (int i = 0; i < FILTER_PROPERTIES.length; i++) {
			filterTexts[i].setText(getProperty(filter, FILTER_PROPERTIES[i]));
		}
	}

	/**
	 * 入力欄の内容でアラームフィルタを更新し、表を読み直す。
	 */
	private void updateFilter() {
		for (int i = 0; i < FILTER_PROPERTIES.length; i++) {
			// Trimmed text is written into the filter object before storing, so even if storing
			// fails, the refresh below uses the new conditions.
			setProperty(filter, FILTER_PROPERTIES[i], filterTexts[i].getText().trim());
		}
		try {
			if (isSocket()) {
				new ConnectionAlarmFilter(getEngineAddress()).updateAlarmIFilter(filter);
			} else {
				new DBTableAlarmFilter().updateAlarmFilter(filter);
			}
		} catch (Exception e) {
			showError("Alarm filter error", e);
		}
		refresh();
	}

	/**
	 * アラームを読み直し、フィルタに合う行を表示する。
	 */
	private void refresh() {
		ArrayList rows = new ArrayList();
		try {
			// Filtering happens here in memory, on each returned alarm.
			ArrayList alarmList = alarmAction.getAlarmList(getTargetAddress(), null, null, isSocket());
			for (int i = 0; alarmList != null && i < alarmList.size(); i++) {
				AlarmInformation alarm = (AlarmInformation) alarmList.get(i);
				if (isMatch(filter, alarm)) {
					// text() turns null fields into empty strings, so every column gets a value.
					rows.add(new String[] { text(alarm.getAlarmDate()), text(alarm.getNodename()), text(alarm.getIpaddress()),
							text(alarm.getAlarmCode()), text(alarm.getAlarmLevel()), text(alarm.getAlarmMessage()),
							text(alarm.getAlarmConfirm()), text(alarm.getAlarmID()) });
				}
			}
		} catch (Exception e) {
			showError("Alarm List import error", e);
		}
		// If reading fails partway, the rows gathered before the failure are still shown.
		setRows(table, rows);
	}

	/**
	 * フィルタの各項目が空または"*"なら条件なし、メッセージは含む、その他は一致でアラームを選ぶ。
	 * 
	 * @return アラームがフィルタに合う場合true
	 */
	public static boolean isMatch(AlarmViewFilter filter, AlarmInformation alarm) {
		for (int i = 0; i < FILTER_PROPERTIES.length; i++) {
			String condition = getProperty(filter, FILTER_PROPERTIES[i]);
			String value = getProperty(alarm, FILTER_PROPERTIES[i]);
			// An empty condition, or DBTableAlarmFilter.ANY, skips the property. AlarmMessage
			// passes when it contains the condition; the other properties must equal it. Example:
			// AlarmLevel "3" with AlarmMessage "disk" passes an alarm of level "3" with message
			// "disk full", while level "2" fails at once. getProperty returns "" for null, so
			// neither side is null.
			if (condition.length() == 0 || condition.equals(DBTableAlarmFilter.ANY)) {
				continue;
			}
			if (FILTER_PROPERTIES[i].equals("AlarmMessage") ? value.indexOf(condition) < 0 : !value.equals(condition)) {
				return false;
			}
		}
		return true;
	}
}
