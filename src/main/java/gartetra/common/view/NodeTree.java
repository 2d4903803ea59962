/*
 * Leaf of the node tree that carries a display name, the node's information and an icon, and never
 * has children. Its parent stays null until NodeTreeGroup.addChild sets it. getUrl builds the link
 * to the node's page from the configured base URL plus the node's engine address and IP address.
 */
package gartetra.common.view;

import gartetra.engine.socket.info.NodeInformation;
import gartetra.webbrowser.preferences.HttpAccessPreference;
import gartetra.webbrowser.preferences.HttpAccessPreferenceException;

import org.eclipse.swt.graphics.Image;

/**
 * ノード・ツリーの葉（監視ノード）。
 */
public final class NodeTree implements INodeTreeNode {

	private String name;

	private NodeInformation nodeInfo;

	private Image image;

	/**
	 * Null until the node is added to a group.
	 */
	private NodeTreeGroup parent;

	/**
	 * @param name 表示名 "nodename(ip)"
	 * @param nodeInfo ノード情報
	 * @param image ノード種別のアイコン
	 */
	public NodeTree(String name, NodeInformation nodeInfo, Image image) {
		this.name = name;
		this.nodeInfo = nodeInfo;
		this.image = image;
	}

	/**
	 * @return null（子ノードなし）
	 */
	public INodeTreeNode[] getChildren() {
		return null;
	}

	public Image getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public NodeInformation getNodeInfo() {
		return nodeInfo;
	}

	/**
	 * Web管理サーバのノード表示ページのURLを返却する。
	 * 
	 * @return String URL
	 * @throws HttpAccessPreferenceException 接続設定が読めない場合
	 */
	public String getUrl() throws HttpAccessPreferenceException {
		// The base URL is read from the preference on every call, and its exception passes to the
		// caller. With base B, engine address E and IP address I, the result is
		// "B?engineAddress=E&ipaddress=I".
		return HttpAccessPreference.getInstance().getNodeViewUrl()
			+ "?engineAddress=" + nodeInfo.getEngineAddress()
			+ "&ipaddress=" + nodeInfo.getIpaddress();
	}

	public void setParent(NodeTreeGroup parentNode) {
		this.parent = parentNode;
	}

	public NodeTreeGroup getParent() {
		return parent;
	}

	/**
	 * @return false
	 */
	public boolean hasChildren() {
		return false;
	}

}
