/*
 * Decides whether a client address matches an allowed-host pattern, comparing the dot-separated
 * parts one by one with "*" as a wildcard, and logs each rejection.
 */
package gartetra.engine.command.control;

import java.util.logging.Logger;

/**
 * 接続してきたクライアントのアドレスを、許可ホストの設定と照合するサーバーの基底クラス<br>
 * 
 */
public abstract class AbstractConnectClientCheck {

	private static Logger logger = null;	// ロガー

	/**
	 * コンストラクタ
	 */
	public AbstractConnectClientCheck() {
		// The logger is static, so each constructor call replaces it with one named after the
		// concrete subclass being built.
		logger = Logger.getLogger(getClass().getName());
	}

	/**
	 * クライアントの接続を許可するかを調べる<br>
	 * "all"、または127.0.0.1からの接続は常に許可する。それ以外はオクテットごとに比較し、"*"は任意の値に一致する。
	 * 
	 * @param allowHost	許可ホスト（例: 192.168.1.*）
	 * @param remoteIP	接続元IPアドレス
	 * @return	許可する場合true
	 */
	protected boolean checkHost(String allowHost, String remoteIP) {
		if (allowHost.equals("all") || remoteIP.equals("127.0.0.1")) {
			return true;
		}
		String[] checkRemoteIP = remoteIP.split("[.]", 4);
		String[] allowHostAddress = allowHost.split("[.]", 4);
		for (int i = 0; i < allowHostAddress.length; i++) {
			if (allowHostAddress[i].equals("*")) {
				continue;
			} else if (i >= checkRemoteIP.length || !allowHostAddress[i].equals(checkRemoteIP[i])) {
				logger.info("Reject Connect Remote address : " + remoteIP);
				logger.info("Reject Allow host address : " + allowHost);
				return false;
			}
		}
		return true;
	}
}
