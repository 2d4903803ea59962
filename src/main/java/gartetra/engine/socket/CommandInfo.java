/*
 * Serializable envelope carried in both directions between the GUI side and the engine. The code
 * string tells the engine which operation to run. The other fields are optional payloads; a
 * request fills only those its operation reads and leaves the rest null. The whole object,
 * including null fields, is written with Java object serialization by
 * AbstractConnectionEngine.communicationToEngine, which also sets authInfo on every outgoing
 * command. A reply may itself be a CommandInfo whose code the sender checks for NACK or AUTH, and
 * the sender answers with a new instance carrying only the code ACK. Every accessor stores or
 * returns the reference it is given.
 */
package gartetra.engine.socket;

import java.io.Serializable;
import java.util.ArrayList;

import gartetra.engine.socket.info.AlarmInformation;
import gartetra.engine.socket.info.AlarmViewFilter;
import gartetra.engine.socket.info.AuthenticationInfo;
import gartetra.engine.socket.info.DatabasePropertyInfoList;
import gartetra.engine.socket.info.GarbageCollectionControl;
import gartetra.engine.socket.info.InterfaceControl;
import gartetra.engine.socket.info.InterfaceData;
import gartetra.engine.socket.info.MailSendTestInformation;
import gartetra.engine.socket.info.MibInfo;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.socket.info.NodeMapLinkInformation;
import gartetra.engine.socket.info.PingCommandInfo;
import gartetra.engine.socket.info.ResourceInfo;
import gartetra.engine.socket.info.StatisticsMibControl;
import gartetra.engine.socket.info.StatisticsMibProperty;
import gartetra.engine.socket.info.TaskScheduleInfo;

/**
 * <H3>Engineコネクションコマンドクラス</H3>
 * GUIとEngine間で通信するコマンドを定義する。<br>
 * コネクションコマンドの実行コマンドを宣言し、引数を設定する。<br>
 * 
 */
public class CommandInfo implements Serializable
{
	/**
	 * Both sides must have this same value to exchange instances; changing it makes
	 * ObjectInputStream reject objects written with the old class.
	 */
	private static final long serialVersionUID = 2401227939639378625L;
	
	// 実行コマンドの定義
	private String code;	// GUIとEngine間で任意に設定するコード
	/**
	 * Target node for commands that act on one node; the interface data request sets it alongside
	 * the code "Interface Data Get".
	 */
	private String ipaddress;	// 実行を試みるNode IP address
    private NodeInformation nodeInformation;			// Node情報
	/**
	 * Raw list, so the element type is not checked when it is set or serialized.
	 */
	private ArrayList nodeInformationList;				// Node情報リスト
	private AlarmInformation alarmInformation;			// アラーム情報
	/**
	 * Alarm filter payload; its sub-command field selects between reading ("Alarm Filter Get") and
	 * writing ("Alarm Filter Set") under the same code "Alarm Filter".
	 */
	private AlarmViewFilter alarmFilterInfo;			// アラームフィルタコマンド実行
	private NodeMapLinkInformation nodeMapLinkInfo;	// Linkマップ情報コマンド
    private MibInfo mibInfo;                // MIB情報
	
    // Interface設定
	private InterfaceData interfaceData;				// Interfaceデータ
	private InterfaceControl interfaceControl;			// Interface制御

    // 統計MIB設定
	private StatisticsMibProperty statisticsMibInfo;			// 統計MIBプロパティ
	private StatisticsMibControl statisticsMibControl;		// 統計MIB制御
    
    // Ping設定
    private PingCommandInfo pingCommandInfo;
    
    //管理ツール設定
    private TaskScheduleInfo taskScheduleInfo;			// タスクスケジュール情報
    /**
     * Used by the "Database Test" command to carry the database name, driver, URL, user and
     * password to the engine.
     */
    private ResourceInfo resourceInfo;					// システム設定（システム＋DB接続）
    private MailSendTestInformation mailSendtestInfo;	// メールテスト設定
    /**
     * List of database property entries; the "Database Prop Get" request leaves this null, and the
     * engine's reply is cast directly to DatabasePropertyInfoList instead.
     */
    private DatabasePropertyInfoList databasePropList;		// config database info
    
    //ガベージコレクション設定
    private GarbageCollectionControl garbageCollectionControlInfo;	// ガベージコレクション制御情報
	
    /**
     * Credentials checked by the engine; an engine refusal comes back as a CommandInfo with code
     * AUTH.
     */
    private AuthenticationInfo authInfo;

	//-------------------------------------------------------------------
	// General
	//-------------------------------------------------------------------
	public String getCode() {
		// Compared with equals against "NACK" and "AUTH" on replies, so a reply CommandInfo is
		// expected to carry a non-null code.
		return code;
	}
	public String getIpaddress() {
		return ipaddress;
	}
	/**
	 * Free-form string shared with the engine; values in use include the operation names set by
	 * the Connection classes and the reply codes ACK, NACK and AUTH.
	 */
	public void setCode( String value ) {
		this.code = value;
	}
	public void setIpaddress(String value) {
		this.ipaddress = value;
	}
	
	//-------------------------------------------------------------------
	// 管理ツール設定
	//-------------------------------------------------------------------
	public ResourceInfo getResourceInfo() {
		// Holds database connection settings, including the password in plain form, and is
		// serialized with the command.
		return resourceInfo;
	}
	public void setResourceInfo(ResourceInfo info) {
		this.resourceInfo = info;
	}
	
	public MailSendTestInformation getMailSendtestInfo() {
		return mailSendtestInfo;
	}
	public void setMailSendtestInfo(MailSendTestInformation information) {
		this.mailSendtestInfo = information;
	}
	
	// システムConfig DatabasePropertyInfo情報
	public DatabasePropertyInfoList getDatabasePropList() {
		return databasePropList;
	}
	public void setDatabasePropList(DatabasePropertyInfoList list) {
		this.databasePropList = list;
	}
	
	// タスクスケジュール
	public TaskScheduleInfo getTaskScheduleInfo() {
		return taskScheduleInfo;
	}
	public void setTaskScheduleInfo(TaskScheduleInfo info) {
		this.taskScheduleInfo = info;
	}
	
	public MibInfo getMibInfo() {
		return mibInfo;
	}
	public void setMibInfo(MibInfo info) {
		this.mibInfo = info;
	}
	
	//-------------------------------------------------------------------
	// ガベージコレクション設定
	//-------------------------------------------------------------------	
	public GarbageCollectionControl getGarbageCollectionControlInfo(){
		return garbageCollectionControlInfo;
	}
	/**
	 * Stores the same object the caller passes, so later changes to it by the caller appear in
	 * this command if it is sent again.
	 */
	public void setGarbageCollectionControlInfo(GarbageCollectionControl GarbageCollectionControlInfo) {
		this.garbageCollectionControlInfo = GarbageCollectionControlInfo;
	}
	
	//-------------------------------------------------------------------
	// Ping設定
	//-------------------------------------------------------------------	
	public PingCommandInfo getPingCommandInfo(){
		return pingCommandInfo;
	}
	public void setPingCommandInfo(PingCommandInfo pingCommandInfo) {
		this.pingCommandInfo = pingCommandInfo;
	}
	
	//-------------------------------------------------------------------
	// 統計MIB
	//-------------------------------------------------------------------
	public StatisticsMibProperty getStatisticsMibInfo() {
		return statisticsMibInfo;
	}
	public void setStatisticsMibInfo(StatisticsMibProperty property) {
		this.statisticsMibInfo = property;
	}
	public StatisticsMibControl getStatisticsMibControl() {
		return statisticsMibControl;
	}
	public void setStatisticsMibControl(StatisticsMibControl control) {
		this.statisticsMibControl = control;
	}
	
	//-------------------------------------------------------------------
	// Node情報
	//-------------------------------------------------------------------
	// Node情報取得
	public NodeInformation getNodeInformation() {
		return nodeInformation;
	}
	// Node情報設定
	public void setNodeInformation( NodeInformation information ) {
		this.nodeInformation = information;
	}
	//-------------------------------------------------------------------
	// Node map link info
	//-------------------------------------------------------------------	
	// Nodeマップlink取得
	public NodeMapLinkInformation getNodeMapLinkInfo() {
		return nodeMapLinkInfo;
	}
	// Nodeマップlinkデータ設定
	public void setNodeMapLinkInfo( NodeMapLinkInformation information ) {
		this.nodeMapLinkInfo = information;
	}

	//-------------------------------------------------------------------
	// Interface
	//-------------------------------------------------------------------	
	// Interface control
	public InterfaceControl getInterfaceControl() {
		return interfaceControl;
	}
	// Interface data
	public InterfaceData getInterfaceData() {
		return interfaceData;
	}
	// Interface control
	public void setInterfaceControl(InterfaceControl control) {
		this.interfaceControl = control;
	}
	// Interface data
	public void setInterfaceData(InterfaceData data) {
		this.interfaceData = data;
	}
	
	//-------------------------------------------------------------------
	// アラーム情報
	//-------------------------------------------------------------------
	public AlarmInformation getAlarmInformation() {
		return alarmInformation;
	}
	public void setAlarmInformation( AlarmInformation information ) {
		this.alarmInformation = information;
	}
	
	//-------------------------------------------------------------------
	// アラーム情報フィルタ
	//-------------------------------------------------------------------
	public AlarmViewFilter getAlarmFilterInfo() {
		return alarmFilterInfo;
	}
	public void setAlarmFilterInfo( AlarmViewFilter filter ) {
		this.alarmFilterInfo = filter;
	}
	
	//-------------------------------------------------------------------
	// Node情報リスト
	//-------------------------------------------------------------------
	public ArrayList getNodeInformationList() {
		// Returns the stored list itself; adding or removing elements through it changes this
		// command.
		return nodeInformationList;
	}
	public void setNodeInformationList(ArrayList nodeInformationList) {
		this.nodeInformationList = nodeInformationList;
	}

	
	// 認証
	public AuthenticationInfo getAuthInfo() {
		return authInfo;
	}
	/**
	 * Any value set here before sending is overwritten by communicationToEngine with the
	 * connection's configured credentials.
	 */
	public void setAuthInfo(AuthenticationInfo authInfo) {
		this.authInfo = authInfo;
	}
	
}
