/*
 * Fetches printer MIB data for one address by sending code "Network Printer" to the engine and
 * returns the reply, cast to a raw ArrayList whose element type this code does not fix.
 */
package gartetra.engine.socket;

import java.io.IOException;
import java.util.ArrayList;

public class ConnectionNetworkPrinterInfo extends AbstractConnectionEngine {
	
	public ConnectionNetworkPrinterInfo(String engineAddress) {
		super(engineAddress);
	}
	
	public ArrayList getPrintMibInfo(String targetIPAddress) throws EngineConnectException, IOException {
    	CommandInfo commandInfo = new CommandInfo();
    	commandInfo.setCode("Network Printer");
    	commandInfo.setIpaddress(targetIPAddress);
    	ArrayList printMibInfoList = (ArrayList)communicationToEngine(commandInfo);
		return printMibInfoList;
	}

}
