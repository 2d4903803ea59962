package gartetra.engine.server.taskschedule;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.database.access.model.DBTableTaskSchedule;
import gartetra.engine.socket.info.TaskScheduleInfo;

/**
 * 
 * @custom.task
 */
public final class TaskScheduleControl {
	
/**
 * スレッド登録キュー	
 */
	private Map<String, TaskScheduleInfo> taskScheduleList = 
		Collections.synchronizedMap(new HashMap<String, TaskScheduleInfo>());
	
	/**
	 * Assigned in the private constructor, so it is set once the singleton holder class
	 * initialises.
	 */
	private static Logger logger = null;
	
//************************************** Constructor **************************************	
	private TaskScheduleControl(){
		logger = Logger.getLogger(this.getClass().getName());
	}
	
//************************************* Task Setting **************************************
	/**
	 * TaskScheduler setting
	 * 
	 * @param setStartDate  Indicate Start Date Class by TaskScheduller
	 * @param setEndDate    Indicate End Date Class by TaskScheduller
	 * @custom.task
	 */
	public synchronized void setTaskSchedule(Date setStartDate, Date setEndDate){
			
		//****** Schedule Timer Start *************************
		Timer taskTimer = new Timer();
		
		//********** Task Start Schedule Setting ***************************
		TimerTask threadStartTask = new TaskStart();
		// Timer.schedule throws IllegalArgumentException for a negative date time and
		// NullPointerException for a null date, before anything is stored or logged.
		taskTimer.schedule(threadStartTask, setStartDate);
		
		//****** Task End Schedule Setting *********************
		TimerTask threadStopTask = new TaskEnd();
		// Both tasks share one Timer thread, so they run one after the other; an end date before
		// the start date makes TaskEnd run first and leaves the queues paused.
		taskTimer.schedule(threadStopTask, setEndDate);
	    
	    TaskScheduleInfo info = new TaskScheduleInfo();
	    info.setTaskStartDate(setStartDate);
	    info.setTaskEndDate(setEndDate);
	    info.setTaskTimer(taskTimer);
	    // The ID is the identity hash of the info object, so two schedules can collide and the
	    // later put replaces the earlier entry in the map.
	    info.setId(info.hashCode());
	    info.setTaskID(Integer.toString(info.hashCode()));
	    
	    // Map key, task ID, log line and database key all use the same hash string;
	    // cancelTaskSchedule removes by getTaskID.
	    taskScheduleList.put( Integer.toString( info.hashCode() ), info);
	    
	    logger.info("Task ID="+info.hashCode());
	    logger.info("Task Start date="+info.getTaskStartDate());
	    logger.info("Task End   date="+info.getTaskEndDate());
	    
	    //****** Database Insert ****************************************
	    try {
	    	DBTableTaskSchedule taskScheduleTabel = DBTableTaskSchedule.getInstance();    	
	    	// A database failure is only logged: the timer stays armed and the map entry stays, so
	    	// memory and database can drift apart.
	    	taskScheduleTabel.put(Integer.toString(info.hashCode()), 
	    			info.getTaskStartDate(), info.getTaskEndDate());
		} catch (DatabaseConnectionException e) {
			logger.warning("DatabaseConnectionException "+e.getMessage());
			e.printStackTrace();
		} catch (SQLException e) {
			logger.warning("SQLException "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * TaskScheduler setting
	 * 
	 * @param info  InfoClass of TaskScheduler
	 * @custom.task
	 */
	public synchronized void setTaskSchedule(TaskScheduleInfo info){
		
		//****** Schedule Timer Start *************************
		Timer taskTimer = new Timer();
		
		//********** Task Start Schedule Setting ***************************
		TimerTask threadStartTask = new TaskStart();
		taskTimer.schedule(threadStartTask, info.getTaskStartDate());
		
		//****** Task End Schedule Setting *********************
		TimerTask threadStopTask = new TaskEnd();
		taskTimer.schedule(threadStopTask, info.getTaskEndDate());
		
		info.setTaskTimer(taskTimer);
		// getTaskID must hold a decimal integer string; otherwise NumberFormatException is thrown
		// after the timer is already scheduled.
		info.setId(Integer.parseInt(info.getTaskID()));
	    // No database write here, as this overload re-registers entries read back from storage.
	    taskScheduleList.put( info.getTaskID(), info);
		    
	    logger.info("Task ID="+info.getId());
	    logger.info("Task Start date="+info.getTaskStartDate());
	    logger.info("Task End   date="+info.getTaskEndDate());
	}
	
	
	//****************************** Task Schedule Cancel  ***************************
	
	public synchronized void cancelTaskSchedule
	(TaskScheduleInfo info){
		logger.info("Cancel Task ID="+info.getId());
		// Cancelling the Timer discards both pending tasks; if TaskStart already ran and TaskEnd
		// has not, the queues stay paused.
		info.getTaskTimer().cancel();
		taskScheduleList.remove(info.getTaskID());
		
		//****** Database Delete *********************************
		try {
	    	DBTableTaskSchedule taskScheduleTabel = DBTableTaskSchedule.getInstance();    	
	    	taskScheduleTabel.deleteTaskSchedule(info.getTaskID());
		} catch (DatabaseConnectionException e) {
			logger.warning("DatabaseConnectionException "+e.getMessage());
			e.printStackTrace();
		} catch (SQLException e) {
			logger.warning("SQLException "+e.getMessage());
			e.printStackTrace();
		}	
	}
	
	/**
	 * Registered task schedules keyed by task ID
	 * 
	 * @return task schedule map
	 */
	public synchronized Map getTaskSchedule(){
		
		// Returns the live synchronized map; iteration by callers must synchronize on the map
		// itself.
		return taskScheduleList;
	}
	
public static TaskScheduleControl getInstance() {
		
    // Holder-class idiom: the instance is created on first call, and class initialisation makes
    // that thread-safe.
    return SingletonResource.INSTANCE;
}


private static class SingletonResource {
	
    static final TaskScheduleControl INSTANCE = 
    	new TaskScheduleControl();
}

}
