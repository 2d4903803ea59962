/*
 * Keeps one process-wide table of USM user entries for the agent, keyed by user name and engine ID
 * text. The single instance is created lazily by the holder class on the first getInstance call,
 * and its constructor registers the user described in the agent configuration. registList checks
 * the security level and protocols, then builds an entry whose keys come from the pass phrases and
 * engine ID. getUsmUserEntry looks entries up using the same key format.
 */
package gartetra.snmp.snmpv3;

import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Logger;

import gartetra.engine.resource.SnmpV3AgentConfig;
import gartetra.engine.resource.SnmpV3AgentConfigInfo;

/***
 * SNMP Agent 用 USMユーザ リスト管理クラスを提供する.<br>
 * 生成時に SNMP Agent 設定ファイルのユーザを登録する.
 */
public final class UsmUserAgentManager {

	/***
	 * 本クラスに関するloggingツール
	 */
	private static Logger logger;
	/***
	 * Usm ユーザーエントリーリスト (キー : userName@snmpEngineID)
	 */
	private Map userEntryList = Collections.synchronizedMap(new Hashtable());

	/***
	 * コンスタクタ <br>
	 * SNMP Agent 設定のユーザを登録する
	 */
	private UsmUserAgentManager() {

		// logger is static but assigned here, so it is set only once the singleton has been
		// created.
		logger = Logger.getLogger(this.getClass().getName());

		SnmpV3AgentConfigInfo info =
			SnmpV3AgentConfig.getInstance().getSNMPV3AgentConfigFileInfo().getSnmpV3AgentResourceInfo();
		try {
			// A SnmpV3ConfigurationException is logged and the manager still comes up, with no
			// user registered.
			registList(new SnmpEngineID(info.getSnmpEngineID()), info);
		}
		catch (SnmpV3ConfigurationException e) {
			logger.warning("SnmpV3 Agent user not registered : " + e.getMessage());
		}
	}

	/***
	 * イスタンスを返す
	 * @return UsmUserAgentManager
	 */
	public static UsmUserAgentManager getInstance() {

		// The JVM initializes the holder class once, on first access, even when first calls are
		// concurrent, so every caller gets the same instance.
		return SingletonResource.RESOURCE;
	}

	/***
	 * SNMP Agent 設定のユーザを登録する(同じユーザ名@エンジンIDは置き換える)
	 * @param snmpEngineID SnmpEngineID
	 * @param info SnmpV3AgentConfigInfo
	 * @throws SnmpV3ConfigurationException 設定に論理矛盾がある
	 */
	public synchronized void registList(SnmpEngineID snmpEngineID, SnmpV3AgentConfigInfo info)
			throws SnmpV3ConfigurationException {

		String userName = info.getUserName();
		String authPriv = info.getAuthPriv();
		String authProtocol = null;
		String privProtocol = null;

		// A user name and a level are both required, and the level must be one of the three
		// AUTHPRIV constants.
		boolean error = userName == null || authPriv == null
			|| !(authPriv.equals(UsmUserManager.AUTHPRIV_NOAUTH) || authPriv.equals(UsmUserManager.AUTHPRIV_AUTH)
				|| authPriv.equals(UsmUserManager.AUTHPRIV_PRIV));
		// Every level except no-auth needs MD5 or SHA and an auth pass phrase.
		if (!error && !authPriv.equals(UsmUserManager.AUTHPRIV_NOAUTH)) {
			authProtocol = info.getAuthProtocol();
			error = !(UsmUserManager.AUTH_PROTOCOL_MD5.equals(authProtocol)
				|| UsmUserManager.AUTH_PROTOCOL_SHA.equals(authProtocol)) || info.getAuthPassPhrase() == null;
		}
		// Only the priv level also needs DES and a priv pass phrase; at the auth level, any priv
		// settings are never read.
		if (!error && authPriv.equals(UsmUserManager.AUTHPRIV_PRIV)) {
			privProtocol = info.getPrivProtocol();
			error = !UsmUserManager.PRIV_PROTOCOL_DES.equals(privProtocol) || info.getPrivPassPhrase() == null;
		}
		// One message covers every failed check, and nothing is stored when it is thrown.
		if (error) {
			throw new SnmpV3ConfigurationException("AuthPriv undefined");
		}

		UsmUserEntry usmUserEntry = new UsmUserEntry();
		usmUserEntry.setUsmUserEngineID(snmpEngineID);
		usmUserEntry.setUsmUserName(userName);
		usmUserEntry.setUsmUserSecurityName(userName);
		// The entry starts with no authentication and no privacy; the branch below raises them
		// only when an auth protocol was chosen.
		usmUserEntry.setUsmUserAuthProtocol(UsmUserEntry.USM_NO_AUTH_PROTOCOL);
		usmUserEntry.setUsmUserPrivProtocol(UsmUserEntry.USM_NO_PRIV_PROTOCOL);
		try {
			if (authProtocol != null) {
				// 鍵の局所化は認証プロトコルのハッシュで行う(プライバシー鍵も同じ)
				String algorithm = UsmLocalizeKey.KEY_GEN_ALGO_HMAC_SHA;
				// SHA is the default and is replaced by MD5 just below when MD5 was configured.
				usmUserEntry.setUsmUserAuthProtocol(UsmUserEntry.USM_HMAC_SHA_AUTH_PROTOCOL);
				if (authProtocol.equals(UsmUserManager.AUTH_PROTOCOL_MD5)) {
					algorithm = UsmLocalizeKey.KEY_GEN_ALGO_HMAC_MD5;
					usmUserEntry.setUsmUserAuthProtocol(UsmUserEntry.USM_HMAC_MD5_AUTH_PROTOCOL);
				}
				// The key combines the auth pass phrase with snmpEngineID using the hash chosen
				// above.
				usmUserEntry.setUsmUserAuthKey(new UsmLocalizeKey(info.getAuthPassPhrase(), snmpEngineID, algorithm));
				if (privProtocol != null) {
					usmUserEntry.setUsmUserPrivProtocol(UsmUserEntry.USM_DES_PRIV_PROTOCOL);
					usmUserEntry.setUsmUserPrivKey(new UsmLocalizeKey(info.getPrivPassPhrase(), snmpEngineID, algorithm));
				}
			}
		}
		catch (NoSuchAlgorithmException e) {
			// A missing digest algorithm is reported as a configuration error, and the entry is
			// not stored.
			throw new SnmpV3ConfigurationException(e.toString());
		}

		// The key is name@engineID, with the engine ID in lowercase hex, so registering the same
		// pair again replaces the old entry.
		userEntryList.put(userName + "@" + snmpEngineID.toString(), usmUserEntry);
	}

	/***
	 * ユーザエントリを返す
	 * @param snmpEngineID SnmpEngineID
	 * @param userName ユーザ名
	 * @return UsmUserEntry、登録がなければ null
	 */
	public UsmUserEntry getUsmUserEntry(SnmpEngineID snmpEngineID, String userName) {

		// Returns null when nothing matches. Engine IDs are compared by their lowercase hex text,
		// so the letter case of the configured hex does not matter.
		return (UsmUserEntry) userEntryList.get(userName + "@" + snmpEngineID.toString());
	}

	/***
	 * SingletonResourceクラスのインナクラス
	 * （唯一のインスタンスを保持する）
	 */
	private static class SingletonResource
	{
		/***
		 * UsmUserAgentManager
		 */
		static final UsmUserAgentManager RESOURCE
			= new UsmUserAgentManager();
	}
}
