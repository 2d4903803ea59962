package gartetra.snmp.mibtree;

import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.swing.tree.DefaultMutableTreeNode;

import gartetra.snmp.snmpobject.message.AbstractSnmpObject;
import gartetra.snmp.snmpobject.message.SnmpNull;

public class MibInfo {
	
	private DefaultMutableTreeNode treeNode;
	private int instanceNo;
	
	private String descrip;
	private String oid;
	private String parentOid;
	private String nextMibOid;
	private String syntax;
	private String access;
	private int layer;
	
	private boolean isAgentInstance = false;
	/**
	 * Starts as SnmpNull, so the getter never returns null unless null is set.
	 */
	private AbstractSnmpObject agentMibValue = new SnmpNull();
	private String value;
	private ArrayList agaentMibInfoList = new ArrayList();
	
	/**
	 * Leaves every field unset: treeNode is null and layer is 0, so this entry cannot be placed in
	 * a tree.
	 */
	public MibInfo(){
	}
	/**
	 * @param item
	 */
	public MibInfo(String[] item){
		// Expects at least four items, in the order description, OID, syntax, access. Fewer items
		// throw ArrayIndexOutOfBoundsException, and extra items are ignored.
		descrip = item[0];
		oid = item[1];
		syntax = item[2];
		access = item[3];
		// The node label joins both parts, e.g. "system(1.3.6.1.2.1.1)".
		treeNode = new DefaultMutableTreeNode(descrip + "(" + oid + ")");
		// 層の深さが親子の親子を指定するのに必要
		Pattern pattern = Pattern.compile("[.]");
		String[] oiditem = pattern.split(item[1]);
		layer = oiditem.length;
	}

	/**
	 * @return parentOid を戻します。
	 */
	public String getParentOid() {
		return parentOid;
	}
	/**
	 * @param parentOid 設定する parentOid。
	 */
	public void setParentOid(String parentOid) {
		this.parentOid = parentOid;
	}
	/**
	 * @return access を戻します。
	 */
	public String getAccess() {
		return access;
	}
	/**
	 * @return descrip を戻します。
	 */
	public String getDescrip() {
		return descrip;
	}
	/**
	 * @return oid を戻します。
	 */
	public String getOid() {
		return oid;
	}
	/**
	 * @return syntax を戻します。
	 */
	public String getSyntax() {
		return syntax;
	}
	/**
	 * @return treeNode を戻します。
	 */
	public DefaultMutableTreeNode getTreeNode() {
		return treeNode;
	}
	/**
	 * @return layer を戻します。
	 */
	public int getLayer() {
		return layer;
	}
	/**
	 * @return nextMibOid を戻します。
	 */
	public String getNextMibOid() {
		return nextMibOid;
	}
	/**
	 * @param string 設定する nextMibOid。
	 */
	public void setNextMibOid(String string) {
		nextMibOid = string;
	}
	/**
	 * @param string 設定する access。
	 */
	public void setAccess(String string) {
		access = string;
	}
	/**
	 * @param string 設定する descrip。
	 */
	public void setDescrip(String string) {
		descrip = string;
	}
	/**
	 * @param string 設定する oid。
	 */
	public void setOid(String string) {
		// Changes only the stored OID. The layer and tree node label keep the values computed in
		// the constructor.
		oid = string;
	}
	/**
	 * @param string 設定する syntax。
	 */
	public void setSyntax(String string) {
		syntax = string;
	}
	

	/**
	 * @return instanceNo を戻します。
	 */
	public int getInstanceNo() {
		return instanceNo;
	}
	/**
	 * @param instanceNo 設定する instanceNo。
	 */
	public void setInstanceNo(int instanceNo) {
		this.instanceNo = instanceNo;
	}
	/**
	 * @param agentMibInfo 設定する agentMibValue。
	 */
	public void setAgentMibValue(AbstractSnmpObject agentMibInfo) {
		this.agentMibValue = agentMibInfo;
	}
	/**
	 * @return agaentMibInfoList を戻します。
	 */
	public ArrayList getAgaentMibInfoList() {
		// Returns the live list, not a copy.
		return agaentMibInfoList;
	}
	/**
	 * @return agentMibValue を戻します。
	 */
	public AbstractSnmpObject getAgentMibValue() {
		return agentMibValue;
	}
	/**
	 * @return value を戻します。
	 */
	public String getValue() {
		return value;
	}
	/**
	 * @param value 設定する value。
	 */
	public void setValue(String value) {
		this.value = value;
	}


	/**
	 * @return isAgentInstance を戻します。
	 */
	public boolean isAgentInstance() {
		return isAgentInstance;
	}
	/**
	 * @param agent 設定する isAgentInstance。
	 */
	public void setAgentInstance(boolean agent) {
		this.isAgentInstance = agent;
	}
}
