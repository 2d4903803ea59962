/*
 * Builds USM user entries from manager configuration and looks them up later. registList validates
 * the first configured user and derives localized auth and privacy keys with UsmLocalizeKey for
 * the given engine ID. It then stores the entry twice: in a map keyed "userName@engineID" for
 * lookup by name, and in a list in registration order for lookup by index. A single shared
 * instance comes from the holder class; the registration methods are synchronized, and both
 * collections are synchronized wrappers.
 */
package gartetra.snmp.snmpv3;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import gartetra.engine.resource.SnmpV3ManagerConfigInfo;
import gartetra.engine.resource.SnmpV3ManagerUserConfigInfo;

/***
 * USMユーザ リスト管理クラスを提供する.<br>
 * 
 */
public final class UsmUserManager {

	// 暗号化のための静的な既知の情報---------------------------
	/***
	 * Privacy&Authentication なし
	 */
	public static final String AUTHPRIV_NOAUTH = "NOAUTH";
	/***
	 * Authentication あり
	 */
	public static final String AUTHPRIV_AUTH = "AUTH";
	/***
	 * Privacy&Authentication あり
	 */
	public static final String AUTHPRIV_PRIV = "PRIV";
	/***
	 * ダイジェストは MD5 を使う
	 */
	public static final String MSG_DIGEST_MD5 = "MD5";
	/***
	 * ダイジェストは SHA-1 を使う
	 */
	public static final String MSG_DIGEST_SHA1 = "SHA-1";
	/***
	 * 暗号化は DESを使う
	 */
	public static final String CIPHER_DES = "DES";
	/***
	 * Authentication : MD-5
	 */
	public static final String AUTH_PROTOCOL_MD5 = "MD5";
	/***
	 * Authentication : SHA
	 */
	public static final String AUTH_PROTOCOL_SHA = "SHA";
	/***
	 * Privacy : DES
	 */
	public static final String PRIV_PROTOCOL_DES= "DES";
	// -------------------------------------------------------

	/***
	 * 本クラスに関するloggingツール
	 */
	private static Logger logger;
	/***
	 * Usm ユーザーエントリーリスト
	 */
	private Map userEntryList = Collections.synchronizedMap( new Hashtable() );
	/***
	 * USMユーザ情報のリストをもつ
	 */
	private List usmUserEntryList = Collections.synchronizedList(new ArrayList());

	
	/***
	 * コンスタクタ <br>
	 * 外部からのアクセスは認めない
	 */
	private UsmUserManager() {
		
		// Sets the static logger once, when the holder class creates the single instance.
		logger = Logger.getLogger(this.getClass().getName());
	}
	
	/***
	 * イスタンスを返す
	 * @return UsmUserManager
	 */
	public static UsmUserManager getInstance() {
		
		return SingletonResource.RESOURCE;
	}
	
	/***
	 * （テスト用）インスタンス
	 * @param userName String
	 * @param snmpEngineID String
	 * @param usmUserEntry UsmUserEntry
	 */
	public synchronized void testUsmUserEntry(String userName, String snmpEngineID, UsmUserEntry usmUserEntry) {
		
		// The key uses the engine ID string as given, so it matches only if it equals the
		// SnmpEngineID.toString() form used by registList. An unknown key is logged and nothing
		// changes. A known key has its map value replaced and the entry appended to the list,
		// which also keeps the earlier entry.
		StringBuffer sb = new StringBuffer();
		sb.append(userName).append("@");
		sb.append(snmpEngineID);
		
		if (userEntryList.containsKey(sb.toString())) {
			
			userEntryList.put(sb.toString(), usmUserEntry);
			usmUserEntryList.add(usmUserEntry);
		}
		else {
			logger.warning("Notfound Regist userName : "+sb.toString());
		}
	}
	
	/***
	 * SnmpV3用 USMユーザ リスト編集用メゾット
	 * @param snmpEngineID SnmpEngineID
	 * @param snmpV3ManagerConfigInfo SnmpV3ManagerConfigInfo
	 * @throws SnmpV3ConfigurationException
	 */
	public synchronized void registList(SnmpEngineID snmpEngineID, SnmpV3ManagerConfigInfo snmpV3ManagerConfigInfo)
			throws SnmpV3ConfigurationException {

		String userName = null;
		String authPriv = null;
		String authProtocol = null;
		String authPassPhrase = null;
		String privProtocol = null;
		String privPassPhrase = null;

		// Only the first user of the configured list is read; a null configuration or a null first
		// user stops registration before anything is stored.
		if (snmpV3ManagerConfigInfo == null
				|| (SnmpV3ManagerUserConfigInfo) snmpV3ManagerConfigInfo.getUserList()
						.get(0) == null) {
			logger.warning("SnmpV3 Manager Config undefined");
			throw new SnmpV3ConfigurationException("SnmpV3 Manager Config undefined");
		} // 始まるまえから失敗

		userName = ((SnmpV3ManagerUserConfigInfo) snmpV3ManagerConfigInfo.getUserList()
				.get(0)).getUsername();
		authPriv = ((SnmpV3ManagerUserConfigInfo) snmpV3ManagerConfigInfo.getUserList()
				.get(0)).getAuthPriv();
		authProtocol = ((SnmpV3ManagerUserConfigInfo) snmpV3ManagerConfigInfo.getUserList()
				.get(0)).getAuthProtocol();
		authPassPhrase = ((SnmpV3ManagerUserConfigInfo) snmpV3ManagerConfigInfo.getUserList()
				.get(0)).getAuthPassPhrase();
		privProtocol = ((SnmpV3ManagerUserConfigInfo) snmpV3ManagerConfigInfo.getUserList()
				.get(0)).getPrivProtocol();
		privPassPhrase = ((SnmpV3ManagerUserConfigInfo) snmpV3ManagerConfigInfo.getUserList()
				.get(0)).getPrivPassPhrase();

		// authPriv is checked on its own because the equals calls below dereference it.
		if (authPriv == null) {
			logger.warning("AuthPriv undefined");
			throw new SnmpV3ConfigurationException("AuthPriv undefined");
		}

		/***
		 * 設定に論理矛盾なきか？
		 */
		boolean error = false;

		if (userName == null || authPriv == null) {
			error = true;
		}

		// NOAUTH drops both protocols. AUTH drops the privacy protocol and needs MD5 or SHA plus
		// an auth pass phrase. PRIV needs MD5 or SHA, DES and a privacy pass phrase, and any other
		// level is an error. For example, AUTH with protocol "SHA-1" fails, since only the exact
		// string SHA is accepted.
		if (authPriv.equals(AUTHPRIV_NOAUTH)) {
			authProtocol = null;
			privProtocol = null;
		}
		else if (authPriv.equals(AUTHPRIV_AUTH)) {
			
			privProtocol = null;
			
			if (authProtocol == null
				|| !(authProtocol.equals(AUTH_PROTOCOL_MD5)
				|| authProtocol.equals(AUTH_PROTOCOL_SHA))) {
				error = true;
			}
			
			if (authPassPhrase == null) {
				error = true;
			}
		}
		else if (authPriv.equals(AUTHPRIV_PRIV)) {
			if (authProtocol == null
				|| !(authProtocol.equals(AUTH_PROTOCOL_MD5)
				|| authProtocol.equals(AUTH_PROTOCOL_SHA))) {
				error = true;
			}
			if (privProtocol == null
					|| !(privProtocol.equals(PRIV_PROTOCOL_DES))) {
				error = true;
			}
			if (privPassPhrase == null) {
				error = true;
			}
		}
		else {
			error = true;
		}

		// Every validation failure gives the same message, so the log does not tell which setting
		// was wrong.
		if (error) {
			logger.warning("AuthPriv undefined");
			throw new SnmpV3ConfigurationException("AuthPriv undefined");
		}

		// USMユーザーエントリの追加
		// 常にユーザ名とUserSecurityName は同じと見なす（区別ができてないだけではありますが・・・）
		UsmUserEntry usmUserEntry = new UsmUserEntry();
		usmUserEntry.setUsmUserEngineID(snmpEngineID);
		usmUserEntry.setUsmUserName(userName);
		usmUserEntry.setUsmUserSecurityName(userName);
		usmUserEntry.setUsmUserCloneFrom(SnmpV3OID.ZERO_DOT_ZERO);
		// usmUserAuthProtocol = noAuthProtocol, usmUserAuthKey = null
		try {
			// A null protocol here can only come from NOAUTH, and the auth key is then left unset.
			if (authProtocol == null) {
				usmUserEntry.setUsmUserAuthProtocol(UsmUserEntry.USM_NO_AUTH_PROTOCOL);
			}
			else if  (authProtocol.equals(AUTH_PROTOCOL_MD5)) {
				usmUserEntry.setUsmUserAuthProtocol(UsmUserEntry.USM_HMAC_MD5_AUTH_PROTOCOL);
				usmUserEntry.setUsmUserAuthKey(
					new UsmLocalizeKey(authPassPhrase, snmpEngineID,
										UsmLocalizeKey.KEY_GEN_ALGO_HMAC_MD5));
			}
			else if (authProtocol.equals(AUTH_PROTOCOL_SHA)) {
				usmUserEntry.setUsmUserAuthProtocol(UsmUserEntry.USM_HMAC_SHA_AUTH_PROTOCOL);
				usmUserEntry.setUsmUserAuthKey(
					new UsmLocalizeKey(authPassPhrase, snmpEngineID,
										UsmLocalizeKey.KEY_GEN_ALGO_HMAC_SHA));
			}
		}
		catch (NoSuchAlgorithmException e) {
			throw new SnmpV3ConfigurationException(e.toString());
		}
		usmUserEntry.setUsmUserAuthKeyChange("");
		usmUserEntry.setUsmUserOwnAuthKeyChange("");
		// usmUserPrivProtocol = noPrivProtocol, usmUserPrivKey = null
		try {
			if (privProtocol == null) {
				usmUserEntry.setUsmUserPrivProtocol(UsmUserEntry.USM_NO_PRIV_PROTOCOL);
			}
			else if (privProtocol.equals(PRIV_PROTOCOL_DES)) {
				usmUserEntry.setUsmUserPrivProtocol(UsmUserEntry.USM_DES_PRIV_PROTOCOL);
				// The privacy key comes from the privacy pass phrase with the auth protocol's
				// hash, MD5 or SHA-1. authProtocol is non-null here because a non-null
				// privProtocol means PRIV passed validation.
				if (authProtocol.equals(AUTH_PROTOCOL_MD5)) {
					usmUserEntry.setUsmUserPrivKey(new UsmLocalizeKey(privPassPhrase, snmpEngineID,
							UsmLocalizeKey.KEY_GEN_ALGO_HMAC_MD5));
				}
				else if (authProtocol.equals(AUTH_PROTOCOL_SHA)) {
					usmUserEntry.setUsmUserPrivKey(new UsmLocalizeKey(privPassPhrase, snmpEngineID,
							UsmLocalizeKey.KEY_GEN_ALGO_HMAC_SHA));
				}
			}
		}
		catch (NoSuchAlgorithmException e) {
			logger.warning(e.getMessage());
			throw new SnmpV3ConfigurationException(e.getMessage());
		}
		usmUserEntry.setUsmUserPrivKeyChange("");// passPhrase読み込み時はセットされない
		usmUserEntry.setUsmUserOwnPrivKeyChange("");// passPhrase読み込み時はセットされない
		usmUserEntry.setUsmUserPublic("");// 使用なし
		usmUserEntry.setUsmUserStorageType(2L);
		usmUserEntry.setUsmUserStatus(1L);

		// Registering the same user and engine again replaces the map value but appends another
		// list element, so list indices count registrations.
		StringBuffer sb = new StringBuffer();
		sb.append(userName).append("@");
		sb.append(snmpEngineID.toString());
		userEntryList.put(sb.toString(), usmUserEntry);
		usmUserEntryList.add(usmUserEntry);
	}
	
	/**
	 * Builds the same key as registList and returns null when nothing is stored under it. A null
	 * userName becomes the text "null" in the key.
	 */
	public UsmUserEntry getUsmUserEntry(SnmpEngineID snmpEngineID, String userName) {
		
		StringBuffer sb = new StringBuffer();
		sb.append(userName).append("@");
		sb.append(snmpEngineID.toString());
		
		return (UsmUserEntry) userEntryList.get(sb.toString());
	}
	
	public UsmUserEntry getUsmUserEntry(int usmUserEntryIndex) {
		
		// Indices follow registration order; out-of-range indices, negative ones included, give
		// null rather than an exception.
		if (usmUserEntryIndex >= 0 && usmUserEntryIndex < usmUserEntryList.size()) {
			
			return (UsmUserEntry) usmUserEntryList.get(usmUserEntryIndex);
		}
		
		return null;
	}
	
	/***
	 * SingletonResourceクラスのインナクラス
	 * （唯一のインスタンスを保持する）
	 *
	 */
	private static class SingletonResource
	{
		/***
		 * UsmUserManager
		 */
		static final UsmUserManager RESOURCE
			= new UsmUserManager();
	}
}
