/*
 * Issues SNMP request IDs from one counter shared by all callers and records the requesting thread
 * name and OID for each ID. getMsgIDInstance can later look up that record by the ID's decimal
 * string.
 */
package gartetra.engine.snmpmanager.process;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * SNMP Request ID を管理するシングルトン
 */
public final class SnmpRequestIDManager {
	/**
	 * Incremented before use, so the first ID issued is 2; after 1000 it wraps back to 1.
	 */
	private static int requestID = 1;
	private static final int REQUEST_ID_LIMIT = 1000;
	private static Map requestIDMap = Collections
			.synchronizedMap(new HashMap());

	/**
	 * private の空のコンストラクタ
	 *
	 */
	private SnmpRequestIDManager() {
	}

	/**
	 * An ID that was never issued returns null.
	 */
	public synchronized SnmpRequestID getMsgIDInstance(String checkID) {
		return (SnmpRequestID) requestIDMap.get(checkID);
	}

	public synchronized int getRequestID(String theadName, String oid) {

		requestID++;
		if (requestID > REQUEST_ID_LIMIT) {
			requestID = 1;
		}

		SnmpRequestID requestIDInstance = new SnmpRequestID();
		requestIDInstance.setThreadName(theadName);
		requestIDInstance.setOid(oid);
		// When the counter wraps, a reused ID overwrites its earlier entry, so the map holds at
		// most 1000 records.
		requestIDMap.put(Integer.toString(requestID), requestIDInstance);

		return requestID;
	}

	/**
	 * @return　唯一のインスタンスを返す。
	 */
	public static SnmpRequestIDManager getInstance() {
		return SingletonResource.RESOURCE;
	}

	private static class SingletonResource {
		static final SnmpRequestIDManager RESOURCE = new SnmpRequestIDManager();
	}
}
