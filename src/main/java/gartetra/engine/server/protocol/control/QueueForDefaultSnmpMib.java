package gartetra.engine.server.protocol.control;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import gartetra.engine.nodewatchinfo.NodeWatchInfo;

/**
 * Queue of the nodes whose system/interfaces/printer MIB refresh is due.
 * While the queue is paused (engine stopped or inside a task schedule) nothing is queued and
 * nothing is handed out.
 */
public final class QueueForDefaultSnmpMib extends AbstractQueueForProtocolCheck
{
    /**
     * Queue of NodeWatchInfo waiting for the check
     */
    private List<NodeWatchInfo> queue = Collections.synchronizedList( new LinkedList<NodeWatchInfo>() );

    /**
     * The only constructor
     */
    private QueueForDefaultSnmpMib()
    {
    }

    /**
     * Queue a check
     * 
     * @param info NodeWatchInfo to check
     */
    public synchronized void pushQue( final NodeWatchInfo info )
    {
        // During a pause the entry is discarded, not kept for later.
        if ( isPause ) return;
        queue.add( info );
        // This sees the queue size after this entry was added.
        checkQueueSize( queue, info.getIpaddress() );
    }

    /**
     * Take the oldest check
     * 
     * @return NodeWatchInfo, or null when the queue is empty or paused
     */
    public synchronized NodeWatchInfo popQue()
    {
        if ( isPause || queue.isEmpty() ) return null;
        // Oldest first. The emptiness test and remove(0) share the instance lock, so remove never
        // runs on an empty list.
        return queue.remove( 0 );
    }

    /**
     * Returns the live queue (the engine view shows its size)
     * 
     * @return the queue
     */
    public List getSnmpConfigQueueList()
    {
        // This is the live list, not a copy. Callers iterating it must synchronize on the list
        // itself, as Collections.synchronizedList requires.
        return queue;
    }

    /**
     * Return the instance of the singleton
     * 
     * @return the instance of the singleton
     */
    public static QueueForDefaultSnmpMib getInstance()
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
         * This is created lazily and thread-safely by class initialisation.
         */
        static final QueueForDefaultSnmpMib INSTANCE = new QueueForDefaultSnmpMib();
    }
}
