/*
 * Inner node of the node tree, holding its children in an unordered set. addChild links each child
 * back to this group. getChildren returns no fixed order, so the viewer's sorter decides the
 * display order. The icon is the workbench's shared folder image.
 */
package gartetra.common.view;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * ノード・ツリーのグループ（フォルダ）。ルートは名前なしで作成する。
 */
public class NodeTreeGroup implements INodeTreeNode {

	/**
	 * A raw set. Neither node class overrides equals, so adding the same object twice keeps it
	 * once.
	 */
	private Set children = new HashSet();

	private NodeTreeGroup parent;

	private String name;

	public NodeTreeGroup() {
	}

	/**
	 * @param name グループ名（ツリーのラベル）
	 */
	public NodeTreeGroup(String name) {
		this.name = name;
	}

	public INodeTreeNode[] getChildren() {
		// Builds a new array on every call and returns an empty one when there are no children,
		// unlike a leaf, which returns null.
		return (INodeTreeNode[]) children.toArray(new INodeTreeNode[children.size()]);
	}

	public Image getImage() {
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
	}

	public String getName() {
		return name;
	}

	public void setParent(NodeTreeGroup parentNode) {
		this.parent = parentNode;
	}

	public NodeTreeGroup getParent() {
		return parent;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/**
	 * 子ノードを追加し、このグループを親にする。
	 * 
	 * @param toAdd 子ノード
	 */
	public void addChild(INodeTreeNode toAdd) {
		children.add(toAdd);
		toAdd.setParent(this);
	}

	/**
	 * すべての子ノードを削除する。
	 */
	public void removeChildAll() {
		// The removed children keep their parent reference.
		children.clear();
	}

}
