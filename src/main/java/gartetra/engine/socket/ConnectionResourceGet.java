/*
 * Reads the engine's resource settings by sending a bare "Resource Get" command with no payload
 * and casting the reply to ResourceInfo.
 */
package gartetra.engine.socket;

import java.io.IOException;

import gartetra.engine.socket.info.ResourceInfo;

public class ConnectionResourceGet extends AbstractConnectionEngine {	
    public ConnectionResourceGet(String engineAddress) {
		super(engineAddress);
    }
	
    public ResourceInfo getResource() throws EngineConnectException, IOException {
    	CommandInfo commnadInfo = new CommandInfo();
        commnadInfo.setCode("Resource Get");
        ResourceInfo resourceInfo = (ResourceInfo)communicationToEngine(commnadInfo);
        return resourceInfo;
    }

}
