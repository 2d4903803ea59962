package gartetra.common.view;

import org.eclipse.swt.graphics.Image;

/**
 * ノード・ツリーの要素（グループ、ノード）のインターフェース。
 */
public interface INodeTreeNode {

	/**
	 * 子ノードを返却する。
	 * 
	 * @return INodeTreeNode[] 子ノード（葉の場合null）
	 */
	INodeTreeNode[] getChildren();

	/**
	 * ツリーに表示するイメージを返却する。
	 * 
	 * @return Image イメージ
	 */
	Image getImage();

	/**
	 * ツリーに表示する名前を返却する。
	 * 
	 * @return String 名前
	 */
	String getName();

	/**
	 * 親グループをセットする。
	 * 
	 * @param parentNode 親グループ
	 */
	void setParent(NodeTreeGroup parentNode);

	/**
	 * 親グループを返却する。
	 * 
	 * @return NodeTreeGroup 親グループ
	 */
	NodeTreeGroup getParent();

	/**
	 * 子ノードがあるかどうかを返却する。
	 * 
	 * @return 子ノードがある場合true
	 */
	boolean hasChildren();
}
