package gartetra.socketclient;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Class for buffering received alarm data via XML socket connection.
 */
public final class XMLSocketAlarmReceiveMessageQueue {

	/**
	 * The list is created by the private constructor, which runs once when the holder class first
	 * loads.
	 */
	private static List xmlAlarmpQueueList;
	private static final int LIMIT = 100;

	/**
	 * Initialize receive data list.
	 */
	private XMLSocketAlarmReceiveMessageQueue(){
		xmlAlarmpQueueList = Collections.synchronizedList(new LinkedList());
	}
	
	/**
	 * Push XML alarm data.
	 * 
	 * @param xmlAlarmData
	 */
	public synchronized void pushXMLAlarmData(Object xmlAlarmData){
		// If the receive data exceeds the maximum number of messages, release old one.
		if(xmlAlarmpQueueList.size() > LIMIT){
			// The check is "greater than", so the list grows to 101 entries. After that, each push
			// drops the oldest entry and keeps 101.
			xmlAlarmpQueueList.remove(0);
			xmlAlarmpQueueList.add(xmlAlarmData);
		}else{
			xmlAlarmpQueueList.add(xmlAlarmData);
		}
	}
	
	/**
	 * Get one of received XML alarm. This method is always deleted that data.
	 * 
	 * @return XML alarm
	 */
	public synchronized Object popXMLAlarmData(){
		Object xmlAlarmDataObj = null;
		// This returns null when the queue is empty. A pushed null can't be told apart from an
		// empty queue.
		if(xmlAlarmpQueueList.size() > 0){
			xmlAlarmDataObj = xmlAlarmpQueueList.get(0);
			xmlAlarmpQueueList.remove(0);
		}
		return xmlAlarmDataObj;
	}	

	/**
	 * Get XMLSocketAlarmReceiveMessageQueue object.
	 * 
	 * @return XMLSocketAlarmReceiveMessageQueue 
	 */
	public static XMLSocketAlarmReceiveMessageQueue getInstance(){
		return SingletonResource.XML_ALARM_MESSAGE_QUEUE;
	}
	
	/**
	 * Class that holds the instance.
	 */
	private static class SingletonResource{
		/**
		 * The holder class is loaded on the first getInstance call, which gives lazy, thread-safe
		 * creation.
		 */
		static final XMLSocketAlarmReceiveMessageQueue XML_ALARM_MESSAGE_QUEUE = new XMLSocketAlarmReceiveMessageQueue();
	}
	
}
