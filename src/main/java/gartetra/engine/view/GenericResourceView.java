/*
 * Shows the engine settings that have a field here, eighteen texts plus the mail filter flag, and
 * writes them back. refreshView copies the parser's current ResourceInfo into the fields. save
 * copies the fields into that same object, has the parser build an updated XML document, writes it
 * through the parser's writer and reloads the resource set. The field indexes match LABELS, the
 * values array in refreshView and the fixed indexes in save, so all three must change together.
 */
package gartetra.engine.view;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.logging.Logger;

import gartetra.engine.model.action.EngineStatus;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.resource.XMLOutputterFormat;
import gartetra.engine.socket.info.ResourceInfo;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;
import org.jdom.Document;

/**
 * エンジンのリソース設定のうち、他のViewやプリファレンスページで編集しないもの
 * （ポート、許可ホスト、SNMPのタイムアウト/リトライ、メール監視など）を表示、保存するView。
 * 保存はシステムリソースファイルに書き、読み直す。エンジン動作中の変更は再起動で有効になる。
 */
public class GenericResourceView extends ViewPart {

	/** テキスト幅 */
	private static final int TEXT_WIDTH = 200;

	/** 項目名（FIELD_*の順） */
	private static final String[] LABELS = { "Engine command port", "Engine allow host", "XML socket port",
			"XML socket max connect", "XML socket allow host", "SNMP port", "SNMP trap port", "SNMPv1 timeout",
			"SNMPv1 retry", "SNMPv2c timeout", "SNMPv2c retry", "SNMPv3 timeout", "SNMPv3 retry", "Mail guard time",
			"Alert sound", "Refresh time", "Mail filter error level", "Mail filter string" };

	/** ロガー */
	private static Logger logger = null;

	/**
	 * One field per LABELS entry, filled by index in refreshView and read by index in save.
	 */
	private Text[] texts = new Text[LABELS.length];

	private Button mailFilterStringFlagButton;

	private Button saveButton;

	private Button refreshButton;

	public GenericResourceView() {
		logger = Logger.getLogger(getClass().getName());
	}

	@Override
	public void createPartControl(final Composite parent) {
		// The form sits in a scrolled composite, and setMinSize below uses the form's preferred
		// size, so scroll bars appear once the view is smaller than the form.
		ScrolledComposite scrollComposite = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		Composite composite = new Composite(scrollComposite, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		for (int i = 0; i < LABELS.length; i++) {
			new Label(composite, SWT.NONE).setText(LABELS[i]);
			texts[i] = new Text(composite, SWT.BORDER);
			GridData gridData = new GridData();
			gridData.widthHint = TEXT_WIDTH;
			texts[i].setLayoutData(gridData);
		}
		new Label(composite, SWT.NONE).setText("Mail filter string use");
		mailFilterStringFlagButton = new Button(composite, SWT.CHECK);
		saveButton = new Button(composite, SWT.PUSH);
		saveButton.setText("Save");
		saveButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				save();
			}
		});
		refreshButton = new Button(composite, SWT.PUSH);
		refreshButton.setText("Refresh");
		refreshButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				refreshView(true);
			}
		});
		scrollComposite.setContent(composite);
		scrollComposite.setExpandHorizontal(true);
		scrollComposite.setExpandVertical(true);
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// This must come after the buttons are created, because refreshView enables them.
		refreshView(true);
	}

	/**
	 * システムリソースファイルの内容を表示し直す。
	 * 
	 * @param isEnable trueの場合ボタンを有効にする
	 */
	public void refreshView(boolean isEnable) {
		ResourceInfo info = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();
		String[] values = { info.getEnginePort(), info.getEngineAllowHost(), info.getXmlSocketPort(),
				info.getXmlSocketMaxConnect(), info.getXmlsocketAllowHost(), Integer.toString(info.getSnmpPort()),
				Integer.toString(info.getSnmpTrapPort()), info.getSnmpV1Timeout(), info.getSnmpV1Retry(),
				info.getSnmpV2Timeout(), info.getSnmpV2Retry(), info.getSnmpV3Timeout(), info.getSnmpV3Retry(),
				info.getMailGuardTime(), info.getAlertSound(), info.getRefreshTime(), info.getMailFilterErrorLevel(),
				info.getMailFilterString() };
		for (int i = 0; i < values.length; i++) {
			// A null setting is shown as an empty field.
			texts[i].setText(values[i] == null ? "" : values[i]);
		}
		mailFilterStringFlagButton.setSelection(info.isMailFilterStringFlag());
		saveButton.setEnabled(isEnable);
		refreshButton.setEnabled(isEnable);
	}

	/**
	 * ボタンをすべて無効にする（エンジン開始、停止の処理中）。
	 */
	public void setDisableAllButton() {
		saveButton.setEnabled(false);
		refreshButton.setEnabled(false);
	}

	/**
	 * 入力内容をシステムリソースファイルに保存する。
	 */
	private void save() {
		ResourceInfo info = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();
		try {
			// The two SNMP ports are the only int settings, so they are parsed first. Text such as
			// "161x" throws here, and the method returns after the error dialog, before any string
			// field is copied or anything is written. Only these two fields are trimmed; the rest
			// are stored as typed.
			info.setSnmpPort(Integer.parseInt(texts[5].getText().trim()));
			info.setSnmpTrapPort(Integer.parseInt(texts[6].getText().trim()));
		} catch (NumberFormatException e) {
			MessageDialog.openError(getSite().getShell(), "Error", "SNMP port : " + e.getMessage());
			return;
		}
		info.setEnginePort(texts[0].getText());
		info.setEngineAllowHost(texts[1].getText());
		info.setXmlSocketPort(texts[2].getText());
		info.setXmlSocketMaxConnect(texts[3].getText());
		info.setXmlsocketAllowHost(texts[4].getText());
		info.setSnmpV1Timeout(texts[7].getText());
		info.setSnmpV1Retry(texts[8].getText());
		info.setSnmpV2Timeout(texts[9].getText());
		info.setSnmpV2Retry(texts[10].getText());
		info.setSnmpV3Timeout(texts[11].getText());
		info.setSnmpV3Retry(texts[12].getText());
		info.setMailGuardTime(texts[13].getText());
		info.setAlertSound(texts[14].getText());
		info.setRefreshTime(texts[15].getText());
		info.setMailFilterErrorLevel(texts[16].getText());
		info.setMailFilterString(texts[17].getText());
		info.setMailFilterStringFlag(mailFilterStringFlagButton.getSelection());
		// On a failed write the error dialog has already been shown, so the restart notice and the
		// reread are skipped.
		if (!saveResourceXMLInfo(info)) {
			return;
		}
		// The restart notice appears only while EngineStatus reports the engine as running.
		if (EngineStatus.getInstance().isEngine()) {
			MessageDialog.openInformation(getSite().getShell(), "Engine resource", "Restart the engine to use the saved values.");
		}
		// Rereads the stored values into the fields and re-enables both buttons.
		refreshView(true);
	}

	/**
	 * Save Resource XMLInfo.
	 * 
	 * @param info resource information.
	 * @return true if the file was written
	 */
	private boolean saveResourceXMLInfo(final ResourceInfo info) {
		// The document is built from info before the writer is fetched. A null writer counts as a
		// failed write.
		Document dom = SystemResourceConfig.getInstance().getResourceFileParse().updateDocument(info);
		BufferedWriter bufWriter = SystemResourceConfig.getInstance().getResourceFileParse().getResourceFileWriter();
		boolean written = false;
		try {
			if (bufWriter != null) {
				XMLOutputterFormat.getInstance().getXMLOutputterFormat().output(dom, bufWriter);
				written = true;
			}
		} catch (IOException e) {
			logger.warning(e.getMessage());
		} finally {
			// The writer is closed whether output succeeded or threw. A failing close is only
			// logged and does not change the result.
			if (bufWriter != null) {
				try {
					bufWriter.close();
				} catch (IOException e) {
					logger.warning("Abort close BufferedWriter for resource : " + e.getMessage());
				}
			}
		}
		// This runs after the writer is closed, on success and on failure alike.
		SystemResourceConfig.getInstance().updateResourceset();
		if (!written) {
			MessageDialog.openError(getSite().getShell(), "Engine resource", "The resource file could not be written.");
		}
		return written;
	}

	@Override
	public void setFocus() {
	}

}
