/*
 * Shows the device and printer state values recorded for one node's IP address in a table, with
 * one row per record. The records come over a socket from the engine when isSocket() is true,
 * otherwise from the database. createPartControl lays out the table and a Refresh button and fills
 * the table once. refresh rebuilds every row from freshly fetched records, and any failure goes to
 * showError instead of leaving the view.
 */
package netwatcher.printer.gui.editor;

import java.util.ArrayList;

import gartetra.database.access.model.DBTablePrintMIB;
import gartetra.engine.socket.ConnectionNetworkPrinterInfo;
import gartetra.engine.socket.info.PrintMibInfo;
import gartetra.engine.view.editorpart.common.AbstractNodeEditor;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * プリンタノードの状態（Host Resources MIBのデバイスとプリンタの状態）を表示するエディタ。
 */
public class EditorPrinterNodeStatusView extends AbstractNodeEditor {

	/**
	 * These names serve as the column headers and as the keys passed to getProperty, so their
	 * order fixes both the column order and the cell order of each row.
	 */
	private static final String[] PRINT_PROPERTIES = { "HrDeciceIndex", "HrDeviceType", "HrDeviceDescr", "HrDeviceID",
			"HrDeviceStatus", "HrDeviceErrors", "HrPrinterStatus", "HrPrinterDetectedErrorState" };

	private Table table;

	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		table = createTable(parent, PRINT_PROPERTIES);
		createButton(parent, "Refresh", new Runnable() {
			public void run() {
				refresh();
			}
		});
		// Fills the table at once so it isn't empty until Refresh is pressed.
		refresh();
	}

	private void refresh() {
		try {
			ArrayList list = isSocket() ? new ConnectionNetworkPrinterInfo(getEngineAddress()).getPrintMibInfo(getIpaddress())
					: DBTablePrintMIB.getInstance().findSNMPPrint(getIpaddress());
			ArrayList rows = new ArrayList();
			// A null result is treated like an empty one, so setRows receives an empty row list.
			for (int i = 0; list != null && i < list.size(); i++) {
				String[] row = new String[PRINT_PROPERTIES.length];
				for (int j = 0; j < row.length; j++) {
					row[j] = getProperty((PrintMibInfo) list.get(i), PRINT_PROPERTIES[j]);
				}
				rows.add(row);
			}
			setRows(table, rows);
		} catch (Exception e) {
			showError("Printer status error", e);
		}
	}
}
