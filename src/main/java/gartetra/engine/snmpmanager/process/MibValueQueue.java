/*
 * Caches one MibValue per OID key in a static map. popMibValueQueue returns the same object for a
 * repeated key, or stores and returns a new empty one, so callers using one key share its
 * contents.
 */
package gartetra.engine.snmpmanager.process;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MibValueQueue {

	private static Map flyweightMap = Collections.synchronizedMap(new HashMap());

	private MibValueQueue() {
	}

	public synchronized MibValue popMibValueQueue(String oidKey) {
		if(flyweightMap.containsKey(oidKey)) {
			return (MibValue)flyweightMap.get(oidKey);
		}
		MibValue mibValue = new MibValue();
		flyweightMap.put(oidKey, mibValue);
		return mibValue;
	}

	public static MibValueQueue getInstance() {
		return SingletonAboutMessage.DBPOOL;
	}

	private static class SingletonAboutMessage {
		static final MibValueQueue DBPOOL = new MibValueQueue();
	}
}
