/*
 * A concrete sorter that keeps the inherited group-before-entry ordering.
 */
package gartetra.webbrowser.menutree;

public class NetMenuTreeViewSorter extends AbstractNetMenuTreeViewSorter {

	public NetMenuTreeViewSorter() {
		super();
	}

}
