/*
 * Adapts a tree of IMenuNode objects to a JFace tree viewer: every callback casts its element to
 * IMenuNode and passes the question to it. Any element that is not an IMenuNode causes a
 * ClassCastException.
 */
package gartetra.webbrowser.menutree;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public abstract class AbstractNetMenuTreeViewContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getChildren(Object parentElement) {
		IMenuNode node = (IMenuNode) parentElement;
		return node.getChildren();
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// The viewer input is treated as an invisible root node, so its children become the
		// top-level rows.
		return getChildren(inputElement);
	}

	@Override
	public Object getParent(Object element) {
		IMenuNode node = (IMenuNode) element;
		return node.getParent();
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean hasChildren(Object element) {
		IMenuNode node = (IMenuNode) element;
		return node.hasChildren();
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
