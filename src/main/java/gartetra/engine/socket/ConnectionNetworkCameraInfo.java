package gartetra.engine.socket;

import java.io.IOException;
import java.util.ArrayList;

import gartetra.engine.socket.info.NetworkCameraInfo;

public class ConnectionNetworkCameraInfo extends AbstractConnectionEngine {
	
	public ConnectionNetworkCameraInfo(String engineAddress) {
		super(engineAddress);
	}
	
	/**
	 * Only the first element of the reply list is used. An empty list returns null, and further
	 * entries are ignored.
	 */
	public NetworkCameraInfo getNetworkCameraInfo(String targetIPAddress) throws EngineConnectException, IOException {
    	NetworkCameraInfo networkCameraInfo = null;
    	CommandInfo commandInfo = new CommandInfo();
    	commandInfo.setCode("Network Printer");
    	commandInfo.setIpaddress(targetIPAddress);
    	ArrayList list = (ArrayList)communicationToEngine(commandInfo);
    	if ( list.size() > 0 ) {
    		networkCameraInfo = (NetworkCameraInfo)list.get(0);
    	}
		return networkCameraInfo;
	}

}
