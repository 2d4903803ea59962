package gartetra.socketclient;

/**
 * 監視対象とするエンジンの情報を保持するクラス。
 * 具体的には、IPアドレス、ポート番号など。
 * 
 */
public class EngineInfo {

	// IPアドレス
	private String engineAddress;

	// 監視ソケットポート
	private String enginePort;

	/**
	 * @return engineAddress 監視IPアドレス
	 */
	public String getEngineAddress() {
		// The port is kept as text, while setXMLSocket takes an int, so callers must parse it.
		return engineAddress;
	}

	/**
	 * @param engineAddress 監視IPアドレス
	 */
	public void setEngineAddress(String engineAddress) {
		this.engineAddress = engineAddress;
	}

	/**
	 * @return enginePort 監視ポート
	 */
	public String getEnginePort() {
		return enginePort;
	}

	/**
	 * @param enginePort ポート番号
	 */
	public void setEnginePort(String enginePort) {
		this.enginePort = enginePort;
	}

}
