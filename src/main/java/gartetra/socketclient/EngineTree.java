/*
 * Leaf node of the engine tree that wraps one EngineInfo. It reports no children and no image, and
 * getChildren returns null rather than an empty array.
 */
package gartetra.socketclient;

import org.eclipse.swt.graphics.Image;

/**
 * 監視エンジンノードクラス。
 */
public final class EngineTree extends AbstractEngineNode {

	private static final long serialVersionUID = 1L;

	public EngineTree(EngineInfo engineInfo) {
		this.engineInfo = engineInfo;
	}

	/**
	 * 
	 * @return null（子ノードなし）
	 */
	public IEngineNode[] getChildren() {
		return null;

	}

	/**
	 * @return null
	 */
	public Image getImage() {
		return null;
	}

	/**
	 * @return false
	 */
	public boolean hasChildren() {
		return false;
	}

}
