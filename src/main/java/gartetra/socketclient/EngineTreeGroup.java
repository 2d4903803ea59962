/*
 * Folder node of the engine tree that keeps its child nodes in a HashSet, so their order is not
 * kept and adding the same node twice stores it once. addChild and addGroup also set the child's
 * parent to this group, while removeChild and removeChildAll leave the removed nodes' parent
 * unchanged.
 */
package gartetra.socketclient;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * 監視対象とするエンジンを複数保持するクラス。
 */
public class EngineTreeGroup extends AbstractEngineNode {

	private static final long serialVersionUID = 1L;
	private Set children;

	public EngineTreeGroup() {
		children = new HashSet();
	}

	public IEngineNode[] getChildren() {
		return (IEngineNode[]) children.toArray(new IEngineNode[children.size()]);
	}

	public Image getImage() {
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
	}

	/**
	 * 子ノードを追加する。
	 * 
	 * @param toAdd
	 *            the child to add.
	 */
	public void addChild(IEngineNode toAdd) {
		children.add(toAdd);
		toAdd.setParent(this);
	}

	/**
	 * ノードグループを追加する。
	 * 
	 * @param toAddGroup
	 */
	public EngineTreeGroup addGroup(EngineTreeGroup toAddGroup) {
		children.add(toAddGroup);
		toAddGroup.setParent(this);
		// Returns its argument so the caller can go on filling the new group.
		return toAddGroup;
	}
	/**
	 * ノードがあるかどうか。
	 * 
	 * @return 子ノードがある場合true
	 */
	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/**
	 * 指定したグループノードを削除する
	 * 
	 * @param toRemove 指定グループノード
	 */
	public void removeChild(IEngineNode toRemove) {
		children.remove(toRemove);
	}

	/**
	 * すべてのノードを削除する。
	 */
	public void removeChildAll() {
		children.clear();
	}

}
