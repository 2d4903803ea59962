/*
 * A concrete provider that uses the inherited IMenuNode delegation unchanged.
 */
package gartetra.webbrowser.menutree;

public class NetMenuTreeViewContentProvider extends AbstractNetMenuTreeViewContentProvider {

	public NetMenuTreeViewContentProvider() {
		super();
	}

}
