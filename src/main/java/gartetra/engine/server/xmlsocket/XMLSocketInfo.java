/*
 * Holds the state for one XML socket client: its remote IP and its creation time, both fixed by
 * the constructor, a settable target address, and a list of pending events.
 * XMLSocketConnectPushQueue appends to this list and takes events off its front.
 */
package gartetra.engine.server.xmlsocket;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * ソケットの接続情報を保持するクラス<br>
 * クライアントに送信する情報のステータス、接続時間を管理
 */
public class XMLSocketInfo
{
    /*
     * Private instance variables
     */
	private ArrayList eventList;
	private String    remoteIP;
	private Date      startTime;
	private String    targetIpAddress;

	
	/*************************** Constructor ***************************/	
	public XMLSocketInfo(String remoteIP){
		this.remoteIP  = remoteIP;
		// The creation time is the connection start that XMLSocketConnectPushQueue uses to work
		// out the elapsed duration.
		Date date = Calendar.getInstance().getTime();
		startTime = date;
		eventList = new ArrayList();
	}
	
	/**
	 * Returns the field itself, so the queue's add and remove(0) calls change this object's list
	 * in place.
	 */
	public ArrayList getEventList(){
		return this.eventList;
	}
	
	public String getRemoteIP(){
		return this.remoteIP;
	}

	public Date getStartTime() {
		return startTime;
	}
	
	public String getTargetIpAddress() {
		return targetIpAddress;
	}

	public void setTargetIpAddress(String string) {
		targetIpAddress = string;
	}

}
