/*
 * Asks the engine for interface MIB data of one node by putting the address in a CommandInfo with
 * code "Interface Mib Get" and handing it to the inherited communicationToEngine.
 */
package gartetra.engine.socket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

public class ConnectionInterfaceMib extends AbstractConnectionEngine {
    private static Logger logger = null;
    
    public ConnectionInterfaceMib(String engineAddress) {
        super(engineAddress);
        logger = Logger.getLogger(this.getClass().getName());
    }
    
    public ArrayList getInterfaceMib(String ipAddress) throws EngineConnectException, IOException {
        logger.info ("IP="+ipAddress);
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.setCode("Interface Mib Get");
        commandInfo.setIpaddress(ipAddress);
        ArrayList responseList = null;
        // The cast is unchecked: whatever list the engine returns is passed through as is, and a
        // reply that is not a list throws ClassCastException.
        responseList = (ArrayList)communicationToEngine(commandInfo);
        return responseList;
    }

}
