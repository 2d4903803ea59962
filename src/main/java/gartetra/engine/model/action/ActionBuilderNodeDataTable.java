/*
 * Builds actions that open a node's data table editors: ping response data, and SNMP statistics
 * data for one OID. Each comes in a local form and a socket form. All actions of one builder share
 * editorNodeConfigView, so opening any data view first closes, without saving, the one this
 * builder opened last, and then stores the new editor. The ping actions are created once in the
 * constructor and reused, while each statistics getter call returns a new action. Node info, plus
 * an OID for statistics, is set on the returned action before it runs. The socket forms pass true
 * to EditorInputNodeView and append the engine address suffix to the title.
 */
package gartetra.engine.model.action;

import java.util.logging.Logger;

import gartetra.application.GarteTraPlugin;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.view.editorpart.common.EditorInputNodeView;
import gartetra.engine.view.editorpart.ping.EditorNodePingResponseData;
import gartetra.engine.view.editorpart.snmp.EditorNodeSnmpStatisticsData;
import gartetra.socketclient.NetworkClientNodeTreeView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * ノードのデータ表示Actionの生成を行う
 */
public class ActionBuilderNodeDataTable {

	/**
	 * ロガ－
	 */
	private static Logger logger;

	/**
	 * プラグインのバンドル
	 */
	private final Bundle bundle = GarteTraPlugin.getInstance().getBundle();
	/**
	 * Holds the last editor opened by any action of this builder. It is set to null after closing
	 * and replaced on each successful open.
	 */
	private IEditorPart editorNodeConfigView;
	private IAction showPingData;
	private IAction showPingDataSocket;

	/**
	 * Assigns the shared static logger and creates the two reused ping actions; no statistics
	 * action is created here.
	 */
	public ActionBuilderNodeDataTable() {
		// ロガークラス名
		ActionBuilderNodeDataTable.logger = Logger.getLogger(this.getClass().getName());

		// ping response data表示
		showPingData = new ActionShowPingResponseData();
		// ping response data表示 socket通信
		showPingDataSocket = new ActionShowPingResponseDataSocket();
	}

	public IAction actionShowPingDataView() {
		return showPingData;
	}

	public IAction actionShowPingDataViewSocket() {
		return showPingDataSocket;
	}

	/**
	 * Returns a new action on every call, so its nodeInfo and oid start null and must be set
	 * before it runs.
	 */
	public IAction actionShowStatisticsData() {
		return new ActionShowStatisticsData();
	}

	public IAction actionShowStatisticsDataSocket() {
		return new ActionShowStatisticsDataSocket();
	}

	/**
	 * 表示メニューアクションクラス
	 */
	protected abstract class AbstractDataTableAction extends Action {
		/**
		 * run is final, so each subclass supplies only doTask.
		 */
		public final void run() {
			doTask();
		}

		/**
		 * Dataを表示する処理をする。
		 */
		protected abstract void doTask();
	}

	/**
	 * statistics対象のSNMPデータを表示するアクションクラス
	 */
	public final class ActionShowStatisticsData extends AbstractDataTableAction {

		/**
		 * ノード情報
		 */
		private NodeInformation nodeInfo;

		/**
		 * oid
		 */
		private String oid;

		/**
		 * No text or tooltip is overridden here, unlike the ping actions; only the icon is
		 * supplied.
		 */
		public ImageDescriptor getImageDescriptor() {
			return ImageDescriptor.createFromURL(bundle.getEntry("icons/table.gif"));
		}

		/*
		 * doTask(非 Javadoc)
		 * 
		 * @see
		 * gartetra.engine.model.action.ActionBuilderNodeDataTable.AbstractDataTableAction
		 * #doTask()
		 */
		@Override
		protected void doTask() {

			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

			// 表題設定
			String nodename = nodeInfo.getNodename() + "(" + nodeInfo.getIpaddress() + ")";

			try {

				// Closing happens inside the try, so the previous editor is already closed and
				// forgotten even if the new one fails to open.
				if (editorNodeConfigView != null) {
					page.closeEditor(editorNodeConfigView, false);
					editorNodeConfigView = null;
				}

				EditorInputNodeView editorInput = new EditorInputNodeView(nodename + " Snmp Statistics Data View"
						+ " OID=" + oid, nodeInfo, false, oid);

				// The opened editor is kept so that the next open by any action of this builder
				// closes it first.
				editorNodeConfigView = page.openEditor(editorInput,
						EditorNodeSnmpStatisticsData.class.getName());

			} catch (PartInitException e) {
				// After a PartInitException the field stays null, so the next run has nothing to
				// close.
				logger.warning(e.getMessage());
				e.printStackTrace();
			}

		}

		/**
		 * oidを設定する
		 * 
		 * @param oid
		 *            セットする oid
		 */
		public void setOid(String oid) {
			this.oid = oid;
		}

		/**
		 * nodeInfoを設定する
		 * 
		 * @param nodeInfo
		 *            セットする nodeInfo
		 */
		public void setNodeInfo(NodeInformation nodeInfo) {
			this.nodeInfo = nodeInfo;
		}
	}

	/**
	 * statistics対象のSNMPデータを表示するアクションクラス socket通信
	 */
	public final class ActionShowStatisticsDataSocket extends AbstractDataTableAction {

		/**
		 * ノード情報
		 */
		private NodeInformation nodeInfo;

		/**
		 * oid
		 */
		private String oid;

		public ImageDescriptor getImageDescriptor() {
			return ImageDescriptor.createFromURL(bundle.getEntry("icons/table.gif"));
		}

		/*
		 * doTask(非 Javadoc)
		 * 
		 * @see
		 * gartetra.engine.model.action.ActionBuilderNodeDataTable.AbstractDataTableAction
		 * #doTask()
		 */
		@Override
		protected void doTask() {

			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

			// 表題設定
			String nodename = nodeInfo.getNodename() + "(" + nodeInfo.getIpaddress() + ")";

			try {

				if (editorNodeConfigView != null) {
					page.closeEditor(editorNodeConfigView, false);
					editorNodeConfigView = null;
				}

				// Same title as the local form with the engine address suffix appended after the
				// OID, and true as the third argument.
				EditorInputNodeView editorInput = new EditorInputNodeView(nodename + " Snmp Statistics Data View"
						+ " OID=" + oid + NetworkClientNodeTreeView.getTitleSuffixEngineAddress(), nodeInfo, true, oid);

				// Stored in the same shared field as the local statistics and ping editors.
				editorNodeConfigView = page.openEditor(editorInput,
						EditorNodeSnmpStatisticsData.class.getName());

			} catch (PartInitException e) {
				logger.warning(e.getMessage());
				e.printStackTrace();
			}

		}

		/**
		 * oidを設定する
		 * 
		 * @param oid
		 *            セットする oid
		 */
		public void setOid(String oid) {
			// Must be set before the action runs; a null oid would appear as "OID=null" in the
			// title.
			this.oid = oid;
		}

		/**
		 * nodeInfoを設定する
		 * 
		 * @param nodeInfo
		 *            セットする nodeInfo
		 */
		public void setNodeInfo(NodeInformation nodeInfo) {
			this.nodeInfo = nodeInfo;
		}
	}

	/**
	 * ping対象のレスポンスデータを表示するアクションクラス
	 */
	public final class ActionShowPingResponseData extends AbstractDataTableAction {

		/**
		 * ノード情報
		 */
		private NodeInformation nodeInfo;

		public ImageDescriptor getImageDescriptor() {
			return ImageDescriptor.createFromURL(bundle.getEntry("icons/table.gif"));
		}

		// 名前
		public String getText() {
			return "Ping response";
		}

		// ツールチップ
		public String getToolTipText() {
			return "Ping response";
		}

		/*
		 * (非 Javadoc)
		 * 
		 * @see
		 * gartetra.engine.model.action.ActionBuilderNodeDataTable.AbstractDataTableAction
		 * #doTask()
		 */
		@Override
		protected void doTask() {

			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

			// 表題設定
			String nodename = nodeInfo.getNodename() + "(" + nodeInfo.getIpaddress() + ")";

			try {

				if (editorNodeConfigView != null) {
					page.closeEditor(editorNodeConfigView, false);
					editorNodeConfigView = null;
				}

				// Title is the node label followed by " Ping Data View"; no OID argument is passed
				// for ping data.
				EditorInputNodeView editorInput = new EditorInputNodeView(nodename
						+ " Ping Data View", nodeInfo, false);

				editorNodeConfigView = page.openEditor(editorInput,
						EditorNodePingResponseData.class.getName());

			} catch (PartInitException e) {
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
			// The same reused instance keeps this node until the next call replaces it.
			this.nodeInfo = nodeInfo;
		}
	}

	/**
	 * ping対象のレスポンスデータを表示するアクションクラス socket通信
	 */
	public final class ActionShowPingResponseDataSocket extends AbstractDataTableAction {

		/**
		 * ノード情報
		 */
		private NodeInformation nodeInfo;

		public ImageDescriptor getImageDescriptor() {
			return ImageDescriptor.createFromURL(bundle.getEntry("icons/table.gif"));
		}

		// 名前
		public String getText() {
			return "Ping response";
		}

		// ツールチップ
		public String getToolTipText() {
			return "Ping response";
		}

		/*
		 * (非 Javadoc)
		 * 
		 * @see
		 * gartetra.engine.model.action.ActionBuilderNodeDataTable.AbstractDataTableAction
		 * #doTask()
		 */
		@Override
		protected void doTask() {

			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

			// 表題設定
			String nodename = nodeInfo.getNodename() + "(" + nodeInfo.getIpaddress() + ")";

			try {

				if (editorNodeConfigView != null) {
					page.closeEditor(editorNodeConfigView, false);
					editorNodeConfigView = null;
				}

				// Appends the engine address suffix to the title and passes true as the third
				// argument.
				EditorInputNodeView editorInput = new EditorInputNodeView(nodename
						+ " Ping Data View" + NetworkClientNodeTreeView.getTitleSuffixEngineAddress(),
						nodeInfo, true);

				editorNodeConfigView = page.openEditor(editorInput,
						EditorNodePingResponseData.class.getName());

			} catch (PartInitException e) {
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
			// Must be called before run; doTask reads nodeInfo for the title without a null check.
			this.nodeInfo = nodeInfo;
		}
	}

}
