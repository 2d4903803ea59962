/*
 * Runs a background loop that wakes once a minute and trims alarm and statistics tables by age and
 * by row count. The limits are reread from the system resource configuration on every cycle.
 * startThread runs the single shared instance on a new thread, and stopReceiving interrupts that
 * thread and waits for it to end. Each cycle in checkData first trims alarm_table to its line
 * limit and then deletes alarms older than the hold period. It then handles every table that
 * tableManagement flags with limit_check='yes'. Each database method borrows a DatabaseAccess from
 * the pool and returns it in its finally block.
 */
package gartetra.engine.server.holdperiod;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseAccess;
import gartetra.database.access.control.DatabaseAccessPool;
import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.resource.SystemResourceFileParse;

/**
 * A class that periodically removes alarm and statistics data
 * beyond the configured hold period or maximum line count
 */
public final class ThreadPeriodHoldCheck implements Runnable 
{
	/**
	 * Pause time between watching procedure executions
	 */
	public static final long WATCH_PERIOD = 60 *1000;
	
	/**
	 * One day in milliseconds, multiplied by a configured day count; for example, 7 days gives
	 * 604,800,000 ms.
	 */
	private static final long DIFF = 24*60*60*1000;
	
	/**
	 * Caps how many times startThread polls for the new thread to come alive; the loop breaks on
	 * the fifth poll, so it sleeps at most four seconds.
	 */
	private static final int WAIT_COUNT = 5;

    /**
     * Static, but set by the constructor, which runs only once because it is private and called
     * only from SingletonResource.
     */
    private static Logger logger = null;

    /**
     * Renders cutoff timestamps as local time to the second, to be placed inside SQL string
     * literals.
     */
    private DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
     * Refreshed from SystemResourceConfig on each cycle, so a change to the configuration takes
     * effect on the next pass.
     */
    private SystemResourceFileParse resourceset;
    
	 /**
	  * Null until startThread runs, and null again after stopReceiving completes.
	  */
	 private Thread periodHoldCheckThread = null;
	    /**
	     * Whether the period hold check thread keeps running
	     */
	    private boolean isLoop = true;
	    
    private ThreadPeriodHoldCheck()
    {
    	logger = Logger.getLogger( getClass().getName() );
    }

    /**
     * periodHold Thread start
     */
    public void startThread()
    {
    	// The thread runs the run() method of the same singleton that getInstance returns. Each
    	// call creates a new thread, and the field keeps only the latest one.
    	periodHoldCheckThread = new Thread( SingletonResource.RESOURCE );
    	periodHoldCheckThread.start();
    	
    	int wait = 0;
    	// A thread that dies very quickly never shows as alive, so the bounded count keeps this
    	// loop from spinning forever.
    	while ( ! periodHoldCheckThread.isAlive() )
    	{
    		wait ++;
    		if ( wait >= WAIT_COUNT ) break;
    		
			try {
				Thread.sleep(1000);
			} catch ( InterruptedException e ) {
				e.printStackTrace();
			}
    	}
    }
    
    
    /**
     * Period hold check Thread is stopped
     */
    public void stopReceiving()
    {
    	// Returns at once when the thread was never started or has already been stopped.
    	if ( periodHoldCheckThread == null ) return;
    	
    	// The interrupt makes the sleep in run throw, and its handler breaks the loop. If the
    	// interrupt arrives during database work, the flag stays set, and the next sleep throws
    	// immediately.
    	periodHoldCheckThread.interrupt();
    	
		// Polls once a second until the worker ends. If this caller is interrupted, it stops
		// waiting and still clears the field.
		while ( periodHoldCheckThread != null && periodHoldCheckThread.isAlive() )
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				logger.info("Stop pperiod hold check Thread " + e.getMessage() );
				break;
			}
		}

		logger.info("PeriodHold Check Thread stop");
	    	periodHoldCheckThread = null;
    }

	/* (Non Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		// isLoop is never changed in this class, so the loop ends only through the break on an
		// interrupt.
		while ( isLoop )
		{
			try
			{
				// Sleeping comes before the check, so the first purge happens one minute after
				// start.
				Thread.sleep( WATCH_PERIOD );
				
				// Only the two checked exceptions below are caught; a NumberFormatException from a
				// non-numeric setting escapes and ends the thread.
				checkData();
			}
			catch (InterruptedException e)
			{
                logger.info("Stop pperiod hold check Thread " + e.getMessage() );
				break;
			}
			 catch (DatabaseConnectionException ex)
		        {
		        // A database failure ends this cycle only. The next cycle tries again.
		        logger.warning(ex.getMessage());   
		            ex.printStackTrace();
		        }
		    catch (SQLException ex)
		    {
		        // Like the database failure above, this abandons only the current cycle.
		        logger.warning(ex.getMessage());   
		        ex.printStackTrace();
		    }
		}
	}

	 /**
	  * Runs the steps in this order: trim alarm rows by count, delete alarms by age, then delete
	  * and trim the managed statistics tables.
	  */
	 private void checkData() throws DatabaseConnectionException, SQLException
	    {
    	
	    	long nowdate = 0;
	    	long alarmHoldPeriod = 0;
	    	long statisticsHoldPeriod = 0;
	    	long lineNo = 0;
	    	
	    	resourceset = SystemResourceConfig.getInstance().getResourceFileParse();
	    	// A value of zero or below skips alarm row-count trimming.
	    	lineNo = Long.parseLong(resourceset.getResourceInfo().getAlarmMax());
    	
	    	if(lineNo > 0)
	    		checkDataMaxLine("alarm_table", "alarm_date", lineNo);
    	
	    	Date date = Calendar.getInstance().getTime();
	    	// One "now" serves as the reference time for both cutoffs.
	    	nowdate = date.getTime();
	    	
	    	
	    	alarmHoldPeriod = Long.parseLong(resourceset.getResourceInfo().getAlarmHoldPeriodDay());
	    	
	    	// Only zero disables the purge. For 30 days, the cutoff is now minus 2,592,000,000 ms.
	    	if(alarmHoldPeriod != 0)
	    	{
	    		long diff = DIFF * alarmHoldPeriod;
	    		
	    		Date validDate = Calendar.getInstance().getTime();

	    		validDate.setTime(nowdate - diff);
	    		checkAlarmPeriodDate(validDate);
	    	}
    	
	    	statisticsHoldPeriod = Long.parseLong(resourceset.getResourceInfo().getStatisticsHoldPeriodDay());
	    	
	    	// Staying null tells checkStatisticsTable to skip deletes by date while still trimming
	    	// by line count.
	    	Date validDate = null;
	    	if(statisticsHoldPeriod != 0)
	    	{
	    		long diff = DIFF * statisticsHoldPeriod;
	    		
	    		validDate = Calendar.getInstance().getTime();
	    		validDate.setTime(nowdate - diff);
	    	}
	    	
	    	lineNo = 0;
	    	resourceset = SystemResourceConfig.getInstance().getResourceFileParse();
	    	// A value of zero or below makes checkStatisticsTable skip trimming by line count.
	    	lineNo = Long.parseLong(resourceset.getResourceInfo().getStatisticsMax());
		  		
	    	// Called even when both limits are disabled; it still reads tableManagement but does
	    	// nothing for each table.
	    	checkStatisticsTable(validDate, lineNo);
		  }
	 
	 /**
	  * Prints each expiring alarm's date and message to standard output, then deletes every row
	  * whose alarm_date is at or before the cutoff.
	  */
	 private void checkAlarmPeriodDate(Date checkDate) throws DatabaseConnectionException, SQLException
	 {
		 Connection conn = null;
		 Statement stmt = null;
	    	ResultSet rs = null;
	    	String sql = "";	    	
	    	
	    	DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
	    	try
	    	{
	    		// The comparison is inclusive, so a row stamped exactly at the cutoff is selected
	    		// and deleted.
	    		sql = "SELECT * from alarm_table where alarm_date <= '" + dateformat.format(checkDate) + "'";
	    		conn = dataaccess.getConnection();
	    		stmt = conn.createStatement();
	    		rs = stmt.executeQuery(sql);
	    		while(rs.next())
	    		{
	    			System.out.print(rs.getObject("alarm_date").toString()+"  ");
	    			
	    			System.out.println(rs.getObject("alarm_message").toString());
	    		}

	    		
    		// Running this on the same statement closes the result set that was just read.
    		sql = "DELETE from alarm_table where alarm_date <= '" + dateformat.format(checkDate) + "'";
    		
    		stmt.execute(sql);
	    		return;
	    		
	    	}
	    	catch ( DatabaseConnectionException ex )
	        {
	            ex.printStackTrace();
	            throw ex;
	        }
	    	catch ( SQLException ex )
	        {
	            ex.printStackTrace();
	            throw ex;
	        }
	        finally
	        {
	            // Cleanup goes result set, statement, connection, and finally the pooled
	            // DatabaseAccess. A close failure is only logged, so it never replaces the
	            // exception being rethrown.
	            if ( rs != null )
	            {
	                try
	                {
	                    rs.close();
	                }
	                catch ( SQLException e )
	                {
	                   logger.warning(e.getMessage());
	                   e.printStackTrace();
	                }
	                rs = null;
	            }

	            if ( stmt != null )
	            {
	                try
	                {
	                    stmt.close();
	                }
	                catch ( SQLException e )
	                {
	                    logger.warning(e.getMessage());
	                   e.printStackTrace();
	                }
	                stmt = null;
	            }

	            if ( conn != null )
	            {
	                // The connection goes back through the DatabaseAccess it came from, before
	                // that object itself returns to the pool.
	                dataaccess.releaseConnection( conn );
	                conn = null;
	            }

	            if ( dataaccess != null )
	            	DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess( dataaccess );
	        }
}
	 
	 /**
	  * Keeps the newest limitLineNo rows, ordered by columnName descending, and deletes the rest
	  * one id at a time. Example: with 120 rows and a limit of 100, ids at positions 100 through
	  * 119 (the 20 oldest) are deleted.
	  */
	 private void checkDataMaxLine(String tableName, String columnName, long limitLineNo) throws DatabaseConnectionException, SQLException
	 {
		 Connection conn = null ;
	        Statement stmt = null;
	        ResultSet rs = null;
	        long lineCount = 0;
	        
		    String sql = "";	
	        
	    	DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
	    	try
   	    	{    	    		
	    		conn = dataaccess.getConnection();
	    		stmt = conn.createStatement();
	    		sql = "select count(*) from " + tableName;
	    		
	    		rs = stmt.executeQuery(sql);
	    		// count(*) always yields exactly one row, so next() is not checked.
	    		rs.next();
	    		long count = -1;
	    		count = rs.getLong(1);		
	    		lineCount = count;
		    
   	    			// A count equal to the limit leaves the table untouched.
   	    			if(lineCount > limitLineNo)
   	    			{
   	    				sql = "SELECT * from " + tableName + " order by " + columnName + " desc";
   	    				
   	    				rs = stmt.executeQuery(sql);

   	    				// All ids are collected before any DELETE runs, because executing on stmt
   	    				// would close rs while it is still being read.
   	    				ArrayList alarmIDList = new ArrayList();
   	    				
   	    				while(rs.next())
   	    				{
   	    					alarmIDList.add(rs.getObject("id").toString());
   	        				
   	    				}
   	    				for(int i=0; i < alarmIDList.size(); i++)
   		    	    		{
   	    					if(i >= limitLineNo)
   	    					{
	   		    	    			// The id value is placed into the SQL without quotes.
	   		    	    			sql = "DELETE from " + tableName + " where " + "id" + " = " + alarmIDList.get(i);
	   		    	    		
	   		    	    			stmt.execute(sql);
   	    					}
   		    	    		}
   	    			}
   	    			else
   	    			{
   	    				// The return still passes through finally, so the resources are released.
   	    				return;
   	    			}
	    		
   	    	}
	    	catch ( DatabaseConnectionException ex )
	        {
           // sql holds the last statement built, which is the one that failed or the count query.
           logger.warning("DatabaseConnectionException SQL=" + sql + " " + ex.getMessage());
	            ex.printStackTrace();
	            throw ex;
	        }
	    	catch ( SQLException ex )
	        {
	            logger.warning("SQLException SQL=" + sql + " "+ ex.getMessage());
	            ex.printStackTrace();
	            throw ex;
	        }
   	     finally
   	        {
   		  	    if ( rs != null )
   		        {
   			    try
   			    {
   			    	rs.close();
   			    }
   			    	catch ( SQLException e )
   			    	{
   			           logger.warning(e.getMessage());
   			           e.printStackTrace();
   			    	}
   			    rs = null;
   		    }
     		   
   	            if ( stmt != null )
   		        {
   		            try
   		            {
   		            	stmt.close();
   		            }
	                catch ( SQLException e )
	                {
	                    logger.warning(e.getMessage());
	                   e.printStackTrace();
	                }
	                stmt = null;
	            }

	            if ( conn != null )
	            {
	                dataaccess.releaseConnection( conn );
	                conn = null;
	            }

	            if ( dataaccess != null )
	            	DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess( dataaccess );
	        }
	 }
	 
	 /**
	  * For each managed table, deletes rows with curdate at or before checkDate, then trims the
	  * table with checkDataMaxLine. checkDataMaxLine borrows a second DatabaseAccess from the pool
	  * while this one is still held.
	  */
	 public void checkStatisticsTable(Date checkDate, long limitLineNo) throws DatabaseConnectionException, SQLException
	 {
		 Connection conn = null ;
	        Statement stmt = null;
	        ResultSet rs = null;
	        String sql = "";	
	        
	    	DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
	    	try
	    	{    	    		
	    		sql = "SELECT * from tableManagement where limit_check='yes'";
	    		conn = dataaccess.getConnection();
	    		stmt = conn.createStatement();
	    		rs = stmt.executeQuery(sql);
	    		while(rs.next())
	    		{
	    			String tableName = rs.getObject("table_name").toString();
	    			if(checkDate != null)
	    			{
	    				sql = "DELETE from " + tableName + " " + 
	    				"where " + "curdate" + " <= '" + dateformat.format(checkDate) + "'";		
	    				// Uses dataaccess.executeUpdate instead of stmt, since running another
	    				// statement on stmt would close rs in the middle of the loop.
	    				dataaccess.executeUpdate(sql);
	    			}
	    			
	    			if(limitLineNo > 0)
	    			{
	    				checkDataMaxLine(tableName, "curdate", limitLineNo);
	    			}
	    		}
	    		return;
	    		
	    	}
	    	catch ( DatabaseConnectionException ex )
	        {
	            logger.warning("DatabaseConnectionException SQL=" + sql + " "+ ex.getMessage());
	            ex.printStackTrace();
	            throw ex;
	        }
	    	catch ( SQLException ex )
	        {
	            logger.warning("SQLException SQL=" + sql + " "+ ex.getMessage());
	            ex.printStackTrace();
	            throw ex;
	        }
	        finally
	        {
	            if ( rs != null )
	            {
	                try
	                {
	                    rs.close();
	                }
	                catch ( SQLException e )
	                {
	                   logger.warning(e.getMessage());
	                   e.printStackTrace();
	                }
	                rs = null;
	            }

	            if ( stmt != null )
	            {
	                try
	                {
	                    stmt.close();
	                }
	                catch ( SQLException e )
	                {
	                    logger.warning(e.getMessage());
	                   e.printStackTrace();
	                }
	                stmt = null;
	            }

	            if ( conn != null )
	            {
	                dataaccess.releaseConnection( conn );
	                conn = null;
	            }

	            if ( dataaccess != null )
	            	DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess( dataaccess );
	        }
	 }
	 /**
	     * Return the instance of the singleton
	     * 
	     * @return the instance of the singleton
	     */
	    public static ThreadPeriodHoldCheck getInstance()
	    {
	        // The holder class is initialised on first use, so the JVM creates the instance
	        // exactly once.
	        return SingletonResource.RESOURCE;
	    }

	    /**
	     * Get the period hold check Thread
	     * 
	     * @return the period hold check Thread
	     */
	    public Thread getPeriodHoldCheckThread()
	    {
	        return this.periodHoldCheckThread;
	    }


	    /**
	     * An inner class that holds a singleton
	     *
	     */
	    private static class SingletonResource
	    {
	        static final ThreadPeriodHoldCheck RESOURCE = new ThreadPeriodHoldCheck();
	    }
}
