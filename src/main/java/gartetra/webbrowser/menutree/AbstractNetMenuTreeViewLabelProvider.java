/*
 * Supplies a tree viewer's icon and label for each row by casting the element to IMenuNode and
 * returning its image and name.
 */
package gartetra.webbrowser.menutree;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public abstract class AbstractNetMenuTreeViewLabelProvider extends LabelProvider {

	public AbstractNetMenuTreeViewLabelProvider() {
	}

	public Image getImage(Object element) {
		IMenuNode node = (IMenuNode) element;
		return node.getImage();
	}

	public String getText(Object element) {
		IMenuNode node = (IMenuNode) element;
		return node.getName();
	}

}
