/*
 * Sends the caller's ResourceInfo to the engine under code "Resource Set" and returns the
 * ResourceInfo object that the engine replies with, not the argument.
 */
package gartetra.engine.socket;

import java.io.IOException;

import gartetra.engine.socket.info.ResourceInfo;

public class ConnectionResourceSet extends AbstractConnectionEngine {

    public ConnectionResourceSet(String engineAddress) {
        super(engineAddress);
    }
    
    public ResourceInfo setResource(ResourceInfo  setResourceInfo) throws EngineConnectException, IOException {
        ResourceInfo resourceInfo = null;
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.setCode("Resource Set");
        commandInfo.setResourceInfo(setResourceInfo);
        resourceInfo = (ResourceInfo)communicationToEngine(commandInfo);
        return resourceInfo;
    }
     
}
