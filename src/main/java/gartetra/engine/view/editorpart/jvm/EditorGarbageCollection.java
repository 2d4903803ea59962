/*
 * Lets the user start and stop periodic recording of the engine JVM's memory figures, and lists
 * recorded samples for an optional date range. The Start, Stop and Get buttons and the initial
 * load all go through request. request opens a new ConnectionGarbageCollection to the engine
 * address on each call and chooses the action by the sub-command ID. Only Get fills the table, so
 * Start and Stop leave it unchanged until Get runs again.
 */
package gartetra.engine.view.editorpart.jvm;

import java.util.ArrayList;

import gartetra.engine.socket.ConnectionGarbageCollection;
import gartetra.engine.socket.info.GarbageCollectionControl;
import gartetra.engine.view.editorpart.common.AbstractNodeEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * エンジンのJVMメモリ（全メモリ、空きメモリ）の記録のエディタ。記録の開始（間隔秒）、停止と、
 * 期間（空欄は全件）の記録の表示をする。
 */
public class EditorGarbageCollection extends AbstractNodeEditor {

	private Text intervalText;

	private Text startText;

	private Text endText;

	private Table table;

	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		Composite form = new Composite(parent, SWT.NONE);
		form.setLayout(new GridLayout(9, false));
		new Label(form, SWT.NONE).setText("Interval (s)");
		intervalText = new Text(form, SWT.BORDER);
		intervalText.setLayoutData(new GridData(40, SWT.DEFAULT));
		// Default recording interval in seconds; request sends it to the engine as trimmed text,
		// without parsing it here.
		intervalText.setText("5");
		createButton(form, "Start", new Runnable() {
			public void run() {
				request(ConnectionGarbageCollection.SUB_COMMAND_ID_GARBAGECOLLECTION_START);
			}
		});
		createButton(form, "Stop", new Runnable() {
			public void run() {
				request(ConnectionGarbageCollection.SUB_COMMAND_ID_GARBAGECOLLECTION_STOP);
			}
		});
		new Label(form, SWT.NONE).setText("Start (yyyy-MM-dd HH:mm:ss)");
		startText = new Text(form, SWT.BORDER);
		startText.setLayoutData(new GridData(140, SWT.DEFAULT));
		new Label(form, SWT.NONE).setText("End");
		endText = new Text(form, SWT.BORDER);
		endText.setLayoutData(new GridData(140, SWT.DEFAULT));
		createButton(form, "Get", new Runnable() {
			public void run() {
				request(ConnectionGarbageCollection.SUB_COMMAND_ID_GARBAGECOLLECTION_GET);
			}
		});
		// The first three columns come straight from each record; request computes the fourth.
		table = createTable(parent, new String[] { "Date", "Total memory", "Free memory", "Used memory" });
		table.getColumn(0).setWidth(180);
		// Loads the existing records once the table exists; with both period fields empty, this
		// asks for all records.
		request(ConnectionGarbageCollection.SUB_COMMAND_ID_GARBAGECOLLECTION_GET);
	}

	private void request(String command) {
		try {
			ConnectionGarbageCollection connection = new ConnectionGarbageCollection(getEngineAddress());
			// Any command other than START or STOP falls through to the GET branch.
			if (command.equals(ConnectionGarbageCollection.SUB_COMMAND_ID_GARBAGECOLLECTION_START)) {
				connection.startGarbageCollection(intervalText.getText().trim());
			} else if (command.equals(ConnectionGarbageCollection.SUB_COMMAND_ID_GARBAGECOLLECTION_STOP)) {
				connection.stopGarbageCollection();
			} else {
				String start = startText.getText().trim();
				String end = endText.getText().trim();
				// A blank period field becomes null, which the class comment describes as meaning
				// all records.
				GarbageCollectionControl control = connection.getGarbageCollectionInfo(start.length() == 0 ? null : start,
						end.length() == 0 ? null : end);
				ArrayList rows = new ArrayList();
				// The null check on the list runs on every pass, so a null list gives an empty
				// table instead of an exception.
				for (int i = 0; control.getGarbageCollectionList() != null && i < control.getGarbageCollectionList().size(); i++) {
					String[] memory = (String[]) control.getGarbageCollectionList().get(i);
					// Used memory is total minus free; for example, total 100000 and free 40000
					// give 60000. A non-numeric value throws and ends in the error dialog.
					rows.add(new String[] { memory[0], memory[1], memory[2],
							Long.toString(Long.parseLong(memory[1]) - Long.parseLong(memory[2])) });
				}
				setRows(table, rows);
			}
		} catch (Exception e) {
			// Connection, parse and engine failures from every command are reported here, and a
			// failed Get leaves the table as it was.
			showError("GarbageCollection error", e);
		}
	}
}
