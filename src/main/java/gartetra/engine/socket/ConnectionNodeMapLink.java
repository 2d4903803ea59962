/*
 * Reads and writes node map link data on the engine. Every call sends code "Node MapLink" with a
 * NodeMapLinkInformation whose subcommand field selects the action. Each call returns the engine's
 * reply object rather than the object that was sent.
 */
package gartetra.engine.socket;

import java.io.IOException;

import gartetra.engine.socket.info.NodeMapLinkInformation;

public class ConnectionNodeMapLink extends AbstractConnectionEngine {   
    /**
     * Subcommand strings stored in the sent NodeMapLinkInformation to select the action.
     */
    public static final String NODE_MAPLINK_GET    = "NodeMapLink Get";
    public static final String NODE_MAPLINK_UPDATE = "NodeMapLink Update";
    public static final String NODE_MAPLINK_SET    = "NodeMapLink Set";
    public static final String NODE_MAPLINK_DELETE = "NodeMapLink Delete";
    
    public ConnectionNodeMapLink(String engineAddress) {
    		super(engineAddress);
    }
	
	public NodeMapLinkInformation getNodeMapInformation() throws EngineConnectException, IOException {
		// The get request sends a fresh object that holds only the subcommand; the same variable
		// is then reused to hold the reply.
		NodeMapLinkInformation nodeMapLink = new NodeMapLinkInformation();
    	nodeMapLink.setSubCommand(NODE_MAPLINK_GET);
    	CommandInfo commnadInfo = new CommandInfo();
        commnadInfo.setNodeMapLinkInfo(nodeMapLink);
        commnadInfo.setCode("Node MapLink");
        nodeMapLink = (NodeMapLinkInformation)communicationToEngine(commnadInfo);
        return nodeMapLink;
	}

    public NodeMapLinkInformation updateNodeMapInformation(NodeMapLinkInformation nodeMapLink) throws EngineConnectException, IOException {
        // The caller's object is changed in place: its subcommand is overwritten before sending,
        // so it still holds NODE_MAPLINK_UPDATE after the call.
        nodeMapLink.setSubCommand(NODE_MAPLINK_UPDATE);
        CommandInfo commnadInfo = new CommandInfo();
        commnadInfo.setNodeMapLinkInfo(nodeMapLink);
        commnadInfo.setCode("Node MapLink");
        NodeMapLinkInformation resultNodeMapLink = (NodeMapLinkInformation)communicationToEngine(commnadInfo);
        return resultNodeMapLink;
    }

    public NodeMapLinkInformation setNodeMapInformation(NodeMapLinkInformation nodeMapLink) throws EngineConnectException, IOException {
        // As with update, the argument keeps NODE_MAPLINK_SET afterwards, and the returned object
        // is the engine's reply, not the argument.
        nodeMapLink.setSubCommand(NODE_MAPLINK_SET);
        CommandInfo commnadInfo = new CommandInfo();
        commnadInfo.setNodeMapLinkInfo(nodeMapLink);
        commnadInfo.setCode("Node MapLink");
        NodeMapLinkInformation resultNodeMapLink = (NodeMapLinkInformation)communicationToEngine(commnadInfo);
        return resultNodeMapLink;
    }

}
