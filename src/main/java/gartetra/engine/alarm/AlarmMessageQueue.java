package gartetra.engine.alarm;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Buffers the alarms received from engines for the local alarm display.
 */
public final class AlarmMessageQueue {

	/**
	 * A synchronized list is used as well as synchronized methods, so direct list access is also
	 * serialized.
	 */
	private final List alarmQueueList = Collections.synchronizedList(new LinkedList());
	private static final int LIMIT = 100;

	private AlarmMessageQueue(){
	}

	/**
	 * Push alarm data. Beyond the limit the oldest alarm is dropped.
	 * 
	 * @param alarmData
	 */
	public synchronized void pushAlarmData(AlarmCodeInformation alarmData){
		// The check runs before the add, so the list never holds more than 101 alarms. At 100 it
		// grows to 101; at 101 it drops one and adds one.
		if(alarmQueueList.size() > LIMIT){
			alarmQueueList.remove(0);
		}
		alarmQueueList.add(alarmData);
	}

	/**
	 * Get the oldest alarm and remove it from the queue.
	 * 
	 * @return alarm, or null when the queue is empty
	 */
	public synchronized AlarmCodeInformation popAlarmData(){
		// When the queue is empty this returns null rather than throwing.
		if(alarmQueueList.size() > 0){
			return (AlarmCodeInformation) alarmQueueList.remove(0);
		}
		return null;
	}

	public static AlarmMessageQueue getInstance(){
		return SingletonResource.ALARM_MESSAGE_QUEUE;
	}

	private static class SingletonResource{
		static final AlarmMessageQueue ALARM_MESSAGE_QUEUE = new AlarmMessageQueue();
	}
}
