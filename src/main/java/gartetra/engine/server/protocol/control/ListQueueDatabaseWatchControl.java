/*
 * Holds database-watched nodes keyed by IP address in one process-wide, insertion-ordered
 * synchronized map. Adding a node resets its countdown to the full watcher period. Code that
 * iterates the map returned by getDatabaseHashMap must lock it, as the standard library requires
 * for synchronized maps.
 */
package gartetra.engine.server.protocol.control;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import gartetra.engine.nodewatchinfo.NodeWatchInfo;

public final class ListQueueDatabaseWatchControl
{   
	/**
     * Stack of NodeWatchInfo node information 
     */
    private Map <String, NodeWatchInfo> databaseHashMap = Collections.synchronizedMap( new LinkedHashMap <String, NodeWatchInfo>() );

    /**
     * The only constructor
     */
    private ListQueueDatabaseWatchControl()
    {
    }

	   /**
	    * Re-adding an existing IP replaces its node and restarts the countdown; the LinkedHashMap
	    * keeps the key in its original position.
	    */
	   public void setDatabaseNode( final String ip, final NodeWatchInfo nodeInfo )
	    {
		    nodeInfo.getDatabaseWatcherInfo().setCountWatcherPeriod(nodeInfo.getDatabaseWatcherInfo().getWatcherPeriod());
		    databaseHashMap.put(ip,nodeInfo);
	    }

	    public NodeWatchInfo getDatabaseNode( final String ip )
	    {
	        return databaseHashMap.get( ip );
	    }

	    public void removeDatabaseNode( final String ip )
	    {
	    	
	    	databaseHashMap.remove( ip );
	    }

	    /**
	     * Return the instance of the singleton
	     * 
	     * @return the instance of the singleton
	     */
	    public static ListQueueDatabaseWatchControl getInstance()
	    {
	        return SingletonAboutMessage.DBPOOL;
	    }

	    /**
	     * Returns the live synchronized map, not a copy.
	     */
	    public Map getDatabaseHashMap()
	    {
	        return this.databaseHashMap;
	    }

	    /**
	     * An inner class that holds a singleton
	     *
	     */
	    private static class SingletonAboutMessage
	    {
	        static final ListQueueDatabaseWatchControl DBPOOL = new ListQueueDatabaseWatchControl();
	    }
}
