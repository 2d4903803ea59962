package gartetra.socketclient;

import org.eclipse.swt.graphics.Image;

/**
 * 
 * <code>ECLIPSE RCP</code> エンジンのツリー部分のインターフェースとなるクラス <DL>
 * <DT>関連クラス</DT>
 * <DD>{@link EngineListView} </DL>
 * 
 */
public interface IEngineNode {

	/**
	 * エンジンIPアドレスの子ノードを返却する
	 * 
	 * @return IEngineNode[]
	 */
	IEngineNode[] getChildren();

	/**
	 * ツリー部分に表示されるノードのイメージを返却する
	 * 
	 * @return ノードのイメージ
	 */
	Image getImage();

	/**
	 * ツリー部分に表示されるエンジンノード情報を返却する<BR />
	 * 
	 * @return EngineInfo Address,port
	 */
	EngineInfo getEngineInfo();

	/**
	 * ツリー部分に表示されるエンジンノード名を返却する。<BR />
	 * 
	 * @return EngineName ノード名
	 */
	String getName();

	/**
	 * 監視対象とするエンジンノード（親ノード）をセットする。<BR />
	 * 監視エンジンの階層ツリーからエンジン情報を取得する際、ツリーを利用する。
	 * @param parentNode 親ノード名
	 */
	void setParent(EngineTreeGroup parentNode);

	/**
	 * 引数で指定された監視対象エンジンの親ノードを取得する<BR />
	 * 監視エンジンの階層ツリーからエンジン情報を取得する際、ツリーを利用する。
	 * 
	 * @return EngineTreeGroup 親ツリーグループ
	 */
	EngineTreeGroup getParent();

	/**
	 * 子ノードがあるかどうかを返却する
	 * 
	 * @return 子ノードがある場合true
	 */
	boolean hasChildren();
}
