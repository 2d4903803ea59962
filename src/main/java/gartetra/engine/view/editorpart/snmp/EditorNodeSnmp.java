/*
 * Shows a node's system MIB values and its SNMP interface list in two tables, and can ask for the
 * node's SNMP data to be fetched again. refresh reads both from the engine in socket mode or from
 * the local MIB tables otherwise; it runs at creation and on Refresh. SNMP Get only queues or
 * forwards the request, so new data appears after a later Refresh.
 */
package gartetra.engine.view.editorpart.snmp;

import java.util.ArrayList;

import gartetra.database.access.model.DBTableInterfaceMIB;
import gartetra.database.access.model.DBTableSystemMIB;
import gartetra.engine.nodewatchinfo.BaseNodeWatchInfoList;
import gartetra.engine.nodewatchinfo.NodeWatchInfo;
import gartetra.engine.server.protocol.control.QueueForDefaultSnmpMib;
import gartetra.engine.socket.ConnectionInterfaceMib;
import gartetra.engine.socket.ConnectionNodeSnmpGet;
import gartetra.engine.socket.ConnectionSystemMibGet;
import gartetra.engine.socket.info.InterfaceMib;
import gartetra.engine.socket.info.SystemMib;
import gartetra.engine.view.editorpart.common.AbstractNodeEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * ノードのシステムMIBとインターフェースの一覧を表示するエディタ。SNMP GetでエンジンにノードのSNMP取得を依頼する。
 */
public class EditorNodeSnmp extends AbstractNodeEditor {

	/**
	 * Names read from the SystemMib by property, one row each in the first table.
	 */
	private static final String[] SYSTEM_PROPERTIES = { "SysDescr", "SysObjectID", "SysUpTime", "SysContact", "SysName",
			"SysLocation" };

	/**
	 * Also used as the interface table's column headers, so each header matches the property shown
	 * beneath it.
	 */
	private static final String[] INTERFACE_PROPERTIES = { "IfIndex", "IfDesc", "IfType", "IfMtu", "IfSpeed",
			"IfPhysAddress", "IfAdminStatus", "IfOperStatus", "IfStatus" };

	private Table systemTable;

	private Table interfaceTable;

	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		systemTable = createTable(parent, new String[] { "Item", "Value" });
		systemTable.getColumn(1).setWidth(500);
		((GridData) systemTable.getLayoutData()).heightHint = 160;
		((GridData) systemTable.getLayoutData()).grabExcessVerticalSpace = false;
		// The system table above is held to a fixed height and does not grab spare vertical space,
		// which leaves the remaining height to this table.
		interfaceTable = createTable(parent, INTERFACE_PROPERTIES);
		Composite buttons = new Composite(parent, SWT.NONE);
		buttons.setLayout(new GridLayout(2, false));
		createButton(buttons, "Refresh", new Runnable() {
			public void run() {
				refresh();
			}
		});
		createButton(buttons, "SNMP Get", new Runnable() {
			public void run() {
				requestSnmp();
			}
		});
		refresh();
	}

	private void refresh() {
		try {
			SystemMib systemMib;
			ArrayList interfaceList;
			if (isSocket()) {
				systemMib = new ConnectionSystemMibGet(getEngineAddress()).getSystemMib(getIpaddress());
				interfaceList = new ConnectionInterfaceMib(getEngineAddress()).getInterfaceMib(getIpaddress());
			} else {
				systemMib = DBTableSystemMIB.getInstance().findSystemMIB(getIpaddress());
				interfaceList = DBTableInterfaceMIB.getInstance().findSNMPInterfaces(getIpaddress(), true);
			}
			ArrayList rows = new ArrayList();
			// A null SystemMib leaves the system table empty, just as a null interface list leaves
			// the interface table empty.
			for (int i = 0; systemMib != null && i < SYSTEM_PROPERTIES.length; i++) {
				rows.add(new String[] { SYSTEM_PROPERTIES[i], getProperty(systemMib, SYSTEM_PROPERTIES[i]) });
			}
			setRows(systemTable, rows);
			rows = new ArrayList();
			for (int i = 0; interfaceList != null && i < interfaceList.size(); i++) {
				String[] row = new String[INTERFACE_PROPERTIES.length];
				for (int j = 0; j < row.length; j++) {
					// Each cell is read by property name in column order, so row[j] sits under
					// header j.
					row[j] = getProperty((InterfaceMib) interfaceList.get(i), INTERFACE_PROPERTIES[j]);
				}
				rows.add(row);
			}
			setRows(interfaceTable, rows);
		} catch (Exception e) {
			showError("SNMP information error", e);
		}
	}

	/**
	 * ノードのシステムMIB、インターフェースの取得をSNMP監視の待ち行列に入れる。
	 */
	private void requestSnmp() {
		try {
			if (isSocket()) {
				new ConnectionNodeSnmpGet(getEngineAddress()).refreshNodeSnmp(getIpaddress());
			} else {
				// Locally, only a node currently in the watch list is queued; otherwise nothing
				// happens and no message is shown.
				NodeWatchInfo watchInfo = BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(getIpaddress());
				if (watchInfo != null) {
					QueueForDefaultSnmpMib.getInstance().pushQue(watchInfo);
				}
			}
		} catch (Exception e) {
			showError("SNMP Get error", e);
		}
	}
}
