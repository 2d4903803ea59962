/*
 * A serializable message used for both the request and the reply of a garbage collection exchange.
 * The request uses command and intervalTime, startTime and endTime hold the period as Strings, and
 * garbageCollectionList carries rows back for "Get".
 */
package gartetra.engine.socket.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Garbage collection request (command "Start", "Stop", "Get" or "Check") and the engine's reply.
 */
public class GarbageCollectionControl implements Serializable {
	private static final long serialVersionUID = 5656737394922367923L;

	private String command;
	/** Sampling interval in milliseconds. */
	private long intervalTime;
	private String startTime;
	private String endTime;
	/** Rows returned for "Get". */
	private ArrayList garbageCollectionList;

	public GarbageCollectionControl() {
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String value) {
		command = value;
	}

	public long getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(long value) {
		intervalTime = value;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String value) {
		startTime = value;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String value) {
		endTime = value;
	}

	/**
	 * This is a raw ArrayList, so element types are unchecked and readers must cast each row. It
	 * stays null until it is set.
	 */
	public ArrayList getGarbageCollectionList() {
		return garbageCollectionList;
	}

	public void setGarbageCollectionList(ArrayList value) {
		garbageCollectionList = value;
	}
}
