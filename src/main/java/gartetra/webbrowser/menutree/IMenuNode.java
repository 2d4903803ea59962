/*
 * The contract shared by menu groups and leaf entries, which the content provider, label provider
 * and sorter rely on for navigation and display.
 */
package gartetra.webbrowser.menutree;

import org.eclipse.swt.graphics.Image;

public interface IMenuNode {

	public IMenuNode[] getChildren();
	
	public Image getImage();
	
	public void setName(String name);
	
	public String getName();

	public void setParent(NetMenuTreeGroup parent);
	
	public NetMenuTreeGroup getParent();
	
	public boolean hasChildren();
	
}
