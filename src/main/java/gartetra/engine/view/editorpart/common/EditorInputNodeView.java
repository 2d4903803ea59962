/*
 * Editor input for the node editors, holding a title, an optional node, the socket flag and an
 * optional OID. Equality and hash code use only the title. A new input with the same title
 * therefore equals the input of an editor already open, even when its node or flag differ. The
 * title must not be null.
 */
package gartetra.engine.view.editorpart.common;

import gartetra.engine.socket.info.NodeInformation;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * ノードのエディタに渡す入力（タイトル、ノード、ソケット接続か、OID）。
 * 同じタイトルの入力は等しいので、開いているエディタがあればそれが前面に出る。
 */
public class EditorInputNodeView implements IEditorInput {

	private String title;

	private NodeInformation nodeInfo;

	private boolean isSocket;

	private String oid;

	/**
	 * @param title エディタのタイトル
	 * @param nodeInfo 対象ノード（全ノードの場合null）
	 * @param isSocket trueの場合、ClientEngineInfoのエンジンとソケットで通信する
	 */
	public EditorInputNodeView(String title, NodeInformation nodeInfo, boolean isSocket) {
		this(title, nodeInfo, isSocket, null);
	}

	/**
	 * ノードを持たない入力。
	 */
	public EditorInputNodeView(String title, boolean isSocket) {
		this(title, null, isSocket, null);
	}

	/**
	 * @param oid 対象のOID（統計データ）
	 */
	public EditorInputNodeView(String title, NodeInformation nodeInfo, boolean isSocket, String oid) {
		this.title = title;
		this.nodeInfo = nodeInfo;
		this.isSocket = isSocket;
		this.oid = oid;
	}

	public NodeInformation getNodeInfo() {
		return nodeInfo;
	}

	public boolean isSocket() {
		return isSocket;
	}

	public String getOid() {
		return oid;
	}

	public boolean exists() {
		// Returning false keeps the input out of the workbench's list of recently opened editors.
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return ImageDescriptor.getMissingImageDescriptor();
	}

	public String getName() {
		return title;
	}

	public IPersistableElement getPersistable() {
		// No persistable element, so the editor is not restored with the workbench.
		return null;
	}

	public String getToolTipText() {
		return title;
	}

	public Object getAdapter(Class adapter) {
		return null;
	}

	public boolean equals(Object obj) {
		return obj instanceof EditorInputNodeView && title.equals(((EditorInputNodeView) obj).title);
	}

	public int hashCode() {
		return title.hashCode();
	}
}
