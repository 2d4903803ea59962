/*
 * Shows a node's network camera picture and reloads it periodically. It reads the camera setting,
 * from the engine or the database depending on isSocket. It then fetches the JPEG URL over HTTP on
 * a background thread. The result is posted to the UI thread, which shows the image and status and
 * schedules the next load after the refresh period. The chain stops once the image label is
 * disposed. The current Image is owned by the editor: it is disposed when replaced and again in
 * dispose.
 */
package netwatcher.networkcamera.gui.editor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import gartetra.database.access.model.DBTableNetworkCamera;
import gartetra.engine.socket.ConnectionNetworkCameraInfo;
import gartetra.engine.socket.info.NetworkCameraInfo;
import gartetra.engine.view.editorpart.common.AbstractNodeEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * ネットワークカメラの画像（設定のJPEGのURL）を表示するエディタ。更新周期（秒、0は更新しない）ごとに読み直す。
 */
public class EditorNetworkCameraView extends AbstractNodeEditor {

	private Label imageLabel;

	private Label statusLabel;

	private Image image;

	private NetworkCameraInfo cameraInfo;

	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		statusLabel = new Label(parent, SWT.NONE);
		statusLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		imageLabel = new Label(parent, SWT.NONE);
		imageLabel.setLayoutData(new GridData(GridData.FILL_BOTH));
		try {
			cameraInfo = getCameraInfo(getIpaddress(), isSocket());
		} catch (Exception e) {
			showError("Network camera error", e);
		}
		// With no camera setting, only the status line is shown and no load is started.
		if (cameraInfo == null) {
			statusLabel.setText("No camera setting : " + getIpaddress());
			return;
		}
		loadImage();
	}

	/**
	 * 別スレッドでJPEGを読み、表示して次の更新を予約する。
	 */
	private void loadImage() {
		// Each load runs on a new thread so that the HTTP wait does not block the UI.
		new Thread(new Runnable() {
			public void run() {
				ImageData data = null;
				String status;
				try {
					// On failure data stays null, so the previous image remains and only the
					// status shows the error.
					data = new ImageData(new ByteArrayInputStream(readJpeg(cameraInfo)));
					status = cameraInfo.getJpegURL() + "  " + new java.util.Date();
				} catch (Exception e) {
					status = "Camera read error : " + e.getMessage();
				}
				showImage(data, status);
			}
		}, "Network camera " + getIpaddress()).start();
	}

	private void showImage(final ImageData data, final String status) {
		// The check is repeated inside asyncExec, because the editor can close before the posted
		// runnable runs.
		if (imageLabel.isDisposed()) {
			return;
		}
		imageLabel.getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (imageLabel.isDisposed()) {
					return;
				}
				statusLabel.setText(status);
				if (data != null) {
					// The previous SWT image is disposed before it is replaced, so only one image
					// is held at a time.
					if (image != null) {
						image.dispose();
					}
					image = new Image(imageLabel.getDisplay(), data);
					imageLabel.setImage(image);
				}
				// A null or empty period means 0, which stops reloading. A period of "5" gives 5 ×
				// 1000 = 5000 ms.
				int period = cameraInfo.getRefreshPeriod() == null || cameraInfo.getRefreshPeriod().length() == 0 ? 0
						: Integer.parseInt(cameraInfo.getRefreshPeriod());
				if (period > 0) {
					// The next load is scheduled only after this result is shown, so the interval
					// counts from the last display, not at a fixed rate. A failed read still
					// schedules the next attempt.
					imageLabel.getDisplay().timerExec(period * 1000, new Runnable() {
						public void run() {
							if (!imageLabel.isDisposed()) {
								loadImage();
							}
						}
					});
				}
			}
		});
	}

	public void dispose() {
		if (image != null) {
			image.dispose();
		}
		super.dispose();
	}

	/**
	 * @return ノードのカメラ設定（未設定はnull）
	 */
	public static NetworkCameraInfo getCameraInfo(String ipaddress, boolean isSocket) throws Exception {
		// With isSocket the setting is requested from the engine at getEngineAddress(); otherwise
		// it is looked up in the local database table by IP.
		return isSocket ? new ConnectionNetworkCameraInfo(getEngineAddress()).getNetworkCameraInfo(ipaddress)
				: DBTableNetworkCamera.getInstance().findCamera(ipaddress);
	}

	/**
	 * カメラのJPEGのURLから画像を読む。ユーザが設定されている場合はBasic認証をする。
	 * 
	 * @return JPEGのデータ
	 */
	public static byte[] readJpeg(NetworkCameraInfo info) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(info.getJpegURL()).openConnection();
		// Connecting and reading each give up after 10 seconds with an IOException.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		// The Basic header is added only for a non-empty user name. It carries the Base64 encoding
		// of the UTF-8 bytes of "user:password".
		if (info.getUserName() != null && info.getUserName().length() > 0) {
			connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
					(info.getUserName() + ":" + text(info.getPassword())).getBytes("UTF-8")));
		}
		try {
			// Any status other than 200 becomes an IOException that names the code and URL.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " " + info.getJpegURL());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Reads in 8 KB chunks until read returns -1.
			for (int length = in.read(buffer); length >= 0; length = in.read(buffer)) {
				out.write(buffer, 0, length);
			}
			in.close();
			return out.toByteArray();
		} finally {
			// The connection is released in finally, so it is also released after an HTTP error or
			// a read failure.
			connection.disconnect();
		}
	}
}
