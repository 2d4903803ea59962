/*
 * Issues SNMPv3 message IDs from one shared counter and records the thread name and OID behind
 * each ID. getMsgIDInstance later returns that record for an ID's decimal string, or null if it
 * was never issued.
 */
package gartetra.engine.snmpmanager.process;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * SNMP v3 MessageID を管理するシングルトン
 */
public final class SnmpV3MsgIDManager {
	/**
	 * Incremented before use, so the first ID is 2; after 1000 it wraps to 1, and a reused ID
	 * replaces its earlier map entry.
	 */
	private static int msgID = 1;
	private static final int MSG_ID_LIMIT = 1000;
	private static Map msgIDMap = Collections.synchronizedMap(new HashMap());

	/**
	 * private の空のコンストラクタ
	 *
	 */
	private SnmpV3MsgIDManager() {
	}

	public synchronized SnmpV3MsgID getMsgIDInstance(String checkMsgID) {
		return (SnmpV3MsgID) msgIDMap.get(checkMsgID);
	}

	public synchronized int getMsgID(String theadName, String oid) {

		msgID++;
		if (msgID > MSG_ID_LIMIT) {
			msgID = 1;
		}

		SnmpV3MsgID msgIDInstance = new SnmpV3MsgID();
		msgIDInstance.setThreadName(theadName);
		msgIDInstance.setOid(oid);
		msgIDMap.put(Integer.toString(msgID), msgIDInstance);

		return msgID;
	}

	/**
	 * @return 唯一のインスタンスを返す。
	 */
	public static SnmpV3MsgIDManager getInstance() {
		return SingletonResource.RESOURCE;
	}

	private static class SingletonResource {
		static final SnmpV3MsgIDManager RESOURCE = new SnmpV3MsgIDManager();
	}
}
