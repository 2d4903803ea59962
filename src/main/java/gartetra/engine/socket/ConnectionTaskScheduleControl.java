/*
 * Manages scheduled tasks on the engine: one method schedules a task for a start and end date, one
 * reads all schedules, and one cancels a task by ID. Each method builds a TaskScheduleInfo that
 * holds only the fields its action needs and sends it under its own command code.
 */
package gartetra.engine.socket;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

import gartetra.engine.socket.info.TaskScheduleInfo;

public class ConnectionTaskScheduleControl extends AbstractConnectionEngine {
    private static Logger logger = null;

    public ConnectionTaskScheduleControl(String engineAddress) {
        super(engineAddress);
        logger = Logger.getLogger(this.getClass().getName());
    }

    public void setTaskSchedule(Date taskStartDate,Date taskEndDate) throws EngineConnectException, IOException {
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.setCode("TaskSchedule Control");
        TaskScheduleInfo taskInfo = new TaskScheduleInfo();

        taskInfo.setTaskStartDate(taskStartDate);
        taskInfo.setTaskEndDate(taskEndDate);
        commandInfo.setTaskScheduleInfo(taskInfo);
        // The reply is ignored, so this call gives the caller no ID for the new task.
        communicationToEngine(commandInfo);
    }
    public java.util.ArrayList getTaskSchedule() throws EngineConnectException, IOException {
    		java.util.ArrayList taskScheduleList = new java.util.ArrayList();	
    		HashMap responseTaskScheduleMapList = null;
    		
    		CommandInfo commandInfo = new CommandInfo();
        commandInfo.setCode("TaskSchedule Get");
        // The engine answers with a map of task ID to schedule info
        responseTaskScheduleMapList = (HashMap)communicationToEngine(commandInfo);
		// HashMap iteration order is unspecified, so the returned list is in neither task ID order
		// nor the engine's order. An empty map gives an empty list.
		Iterator it = responseTaskScheduleMapList.keySet().iterator();
		while(it.hasNext()){
			// Keys are cast to String, so a map with keys of any other type throws
			// ClassCastException.
			String keyId=(String)it.next();
			TaskScheduleInfo info = (TaskScheduleInfo)responseTaskScheduleMapList.get(keyId);
			taskScheduleList.add(info);
			logger.info("Task ID : "+info.getId());
            logger.info("Task Start Date : "+info.getTaskStartDate());
            logger.info("Task End Date : "+info.getTaskEndDate());
		}
        return taskScheduleList;
	}
    
    public void cancelTaskSchedule(String taskId) throws EngineConnectException, IOException {
        CommandInfo commandInfo = new CommandInfo();
    		commandInfo.setCode("TaskSchedule Cancel");
    		TaskScheduleInfo taskInfo = new TaskScheduleInfo();
    		// Cancelling sends only the ID; the dates in this TaskScheduleInfo stay unset.
    		taskInfo.setTaskID(taskId);
    		commandInfo.setTaskScheduleInfo(taskInfo);
    		communicationToEngine(commandInfo);
    }
}
