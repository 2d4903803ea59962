/*
 * Passes a NodeInformation built by the caller to the engine under code "Snmp Statistics Info Get"
 * and returns the reply cast to a String array; which node is meant depends only on what the
 * caller put in that object.
 */
package gartetra.engine.socket;

import java.io.IOException;

import gartetra.engine.socket.info.NodeInformation;

public class ConnectionSnmpStatisricsInfo extends AbstractConnectionEngine {
	
	public ConnectionSnmpStatisricsInfo(String engineAddress) {
		super(engineAddress);
	}
	
	public String[] getSnmpStatisticsInfo(NodeInformation nodeInfo) throws EngineConnectException, IOException {
    	CommandInfo commnadInfo = new CommandInfo();
    	commnadInfo.setNodeInformation(nodeInfo);
       	commnadInfo.setCode("Snmp Statistics Info Get");
        String[] snmpStatisticsInfo = (String[])communicationToEngine(commnadInfo);
    	return snmpStatisticsInfo;
	}

	
}
