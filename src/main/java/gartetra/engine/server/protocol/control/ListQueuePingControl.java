package gartetra.engine.server.protocol.control;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import gartetra.engine.nodewatchinfo.NodeWatchInfo;

/**
 * A class that maintains NodeWatchInfo node information 
 * that require Ping Check
 * ipaddress-> NodeWatchInfo
 */
public final class ListQueuePingControl
{
    /**
     * Stack of NodeInfo node information 
     */
    private Map <String, NodeWatchInfo> pingHashMap = Collections.synchronizedMap( new LinkedHashMap <String, NodeWatchInfo>() );

    /**
     * The only constructor
     */
    private ListQueuePingControl()
    {
    }

    /**
     * NodeWatchInfo Node Information that Need Ping Check
     * 
     * @param ip node is given a key
     * @param nodeInfo NodeWatchInfo node information 
     */
    public void setPingNode( final String ip, final NodeWatchInfo nodeInfo )
    {
    	// Sets the countdown to the full ping period before storing. Re-adding an IP restarts the
    	// count and replaces the old entry.
    	nodeInfo.setCountPingPeriod(nodeInfo.getPingPeriod());
    	pingHashMap.put( ip, nodeInfo );
    }

    /**
     * Get to the NodeWatchInfo Node Information that Need Ping Check
     * 
     * @param ip given a key node
     * @return node information that need ping check
     */
    public NodeWatchInfo getPingNode( final String ip )
    {
        return pingHashMap.get( ip );
    }

    /**
     * NodeInfo will be deleted by the key
     * 
     * @param ip
     */
    public void removePingNode( final String ip )
    {
    	pingHashMap.remove( ip );
    }

    /**
     * Return the instance of the singleton
     * 
     * @return the instance of the singleton
     */
    public static ListQueuePingControl getInstance()
    {
        return SingletonAboutMessage.DBPOOL;
    }

   /**
    * Returns the live map, not a copy. Collections.synchronizedMap requires synchronizing on it
    * while iterating.
    */
   public Map getPingHashMap()
    {
        return this.pingHashMap;
    }

    /**
     * An inner class that holds a singleton
     *
     */
    private static class SingletonAboutMessage
    {
        static final ListQueuePingControl DBPOOL = new ListQueuePingControl();
    }
}
