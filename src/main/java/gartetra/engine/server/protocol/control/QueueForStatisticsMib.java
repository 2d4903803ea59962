package gartetra.engine.server.protocol.control;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import gartetra.engine.nodewatchinfo.OidGetInfo;

/**
 * Queue of the statistics OIDs whose SNMP get is due.
 * While the queue is paused (engine stopped or inside a task schedule) nothing is queued and
 * nothing is handed out.
 */
public final class QueueForStatisticsMib extends AbstractQueueForProtocolCheck
{
    /**
     * Queue of OidGetInfo waiting for the check
     */
    private List<OidGetInfo> queue = Collections.synchronizedList( new LinkedList<OidGetInfo>() );

    /**
     * The only constructor
     */
    private QueueForStatisticsMib()
    {
    }

    /**
     * Queue a check
     * 
     * @param info OidGetInfo to check
     */
    public synchronized void pushQue( final OidGetInfo info )
    {
        // Entries pushed while paused are discarded, not deferred.
        if ( isPause ) return;
        queue.add( info );
        // This uses the target IP of the OID request and sees the size after this entry was added.
        checkQueueSize( queue, info.getTargetIpAddress() );
    }

    /**
     * Take the oldest check
     * 
     * @return OidGetInfo, or null when the queue is empty or paused
     */
    public synchronized OidGetInfo popQue()
    {
        if ( isPause || queue.isEmpty() ) return null;
        // Oldest first. The check and removal run under one instance lock, so concurrent pops
        // cannot take the same entry.
        return queue.remove( 0 );
    }

    /**
     * Returns the live queue (the engine view shows its size)
     * 
     * @return the queue
     */
    public List getSnmpStatisticsList()
    {
        // This is the live list, not a copy. Iterating it requires synchronizing on the list.
        return queue;
    }

    /**
     * Return the instance of the singleton
     * 
     * @return the instance of the singleton
     */
    public static QueueForStatisticsMib getInstance()
    {
        return SingletonAboutMessage.INSTANCE;
    }

    /**
     * An inner class that holds a singleton
     *
     */
    private static class SingletonAboutMessage
    {
        /**
         * This is created lazily. Class initialisation makes it thread-safe.
         */
        static final QueueForStatisticsMib INSTANCE = new QueueForStatisticsMib();
    }
}
