package gartetra.engine.server.protocol.control;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import gartetra.engine.nodewatchinfo.BaseNodeWatchInfoList;
import gartetra.engine.nodewatchinfo.NodeWatchInfo;

/**
 * Counts down the SNMP period of each node in memory and pushes
 * the node to the DefaultSnmpMib Queue when it reaches 0
 */
public class ThreadListReadQueuePushDefaultSnmpMib implements Runnable
{
    /**
     * Time to wait for confirmation after DefaultSnmpMib Queue 
     */
    private static final int WAIT_SLEEP_TIME = 1 * 1000;
    
    private static Logger logger = null; 

    /**
     *  The only constructor
     */
    public ThreadListReadQueuePushDefaultSnmpMib()
    {
        logger = Logger.getLogger( getClass().getName() );
    }

    /* (Non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run()
    {
        // Runs forever. An interrupt during the sleep is only logged, and the loop goes on.
        while ( true )
        {
            Map list = ListQueueDefaultSnmpMibControl.getInstance().getDefaultSnmpMibHashMap();
            synchronized ( list ) {
            Iterator it = list.keySet().iterator();
            String key;
            int count = 0;

            while ( it.hasNext() )
            {
                key = (String) it.next();

                // It was eliminated during the inquiry
                NodeWatchInfo info = (NodeWatchInfo) list.get( key );
                if ( info == null ) continue;
                
                // Only nodes whose MIB statuses are OK are counted down
                NodeWatchInfo nodeInfo = BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(info.getIpaddress());
                
                // Two objects are involved. info from the SNMP list holds the countdown; nodeInfo
                // from BaseNodeWatchInfoList supplies the current MIB statuses.
                if ( nodeInfo == null ) continue;
                 
                // Counts down only when the system and interface MIB statuses are OK, and for
                // "Printer" nodes the print MIB status too. Otherwise the count is held, not
                // reset.
                if ( !nodeInfo.getSystemMIBStatus().equals(AbstractQueueForProtocolCheck.OK_STATUS) || !nodeInfo.getInterfaceMIBStatus().equals(AbstractQueueForProtocolCheck.OK_STATUS) 
                		|| (nodeInfo.getNodeKind().equals("Printer") && !nodeInfo.getPrintMIBStatus().equals(AbstractQueueForProtocolCheck.OK_STATUS)) ) continue;
                
                count = Integer.parseInt( info.getCountSnmpPeriod() );

                // A count already at 0 is left alone. A node whose period is "0" is therefore
                // never pushed.
                if ( count == 0 ) continue;

                --count;
                
                info.setCountSnmpPeriod(Integer.toString( count ));

                // When it reached the 0
                if ( count == 0 )
                {
                	QueueForDefaultSnmpMib.getInstance().pushQue(info);

                    // Reset the countdown
                	info.setCountSnmpPeriod(info.getSnmpPeriod());
                }
            }
            }

            try
            {
                // One pass per second plus the pass's own run time, so periods count in roughly
                // seconds.
                Thread.sleep( WAIT_SLEEP_TIME );
            }
            catch ( InterruptedException e )
            {
                logger.warning(e.getMessage());   
               e.printStackTrace();
            }
        }
    }
}
