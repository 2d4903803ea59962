/*
 * Edits a node's registration through a form built from NODE_PROPERTIES minus its last two
 * entries, and applies Add, Edit or Delete after a confirmation dialog. execute copies every field
 * into a new NodeInformation and passes it to the static operate, which other code can also call.
 * In socket mode operate asks the engine to stop and/or start the node's thread. Locally it checks
 * the register table, then removes the thread and re-adds the node. In both modes Edit runs as a
 * delete followed by an add.
 */
package gartetra.engine.view.editorpart.node;

import gartetra.database.access.model.DBTableNodeRegister;
import gartetra.engine.nodecontrol.NodeAdd;
import gartetra.engine.nodecontrol.NodeDelete;
import gartetra.engine.socket.ConnectionNodeControl;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.view.editorpart.common.AbstractNodeEditor;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * ノードの追加、変更、削除をするエディタ。ローカルではNodeAdd/NodeDelete、ソケットの場合は
 * エンジンへ"Thread Start"/"Thread Stop"を送る。変更は削除してから追加する。
 */
public class EditorNodeOperation extends AbstractNodeEditor {

	public static final String ADD = "Add";

	public static final String EDIT = "Edit";

	public static final String DELETE = "Delete";

	/** 入力する項目（登録日時、最終確認日時を除く） */
	private static final int INPUT_COUNT = EditorNodeConfig.NODE_PROPERTIES.length - 2;

	/**
	 * Index i of this array matches index i of NODE_PROPERTIES; execute relies on this when it
	 * reads the values back.
	 */
	private Text[] texts = new Text[INPUT_COUNT];

	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		Composite buttons = new Composite(parent, SWT.NONE);
		buttons.setLayout(new GridLayout(3, true));
		String[] commands = { ADD, EDIT, DELETE };
		for (int i = 0; i < commands.length; i++) {
			final String command = commands[i];
			createButton(buttons, command, new Runnable() {
				public void run() {
					execute(command);
				}
			});
		}
		ScrolledComposite scrolled = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		scrolled.setLayoutData(new GridData(GridData.FILL_BOTH));
		Composite form = new Composite(scrolled, SWT.NONE);
		form.setLayout(new GridLayout(2, false));
		NodeInformation nodeInfo = getNodeInfo();
		for (int i = 0; i < INPUT_COUNT; i++) {
			String property = EditorNodeConfig.NODE_PROPERTIES[i];
			new Label(form, SWT.NONE).setText(property);
			// Password properties get a masked text box, but the stored value is still loaded into
			// it below.
			texts[i] = new Text(form, SWT.BORDER | (property.endsWith("Password") ? SWT.PASSWORD : SWT.NONE));
			texts[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			texts[i].setText(getProperty(nodeInfo, property));
		}
		scrolled.setContent(form);
		scrolled.setExpandHorizontal(true);
		scrolled.setExpandVertical(true);
		// The minimum size makes the scrolled area show scroll bars once the form is larger than
		// the editor.
		scrolled.setMinSize(form.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	private void execute(String command) {
		// Starts from an empty NodeInformation, so RegisterDate and LastCheck have no input field
		// and are not set here.
		NodeInformation nodeInfo = new NodeInformation();
		for (int i = 0; i < INPUT_COUNT; i++) {
			setProperty(nodeInfo, EditorNodeConfig.NODE_PROPERTIES[i], texts[i].getText().trim());
		}
		// Cancelling the dialog returns before anything is sent or changed.
		if (!MessageDialog.openQuestion(getSite().getShell(), "Node " + command, command + " " + nodeInfo.getIpaddress() + " ?")) {
			return;
		}
		try {
			String result = operate(command, nodeInfo, isSocket());
			MessageDialog.openInformation(getSite().getShell(), "Node " + command, command + " " + nodeInfo.getIpaddress() + " : " + result);
		} catch (Exception e) {
			showError("Node " + command + " error", e);
		}
	}

	/**
	 * ノードを追加、変更または削除する。
	 * 
	 * @param command ADD, EDIT, DELETE
	 * @param nodeInfo ノード情報
	 * @param isSocket trueの場合はClientEngineInfoのエンジンへ依頼する
	 * @return 成功は"ACK"、それ以外はエラーの内容
	 */
	public static String operate(String command, NodeInformation nodeInfo, boolean isSocket) throws Exception {
		String ipaddress = nodeInfo.getIpaddress();
		// Checked first, so an empty or null IP address returns a message for every command
		// without contacting the engine or the database.
		if (ipaddress == null || ipaddress.length() == 0) {
			return "No IP address";
		}
		String result = "ACK";
		if (isSocket) {
			ConnectionNodeControl control = new ConnectionNodeControl(getEngineAddress());
			// Edit and Delete stop the thread first. Add and Edit then start it only if the result
			// is still ACK, so an Edit whose stop reply is not ACK returns that reply and skips
			// the start.
			if (!command.equals(ADD)) {
				result = control.requestThread(ipaddress, "Thread Stop", nodeInfo);
			}
			if (!command.equals(DELETE) && result.equals("ACK")) {
				result = control.requestThread(ipaddress, "Thread Start", nodeInfo);
			}
			return result;
		}
		// Registration decides what is allowed: Add needs an unregistered address, and Edit and
		// Delete need a registered one.
		boolean isRegistered = !DBTableNodeRegister.getInstance().findTarget(ipaddress).isEmpty();
		if (command.equals(ADD) && isRegistered) {
			return "Duplicate address : " + ipaddress;
		}
		if (!command.equals(ADD) && !isRegistered) {
			return "Not registered : " + ipaddress;
		}
		if (!command.equals(ADD)) {
			NodeDelete.getInstance().removeThreadList(ipaddress);
		}
		if (!command.equals(DELETE)) {
			NodeAdd.getInstance().addNode(nodeInfo, true);
		}
		// A local operation that completes without an exception reports ACK.
		return result;
	}
}
