/*
 * Reads a fixed set of print-related OID subtrees from one SNMP agent and stores the resulting
 * lists in the print MIB database table. A caller first sets the address, version and community
 * through setSnmpPrintMibGet, then calls getInitialyzePrintMIB for the first load (insert plus the
 * node's print status) or getPrintMIB for later refreshes (update only). Both fetch paths borrow a
 * MibGetNextInfo from the shared MibGetNextInfoQueue, keyed by target address and current thread
 * name, walk each OID in array order, and hand the instance back in finally.
 */
package gartetra.engine.server.protocol.snmp;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.database.access.model.DBTablePrintMIB;
import gartetra.engine.nodewatchinfo.BaseNodeWatchInfoList;
import gartetra.engine.nodewatchinfo.NodeWatchInfo;
import gartetra.engine.snmpmanager.process.MibGetNextInfo;
import gartetra.engine.snmpmanager.process.MibGetNextInfoQueue;
import gartetra.snmp.messageformat.SnmpMIBGetException;

public class SnmpPrintMibGet
{
	/**
	 * Shared by all instances; every constructor call reassigns it to a logger named after this
	 * class.
	 */
	private static Logger logger = null;
    
	/**
	 * OID roots walked with get-next in this order; the result array passed to the database table
	 * keeps the same index order, so reordering entries changes which slot each list lands in.
	 */
	private static final String[] PRINT_OID_ARRAY = {
		"1.3.6.1.2.1.25.3.2.1.1",
		"1.3.6.1.2.1.25.3.2.1.2",
		"1.3.6.1.2.1.25.3.2.1.3",
		"1.3.6.1.2.1.25.3.2.1.4",
		"1.3.6.1.2.1.25.3.2.1.5",
		"1.3.6.1.2.1.25.3.2.1.6",
		"1.3.6.1.2.1.25.3.5.1.1",
		"1.3.6.1.2.1.25.3.5.1.2"
        };
    
	/**
	 * Null or 0 until setSnmpPrintMibGet runs; both fetch methods read these fields.
	 */
	private String targetIP;
	private int version;
	private String community;
	private final DBTablePrintMIB printMibDBTable;

	public SnmpPrintMibGet()
	{
		logger = Logger.getLogger(this.getClass().getName());
		printMibDBTable = DBTablePrintMIB.getInstance();
	}

	/**
	 * Must be called before either fetch method; it only stores the values, and no request is sent
	 * until a fetch runs.
	 */
	public void setSnmpPrintMibGet(String targetIPAddress,int version,String community)
	{
		this.targetIP = targetIPAddress;
		this.version = version;
		this.community = community;
	}

	public void getInitialyzePrintMIB()
	throws UnknownHostException,SocketException,SnmpMIBGetException
	{
		// One list slot per OID, all null until filled by the walk below.
		ArrayList[] initialyzePrintList = new ArrayList[PRINT_OID_ARRAY.length];
    	     	    
		MibGetNextInfo mibGetInstance = null;
    
		try
		{
            int checkCount = 0;
            // Polls until the queue yields an instance for this address; every pass sleeps 5
            // seconds, even after a successful pop, so acquisition takes at least 5 seconds.
            // checkTimeout receives the growing pass count (3 after three passes), and this loop
            // has no bound of its own.
            while( mibGetInstance == null )
            {
                mibGetInstance = MibGetNextInfoQueue.getInstance().popMibGetInstanceQueue(targetIP, Thread.currentThread().getName());
                
                try
                {
                    Thread.sleep(5000);
                } catch (InterruptedException e1)
                {
                    logger.warning(e1.getMessage());
                    e1.printStackTrace();
                }
                checkCount ++;
                MibGetNextInfoQueue.getInstance().checkTimeout(targetIP, "Initialyze Print MIB", checkCount, version);
            }
            
			// The borrowed instance is pointed at this target's address, version and community
			// before any request is made with it.
			mibGetInstance.setMibGetNext(targetIP, version, community);
     
			for(int i = 0;i < SnmpPrintMibGet.PRINT_OID_ARRAY.length;i++)
			{
				initialyzePrintList[i] = mibGetInstance.getNextMibValueList(SnmpPrintMibGet.PRINT_OID_ARRAY[i]);
				// A null list ends the load without a log line: lists already fetched are dropped,
				// nothing is written, and finally still returns the instance.
				if(initialyzePrintList[i] == null)
				{
					return;
				}
			}
			this.setInitialyzeDBPrintMIB(targetIP,initialyzePrintList);
		}
		catch (SocketException e)
		{
			// Each failure is logged with address and version, then rethrown unchanged so the
			// caller sees the original type.
			logger.warning(e.getMessage()+ " IP="+targetIP + " Version="+version);
			e.printStackTrace();
			throw e;
		}
		catch (UnknownHostException e)
		{
			logger.warning(e.getMessage()+ " IP="+targetIP + " Version="+version);
			e.printStackTrace();
			throw e;
		}
		catch (SnmpMIBGetException e)
		{
			logger.warning(e.getMessage()+ " IP="+targetIP + " Version="+version);
			e.printStackTrace();
			throw e;
		}
        finally
        {
            
           // Release only when the pop succeeded, so an exception from checkTimeout during the
           // wait does not release an instance this thread never received.
           if(mibGetInstance != null) 
            {
                MibGetNextInfoQueue.getInstance().releaseMibGetInstance(targetIP, Thread.currentThread().getName());
            }
        }
	}


	public void getPrintMIB()
        throws UnknownHostException,SocketException,SnmpMIBGetException
	{
		ArrayList[] printMibArrayList = new ArrayList[PRINT_OID_ARRAY.length];
		
		MibGetNextInfo mibGetInstance = null;
       
		try
		{
            int checkCount = 0;
			while( mibGetInstance == null )
			{
				mibGetInstance = MibGetNextInfoQueue.getInstance().popMibGetInstanceQueue(targetIP, Thread.currentThread().getName());
				
				try
				{
					Thread.sleep(5000);
				} catch (InterruptedException e1)
				{
				    logger.warning(e1.getMessage());
					e1.printStackTrace();
				}
                checkCount ++;
                MibGetNextInfoQueue.getInstance().checkTimeout(targetIP, "Print MIB", checkCount, version);
			}
			
			mibGetInstance.setMibGetNext(targetIP, version, community);
			
			for(int i = 0;i < SnmpPrintMibGet.PRINT_OID_ARRAY.length;i++)
			{
				printMibArrayList[i] = mibGetInstance.getNextMibValueList(SnmpPrintMibGet.PRINT_OID_ARRAY[i]);
				if(printMibArrayList[i] == null)
				{
					// Unlike the initial load, this abort is logged with the OID that returned
					// null.
					logger.warning("Abort get Print MIB = " + SnmpPrintMibGet.PRINT_OID_ARRAY[i]);
					return;
				}
			}
			if(printMibArrayList != null)
			{
			    // Refresh path: uses update instead of the put of the initial load and leaves node
			    // status untouched.
			    this.setDBPrintMIB(targetIP,printMibArrayList);
			}
         
		}
		catch (UnknownHostException e)
		{
			logger.warning(e.getMessage()+ " IP="+targetIP + " Version="+version);
			e.printStackTrace();
			throw e;
		}
		catch (SocketException e)
		{
			logger.warning(e.getMessage()+ " IP="+targetIP + " Version="+version);
			e.printStackTrace();
			throw e;
		}
		catch (SnmpMIBGetException e)
		{
			logger.warning(e.getMessage()+ " IP="+targetIP + " Version="+version);
			e.printStackTrace();
			throw e;
		}
        finally
        {
           if(mibGetInstance != null) 
            {
               MibGetNextInfoQueue.getInstance().releaseMibGetInstance(targetIP, Thread.currentThread().getName());
            }
        }
	}

	/**
	 * Stores the first snapshot, then marks the node watch entry's print MIB status "OK" and
	 * writes the entry back; the status is set only if the put did not throw. Database errors are
	 * logged and swallowed, so the caller cannot tell a failed store from a successful one.
	 */
	private void setInitialyzeDBPrintMIB(String targetip,ArrayList[] interfacesList)
	{
        try
        {
			printMibDBTable.putSNMPPrint(targetip, interfacesList);
			
			NodeWatchInfo nodeInfo = BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(targetip);
			nodeInfo.setPrintMIBStatus("OK");
			BaseNodeWatchInfoList.getInstance().setNodeWatchInfo(nodeInfo);
		}
		catch (SQLException e)
		{
		    logger.warning(e.getMessage()+ " IP="+targetip + " Version="+version);
			e.printStackTrace();
		}
        catch (DatabaseConnectionException e)
        {
            logger.warning(e.getMessage()+ " IP="+targetip + " Version="+version);
            e.printStackTrace();
        }
        
	}

	/**
	 * Database errors are logged with address and version and are not rethrown to the fetch
	 * method.
	 */
	private void setDBPrintMIB(String targetIPAddress,ArrayList[] interfacesArrayList)
	{
	   try
        {
			printMibDBTable.updateSNMPPrint(targetIPAddress, interfacesArrayList);
		}
		catch (DatabaseConnectionException e)
		{
			logger.warning(e.getMessage()+ " IP="+targetIPAddress + " Version="+version);
			e.printStackTrace();
		}
		catch (SQLException e)
		{
			logger.warning(e.getMessage()+ " IP="+targetIPAddress + " Version="+version);
			e.printStackTrace();
		}
	}
}
