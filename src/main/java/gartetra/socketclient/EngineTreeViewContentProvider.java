/*
 * Adapts IEngineNode trees to a JFace tree viewer by casting each element to IEngineNode and
 * delegating to it. getElements returns the input's children, so the input node itself is not
 * shown.
 */
package gartetra.socketclient;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class EngineTreeViewContentProvider implements ITreeContentProvider {

	public Object[] getChildren(Object parentElement) {
		IEngineNode node = (IEngineNode) parentElement;
		return node.getChildren();
	}

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public Object getParent(Object element) {
		IEngineNode node = (IEngineNode) element;
		return node.getParent();
	}

	public void dispose() {

	}

	public boolean hasChildren(Object element) {
		IEngineNode node = (IEngineNode) element;
		return node.hasChildren();
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

}
