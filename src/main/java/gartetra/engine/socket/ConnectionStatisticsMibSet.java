/*
 * Adds, edits and deletes statistics MIB entries for a node on the engine. All three methods have
 * the same shape: they log the address and OID, attach the address and MibInfo to a CommandInfo,
 * send it under a distinct code and ignore the reply.
 */
package gartetra.engine.socket;

import java.io.IOException;
import java.util.logging.Logger;

import gartetra.engine.socket.info.MibInfo;

public class ConnectionStatisticsMibSet extends AbstractConnectionEngine {
    
    private static Logger logger = null;

    public ConnectionStatisticsMibSet(String engineAddress) {
        super(engineAddress);
        logger = Logger.getLogger(this.getClass().getName());
    }
    
    public void setStatisticsMibSet(String nodeIPAddress,MibInfo mibInfo) throws EngineConnectException, IOException {
    		// The log line reads mibInfo before anything else, so a null mibInfo throws
    		// NullPointerException before any command is sent.
    		logger.info("Node Address="+nodeIPAddress+" OID="+mibInfo.getRequestMibOid());
    		CommandInfo commnadInfo = new CommandInfo();
    		commnadInfo.setCode("Statistics Mib Set");
    		commnadInfo.setIpaddress(nodeIPAddress);
    		commnadInfo.setMibInfo(mibInfo);
    		communicationToEngine(commnadInfo);
    }
    
    public void editStatisticsMibSet(String nodeIPAddress,MibInfo mibInfo) throws EngineConnectException, IOException {
		logger.info("Node Address="+nodeIPAddress+" OID="+mibInfo.getRequestMibOid());
	    CommandInfo commnadInfo = new CommandInfo();
	    commnadInfo.setCode("Statistics Mib Edit");
	    commnadInfo.setIpaddress(nodeIPAddress);
	    commnadInfo.setMibInfo(mibInfo);
	    communicationToEngine(commnadInfo);
    }
    
    public void deleteStatisticsMibSet(String nodeIPAddress,MibInfo mibInfo) throws EngineConnectException, IOException {
        logger.info("Node Address="+nodeIPAddress+" OID="+mibInfo.getRequestMibOid());
        CommandInfo commandInfo = new CommandInfo();
        // Only the code string tells add, edit and delete apart; the payload has the same layout
        // in all three methods.
        commandInfo.setCode("Statistics Mib Delete");
        commandInfo.setIpaddress(nodeIPAddress);
        commandInfo.setMibInfo(mibInfo);
        communicationToEngine(commandInfo);
    }
}
