package gartetra.engine.socket.info;

import java.io.Serializable;
import java.util.Date;
import java.util.Timer;

/**
 * Serializable schedule record; only id, taskID and the two dates survive serialization.
 */
public class TaskScheduleInfo implements Serializable {
    private static final long serialVersionUID = 6989370816450962717L;

    private int id;

    private String taskID;

    private Date taskStartDate;

    private Date taskEndDate;

    /**
     * Transient because Timer is not Serializable; after deserialization this field is null, and a
     * new timer must be set before it is used.
     */
    transient private Timer taskTimer;

    /**
     * @return Returns the taskId.
     */
    public int getId() {
        return id;
    }

    /**
     * @return Returns the taskEndDate.
     */
    public Date getTaskEndDate() {
        return taskEndDate;
    }

    /**
     * @return Returns the taskStartDate.
     */
    public Date getTaskStartDate() {
        return taskStartDate;
    }

    /**
     * @return Returns the taskTimer.
     */
    public Timer getTaskTimer() {
        return taskTimer;
    }

    /**
     * @param taskId The taskId to set.
     */
    public void setId(int taskId) {
        this.id = taskId;
    }

    /**
     * @param taskEndDate The taskEndDate to set.
     */
    public void setTaskEndDate(Date taskEndDate) {
        this.taskEndDate = taskEndDate;
    }

    /**
     * @param taskStartDate The taskStartDate to set.
     */
    public void setTaskStartDate(Date taskStartDate) {
        this.taskStartDate = taskStartDate;
    }

    /**
     * @param taskTimer The taskTimer to set.
     */
    public void setTaskTimer(Timer taskTimer) {
        this.taskTimer = taskTimer;
    }

    /**
     * @return Returns the taskID.
     */
    public String getTaskID() {
        return taskID;
    }

    /**
     * @param taskID The taskID to set.
     */
    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }
}
