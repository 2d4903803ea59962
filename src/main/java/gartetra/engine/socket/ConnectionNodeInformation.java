/*
 * Queries node information from the engine in two forms that share the command code "Node
 * Information". They differ only in the subcommand carried inside a NodeInformation object: one
 * asks for a single node by address, the other for the whole list sorted by a column and
 * direction.
 */
package gartetra.engine.socket;

import java.io.IOException;
import java.util.ArrayList;

import gartetra.engine.socket.info.NodeInformation;

public class ConnectionNodeInformation extends AbstractConnectionEngine {
    /**
     * Subcommand values placed in the sent NodeInformation to choose between the single-node reply
     * and the list reply.
     */
    public static final String NODE_INFORMATION = "Node Info";
    public static final String NODE_INFORMATION_LIST = "Node Info List";
    
	public ConnectionNodeInformation(String engineAddress) {
		super(engineAddress);
	}
	
	public NodeInformation getNodeInformation(String ipaddress) throws EngineConnectException, IOException {
    	NodeInformation nodeInfo = new NodeInformation();
    	nodeInfo.setSubCommand(NODE_INFORMATION);
    	CommandInfo commnadInfo = new CommandInfo();
    	commnadInfo.setNodeInformation(nodeInfo);
    	commnadInfo.setIpaddress(ipaddress);
    	commnadInfo.setCode("Node Information");
    	NodeInformation nodeInformation = null;
    	ArrayList list = (ArrayList)communicationToEngine(commnadInfo);
    	// The single-node query also gets a list back; only its first element is used, and an
    	// empty list makes the method return null.
    	if ( list.size() > 0 ) {
    		nodeInformation = (NodeInformation)list.get(0);
    	}
    	return nodeInformation;
	}
	
    public ArrayList getNodeInformationList(String sortColumn,String sortDirection) throws EngineConnectException, IOException {
    	NodeInformation nodeInfo = new NodeInformation();
    	nodeInfo.setSortColumn(sortColumn);
    	nodeInfo.setSortDirection(sortDirection);
    	nodeInfo.setSubCommand(NODE_INFORMATION_LIST);
    	CommandInfo commnadInfo = new CommandInfo();
    	commnadInfo.setNodeInformation(nodeInfo);
    	commnadInfo.setCode("Node Information");
    	ArrayList nodeList = (ArrayList)communicationToEngine(commnadInfo);
    	return nodeList;
    }

}
