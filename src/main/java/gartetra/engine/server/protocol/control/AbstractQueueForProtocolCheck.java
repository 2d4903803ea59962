package gartetra.engine.server.protocol.control;

import java.util.List;

import gartetra.engine.alarm.AlarmMessageMake;

/**
 * A class that carries the Queue for Protocol Check that is inherited
 */
public abstract class AbstractQueueForProtocolCheck
{
    /**
     * Queue size of Check Text
     */
    protected static final int MAX_QUEUE_SIZE = 100;

    public static final String PENDING_STATUS = "Pending";
    
    /**
     * Return of a normal value 
     */
    public static final String OK_STATUS = "OK";
    
    /**
     * Check whether the queue is paused or not
     */
    protected boolean isPause = true;
    

    /**
    * Maintain the size of the queue
    * 
    * @param queueList the queue(List) of check text
    * @param ipAddress IPAddress of target
    */
    public void checkQueueSize( final List queueList, String ipAddress)
    {
       // Past 100 entries only the oldest (index 0) is dropped, so each call removes at most one.
       // With 101 entries the warning reports size 100.
       if ( queueList.size() > MAX_QUEUE_SIZE )
       {
            queueList.remove( 0 );
            
            final String message = "Warning Queue SIZE=" + queueList.size();
            
       	    AlarmMessageMake alarm = AlarmMessageMake.getInstance();
       	 
       	    alarm.setEorrorTest(ipAddress,message);
       }
    }

    /**
     * Check whether the queue is paused or not
     * 
     * @return ture if paused.
     */
    public boolean isPause()
    {
        return isPause;
    }


    /**
     * Set the queue to be paused or not  (ture if paused.)
     * 
     * @param pauseFlag if parused queue, ture
     */
    public void setPause( final boolean pauseFlag )
    {
        isPause = pauseFlag;
    }
}
