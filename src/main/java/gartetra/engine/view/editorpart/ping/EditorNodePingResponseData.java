/*
 * Displays a node's ping response times for an optional date range, with a summary of count,
 * minimum and maximum. refresh runs at creation and on the Refresh button; it reads the period
 * fields and calls the static getPingResponse. getPingResponse asks the engine in socket mode and
 * reads the local ping table otherwise. The summary label and the table are then filled from the
 * returned PingResponseInfo.
 */
package gartetra.engine.view.editorpart.ping;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import gartetra.database.access.model.DBTablePingResponse;
import gartetra.engine.socket.ConnectionPing;
import gartetra.engine.socket.info.PingInfo;
import gartetra.engine.socket.info.PingProperty;
import gartetra.engine.socket.info.PingResponseInfo;
import gartetra.engine.view.editorpart.common.AbstractNodeEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * ノードのPing応答時間の記録（期間指定、空欄は全件）と件数、最小、最大を表示するエディタ。
 */
public class EditorNodePingResponseData extends AbstractNodeEditor {

	private Text startText;

	private Text endText;

	/**
	 * Summary line; it keeps its previous text when a response carries no PingProperty.
	 */
	private Label propertyLabel;

	private Table table;

	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		Composite period = new Composite(parent, SWT.NONE);
		period.setLayout(new GridLayout(5, false));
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
		table = createTable(parent, new String[] { "Date", "Response time (ms)" });
		table.getColumn(0).setWidth(180);
		// First load, with empty period fields, which means all records.
		refresh();
	}

	private void refresh() {
		// A blank field is passed as null to request all records.
		String start = startText.getText().trim().length() == 0 ? null : startText.getText().trim();
		String end = endText.getText().trim().length() == 0 ? null : endText.getText().trim();
		try {
			PingResponseInfo response = getPingResponse(getIpaddress(), start, end, isSocket());
			PingProperty property = response.getPingProperty();
			if (property != null) {
				propertyLabel.setText("Count=" + property.getTotalDataCount() + "  Min=" + text(property.getMinData())
						+ " ms  Max=" + text(property.getMaxData()) + " ms");
			}
			// Uses the same pattern shown in the Start label, so a displayed date can be copied
			// back into a period field.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ArrayList rows = new ArrayList();
			for (int i = 0; response.getPingDataList() != null && i < response.getPingDataList().size(); i++) {
				PingInfo info = (PingInfo) response.getPingDataList().get(i);
				// A missing check date shows as an empty cell instead of being passed to the
				// formatter.
				rows.add(new String[] { info.getPingCheckDate() == null ? "" : format.format(info.getPingCheckDate()),
						Long.toString(info.getPingDiffTime()) });
			}
			setRows(table, rows);
		} catch (Exception e) {
			showError("Ping data error", e);
		}
	}

	/**
	 * ノードのPing応答時間の記録を取得する。
	 * 
	 * @param start 期間の開始（nullは全件）
	 * @param end 期間の終了（nullは全件）
	 * @param isSocket trueの場合はエンジンから取得する
	 */
	public static PingResponseInfo getPingResponse(String ipaddress, String start, String end, boolean isSocket) throws Exception {
		if (isSocket) {
			return new ConnectionPing(getEngineAddress()).getPingInfo(ipaddress, start, end);
		}
		PingResponseInfo response = new PingResponseInfo();
		// Locally the list is filtered by the period, but the summary is requested from
		// getDataCount with the address alone, without the period.
		response.setPingDataList(DBTablePingResponse.getInstance().findAll(ipaddress, start, end));
		response.setPingProperty(DBTablePingResponse.getInstance().getDataCount(ipaddress));
		return response;
	}
}
