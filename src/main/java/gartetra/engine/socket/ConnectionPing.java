/*
 * Requests ping results for one address over a time window. The address, start time and end time
 * travel in a PingCommandInfo inside a CommandInfo coded "Ping", and the reply is cast to
 * PingResponseInfo.
 */
package gartetra.engine.socket;

import java.io.IOException;

import gartetra.engine.socket.info.PingCommandInfo;
import gartetra.engine.socket.info.PingResponseInfo;

public class ConnectionPing extends AbstractConnectionEngine {
	
	public ConnectionPing(String engineAddress) {
		super(engineAddress);
	}
	
	public PingResponseInfo getPingInfo(String ipaddress,String startTime,String endTime) throws EngineConnectException, IOException {
    	CommandInfo commnadInfo = new CommandInfo();
    	PingCommandInfo pinCommand = new PingCommandInfo();
    	pinCommand.setIpAddress(ipaddress);
    	// Both times are passed on unchanged as strings; this code checks neither their format nor
    	// their order.
    	pinCommand.setStartTime(startTime);
    	pinCommand.setEndTime(endTime);
    	commnadInfo.setPingCommandInfo(pinCommand);
    	commnadInfo.setCode("Ping");
    	PingResponseInfo pingResponseInfo = null;
    	pingResponseInfo = (PingResponseInfo)communicationToEngine(commnadInfo);
    	return pingResponseInfo;
	}

}
