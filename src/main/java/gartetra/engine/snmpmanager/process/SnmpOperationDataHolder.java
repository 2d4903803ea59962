package gartetra.engine.snmpmanager.process;

import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewSite;

/**
 * SnmpOperationAction, SnmpExecuteActionから共有するDataHolder
 */
public class SnmpOperationDataHolder {
	
    /** SNMPバージョン */
    private int snmpVersion;

    /** ROコミュニティ名 */
    private String roCommunity;

    /** RWコミュニティ名 */
    private String rwCommunity;

    /** SNMPオペレーション操作数値 */
    private String setValue;

    /** SNMPオペレーション型 */
    private String setType;

    /** ホストIPアドレス */
    private String targetIP;
	
    /** ターゲットOID */
    private String targetOid;
    
    /** SNMPv3 AgentID格納領域 */
	private Text engineIDText;

	/** SNMPv3 boot数格納領域 */
	private Text engineBootText;

	/** SNMPv3 起動時間格納領域 */
	private Text engineSysUpTimeText;

	/** SNMPv3 agent learned状態格納領域 */
	private Text agentLearnedText;
	
	/**
	 * Like the Text fields, this holds a UI object shared between the actions. It is null until
	 * set.
	 */
	private IViewSite viewSite;

	/**
	 * SNMPバージョン取得
	 * 
	 * SNMPバージョン 
	 */
	public int getSnmpVersion() {
		return snmpVersion;
	}

	/**
	 * SNMPバージョン設定
	 * 
	 * SNMPバージョン 
	 */
	public void setSnmpVersion(int snmpVersion) {
		// Stored without a range check. It is 0 until set.
		this.snmpVersion = snmpVersion;
	}

	/**
	 * RO Communityを取得する
	 * 
	 *            RO communtiy名
	 */
	public String getRoCommunity() {
		return roCommunity;
	}

	/**
	 * RO Communityを設定する
	 * 
	 *            RO communtiy名
	 */
	public void setRoCommunity(String roCommunity) {
		// Both community names are kept as given; null until set.
		this.roCommunity = roCommunity;
	}

	/**
	 * RW Communityを取得する
	 * 
	 *            RW communtiy名
	 */
	public String getRwCommunity() {
		return rwCommunity;
	}

	/**
	 * RW Communityを設定する
	 * 
	 *            RW communtiy名
	 */
	public void setRwCommunity(String rwCommunity) {
		this.rwCommunity = rwCommunity;
	}

	/**
	 * SNMP Set Type
	 * 
	 * @return setType SNMP Set タイプ
	 */
	public String getSetType() {
		return setType;
	}

	/**
	 * SNMP Set Type
	 * 
	 * @param settype SNMP Set タイプ
	 */
	public void setSetType(String settype) {
		// The type and value are kept as raw strings with no check that they agree. Whoever builds
		// the request must parse and validate them.
		this.setType = settype;
	}

	/**
	 * SNMP Set Valueを取得する
	 * 
	 *            設定値
	 */
	public String getSetValue() {
		return setValue;
	}

	/**
	 * SNMP Set Valueを設定する
	 * 
	 *            設定値
	 */
	public void setSetValue(String setValue) {
		// null until set; no conversion is done here.
		this.setValue = setValue;
	}

	/**
	 * ターゲットIPを取得する
	 * 
	 *            ターゲットIP
	 */
	public String getTargetIP() {
		return targetIP;
	}

	/**
	 * ターゲットIPを設定する
	 * 
	 *            ターゲットIP
	 */
	public void setTargetIP(String targetIP) {
		this.targetIP = targetIP;
	}

	/**
	 * ターゲットOIDを取得する
	 * 
	 * ターゲットOID
	 */
	public String getTargetOid() {
		return targetOid;
	}

	/**
	 * ターゲットOIDを設定する
	 * 
	 *            ターゲットOID
	 */
	public void setTargetOid(String targetOid) {
		this.targetOid = targetOid;
	}

	/**
	 * SNMPv3 boot数格納領域を取得する
	 * 
	 * @return engineBootText SNMPv3 boot数格納領域
	 */
	public Text getEngineBootText() {
		return engineBootText;
	}

	/**
	 * SNMPv3 boot数格納領域を設定する
	 * 
	 *            SNMPv3 boot数格納領域
	 */
	public void setEngineBootText(Text engineBootText) {
		// These setters store references to SWT widgets, not their text. Reading or writing those
		// widgets must happen on the SWT UI thread.
		this.engineBootText = engineBootText;
	}

	/**
	 * SNMPv3 AgentID格納領域を取得する
	 * 
	 * @return engineIDText SNMPv3 AgentID格納領域
	 */
	public Text getEngineIDText() {
		return engineIDText;
	}

	/**
	 * SNMPv3 AgentID格納領域を設定する
	 * 
	 *            SNMPv3 AgentID格納領域
	 */
	public void setEngineIDText(Text engineIDText) {
		this.engineIDText = engineIDText;
	}

	/**
	 * SNMPv3 起動時間格納領域を取得する
	 * 
	 * @return engineSysUpTimeText SNMPv3 起動時間格納領域
	 */
	public Text getEngineSysUpTimeText() {
		return engineSysUpTimeText;
	}

	/**
	 * SNMPv3 起動時間格納領域を設定する
	 * 
	 *            SNMPv3 起動時間格納領域
	 */
	public void setEngineSysUpTimeText(Text engineSysUpTimeText) {
		this.engineSysUpTimeText = engineSysUpTimeText;
	}

	/**
	 * SNMPv3 agent learned状態格納領域を取得する
	 * 
	 * @return agentLearnedText SNMPv3 agent learned状態格納領域
	 */
	public Text getAgentLearnedText() {
		return agentLearnedText;
	}

	/**
	 * SNMPv3 agent learned状態格納領域を設定する
	 * 
	 *            SNMPv3 agent learned状態格納領域
	 */
	public void setAgentLearnedText(Text agentLearnedText) {
		this.agentLearnedText = agentLearnedText;
	}
	
	/**
	 * viewSiteを取得する
	 * 
	 * @return viewSite ビューサイト
	 */
	public IViewSite getViewSite() {
		return viewSite;
	}
	
	/**
	 * viewSiteを設定する
	 * 
	 */
	public void setViewSite(IViewSite viewSite) {
		this.viewSite = viewSite;
	}
}
