package gartetra.engine.nodewatchinfo;

import gartetra.engine.socket.info.DatabaseWatcherInfo;

/**
 * 1つの監視対象に対する監視情報を保持するクラス
 *
 */
public class NodeWatchInfo {

	// システムMIB取得結果定数
	public static final String SYSTEM_MIB_OK = "OK";
	/**
	 * The four status groups share the same literal values, so a status string alone does not
	 * reveal which MIB group it came from.
	 */
	public static final String SYSTEM_MIB_PENDING = "Pending";

	// インターフェースMIB取得結果定数
	public static final String INTERFACE_MIB_OK = "OK";
	public static final String INTERFACE_MIB_PENDING = "Pending";

	// 統計情報MIB取得結果定数
	public static final String STATISTICS_MIB_OK = "OK";
	public static final String STATISTICS_MIB_PENDING = "Pending";

	// プリントMIB取得結果定数
	public static final String PRINT_MIB_OK = "OK";
	public static final String PRINT_MIB_PENDING = "Pending";

	/**
	 * All of these settings, including ports, periods and timeouts, are kept as strings, and
	 * nothing here checks or parses them, so any conversion to numbers happens in the code that
	 * reads them.
	 */
	private String nodename; // 監視対象名
	private String group; // 所属グループID
	private String ipaddress; // IPアドレス
	private String nodeKind; // 監視ノード種別
	/**
	 * The SNMP version is the only primitive field, so it reads as 0 until it is set, while every
	 * string field reads as null.
	 */
	private int snmpVersion; // 監視ノードSNMP種別
	private String pingPeriod; // PING監視間隔
	private String countPingPeriod; // PING監視カウント
	private String pingThreshold; // PING監視閾値
	private String snmpPeriod; // SNMP監視周期
	private String countSnmpPeriod; // SNMP監視カウント
	private String snmpLevel; // SNMPのSecurityLevel
	private String snmpROCommunity; // SNMPのROコミュニティ
	private String snmpRWCommunity; // SNMPのRWコミュニティ
	private String httpUrl; // Web確認URL
	private String httpPeriod; // Web監視周期
	private String httpTimeout; // Web監視タイムアウト値
	private String countHttpPeriod; // Web監視カウント
	private String popPeriod; // mail(POP)監視周期
	private String countPopPeriod; // mail(POP)監視カウント
	private String popUser; // mail(POP)確認ユーザ名
	/**
	 * The POP password and SMTP check passwords are held here as plain strings.
	 */
	private String popPassword; // mail(POP)確認パスワード
	private String popPort; // mail(POP)確認ポート
	private String popTimeout; // mail(POP)接続タイムアウト値
	private String smtpPeriod; // mail(SMTP)監視周期
	private String smtpPort; // SMTPポートNo
	private String smtpTimeout; // mail(SMTP)接続タイムアウト値
	private String countSmtpPeriod; // mail(SMTP)監視カウント
	private String smtpTestAddress; // mail(SMTP)確認宛先アドレス
	private String smtpCheckPop3Host; // mail(SMTP)確認Popホスト
	private String smtpCheckPop3User;// mail(SMTP)確認Popユーザ
	private String smtpCheckPop3Password;// mail(SMTP)確認Popパスワード
	private String smtpCheckPop3Port; // mail(SMTP)確認Popポート
	private  String smtpCheckPop3Timeout; // mail(SMTP)確認Pop接続タイムアウト値
	private String systemMIBStatus; // システムMIB取得可否
	private String interfaceMIBStatus; // インターフェースMIB取得可否
	private String printMIBStatus; // プリントMIB取得可否
	private String statisticsMIBStatus; // 統計情報MIB取得可否
	/**
	 * This field holds a reference that is set as given, so changes made to that object through it
	 * are visible to every holder.
	 */
	private DatabaseWatcherInfo databaseWatcherInfo; // データベース監視インスタンス

	/**
	 * IPアドレスを取得します。
	 * @return
	 */
	public String getIpaddress() {
		return ipaddress;
	}

	/**
	 * 監視対象の名前を取得します。
	 * @return
	 */
	public String getNodename() {
		return nodename;
	}

	/**
	 * PINGの監視周期を取得します。
	 * @return
	 */
	public String getPingPeriod() {
		return pingPeriod;
	}

	/**
	 * PINGの監視閾値を取得します。
	 * @return
	 */
	public String getPingThreshold() {
		return pingThreshold;
	}

	/**
	 * SNMPのSecurityLevelを取得します。
	 * @return
	 */
	public String getSnmpLevel() {
		return snmpLevel;
	}

	/**
	 * SNMPの監視周期を取得します。
	 * @return
	 */
	public String getSnmpPeriod() {
		return snmpPeriod;
	}

	/**
	 * IPアドレスを設定します。
	 * @param value
	 */
	public void setIpaddress(String value) {
		ipaddress = value;
	}

	/**
	 * 監視対象の名前を設定します。
	 * @param value
	 */
	public void setNodename(String value) {
		nodename = value;
	}

	/**
	 * PINGの監視周期を設定します。
	 * @param value
	 */
	public void setPingPeriod(String value) {
		pingPeriod = value;
	}

	/**
	 * PINGの監視閾値を設定します。
	 * @param value
	 */
	public void setPingThreshold(String value) {
		pingThreshold = value;
	}

	/**
	 * SNMPのSecurityLevelを設定します。
	 * @param value
	 */
	public void setSnmpLevel(String value) {
		snmpLevel = value;
	}

	/**
	 * SNMPの監視周期を設定します。
	 * @param value
	 */
	public void setSnmpPeriod(String value) {
		snmpPeriod = value;
	}

	/**
	 * PING監視のカウントを取得します。
	 * @return
	 */
	public String getCountPingPeriod() {
		return countPingPeriod;
	}

	/**
	 * PING監視のカウントを設定します。
	 * @param value
	 */
	public void setCountPingPeriod(String value) {
		countPingPeriod = value;
	}

	/**
	 * インターフェースMIBのステータスを取得します。
	 * @return
	 */
	public String getInterfaceMIBStatus() {
		return interfaceMIBStatus;
	}

	/**
	 * システムMIBのステータスを取得します。
	 * @return
	 */
	public String getSystemMIBStatus() {
		return systemMIBStatus;
	}

	/**
	 * インターフェースMIBのステータスを設定します。
	 * @param value
	 */
	public void setInterfaceMIBStatus(String value) {
		interfaceMIBStatus = value;
	}

	/**
	 * システムMIBのステータスを設定します。
	 * @param value
	 */
	public void setSystemMIBStatus(String value) {
		systemMIBStatus = value;
	}

	/**
	 * 統計情報MIBのステータスを取得します。
	 * @return
	 */
	public String getStatisticsMIBStatus() {
		return statisticsMIBStatus;
	}

	/**
	 * 統計情報MIBのステータスを設定します。
	 * @param value
	 */
	public void setStatisticsMIBStatus(String value) {
		statisticsMIBStatus = value;
	}

	/**
	 * HTTP監視の監視周期を取得します。
	 * @return
	 */
	public String getHttpPeriod() {
		return httpPeriod;
	}

	/**
	 * HTTP監視のURLを取得します。
	 * @return
	 */
	public String getHttpUrl() {
		return httpUrl;
	}

	/**
	 * POP監視の監視周期を取得します。
	 * @return
	 */
	public String getPopPeriod() {
		return popPeriod;
	}

	/**
	 * SMTP監視の監視周期を取得します。
	 * @return
	 */
	public String getSmtpPeriod() {
		return smtpPeriod;
	}

	/**
	 * HTTP監視の監視周期を設定します。
	 * @param value
	 */
	public void setHttpPeriod(String value) {
		httpPeriod = value;
	}

	/**
	 * HTTP監視のURLを設定します。
	 * @param value
	 */
	public void setHttpUrl(String value) {
		httpUrl = value;
	}

	/**
	 * POP監視の監視周期を設定します。
	 * @param value
	 */
	public void setPopPeriod(String value) {
		popPeriod = value;
	}

	/**
	 * SMTP監視の監視周期を設定します。
	 * @param value
	 */
	public void setSmtpPeriod(String value) {
		smtpPeriod = value;
	}

	/**
	 * HTTP監視のカウントを取得します。
	 * @return
	 */
	public String getCountHttpPeriod() {
		return countHttpPeriod;
	}

	/**
	 * POP監視のカウントを取得します。
	 * @return
	 */
	public String getCountPopPeriod() {
		return countPopPeriod;
	}

	/**
	 * SMTP監視のカウントを取得します。
	 * @return
	 */
	public String getCountSmtpPeriod() {
		return countSmtpPeriod;
	}

	/**
	 * HTTP監視のカウントを設定します。
	 * @param value
	 */
	public void setCountHttpPeriod(String value) {
		countHttpPeriod = value;
	}

	/**
	 * POP監視のカウントを設定します。
	 * @param value
	 */
	public void setCountPopPeriod(String value) {
		countPopPeriod = value;
	}

	/**
	 * SMTP監視のカウントを設定します。
	 * @param value
	 */
	public void setCountSmtpPeriod(String value) {
		countSmtpPeriod = value;
	}

	/**
	 * SNMPのROコミュニティ文字列を取得します。
	 * @return
	 */
	public String getSnmpROCommunity() {
		return snmpROCommunity;
	}

	/**
	 * SNMPのRWコミュニティ文字列を取得します。
	 * @return
	 */
	public String getSnmpRWCommunity() {
		return snmpRWCommunity;
	}

	/**
	 * SNMPのバージョンを取得します。
	 * @return
	 */
	public int getSnmpVersion() {
		return snmpVersion;
	}

	/**
	 * SNMPのROコミュニティ文字列を設定します。
	 * @param value
	 */
	public void setSnmpROCommunity(String value) {
		snmpROCommunity = value;
	}

	/**
	 * SNMPのRWコミュニティ文字列を設定します。
	 * @param value
	 */
	public void setSnmpRWCommunity(String value) {
		snmpRWCommunity = value;
	}

	/**
	 * SNMPのバージョンを設定します。
	 * @param ver
	 */
	public void setSnmpVersion(int ver) {
		snmpVersion = ver;
	}

	/**
	 * SNMP監視のカウントを取得します。
	 * @return
	 */
	public String getCountSnmpPeriod() {
		return countSnmpPeriod;
	}

	/**
	 * SNMP監視のカウントを設定します。
	 *
	 * @param countSnmpPeriod
	 */
	public void setCountSnmpPeriod(String countSnmpPeriod) {
		this.countSnmpPeriod = countSnmpPeriod;
	}

	/**
	 * The group ID is a plain string that is not checked against any known group.
	 */
	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * ポップ認証パスワードを取得します。
	 * @return
	 */
	public String getPopPassword() {
		return popPassword;
	}

	/**
	 * ポップ認証パスワードを設定します。
	 * @param popPassword
	 */
	public void setPopPassword(String popPassword) {
		this.popPassword = popPassword;
	}

	/**
	 * ポップ認証ユーザを取得します。
	 * @return
	 */
	public String getPopUser() {
		return popUser;
	}

	/**
	 * ポップ認証ユーザを設定します。
	 * @param popUser
	 */
	public void setPopUser(String popUser) {
		this.popUser = popUser;
	}

	/**
	 * SMTP確認用のPOPサーバ名を取得します。
	 * @return
	 */
	public String getSmtpCheckPop3Host() {
		return smtpCheckPop3Host;
	}

	/**
	 * SMTP確認用のPOPサーバ名を設定します。
	 * @param smtpCheckPop3Host
	 */
	public void setSmtpCheckPop3Host(String smtpCheckPop3Host) {
		this.smtpCheckPop3Host = smtpCheckPop3Host;
	}

	/**
	 * SMTP確認用のPOP認証パスワードを取得します。
	 * @return
	 */
	public String getSmtpCheckPop3Password() {
		return smtpCheckPop3Password;
	}

	/**
	 * SMTP確認用のPOP認証パスワードを設定します。
	 * @param smtpCheckPop3Password
	 */
	public void setSmtpCheckPop3Password(String smtpCheckPop3Password) {
		this.smtpCheckPop3Password = smtpCheckPop3Password;
	}

	/**
	 * SMTP確認用のPOP認証ユーザを取得します。
	 * @return
	 */
	public String getSmtpCheckPop3User() {
		return smtpCheckPop3User;
	}

	/**
	 * SMTP確認用のPOP認証ユーザを設定します。
	 * @param smtpCheckPop3User
	 */
	public void setSmtpCheckPop3User(String smtpCheckPop3User) {
		this.smtpCheckPop3User = smtpCheckPop3User;
	}

	/**
	 * SMTP送信時の確認用アドレスを取得します。
	 * @return
	 */
	public String getSmtpTestAddress() {
		return smtpTestAddress;
	}

	/**
	 * SMTP送信時の確認用アドレスを設定します。
	 * @param smtpTestAddress
	 */
	public void setSmtpTestAddress(String smtpTestAddress) {
		this.smtpTestAddress = smtpTestAddress;
	}

	/**
	 * POP認証ポートを取得します。
	 * @return
	 */
	public String getPopPort() {
		return popPort;
	}

	/**
	 * POP認証ポートを設定します。
	 * @param popPort
	 */
	public void setPopPort(String popPort) {
		this.popPort = popPort;
	}

	/**
	 * HTTP監視のタイムアウト値を取得します。
	 * @return
	 */
	public String getHttpTimeout() {
		return httpTimeout;
	}

	/**
	 * HTTP監視のタイムアウト値を設定します。
	 * @param httpTimeout
	 */
	public void setHttpTimeout(String httpTimeout) {
		this.httpTimeout = httpTimeout;
	}

	/**
	 * POP認証接続タイムアウト値を取得します。
	 * @return
	 */
	public String getPopTimeout() {
		return popTimeout;
	}

	/**
	 * POP認証接続タイムアウト値を設定します。
	 * @param popTimeout
	 */
	public void setPopTimeout(String popTimeout) {
		this.popTimeout = popTimeout;
	}

	/**
	 * SMTPポートを取得します。
	 * @return
	 */
	public String getSmtpPort() {
		return smtpPort;
	}

	/**
	 * SMTPポートを設定します。
	 * @param smtpPort
	 */
	public void setSmtpPort(String smtpPort) {
		this.smtpPort = smtpPort;
	}

	/**
	 * SMTP接続タイムアウト値を取得します。
	 * @return
	 */
	public String getSmtpTimeout() {
		return smtpTimeout;
	}

	/**
	 * SMTP接続タイムアウト値を設定します。
	 * @param smtpTimeout
	 */
	public void setSmtpTimeout(String smtpTimeout) {
		this.smtpTimeout = smtpTimeout;
	}

	/**
	 * SMTP送信後のPOP確認のポートを取得します。
	 * @return
	 */
	public String getSmtpCheckPop3Port() {
		return smtpCheckPop3Port;
	}

	/**
	 * SMTP送信後のPOP確認のポートを設定します。
	 * @param smtpCheckPop3Port
	 */
	public void setSmtpCheckPop3Port(String smtpCheckPop3Port) {
		this.smtpCheckPop3Port = smtpCheckPop3Port;
	}

	/**
	 * SMTP送信後のPOPチェック時のタイムアウト値を取得します。
	 * @return
	 */
	public String getSmtpCheckPop3Timeout() {
		return smtpCheckPop3Timeout;
	}

	/**
	 *SMTP送信後のPOPチェック時のタイムアウト値を設定します。
	 * @param smtpCheckPop3Timeout
	 */
	public void setSmtpCheckPop3Timeout(String smtpCheckPop3Timeout) {
		this.smtpCheckPop3Timeout = smtpCheckPop3Timeout;
	}

	/**
	 * 監視対象ノードの種別を取得します。
	 * @return
	 */
	public String getNodeKind() {
		return nodeKind;
	}

	/**
	 * 監視対象ノードの種別を設定します。
	 * @param nodeKind
	 */
	public void setNodeKind(String nodeKind) {
		this.nodeKind = nodeKind;
	}

	/**
	 * プリント MIBステータスを取得します。
	 * @return
	 */
	public String getPrintMIBStatus() {
		return printMIBStatus;
	}

	/**
	 * プリント MIBステータスを設定します。
	 * @param printMIBStatus
	 */
	public void setPrintMIBStatus(String printMIBStatus) {
		this.printMIBStatus = printMIBStatus;
	}

	/**
	 * データベース監視のインスタンスを取得します。
	 * @return
	 */
	public DatabaseWatcherInfo getDatabaseWatcherInfo() {
		return databaseWatcherInfo;
	}

	/**
	 * データベース監視のインスタンスを設定します。
	 * @param databaseWatcherInfo
	 */
	public void setDatabaseWatcherInfo(DatabaseWatcherInfo databaseWatcherInfo) {
		this.databaseWatcherInfo = databaseWatcherInfo;
	}

}
