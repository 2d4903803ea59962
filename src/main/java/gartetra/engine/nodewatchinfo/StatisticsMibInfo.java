package gartetra.engine.nodewatchinfo;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Statistics MIB polling settings of one node: its name and address, and for each OID the
 * OidGetInfo that holds period, countdown and threshold.
 */
public class StatisticsMibInfo {
	private String targetIpAddress;
	private String nodeName;
	/** OID -> OidGetInfo */
	private Map<String, OidGetInfo> oidList = Collections.synchronizedMap(new LinkedHashMap<String, OidGetInfo>());

	public String getTargetIpAddress() {
		return targetIpAddress;
	}

	public void setTargetIpAddress(String value) {
		targetIpAddress = value;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String value) {
		nodeName = value;
	}

	/**
	 * Returns the live map. Each single call is synchronized and insertion order is kept, but
	 * iteration needs synchronized(map) around the loop.
	 */
	public Map<String, OidGetInfo> getOidList() {
		return oidList;
	}

	/**
	 * Stores the map as given, so the ordering and locking are only those of the caller's map.
	 */
	public void setOidList(Map<String, OidGetInfo> value) {
		oidList = value;
	}
}
