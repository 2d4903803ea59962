/*
 * Puts menu groups before leaf entries, and any other element after both, because lower categories
 * sort first. Within one category, ViewerSorter's default label comparison applies.
 */
package gartetra.webbrowser.menutree;

import org.eclipse.jface.viewers.ViewerSorter;

public abstract class AbstractNetMenuTreeViewSorter extends ViewerSorter {

	@Override
	public int category(Object element) {
		if (element instanceof NetMenuTreeGroup) {
			return 1;
		} else if (element instanceof NetMenuTree) {
			return 2;
		} else {
			return 3;
		}

	}

}
