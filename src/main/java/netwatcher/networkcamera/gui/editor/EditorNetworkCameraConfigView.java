/*
 * Edits a node's network camera settings: user name, password, refresh period, control URL and
 * JPEG URL, one text field each. When isSocket is true the settings come from the engine, the
 * fields are read-only and Save is disabled. Otherwise the settings come from the local database,
 * and save writes them back. Loading reuses EditorNetworkCameraView.getCameraInfo. save gathers
 * the trimmed field texts into a new NetworkCameraInfo keyed by the node IP, and inserts or
 * updates that node's row.
 */
package netwatcher.networkcamera.gui.editor;

import gartetra.database.access.model.DBTableNetworkCamera;
import gartetra.engine.socket.info.NetworkCameraInfo;
import gartetra.engine.view.editorpart.common.AbstractNodeEditor;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * ネットワークカメラの設定（ユーザ、パスワード、更新周期、制御URL、JPEGのURL）のエディタ。
 * ローカルではデータベースに保存する。エンジンから読んだ設定は表示だけ。
 */
public class EditorNetworkCameraConfigView extends AbstractNodeEditor {

	/** NetworkCameraInfoの項目 */
	private static final String[] CAMERA_PROPERTIES = { "UserName", "Password", "RefreshPeriod", "ControlURL", "JpegURL" };

	/**
	 * texts[i] holds the field for CAMERA_PROPERTIES[i], so the two arrays must stay the same
	 * length and order.
	 */
	private Text[] texts = new Text[CAMERA_PROPERTIES.length];

	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(2, false));
		for (int i = 0; i < CAMERA_PROPERTIES.length; i++) {
			new Label(parent, SWT.NONE).setText(CAMERA_PROPERTIES[i]);
			// Index 1 is "Password", so only that field is masked.
			texts[i] = new Text(parent, SWT.BORDER | (i == 1 ? SWT.PASSWORD : SWT.NONE));
			texts[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			texts[i].setEditable(!isSocket());
		}
		Button saveButton = createButton(parent, "Save", new Runnable() {
			public void run() {
				save();
			}
		});
		saveButton.setEnabled(!isSocket());
		try {
			NetworkCameraInfo info = EditorNetworkCameraView.getCameraInfo(getIpaddress(), isSocket());
			// With no setting (info is null), the loop does not run and every field stays empty.
			for (int i = 0; info != null && i < CAMERA_PROPERTIES.length; i++) {
				texts[i].setText(getProperty(info, CAMERA_PROPERTIES[i]));
			}
		} catch (Exception e) {
			showError("Network camera error", e);
		}
	}

	/**
	 * 入力内容をノードのカメラ設定として登録または更新する。
	 */
	private void save() {
		NetworkCameraInfo info = new NetworkCameraInfo();
		info.setIpaddress(getIpaddress());
		for (int i = 0; i < CAMERA_PROPERTIES.length; i++) {
			// Each value is trimmed before it is stored.
			setProperty(info, CAMERA_PROPERTIES[i], texts[i].getText().trim());
		}
		try {
			DBTableNetworkCamera table = DBTableNetworkCamera.getInstance();
			// The row is inserted when none exists for this IP and updated otherwise, so saving
			// twice does not create two rows.
			if (table.findCamera(getIpaddress()) == null) {
				table.putCamera(getIpaddress(), info);
			} else {
				table.updateCamera(getIpaddress(), info);
			}
			MessageDialog.openInformation(getSite().getShell(), "Network camera", "Saved " + getIpaddress());
		} catch (Exception e) {
			showError("Network camera save error", e);
		}
	}
}
