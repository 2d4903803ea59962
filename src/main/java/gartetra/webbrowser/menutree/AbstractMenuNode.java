package gartetra.webbrowser.menutree;

import java.io.Serializable;

/**
 * Base of the menu tree nodes: the name and the parent group.
 * 
 * @see gartetra.webbrowser.menutree.IMenuNode
 */
public abstract class AbstractMenuNode implements IMenuNode, Serializable {

	/**
	 * Null until setParent is called.
	 */
	private NetMenuTreeGroup parent;

	private String name;

	/**
	 * @param name menu node name
	 */
	public void setName(String name) {
		// No check is made here; a null name is stored as given.
		this.name = name;
	}

	/**
	 * @return menu node name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param parent parent group
	 */
	public void setParent(NetMenuTreeGroup parent) {
		this.parent = parent;
	}

	/**
	 * @return parent group
	 */
	public NetMenuTreeGroup getParent() {
		return parent;
	}

}
