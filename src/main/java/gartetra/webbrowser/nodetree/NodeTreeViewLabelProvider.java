/*
 * Shows each node-tree row with the icon and name taken from its INodeTreeNode, after casting the
 * element.
 */
package gartetra.webbrowser.nodetree;

import gartetra.common.view.INodeTreeNode;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class NodeTreeViewLabelProvider extends LabelProvider {

	public Image getImage(Object element) {
		INodeTreeNode node = (INodeTreeNode) element;
		return node.getImage();
	}

	public String getText(Object element) {
		INodeTreeNode node = (INodeTreeNode) element;
		return node.getName();
	}

}
