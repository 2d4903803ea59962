package gartetra.engine.server.protocol.control;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import gartetra.engine.nodewatchinfo.NodeWatchInfo;

/**
 * A class that maintains NodeWatchInfo node information 
 * that require SMTP Server-side Confirmation
 * ipaddress-> NodeWatchInfo
 */
public final class ListQueueSmtpControl
{
    /**
     * Stack of NodeWatchInfo node information 
     */
    private Map <String, NodeWatchInfo> smtpHashMap = Collections.synchronizedMap( new LinkedHashMap <String, NodeWatchInfo>() );

    /**
     * The only constructor
     */
    private ListQueueSmtpControl()
    {
    }

    /**
     * NodeWatchInfo Node Information that Need SMTP Server-side Check
     * 
     * @param ip node is given a key
     * @param nodeInfo NodeWatchInfo node information 
     */
    public void setSmtpNode( final String ip, final NodeWatchInfo nodeInfo )
    {
    	// Sets the countdown to the full SMTP period before storing. Re-adding an IP restarts the
    	// count and replaces the old entry.
    	nodeInfo.setCountSmtpPeriod(nodeInfo.getSmtpPeriod());
    	smtpHashMap.put( ip, nodeInfo );
    }

    /**
     * Get to the NodeWatchInfo Node Information that Need SMTP Server-side Check
     * 
     * @param ip given a key node
     * @return node information that need SMTP Server-side Check
     */
    public NodeWatchInfo getSmtpNode( final String ip )
    {
        return smtpHashMap.get( ip );
    }

    /**
     * NodeInfo will be deleted by the key
     * 
     * @param ip
     */
    public void removeSmtpNode( final String ip )
    {
    	smtpHashMap.remove( ip );
    }

    /**
     * Return the instance of the singleton
     * 
     * @return the instance of the singleton
     */
    public static ListQueueSmtpControl getInstance()
    {
        return SingletonAboutMessage.DBPOOL;
    }

   /**
    * Returns the live map, not a copy. Collections.synchronizedMap requires synchronizing on it
    * while iterating.
    */
   public Map getSmtpHashMap()
    {
        return this.smtpHashMap;
    }

    /**
     * An inner class that holds a singleton
     *
     */
    private static class SingletonAboutMessage
    {
        static final ListQueueSmtpControl DBPOOL = new ListQueueSmtpControl();
    }
}
