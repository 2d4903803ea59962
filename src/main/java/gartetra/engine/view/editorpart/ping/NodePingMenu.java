/*
 * Adds a ping-response action for one node to a context menu, choosing the engine-backed or the
 * local action by isSocket. Both paths take an action from the shared ActionBuilderNodeDataTable,
 * cast it to its nested type, attach the node and add it to the menu.
 */
package gartetra.engine.view.editorpart.ping;

import gartetra.engine.model.action.ActionBuilderNodeDataTable;
import gartetra.engine.socket.info.NodeInformation;

import org.eclipse.jface.action.IMenuManager;

/**
 * ノードのコンテキストメニューにPing応答時間の表示を追加する。
 */
public class NodePingMenu {

	private ActionBuilderNodeDataTable dataTable = new ActionBuilderNodeDataTable();

	/**
	 * @param manager 追加先のメニュー
	 * @param nodeInfo 対象ノード
	 * @param isSocket trueの場合はエンジンから取得するAction
	 */
	public void createPingMenu(IMenuManager manager, NodeInformation nodeInfo, boolean isSocket) {
		if (isSocket) {
			// The cast requires the builder's socket method to return this nested action type; a
			// different type throws ClassCastException.
			ActionBuilderNodeDataTable.ActionShowPingResponseDataSocket action =
				(ActionBuilderNodeDataTable.ActionShowPingResponseDataSocket) dataTable.actionShowPingDataViewSocket();
			action.setNodeInfo(nodeInfo);
			manager.add(action);
		} else {
			ActionBuilderNodeDataTable.ActionShowPingResponseData action =
				(ActionBuilderNodeDataTable.ActionShowPingResponseData) dataTable.actionShowPingDataView();
			action.setNodeInfo(nodeInfo);
			manager.add(action);
		}
	}
}
