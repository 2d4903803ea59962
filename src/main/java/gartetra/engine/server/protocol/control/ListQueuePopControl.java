package gartetra.engine.server.protocol.control;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import gartetra.engine.nodewatchinfo.NodeWatchInfo;

/**
 * A class that maintains NodeWatchInfo node information 
 * that require POP3 Server-side Confirmation
 * ipaddress-> NodeWatchInfo
 */
public final class ListQueuePopControl
{
    /**
     * Stack of NodeWatchInfo node information 
     */
    private Map <String, NodeWatchInfo> popHashMap = Collections.synchronizedMap( new LinkedHashMap <String, NodeWatchInfo>() );

    /**
     * The only constructor
     */
    private ListQueuePopControl()
    {
    }

    /**
     * NodeWatchInfo Node Information that Need POP3 Server-side Check
     * 
     * @param ip node is given a key
     * @param nodeInfo NodeWatchInfo node information 
     */
    public void setPop3Node( final String ip, final NodeWatchInfo nodeInfo )
    {
    	// Sets the countdown to the full POP period before storing. Re-adding an IP restarts the
    	// count and replaces the old entry.
    	nodeInfo.setCountPopPeriod(nodeInfo.getPopPeriod());
    	popHashMap.put( ip, nodeInfo );
    }

    /**
     * Get to the NodeWatchInfo Node Information that Need POP3 Server-side Check
     * 
     * @param ip given a key node
     * @return node information that need POP3 Server-side Check
     */
    public NodeWatchInfo getPopNode( final String ip )
    {
        return popHashMap.get( ip );
    }

    /**
     * NodeInfo will be deleted by the key
     * 
     * @param ip
     */
    public void removePopNode( final String ip )
    {
    	popHashMap.remove( ip );
    }

    /**
     * Return the instance of the singleton
     * 
     * @return the instance of the singleton
     */
    public static ListQueuePopControl getInstance()
    {
        return SingletonAboutMessage.DBPOOL;
    }

   /**
    * Returns the live map, not a copy. Collections.synchronizedMap requires synchronizing on it
    * while iterating.
    */
   public Map getPopHashMap()
    {
        return this.popHashMap;
    }

    /**
     * An inner class that holds a singleton
     *
     */
    private static class SingletonAboutMessage
    {
        static final ListQueuePopControl DBPOOL = new ListQueuePopControl();
    }
}
