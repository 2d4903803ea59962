/*
 * Bundles a raw data list with a PingProperty summary, both held by reference; nothing ties the
 * summary's count to the list size, so callers that need them to agree set both together.
 */
package gartetra.engine.socket.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * Description: Ping Response Information
 * </p>
 */


public class PingResponseInfo implements Serializable {
	private static final long serialVersionUID = 5207038730599859375L;

	private ArrayList pingDataList;
	private PingProperty pingProperty;

	public ArrayList getPingDataList() {
		return pingDataList;
	}

	public PingProperty getPingProperty() {
		return pingProperty;
	}

	public void setPingDataList(ArrayList list) {
		pingDataList = list;
	}

	public void setPingProperty(PingProperty prop) {
		pingProperty = prop;
	}
}
