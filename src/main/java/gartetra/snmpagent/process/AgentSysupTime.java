/*
 * Keeps the agent's sysUpTime.0 value current. It computes the time elapsed since the engine
 * started and writes it into both the shared MIB tree and the instance data map. A single instance
 * is created lazily through a nested holder class.
 */
package gartetra.snmpagent.process;

import java.util.HashMap;
import java.util.Map;

import gartetra.snmp.mibtree.AgentMibTree;
import gartetra.snmp.mibtree.MibInfo;
import gartetra.snmp.snmpobject.integer.SnmpTimeTicks;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;
import gartetra.snmpagent.model.AgentInstanceDataMap;

/**
 * SysUpTime値 更新クラス。
 * singleton
 * <br>
 *
 */
public final class AgentSysupTime {

	private AgentSysupTime() {
	}

	/**
	 * 現在のSysUptimeを更新して返す
	 * @return 現在のSysupTime <br>(gartetra.snmp.mibtree.MibInfo)
	 */
	public MibInfo updateSysupTime() {

		AgentMibTree mibtable = AgentMibTree.getInstance();

		HashMap<String, MibInfo> agentOidHashMap = mibtable.getOidHashMap();
		MibInfo agentSysUpTimeInstanceDataOidInfo = null;

		if (agentOidHashMap.containsKey("1.3.6.1.2.1.1.3.0")) {
			agentSysUpTimeInstanceDataOidInfo = agentOidHashMap.get("1.3.6.1.2.1.1.3.0");

			if (agentSysUpTimeInstanceDataOidInfo != null) {
				// 起動からの経過時間(1/100秒単位)
				long sysupTimeMills = (System.currentTimeMillis() - ThreadAgent.getInstance().getStartEngineTime()) / 10;
				AbstractSnmpObject sysupTimeObject = new SnmpTimeTicks(sysupTimeMills);

				// インスタンステーブルを更新
				// 現在のインスタンステーブルを取得
				Map tableAgentMap = AgentInstanceDataMap.getInstance().getAgentInstanceMap();

				// OIDからMibInfoを取得
				MibInfo agentTableOidInfo = (MibInfo) tableAgentMap.get("1.3.6.1.2.1.1.3.0");
				// 値を書き換え
				agentTableOidInfo.setValue(sysupTimeObject.toString());
				// インスタンステーブルに書き込み
				AgentInstanceDataMap.getInstance().setAgentInstanceDataMap("1.3.6.1.2.1.1.3.0", agentTableOidInfo);

				// MibInfoにセット
				agentSysUpTimeInstanceDataOidInfo.setAgentMibValue(sysupTimeObject);
				// MibTreeにセット
				agentOidHashMap.put("1.3.6.1.2.1.1.3.0", agentSysUpTimeInstanceDataOidInfo);
				mibtable.setOidHashMap(agentOidHashMap);
				// The entry is read back from the singleton tree, so the caller receives whatever
				// the tree holds after the update.
				mibtable = AgentMibTree.getInstance();
				agentOidHashMap = mibtable.getOidHashMap();
				agentSysUpTimeInstanceDataOidInfo = agentOidHashMap.get("1.3.6.1.2.1.1.3.0");
			}
		}

		// Returns null when the tree has no sysUpTime.0 entry or maps it to null; in that case
		// nothing is written.
		return agentSysUpTimeInstanceDataOidInfo;
	}

	/**
	 * シングルトンインスタンス取得
	 * @return このインスタンス
	 */
	public static AgentSysupTime getInstance() {
		return SingletonResource.AGENT_SYSUPTIME_INSTANCE;
	}

	/**
	 * The holder class is initialised on the first getInstance call, and JVM class initialisation
	 * runs it once even with concurrent callers.
	 */
	private static class SingletonResource {

		static final AgentSysupTime AGENT_SYSUPTIME_INSTANCE = new AgentSysupTime();
	}

}
