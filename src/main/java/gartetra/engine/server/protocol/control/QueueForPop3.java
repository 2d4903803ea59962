package gartetra.engine.server.protocol.control;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import gartetra.engine.nodewatchinfo.NodeWatchInfo;

/**
 * Queue of the nodes whose POP3 server check is due.
 * While the queue is paused (engine stopped or inside a task schedule) nothing is queued and
 * nothing is handed out.
 */
public final class QueueForPop3 extends AbstractQueueForProtocolCheck
{
    /**
     * Queue of NodeWatchInfo waiting for the check
     */
    private List<NodeWatchInfo> queue = Collections.synchronizedList( new LinkedList<NodeWatchInfo>() );

    /**
     * The only constructor
     */
    private QueueForPop3()
    {
    }

    /**
     * Queue a check
     * 
     * @param info NodeWatchInfo to check
     */
    public synchronized void pushQueue( final NodeWatchInfo info )
    {
        // A push while paused is dropped, not queued for later.
        if ( isPause ) return;
        queue.add( info );
        // This is called after the add, so it sees the size including this entry.
        checkQueueSize( queue, info.getIpaddress() );
    }

    /**
     * Take the oldest check
     * 
     * @return NodeWatchInfo, or null when the queue is empty or paused
     */
    public synchronized NodeWatchInfo popQueue()
    {
        if ( isPause || queue.isEmpty() ) return null;
        // FIFO. The empty check and remove(0) run under one instance lock, so no concurrent pop
        // empties the list in between.
        return queue.remove( 0 );
    }

    /**
     * Return the instance of the singleton
     * 
     * @return the instance of the singleton
     */
    public static QueueForPop3 getInstance()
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
        static final QueueForPop3 INSTANCE = new QueueForPop3();
    }
}
