/*
 * Provides two actions that open a node's network camera pages in the active workbench page: a
 * camera configuration editor and a camera view editor, titled from the node's name and IP
 * address. The socket action subclasses the plain one. It differs only in passing true instead of
 * false as the third EditorInputNodeView argument, keeping the same titles and editor IDs. Each
 * action is created once per builder, and setNodeInfo must be called on it before it runs, because
 * doTask reads nodeInfo directly.
 */
package gartetra.engine.model.action;

import java.util.logging.Logger;

import gartetra.application.GarteTraPlugin;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.view.editorpart.common.EditorInputNodeView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * ネットワークカメラのActionの生成を行う
 */
public class ActionBuilderNetworkCamera extends Action {

	/**
	 * ロガ－
	 */
	private static Logger logger;

	/**
	 * NetworkCameraの開始メニューaction
	 */
	private IAction networkCameraAction = new ActionNetworkCamera();

	/**
	 * NetworkCameraの開始メニューaction socket通信
	 */
	private IAction networkCameraActionSocket = new ActionNetworkCameraSocket();
	/**
	 * The plugin bundle used to resolve the action icon, reached by both actions through their
	 * enclosing builder.
	 */
	private final Bundle bundle = GarteTraPlugin.getInstance().getBundle();

	/**
	 * コンストラクタ
	 */
	public ActionBuilderNetworkCamera() {

		// ロガー
		ActionBuilderNetworkCamera.logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * editor
	 */
	private IEditorPart editorNodeConfigView;

	/**
	 * action取得
	 * 
	 * @return action
	 */
	public IAction getActionNetworkCamera() {
		// Returns the same instance on each call, so node info set on it persists between runs
		// until it is replaced.
		return networkCameraAction;
	}

	/**
	 * action取得
	 * 
	 * @return action
	 */
	public IAction getActionNetworkCameraSocket() {
		return networkCameraActionSocket;
	}

	/**
	 * ネットワークカメラを開くアクションクラス
	 */
	private abstract class AbstractNetworkCameraAction extends Action {
		public final void run() {
			doTask();
		}

		/**
		 * ネットワークカメラを開く処理を行う。
		 */
		protected abstract void doTask();
	}

	/**
	 * ネットワークカメラを開くアクションクラス
	 */
	public class ActionNetworkCamera extends AbstractNetworkCameraAction {

		/**
		 * ノード情報
		 */
		protected NodeInformation nodeInfo;

		// アイコン
		public ImageDescriptor getImageDescriptor() {
			return ImageDescriptor.createFromURL(bundle.getEntry("icons/file_obj.gif"));
		}

		// 名前
		public String getText() {
			return "Network Camera Node";
		}

		// ツールチップ
		public String getToolTipText() {
			return "Network Camera Node";
		}

		/*
		 * doTask(非 Javadoc)
		 * 
		 * @see
		 * gartetra.engine.model.action.ActionBuilderNetworkCamera.AbstractNetworkCameraAction
		 * #doTask()
		 */
		@Override
		protected void doTask() {

			// ネットワークカメラを開く
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

			// Any editor held in this builder-wide field is closed without saving before the new
			// pages open, and the field is cleared.
			if (editorNodeConfigView != null) {
				page.closeEditor(editorNodeConfigView, false);
				editorNodeConfigView = null;
			}

			// editor表示

			// 表題設定
			String nodename = nodeInfo.getNodename() + "(" + nodeInfo.getIpaddress() + ")";

			// editor開く
			EditorInputNodeView editorInput;
			// Titles are the node name with the IP address in parentheses; for node "cam1" at
			// address A they are "cam1(A) Camera Config" and "cam1(A) Camera View".
			try {
				// camera config view
				editorInput = new EditorInputNodeView(nodename + " Camera Config", nodeInfo, false);
				// The config editor opens first; if it throws PartInitException, the camera view
				// is not opened.
				page.openEditor(editorInput,
						"netwatcher.networkcamera.gui.editor.EditorNetworkCameraConfigView");

				// camera view
				editorInput = new EditorInputNodeView(nodename + " Camera View", nodeInfo, false);
				page.openEditor(editorInput,
						"netwatcher.networkcamera.gui.editor.EditorNetworkCameraView");

			} catch (PartInitException e) {
				// Failures are only logged and printed; no dialog is shown to the user.
				logger.warning(e.getMessage());
				e.printStackTrace();
			}

		}

		/**
		 * nodeInfoを設定する
		 * 
		 * @param nodeInfo
		 *            セットする nodeInfo
		 */
		public void setNodeInfo(NodeInformation nodeInfo) {
			// Must be set before the action runs; doTask builds the title from nodeInfo without a
			// null check.
			this.nodeInfo = nodeInfo;
		}

	}

	/**
	 * ネットワークカメラを開くアクションクラス socket通信
	 */
	public class ActionNetworkCameraSocket extends ActionNetworkCamera {

		/*
		 * doTask(非 Javadoc)
		 * 
		 * @see
		 * gartetra.engine.model.action.ActionBuilderNetworkCamera.ActionNetworkCamera
		 * #doTask()
		 */
		@Override
		protected void doTask() {

			// ネットワークカメラを開く
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

			// Same closing step as the parent action, through the same builder field.
			if (editorNodeConfigView != null) {
				page.closeEditor(editorNodeConfigView, false);
				editorNodeConfigView = null;
			}

			// editor表示

			// 表題設定
			String nodename = nodeInfo.getNodename() + "(" + nodeInfo.getIpaddress() + ")";

			// editor開く
			EditorInputNodeView editorInput;
			try {
				// camera config view (socket通信)
				editorInput = new EditorInputNodeView(nodename + " Camera Config", nodeInfo, true);
				page.openEditor(editorInput,
						"netwatcher.networkcamera.gui.editor.EditorNetworkCameraConfigView");
				// camera view (socket通信)
				editorInput = new EditorInputNodeView(nodename + " Camera View", nodeInfo, true);
				page.openEditor(editorInput,
						"netwatcher.networkcamera.gui.editor.EditorNetworkCameraView");

			} catch (PartInitException e) {
				logger.warning(e.getMessage());
				e.printStackTrace();
			}

		}

	}

}
