package gartetra.engine.model.action;

/**
 * Engine Staus.
 * 
 * エンジンの稼働状態判定クラス.
 *
 */
public class EngineStatus {

	/**
	 * エンジン稼働状態.<br>
	 * 稼働中:true 停止中:false
	 */
	private boolean isEngine = false;
	
	/**
	 * Private, so the only instance comes from getInstance.
	 */
	private EngineStatus() {}
	
	
	/**
	 * シングルトン用のリソースクラス.
	 *
	 */
	private static class SingletonResource {
		/**
		 * Created on the first getInstance call, through class initialisation.
		 */
		static final EngineStatus RESOURCE = new EngineStatus();
	}
	/**
	 * EngineStatus インスタンスを取得.
	 * @return EngineStatusのインスタンス
	 */
	public static EngineStatus getInstance() {
		return SingletonResource.RESOURCE;
	}
	
	/**
	 * 稼働状態　を取得.
	 * @return isEngine
	 */

	public boolean isEngine() {
		return isEngine;
	}
	
	/**
	 * isEngine 稼働状態を設定する.
	 * @param isEngine
	 */
	public void setEngine(boolean isEngine) {
		this.isEngine = isEngine;
	}
}
