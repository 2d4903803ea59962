/*
 * A leaf entry of the menu tree that holds a display name plus either a URL or an integer command
 * code. Which one is set depends on the constructor used; the other stays at its default, null or
 * 0.
 */
package gartetra.webbrowser.menutree;

import org.eclipse.swt.graphics.Image;

public final class NetMenuTree extends AbstractMenuNode {
	private static final long serialVersionUID = 1L;

	private String menuName;

	private String url;
	
	private int commandCode;
	
	/**
	 * Entries built this way report a command code of 0.
	 */
	public NetMenuTree(final String menuName, final String menuUrl) {
		this.menuName = menuName;
		this.url = menuUrl;
	}
	/**
	 * Entries built this way report a null URL.
	 */
	public NetMenuTree(final String menuName, final int code) {
		this.menuName = menuName;
		this.commandCode = code;
	}

	@Override
	public IMenuNode[] getChildren() {
		// Leaves report hasChildren false, so a viewer does not expand them to ask for this.
		return null;
	}

	@Override
	public Image getImage() {
		return null;
	}

	@Override
	public String getName() {
		return menuName;
	}
	
	public String getUrl() {
		return url;
	}

	@Override
	public boolean hasChildren() {
		return false;
	}

	public int getCommandCode() {
		return commandCode;
	}
}
