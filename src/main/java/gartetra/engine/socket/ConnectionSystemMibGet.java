/*
 * Fetches the system group of a node's MIB from the engine under code "System Mib Get". It logs
 * the description, name, location, contact and uptime, then returns the SystemMib reply.
 */
package gartetra.engine.socket;

import java.io.IOException;
import java.util.logging.Logger;

import gartetra.engine.socket.info.SystemMib;

public class ConnectionSystemMibGet extends AbstractConnectionEngine {
    private static Logger logger = null;

    public ConnectionSystemMibGet(String engineAddress) {
        super(engineAddress);
        logger = Logger.getLogger(this.getClass().getName());
    }

    public SystemMib getSystemMib(String nodeIPAddress) throws EngineConnectException, IOException {
        SystemMib systemMibInfo = null;
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.setCode("System Mib Get");
        commandInfo.setIpaddress(nodeIPAddress);
        systemMibInfo = (SystemMib)communicationToEngine(commandInfo);
        // The fields are read straight from the reply, so a null reply throws NullPointerException
        // here instead of being returned as null.
        logger.info ("sysDesc     ="+systemMibInfo.getSysDescr());
        logger.info ("sysName     ="+systemMibInfo.getSysName());
        logger.info ("sysLocation ="+systemMibInfo.getSysLocation());
        logger.info ("sysContact  ="+systemMibInfo.getSysContact());	
        logger.info ("sysSysUpTime="+systemMibInfo.getSysUpTime());
        return systemMibInfo;
    }

}
