package gartetra.engine.socket;

import java.io.IOException;

import gartetra.engine.socket.info.NetworkCameraInfo;

public class ConnectionNetworkCameraInfo extends AbstractConnectionEngine {
	
	public ConnectionNetworkCameraInfo(String engineAddress) {
		super(engineAddress);
	}
	
	/**
	 * The engine replies with the camera entry of the address, or null when it has none.
	 */
	public NetworkCameraInfo getNetworkCameraInfo(String targetIPAddress) throws EngineConnectException, IOException {
    	NetworkCameraInfo networkCameraInfo = null;
    	CommandInfo commandInfo = new CommandInfo();
    	commandInfo.setCode("Network Camera");
    	commandInfo.setIpaddress(targetIPAddress);
    	networkCameraInfo = (NetworkCameraInfo)communicationToEngine(commandInfo);
		return networkCameraInfo;
	}

}
