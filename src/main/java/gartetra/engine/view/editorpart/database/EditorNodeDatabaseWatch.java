/*
 * Edits the database watch settings of one node: connection fields, check SQL, a query checkbox
 * and the watch period. createPartControl loads the saved settings for the node's IP address. save
 * writes a new settings object to the database table first, then sets it on the node. If the
 * engine holds a watch entry for the node, save also replaces that node's place in the database
 * watch queue. The node comes from the EditorInputNodeView in init and must not be null; only the
 * Save button stores anything.
 */
package gartetra.engine.view.editorpart.database;

import java.util.logging.Logger;

import gartetra.database.access.model.DBTableDatabaseWatcher;
import gartetra.engine.nodewatchinfo.BaseNodeWatchInfoList;
import gartetra.engine.nodewatchinfo.NodeWatchInfo;
import gartetra.engine.server.protocol.control.ListQueueDatabaseWatchControl;
import gartetra.engine.socket.info.DatabaseWatcherInfo;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.view.editorpart.common.EditorInputNodeView;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * ノードのデータベース監視（接続先、確認SQL、監視周期）を設定するエディタ。
 * 保存するとDBに書き、エンジンの監視リストに反映する（周期が空または0なら監視しない）。
 */
public class EditorNodeDatabaseWatch extends EditorPart {

	/**
	 * Static, but replaced by each new editor instance.
	 */
	private static Logger logger = null;

	/** 入力欄のラベル: 周期, DB名, JDBCドライバ, URL, ユーザ, パスワード, 確認SQL */
	private static final String[] LABELS = { "Watch period", "Database name", "JDBC driver", "URL", "User",
			"Password", "Check SQL" };

	/**
	 * Indexes follow LABELS, and the load and save code use the same order.
	 */
	private Text[] texts = new Text[LABELS.length];

	private Button queryButton;

	private NodeInformation nodeInfo;

	public EditorNodeDatabaseWatch() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		if (!(input instanceof EditorInputNodeView)) {
			throw new PartInitException("Wrong input: " + input.getClass());
		}
		setSite(site);
		setInput(input);
		setPartName(input.getName());
		nodeInfo = ((EditorInputNodeView) input).getNodeInfo();
	}

	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(2, false));
		for (int i = 0; i < LABELS.length; i++) {
			new Label(parent, SWT.NONE).setText(LABELS[i]);
			// Index 5 is the password, so only that field masks its input.
			texts[i] = new Text(parent, SWT.BORDER | (i == 5 ? SWT.PASSWORD : SWT.NONE));
			texts[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		queryButton = new Button(parent, SWT.CHECK);
		queryButton.setText("Query (SELECT)");
		Button saveButton = new Button(parent, SWT.PUSH);
		saveButton.setText("Save");
		saveButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				save();
			}
		});
		DatabaseWatcherInfo info = null;
		try {
			// On a read error the dialog is shown and the fields stay empty; a null result also
			// leaves them empty.
			info = DBTableDatabaseWatcher.getInstance().findDatabaseWatcher(nodeInfo.getIpaddress());
		} catch (Exception e) {
			logger.warning("Database watcher read error " + e.getMessage());
			MessageDialog.openError(parent.getShell(), "Database watcher read error", e.getMessage());
		}
		if (info != null) {
			String[] values = { info.getWatcherPeriod(), info.getDatabaseName(), info.getJdbcDriver(), info.getUrl(),
					info.getUser(), info.getPassword(), info.getCheckSql() };
			for (int i = 0; i < values.length; i++) {
				texts[i].setText(values[i] == null ? "" : values[i]);
			}
			queryButton.setSelection(info.isQuery());
		}
	}

	/**
	 * 入力内容をDBに保存し、エンジンの監視リストに反映する。
	 */
	private void save() {
		// Field text is stored as typed, without trimming.
		DatabaseWatcherInfo info = new DatabaseWatcherInfo();
		info.setWatcherPeriod(texts[0].getText());
		info.setDatabaseName(texts[1].getText());
		info.setJdbcDriver(texts[2].getText());
		info.setUrl(texts[3].getText());
		info.setUser(texts[4].getText());
		info.setPassword(texts[5].getText());
		info.setCheckSql(texts[6].getText());
		info.setQuery(queryButton.getSelection());
		String ip = nodeInfo.getIpaddress();
		try {
			// The database is written first. On failure the method returns before the node or the
			// watch queue is changed.
			DBTableDatabaseWatcher.getInstance().putDatabaseWatcher(ip, info);
		} catch (Exception e) {
			logger.warning("Database watcher save error " + e.getMessage());
			MessageDialog.openError(getSite().getShell(), "Database watcher save error", e.getMessage());
			return;
		}
		nodeInfo.setDatabaseWatcherInfo(info);
		NodeWatchInfo watchInfo = BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(ip);
		// Null when the engine holds no watch entry for this IP. In that case only the database
		// and the node object are updated.
		if (watchInfo != null) {
			watchInfo.setDatabaseWatcherInfo(info);
			// The entry is removed first and added back only with a period, so the queue holds the
			// new settings or nothing.
			ListQueueDatabaseWatchControl.getInstance().removeDatabaseNode(ip);
			String period = info.getWatcherPeriod();
			// Example: period "60" re-adds the node, while "" or "0" leaves it out of the queue.
			// The text is untrimmed, so " 0" counts as a period.
			if (!period.equals("") && !period.equals("0")) {
				ListQueueDatabaseWatchControl.getInstance().setDatabaseNode(ip, watchInfo);
			}
		}
		MessageDialog.openInformation(getSite().getShell(), "Database watcher", "Saved " + ip);
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	public void setFocus() {
	}

}
