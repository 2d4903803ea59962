package gartetra.socketclient;

import java.io.IOException;
import java.util.ArrayList;

import gartetra.engine.nodemaneger.map.NodeMapView;
import gartetra.engine.resourceconfig.ClientEngineInfo;
import gartetra.engine.socket.ConnectionNodeInformation;
import gartetra.engine.socket.ConnectionNodeMapLink;
import gartetra.engine.socket.EngineConnectException;
import gartetra.engine.socket.info.NodeMapLinkInformation;

/**
 * Node map of the engine chosen in the engine list: the nodes and map links come over the engine's
 * command socket.
 */
public class NetworkClientNodeMapView extends NodeMapView {

	/**
	 * Get node list from engine.
	 */
	protected ArrayList getNodeList() {
		// The address is read on every call, so the map follows the engine last chosen in the
		// engine list.
		String engineAddress = ClientEngineInfo.getClientEngineInfoInstance().getEngineAddress();
		try {
			return new ConnectionNodeInformation(engineAddress).getNodeInformationList(null, null);
		} catch (EngineConnectException | IOException e) {
			// On failure the error is shown with the engine address and null is returned instead
			// of a list.
			showError("Node List import error", new Exception(e.getMessage() + " Engine = " + engineAddress));
			return null;
		}
	}

	/**
	 * Get node map links from engine.
	 */
	protected NodeMapLinkInformation getNodeMapLink() {
		String engineAddress = ClientEngineInfo.getClientEngineInfoInstance().getEngineAddress();
		try {
			return new ConnectionNodeMapLink(engineAddress).getNodeMapInformation();
		} catch (EngineConnectException | IOException e) {
			// Same as the node list: the error names the engine and null is returned.
			showError("Node map link error", new Exception(e.getMessage() + " Engine = " + engineAddress));
			return null;
		}
	}

}
