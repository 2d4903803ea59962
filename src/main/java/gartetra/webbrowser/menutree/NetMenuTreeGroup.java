/*
 * A group node of the menu tree. It keeps its child nodes in a hash set and shows the workbench's
 * shared folder icon. Adding a child also sets the child's parent to this group, which is what the
 * content provider's getParent returns.
 */
package gartetra.webbrowser.menutree;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class NetMenuTreeGroup extends AbstractMenuNode {
	private static final long serialVersionUID = 1L;

	/**
	 * A HashSet keeps no order and stores equal nodes only once. The viewer sorter supplies the
	 * visible order.
	 */
	private Set children = new HashSet();

	public NetMenuTreeGroup() {}
	
	public NetMenuTreeGroup(final String name) {
		setName(name);
	}
	
	@Override
	public IMenuNode[] getChildren() {
		return (IMenuNode[]) children.toArray(new IMenuNode[children.size()]);
	}

	@Override
	public Image getImage() {
		// This requires a running workbench; PlatformUI.getWorkbench fails outside one.
		return PlatformUI.getWorkbench().getSharedImages().getImage(
				ISharedImages.IMG_OBJ_FOLDER);
	}

	public void addChild(final IMenuNode toAdd) {
		children.add(toAdd);
		toAdd.setParent(this);
	}

	public NetMenuTreeGroup addGroup(final NetMenuTreeGroup toAddGroup) {
		children.add(toAddGroup);
		toAddGroup.setParent(this);
		// Returning the added group lets a caller fill it in straight away, for example
		// parent.addGroup(new NetMenuTreeGroup("x")).addChild(entry).
		return toAddGroup;
	}

	@Override
	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public void removeChild(final IMenuNode toRemove) {
		children.remove(toRemove);
	}

	public void removeChildAll() {
		children.clear();
	}

}
