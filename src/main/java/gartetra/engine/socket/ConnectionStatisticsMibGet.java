/*
 * Forwards a StatisticsMibControl built by the caller to the engine under code "Statistics Mib
 * Get" and returns the reply as a StatisticsMibProperty. No address is set on the command, so the
 * request carries only what the control object holds.
 */
package gartetra.engine.socket;

import java.io.IOException;

import gartetra.engine.socket.info.StatisticsMibControl;
import gartetra.engine.socket.info.StatisticsMibProperty;

public class ConnectionStatisticsMibGet extends AbstractConnectionEngine {  
    
    public ConnectionStatisticsMibGet(String engineAddress) {
    		super(engineAddress);
    }

    public StatisticsMibProperty getStatisticsMib(StatisticsMibControl mibControl) throws EngineConnectException, IOException {
    	CommandInfo commnadInfo = new CommandInfo();
    	commnadInfo.setStatisticsMibControl(mibControl);
    	commnadInfo.setCode("Statistics Mib Get");
    	StatisticsMibProperty statisticsMib = (StatisticsMibProperty)communicationToEngine(commnadInfo);
    	return statisticsMib;
    }
    
}
