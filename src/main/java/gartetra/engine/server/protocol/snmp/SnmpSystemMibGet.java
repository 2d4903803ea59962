/*
 * Reads the six system-group scalar values from one SNMP agent and stores them, with the community
 * string, in the system MIB table. After setSnmpSystemMibGet supplies address, version and
 * community, getInitialyzeSystemMIB does the first read (insert plus node status "OK") and
 * getSystemMIB does refreshes (update only). Both borrow a MibGetNextInfo from the shared
 * MibGetNextInfoQueue under the target address and thread name, read each OID with a single-value
 * request, and release the instance in finally. SnmpMIBGetException is the only exception type
 * rethrown to the caller; every other Exception is logged and swallowed.
 */
package gartetra.engine.server.protocol.snmp;

import java.sql.SQLException;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.database.access.model.DBTableSystemMIB;
import gartetra.engine.nodewatchinfo.BaseNodeWatchInfoList;
import gartetra.engine.nodewatchinfo.NodeWatchInfo;
import gartetra.engine.snmpmanager.process.MibGetNextInfo;
import gartetra.engine.snmpmanager.process.MibGetNextInfoQueue;
import gartetra.snmp.messageformat.SnmpMIBGetException;
import gartetra.snmp.messageformat.SnmpSetException;
import gartetra.snmp.snmpv3.SnmpV3AuthAbortException;
import gartetra.snmp.snmpv3.SnmpV3ConfigurationException;
import gartetra.snmp.snmpv3.SnmpV3DecryptAbortException;

public class SnmpSystemMibGet
{
    /**
     * Fixed OID order; both value arrays use the same indexes, so value[i] is the answer for
     * SYSTEM_MIB_OID[i].
     */
    private static final String[] SYSTEM_MIB_OID =
    {
        "1.3.6.1.2.1.1.1",
        "1.3.6.1.2.1.1.2",
        "1.3.6.1.2.1.1.3",
        "1.3.6.1.2.1.1.4",
        "1.3.6.1.2.1.1.5",
        "1.3.6.1.2.1.1.6"
    };
    
    private static Logger logger = null;
    
	/**
	 * Values of the first read; allocated once in the constructor and overwritten in place on each
	 * initial load.
	 */
	private String[] initialyzeSystemMibValueArray;
	
	/**
	 * Refresh values; a refresh that stops partway leaves earlier slots with new values, the
	 * failing slot null, and later slots with values from the previous refresh.
	 */
	private String[] systemMibValue;
	private String targetIP;
	private int version;
	private String community;
	private DBTableSystemMIB systemMibTable;

	public SnmpSystemMibGet()
	{
		logger = Logger.getLogger(this.getClass().getName());
		systemMibTable = DBTableSystemMIB.getInstance();
		
		// Allocated once here, so both arrays always have the OID table's length.
		this.initialyzeSystemMibValueArray = new String[SnmpSystemMibGet.SYSTEM_MIB_OID.length];
		this.systemMibValue = new String[SnmpSystemMibGet.SYSTEM_MIB_OID.length];
	}

	/**
	 * Must run before either fetch method; it only stores values for the later requests and the
	 * database writes.
	 */
	public void setSnmpSystemMibGet(String targeIP,int version,String community)
	{
		this.targetIP = targeIP;
		this.version = version;
		this.community = community;
	}

	// System MIB 初期取得用
	public void getInitialyzeSystemMIB()
	throws SnmpMIBGetException
	{
		MibGetNextInfo mibGetInstance = null;
        
		// Declared outside try so the catch blocks can name the OID in progress; if the failure
		// comes during the wait loop it is still 0, and the log shows the first OID.
		int i = 0;
		
		try
		{
            int checkCount = 0;
            // Same acquisition loop as the print reader: poll, always sleep 5 seconds, then let
            // checkTimeout judge the pass count.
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
                MibGetNextInfoQueue.getInstance().checkTimeout(targetIP, "Initialyze System MIB", checkCount, version);
            }
			
			mibGetInstance.setMibGetNext(targetIP, version, community);
    	    
			// Unlike getSystemMIB, a null value is stored as is and does not stop the load, so the
			// initial row can hold null columns.
			for (i = 0; i < SnmpSystemMibGet.SYSTEM_MIB_OID.length; i++)
			{
				this.initialyzeSystemMibValueArray[i] = mibGetInstance.getMibValueString(SnmpSystemMibGet.SYSTEM_MIB_OID[i]);
			}
			
            if(this.initialyzeSystemMibValueArray != null)
            {
                this.setInitialyzeDBSystemMIB(this.initialyzeSystemMibValueArray);
            }
		}
		catch (SnmpV3AuthAbortException e)
		{
			// Authentication, decryption, set and configuration failures are logged with the OID
			// and swallowed; the method then returns normally, and if the failure came during the
			// reads nothing is stored.
			logger.warning(e.getMessage()+ " :IP=" + targetIP + " : OID="+SnmpSystemMibGet.SYSTEM_MIB_OID[i]);
			e.printStackTrace();
		} catch (SnmpV3DecryptAbortException e)
		{
			logger.warning(e.getMessage()+ " :IP=" + targetIP + " : OID="+SnmpSystemMibGet.SYSTEM_MIB_OID[i]);
			e.printStackTrace();
		} catch (SnmpMIBGetException e)
		{
			// Logged and then rethrown unchanged.
			logger.warning(e.getMessage()+ " :IP=" + targetIP + " : OID="+SnmpSystemMibGet.SYSTEM_MIB_OID[i]);
			e.printStackTrace();
			throw e;
		} catch (SnmpSetException e)
		{
			logger.warning(e.getMessage()+ " :IP=" + targetIP + " : OID="+SnmpSystemMibGet.SYSTEM_MIB_OID[i]);
			e.printStackTrace();
        }catch (SnmpV3ConfigurationException e)
        {
            logger.warning(e.getMessage()+ " :IP=" + targetIP + " : OID="+SnmpSystemMibGet.SYSTEM_MIB_OID[i]);
            e.printStackTrace();
        }
		catch (Exception e)
		{
			// Catches any other Exception, including runtime exceptions from the wait loop or the
			// store step, so these never reach the caller.
			logger.warning(e.getMessage() + " :IP=" + targetIP + " : OID="+SnmpSystemMibGet.SYSTEM_MIB_OID[i]);
			e.printStackTrace();
        }
        finally
        {
           // Released only if the pop succeeded, so a failure during the wait does not release an
           // instance this thread never held.
           if(mibGetInstance != null) 
            {
                MibGetNextInfoQueue.getInstance().releaseMibGetInstance(targetIP, Thread.currentThread().getName());
            }
        }
	}
	
	// System MIB 取得用
	public void getSystemMIB()
	throws SnmpMIBGetException
	{
		MibGetNextInfo mibGetInstance = null;
        
		// Tracks the OID in progress for the catch logs, as i does in the initial load.
		int systemMIBCounter = 0;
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
                    e1.printStackTrace();
                    logger.warning(e1.getMessage());
                }
                checkCount ++;
                // checkTimeout receives the pass count, e.g. 2 after two passes; the loop itself
                // has no limit.
                MibGetNextInfoQueue.getInstance().checkTimeout(targetIP, "system MIB", checkCount, version);
			}
			
			mibGetInstance.setMibGetNext(targetIP, version, community);
    	    
			for(systemMIBCounter = 0;systemMIBCounter < SnmpSystemMibGet.SYSTEM_MIB_OID.length;systemMIBCounter++)
			{
                this.systemMibValue[systemMIBCounter] = mibGetInstance.getMibValueString(SnmpSystemMibGet.SYSTEM_MIB_OID[systemMIBCounter]);
                // A null answer aborts the refresh before any update; finally still returns the
                // instance to the queue.
                if(this.systemMibValue[systemMIBCounter] == null)
				{
					logger.warning("Abort get System MIB = "+SnmpSystemMibGet.SYSTEM_MIB_OID[systemMIBCounter]);
					return;
				}
			}
			if(this.systemMibValue != null)
			{
			    this.setDBSystemMIB(this.systemMibValue);
			}
		}
		catch (SnmpV3AuthAbortException e)
		{
			logger.warning(e.getMessage()+ " :IP=" + targetIP + " : OID="+SnmpSystemMibGet.SYSTEM_MIB_OID[systemMIBCounter]);
			e.printStackTrace();
		} catch (SnmpV3DecryptAbortException e)
		{
			logger.warning(e.getMessage()+ " :IP=" + targetIP + " : OID="+SnmpSystemMibGet.SYSTEM_MIB_OID[systemMIBCounter]);
			e.printStackTrace();
		} catch (SnmpMIBGetException e)
		{
			logger.warning(e.getMessage()+ " :IP=" + targetIP + " : OID="+SnmpSystemMibGet.SYSTEM_MIB_OID[systemMIBCounter]);
			e.printStackTrace();
			throw e;
		} catch (SnmpSetException e)
		{
			logger.warning(e.getMessage()+ " :IP=" + targetIP + " : OID="+SnmpSystemMibGet.SYSTEM_MIB_OID[systemMIBCounter]);
			e.printStackTrace();
        }catch (SnmpV3ConfigurationException e)
        {
            logger.warning(e.getMessage()+ " :IP=" + targetIP + " : OID="+SnmpSystemMibGet.SYSTEM_MIB_OID[systemMIBCounter]);
            e.printStackTrace();
        }
		catch (Exception e)
		{
			logger.warning(e.getMessage() + " :IP=" + targetIP + " : OID="+SnmpSystemMibGet.SYSTEM_MIB_OID[systemMIBCounter]);
			e.printStackTrace();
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
	 * Inserts the first snapshot keyed by address together with the community, then sets the node
	 * watch entry's system MIB status to "OK" and writes it back. The status is set only if the
	 * insert did not throw, and database errors are logged, not rethrown.
	 */
	private void setInitialyzeDBSystemMIB(String[] value)
	{
	    NodeWatchInfo nodeInfo = null;
		try
		{
			systemMibTable.putSystemMIBTable(this.targetIP, this.community, value);
			
			nodeInfo = BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(this.targetIP);
			nodeInfo.setSystemMIBStatus("OK");
			BaseNodeWatchInfoList.getInstance().setNodeWatchInfo(nodeInfo);
		}
		catch (SQLException e)
		{
			logger.warning(e.getMessage()+ " :IP=" + targetIP);
			e.printStackTrace();
		} catch (DatabaseConnectionException e)
		{
		    logger.warning(e.getMessage()+ " :IP=" + targetIP);
		    e.printStackTrace();
		}
		finally
		{
			systemMibTable = null;
			nodeInfo = null;
		}
	}

	/**
	 * Refresh write: updates the existing row rather than inserting and leaves node status
	 * untouched; database errors are logged and swallowed.
	 */
	private void setDBSystemMIB(String[] value)
	{
		try
		{
			systemMibTable.updateSystemMIBTable(this.targetIP, this.community, value);
		}
	    catch (DatabaseConnectionException e)
	    {
	        logger.warning(e.getMessage()+ " :IP=" + targetIP);
	        e.printStackTrace();
	    }
		catch (SQLException e)
		{
			logger.warning(e.getMessage()+ " :IP=" + targetIP);
			e.printStackTrace();
		}
	}
}
