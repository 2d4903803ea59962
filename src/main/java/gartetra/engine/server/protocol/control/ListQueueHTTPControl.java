package gartetra.engine.server.protocol.control;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import gartetra.engine.nodewatchinfo.NodeWatchInfo;

/**
 * A class that maintains NodeWatchInfo node information 
 * that require HTTP Server-side Confirmation
 * ipaddress-> NodeWatchInfo
 */
public final class ListQueueHTTPControl
{
    /**
     * Stack of NodeWatchInfo node information 
     */
    private Map <String, NodeWatchInfo> httpHashMap = Collections.synchronizedMap( new LinkedHashMap <String, NodeWatchInfo>() );

    /**
     * The only constructor
     */
    private ListQueueHTTPControl()
    {
    }

    /**
     * NodeWatchInfo Node Information that Need HTTP Server-side Check
     * 
     * @param ip node is given a key
     * @param nodeInfo NodeWatchInfo node information 
     */
    public void setHTTPNode( final String ip, final NodeWatchInfo nodeInfo )
    {
    	// Sets the countdown to the full HTTP period before storing. Re-adding an IP restarts the
    	// count and replaces the old entry.
    	nodeInfo.setCountHttpPeriod(nodeInfo.getHttpPeriod());
    	httpHashMap.put( ip, nodeInfo );
    }

    /**
     * Get to the NodeWatchInfo Node Information that Need HTTP Server-side Check
     * 
     * @param ip given a key node
     * @return node information that need HTTP Server-side Check
     */
    public NodeWatchInfo getHTTPNode( final String ip )
    {
        return httpHashMap.get( ip );
    }

    /**
     * NodeInfo will be deleted by the key
     * 
     * @param ip
     */
    public void removeHTTPNode( final String ip )
    {
    	httpHashMap.remove( ip );
    }

    /**
     * Return the instance of the singleton
     * 
     * @return the instance of the singleton
     */
    public static ListQueueHTTPControl getInstance()
    {
        return SingletonAboutMessage.DBPOOL;
    }

   /**
    * Returns the live map, not a copy. Collections.synchronizedMap requires synchronizing on it
    * while iterating.
    */
   public Map getHTTPHashMap()
    {
        return this.httpHashMap;
    }

    /**
     * An inner class that holds a singleton
     *
     */
    private static class SingletonAboutMessage
    {
        static final ListQueueHTTPControl DBPOOL = new ListQueueHTTPControl();
    }
}
