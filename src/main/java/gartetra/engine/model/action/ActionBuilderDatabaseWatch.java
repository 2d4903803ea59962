/*
 * Provides one JFace action that opens the database watch editor for a node in the active
 * workbench page. The node must be set on the action with setNodeInfo before it runs; the editor
 * title and input are built from that node. A failure to open the editor is logged and its stack
 * trace printed.
 */
package gartetra.engine.model.action;

import java.util.logging.Logger;

import gartetra.application.GarteTraPlugin;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.view.editorpart.common.EditorInputNodeView;
import gartetra.engine.view.editorpart.database.EditorNodeDatabaseWatch;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * ノードのデータベース監視設定のActionの生成を行う
 */
public class ActionBuilderDatabaseWatch {

	/**
	 * ロガ－
	 */
	private static Logger logger;

	/**
	 * データベース監視設定を開くaction
	 */
	private IAction databaseWatchAction = new ActionDatabaseWatch();

	/**
	 * Plugin bundle used to resolve the action's icon path.
	 */
	private final Bundle bundle = GarteTraPlugin.getInstance().getBundle();

	/**
	 * コンストラクタ
	 */
	public ActionBuilderDatabaseWatch() {
		// Static logger, reassigned by every builder and read by the inner action.
		ActionBuilderDatabaseWatch.logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * action取得。実行前にsetNodeInfoでノードを設定する。
	 * 
	 * @return action
	 */
	public IAction getActionDatabaseWatch() {
		return databaseWatchAction;
	}

	/**
	 * データベース監視設定のエディタを開くアクションクラス
	 */
	public class ActionDatabaseWatch extends Action {

		/**
		 * ノード情報
		 */
		protected NodeInformation nodeInfo;

		// アイコン
		public ImageDescriptor getImageDescriptor() {
			return ImageDescriptor.createFromURL(bundle.getEntry("icons/configs.gif"));
		}

		// 名前
		public String getText() {
			return "Database Watch";
		}

		// ツールチップ
		public String getToolTipText() {
			return "Database Watch";
		}

		public void run() {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			// The title is the node name followed by its address in parentheses; " Database Watch"
			// is added when the editor input is built.
			String nodename = nodeInfo.getNodename() + "(" + nodeInfo.getIpaddress() + ")";
			try {
				// The editor is chosen by EditorNodeDatabaseWatch's class name used as its ID. The
				// false flag is passed to EditorInputNodeView unchanged.
				page.openEditor(new EditorInputNodeView(nodename + " Database Watch", nodeInfo, false),
						EditorNodeDatabaseWatch.class.getName());
			} catch (PartInitException e) {
				logger.warning(e.getMessage());
				e.printStackTrace();
			}
		}

		/**
		 * @param nodeInfo ノード情報
		 */
		public void setNodeInfo(NodeInformation nodeInfo) {
			// The node stays set until it is replaced, so the action opens whichever node was
			// given last.
			this.nodeInfo = nodeInfo;
		}
	}

}
