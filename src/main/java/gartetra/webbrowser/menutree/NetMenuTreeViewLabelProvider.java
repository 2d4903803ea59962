/*
 * A concrete label provider. Its overrides behave the same as the inherited ones, taking the icon
 * and text from the node's getImage and getName.
 */
package gartetra.webbrowser.menutree;

import org.eclipse.swt.graphics.Image;

public class NetMenuTreeViewLabelProvider extends AbstractNetMenuTreeViewLabelProvider {

	public Image getImage(Object element) {
		IMenuNode node = (IMenuNode) element;
		return node.getImage();
	}

	public String getText(Object element) {
		IMenuNode node = (IMenuNode) element;
		return node.getName();
	}

}
