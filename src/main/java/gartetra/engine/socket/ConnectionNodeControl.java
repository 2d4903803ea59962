package gartetra.engine.socket;

import java.io.IOException;

import gartetra.engine.socket.info.NodeInformation;

public class ConnectionNodeControl extends AbstractConnectionEngine {

	public ConnectionNodeControl(String engineAddress) {
		super(engineAddress);
	}

	/**
	 * Asks the engine to start ("Thread Start", with the node record) or stop ("Thread Stop")
	 * watching one node. The engine replies "ACK" or the error text.
	 */
	public String requestThread(String ipaddress, String subCommand, NodeInformation nodeInfo) throws EngineConnectException, IOException {
		// The reply is cast to String. A reply of any other type throws ClassCastException here.
		CommandInfo commandInfo = new CommandInfo();
		commandInfo.setCode(subCommand);
		// The address is sent on its own as well as inside nodeInfo, so a "Thread Stop" can pass a
		// null nodeInfo.
		commandInfo.setIpaddress(ipaddress);
		commandInfo.setNodeInformation(nodeInfo);
		return (String)communicationToEngine(commandInfo);
	}
}
