/*
 * Orders the node tree so groups come first, then NodeTree leaves, then anything else. Within each
 * category, labels are compared.
 */
package gartetra.webbrowser.nodetree;

import gartetra.common.view.NodeTree;
import gartetra.common.view.NodeTreeGroup;

import org.eclipse.jface.viewers.ViewerSorter;

public class NodeTreeViewSorter extends ViewerSorter {

	public NodeTreeViewSorter() {
		super();
	}
	
	/**
	 * NodeTreeGroup is tested first, so an element that is both kinds sorts as a group.
	 */
	public int category(Object element) {
		if (element instanceof NodeTreeGroup) {
			return 1;
		} else if (element instanceof NodeTree) {
			return 2;
		} else {
			return 3;
		}
	}

}
