/*
 * Adapts INodeTreeNode objects to a JFace tree viewer by casting each element and delegating
 * children, parent and has-children queries to it. The viewer input acts as the hidden root.
 */
package gartetra.webbrowser.nodetree;

import gartetra.common.view.INodeTreeNode;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class NodeTreeViewContentProvider implements ITreeContentProvider {

	public NodeTreeViewContentProvider() {
	}

	public Object[] getChildren(Object parentElement) {
		INodeTreeNode node = (INodeTreeNode) parentElement;
		return node.getChildren();
	}

	public Object[] getElements(Object inputElement) {
		// The input's children become the top-level rows.
		return getChildren(inputElement);
	}

	public Object getParent(Object element) {
		INodeTreeNode node = (INodeTreeNode) element;
		return node.getParent();
	}

	public void dispose() {
	}

	public boolean hasChildren(Object element) {
		INodeTreeNode node = (INodeTreeNode) element;
		return node.hasChildren();
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
