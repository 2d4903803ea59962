/*
 * Asks the engine to collect SNMP data for one node by sending code "Node Get Snmp" with the
 * address; whatever the engine returns is discarded.
 */
package gartetra.engine.socket;

import java.io.IOException;

public class ConnectionNodeSnmpGet extends AbstractConnectionEngine {   
    
    public ConnectionNodeSnmpGet(String engineAddress) {
    		super(engineAddress);
    }
 
    public void refreshNodeSnmp(String nodeIPAddress) throws EngineConnectException, IOException {
    	CommandInfo commnadInfo = new CommandInfo();
    	commnadInfo.setCode("Node Get Snmp");
    	commnadInfo.setIpaddress(nodeIPAddress);
    	communicationToEngine(commnadInfo);
    }
}
