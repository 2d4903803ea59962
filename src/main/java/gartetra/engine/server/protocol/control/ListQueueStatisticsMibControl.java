package gartetra.engine.server.protocol.control;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import gartetra.engine.nodewatchinfo.StatisticsMibInfo;

/**
 * A class that maintains StatisticsMibInfo about control node information 
 * ipaddress-> StatisticsMibInfo
 */
public final class ListQueueStatisticsMibControl
{
    /**
     * Stack of NodeInfo about Statistics node information 
     */
    private Map <String, StatisticsMibInfo> statisticsHashMap = Collections.synchronizedMap( new LinkedHashMap <String, StatisticsMibInfo>() );

    /**
     * The only constructor
     */
    private ListQueueStatisticsMibControl()
    {
    }

    /**
     * StatisticsMibInfo Node Information that Need SNMP Check
     * 
     * @param ipAddress node is given a key
     * @param statisticsNodeInfo StatisticsMibInfo node information 
     */
    public void updateStatisticsMibGetNode( final String ipAddress, final StatisticsMibInfo statisticsNodeInfo )
    {
    	// Same effect as setStatisticsMibGetNode: a plain put that replaces any entry for the IP.
    	// Unlike the other lists, no countdown is reset here.
    	statisticsHashMap.put(ipAddress, statisticsNodeInfo);
    }
    
    /**
     * Identical to updateStatisticsMibGetNode. The stored object is kept as given.
     */
    public void setStatisticsMibGetNode( final String ipAddress, final StatisticsMibInfo statisticsNodeInfo )
    {
    	statisticsHashMap.put(ipAddress, statisticsNodeInfo);
    }

    /**
     * Get to the StatisticsMibInfo Node Information that Need SNMP Check
     * 
     * @param ipAddress given a key node
     * @return node information that need SNMP check
     */
    public StatisticsMibInfo getStatisticsMibGetNode( final String ipAddress )
    {
        return statisticsHashMap.get( ipAddress );
    }

    /**
     * StatisticsMibInfo will be deleted by the key
     * 
     * @param ipAddress
     */
    public void removeStatisticsMibGetNode( final String ipAddress )
    {
    	statisticsHashMap.remove( ipAddress);
    }

    /**
     * Return the instance of the singleton
     * 
     * @return the instance of the singleton
     */
    public static ListQueueStatisticsMibControl getInstance()
    {
        return SingletonAboutMessage.DBPOOL;
    }

   /**
    * Returns the live map, not a copy. Collections.synchronizedMap requires synchronizing on it
    * while iterating.
    */
   public Map getStatisticsMibHashMap()
    {
        return this.statisticsHashMap;
    }

    /**
     * An inner class that holds a singleton
     *
     */
    private static class SingletonAboutMessage
    {
        static final ListQueueStatisticsMibControl DBPOOL = new ListQueueStatisticsMibControl();
    }
}
