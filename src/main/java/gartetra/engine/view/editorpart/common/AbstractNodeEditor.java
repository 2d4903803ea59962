/*
 * Shared base for editors opened on an EditorInputNodeView. init rejects every other input, so the
 * cast in getNodeInput cannot fail, and the node, socket flag and IP address are read from that
 * input. The static helpers build tables whose items carry their row as a String[], and copy bean
 * properties as strings by reflection. Saving is off: the part is never dirty and doSave does
 * nothing.
 */
package gartetra.engine.view.editorpart.common;

import java.util.List;
import java.util.logging.Logger;

import gartetra.engine.resourceconfig.ClientEngineInfo;
import gartetra.engine.socket.info.NodeInformation;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * ノードのエディタの共通部分。EditorInputNodeViewだけを受け付け、保存するものは持たない。
 * isSocket()がtrueの場合はClientEngineInfoのエンジンと通信し、falseの場合はこのエンジンのテーブルを読む。
 */
public abstract class AbstractNodeEditor extends EditorPart {

	/**
	 * Named after the concrete subclass, since getClass() is used.
	 */
	protected Logger logger;

	public AbstractNodeEditor() {
		logger = Logger.getLogger(getClass().getName());
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		if (!(input instanceof EditorInputNodeView)) {
			throw new PartInitException("Wrong input: " + input.getClass());
		}
		setSite(site);
		setInput(input);
		setPartName(input.getName());
	}

	protected EditorInputNodeView getNodeInput() {
		return (EditorInputNodeView) getEditorInput();
	}

	protected NodeInformation getNodeInfo() {
		return getNodeInput().getNodeInfo();
	}

	protected boolean isSocket() {
		return getNodeInput().isSocket();
	}

	/**
	 * @return 対象ノードのIPアドレス
	 */
	protected String getIpaddress() {
		// Needs an input with a node. Inputs made without one return null from getNodeInfo, and
		// this call then throws.
		return getNodeInfo().getIpaddress();
	}

	/**
	 * @return 接続するエンジンのアドレス
	 */
	public static String getEngineAddress() {
		return ClientEngineInfo.getClientEngineInfoInstance().getEngineAddress();
	}

	/**
	 * 見出し付きのテーブルを作成する。各行はsetRowsでString[]を持つ。
	 */
	protected Table createTable(Composite parent, String[] columns) {
		// SINGLE selection allows at most one selected row, which callers read as
		// getSelection()[0].
		Table table = new Table(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		for (int i = 0; i < columns.length; i++) {
			TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(columns[i]);
			column.setWidth(120);
		}
		return table;
	}

	/**
	 * テーブルの行をString[]のリストで置き換える。
	 */
	protected void setRows(Table table, List rows) {
		// Existing items are removed first, so the table shows exactly the given list. A null list
		// leaves it empty.
		table.removeAll();
		for (int i = 0; rows != null && i < rows.size(); i++) {
			TableItem item = new TableItem(table, SWT.NONE);
			// The String[] is kept as item data so callers and the sort listener can read the row
			// back.
			item.setData(rows.get(i));
			item.setText((String[]) rows.get(i));
		}
	}

	protected Button createButton(Composite parent, String text, final Runnable action) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				action.run();
			}
		});
		return button;
	}

	/**
	 * エラーをログに残しダイアログで表示する。
	 */
	protected void showError(String title, Exception e) {
		logger.warning(title + " : " + e.getMessage());
		// String.valueOf shows "null" when the exception has no message.
		MessageDialog.openError(getSite().getShell(), title, String.valueOf(e.getMessage()));
	}

	/**
	 * @return nullの場合は空文字
	 */
	public static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * @return beanの項目（getXxxのXxx）の値。nullは空文字
	 */
	public static String getProperty(Object bean, String property) {
		try {
			// Example: property "AlarmCode" calls getAlarmCode(). Any failure, including a missing
			// method, is rethrown as IllegalArgumentException carrying the property name.
			return text(bean.getClass().getMethod("get" + property).invoke(bean));
		} catch (Exception e) {
			throw new IllegalArgumentException(property, e);
		}
	}

	/**
	 * beanの項目（setXxxのXxx）に文字列を設定する。
	 */
	public static void setProperty(Object bean, String property, String value) {
		try {
			// The setter must take exactly one String parameter; a setXxx(int) is not found and
			// throws.
			bean.getClass().getMethod("set" + property, String.class).invoke(bean, value);
		} catch (Exception e) {
			throw new IllegalArgumentException(property, e);
		}
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	public boolean isDirty() {
		// Always clean, so the workbench never prompts to save.
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	public void setFocus() {
	}
}
