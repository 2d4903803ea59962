/*
 * Asks the engine for its XML socket connection state with a bare "XML Socket state" command and
 * returns the reply as a raw ArrayList, or null if the engine answers null.
 */
package gartetra.engine.socket;

import java.io.IOException;
import java.util.ArrayList;

public class ConnectionXMLSocketState extends AbstractConnectionEngine {

    public ConnectionXMLSocketState(String engineAddress) {
        super(engineAddress);
    }
 
    public ArrayList getXmlsocketConnectState() throws EngineConnectException, IOException {
        ArrayList connectList = null;
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.setCode("XML Socket state");
        connectList = (ArrayList)communicationToEngine(commandInfo);
        return connectList;
    }

}
