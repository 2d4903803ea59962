package gartetra.socketclient;

import java.io.Serializable;

/**
 * @see gartetra.socketclient.IEngineNode
 */
public abstract class AbstractEngineNode implements IEngineNode, Serializable  {

	private EngineTreeGroup parent;
	
	/**
	 * Subclasses set this in their constructors. Until it is set, getName throws a
	 * NullPointerException.
	 */
	protected EngineInfo engineInfo;

	/**
	 * @return EngineNodeName name
	 */
	public String getName() {
		return engineInfo.getEngineAddress();
	}

	/**
	 * @param parentNode 親ノード
	 */
	public void setParent(EngineTreeGroup parentNode) {
		this.parent = parentNode;
	}

	/**
	 * @return parent 親ノード
	 */
	public EngineTreeGroup getParent() {
		return parent;
	}

	/**
	 * @return engineinfo Engine's Information
	 */
	public EngineInfo getEngineInfo() {
		return engineInfo;
	}

}
