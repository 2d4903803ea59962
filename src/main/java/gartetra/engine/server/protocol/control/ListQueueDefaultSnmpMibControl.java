package gartetra.engine.server.protocol.control;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import gartetra.engine.nodewatchinfo.NodeWatchInfo;

/**
 * A class that maintains NodeWatchInfo node information 
 * that require SNMP Get 
 * ipaddress-> NodeWatchInfo
 */
public final class ListQueueDefaultSnmpMibControl
{
    /**
     * Stack of NodeWatchInfo node information 
     */
    private Map <String, NodeWatchInfo> defaultSnmpMibHashMap = Collections.synchronizedMap( new LinkedHashMap <String, NodeWatchInfo>() );

    /**
     * The only constructor
     */
    private ListQueueDefaultSnmpMibControl()
    {
    }

    /**
     * NodeWatchInfo Node Information that Need SNMP Get
     * 
     * @param ip node is given a key
     * @param nodeInfo NodeWatchInfo node information 
     */
    public void setDefaultSnmpNode( final String ip, final NodeWatchInfo nodeInfo )
    {
    	// Sets the countdown to the full SNMP period before storing.
    	// ThreadListReadQueuePushDefaultSnmpMib lowers it by one each pass, so a period of 5
    	// pushes the node on the fifth pass. Re-adding an IP restarts the count.
    	nodeInfo.setCountSnmpPeriod(nodeInfo.getSnmpPeriod());
    	defaultSnmpMibHashMap.put( ip, nodeInfo );
    }

    /**
     * Get to the NodeWatchInfo Node Information that Need SNMP Get
     * 
     * @param ip given a key node
     * @return node information that need SNMP Get
     */
    public NodeWatchInfo getDefaultSnmpNode( final String ip )
    {
        return defaultSnmpMibHashMap.get( ip );
    }

    /**
     * NodeInfo will be deleted by the key
     * 
     * @param ip
     */
    public void removeDefaultSnmpNode( final String ip )
    {
    	defaultSnmpMibHashMap.remove( ip );
    }

    /**
     * Return the instance of the singleton
     * 
     * @return the instance of the singleton
     */
    public static ListQueueDefaultSnmpMibControl getInstance()
    {
        return SingletonAboutMessage.INSTANCE;
    }

   /**
    * Returns the live map, not a copy. Collections.synchronizedMap requires synchronizing on it
    * while iterating.
    */
   public Map getDefaultSnmpMibHashMap()
    {
        return this.defaultSnmpMibHashMap;
    }

    /**
     * An inner class that holds a singleton
     *
     */
    private static class SingletonAboutMessage
    {
        static final ListQueueDefaultSnmpMibControl INSTANCE = new ListQueueDefaultSnmpMibControl();
    }
}
