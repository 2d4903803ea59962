package gartetra.engine.server.xmlsocket;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import gartetra.engine.socket.info.XMLSocketConnectState;

/**
 * Java Applet を呼び出したクライアントの接続数情報や、Push 情報をクライアント毎に持つキュークラス。<br>
 * @custom.operation
 */
public final class XMLSocketConnectPushQueue {
	
/**
 * 最大リスト数。
 * 現時点では 50 クライント接続までのリスト設定に設定。
 */
	private static final int MS_COUNT = 1000;
	/**
	 * The check is size <= LISTSIZE, so up to 51 entries can be added (sizes 0 through 50 still
	 * accept).
	 */
	private static final int LISTSIZE = 50;
	
	/**
	 * SimpleDateFormat is not thread-safe; it is only used inside synchronized getConnectInfo.
	 */
	private final DateFormat simpleDateformat = 
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
/**
 * XMLSocketInfo Map <br>
 * HashMap。java.util.Collections の synchronizedMap() を使って 画面接続・接続終了を保持するクラスの key をキーにして
 * XMLSocketInfo クラスを Value とし、HashMap 管理する。
 */
	private static Map<String, XMLSocketInfo> clientEventQueue = Collections.synchronizedMap(	new HashMap<String, XMLSocketInfo>());
	
	private static Logger logger = null;
	
//************************************ Constructor ***************************************
	
	private XMLSocketConnectPushQueue(){
		logger = Logger.getLogger(this.getClass().getName());
	}
	
/**
 * Singleton Design Pattern XMLSocketConnectPushQueue getInstance
 * 
 * @return XMLSocketConnectPushQueue
 * @custom.operation
 */
	public static XMLSocketConnectPushQueue getInstance() {
		
	    return SingletonXMLSocketConnectInstance.INSTANCE;
	}
	
	
/**
 * 新規でのクライアント接続有無確認 画面接続クラス(Applet)の key で接続有無確認 遮断処理で使用。
 * 
 * 　　・接続数は 50 が最大接続数 (1 リスト内でPush queue をセット) <br>
 *   ・同じ接続要求は受け入れない
 * 
 * @param threadName 接続者のスレッド名
 * @param remoteIP   接続者のクライアント IP アドレス
 * @return boolean  true:接続可能  false : 接続不可
 * @custom.operation
 */
	public synchronized boolean createXMLSocketObject
	(String threadName, String remoteIP, String targetIPAddress){

		// A full list or a duplicate thread name both return false, and an existing entry is never
		// replaced.
		if( XMLSocketConnectPushQueue.clientEventQueue.size() <= LISTSIZE ){
		
			//存在しない
			if( XMLSocketConnectPushQueue.clientEventQueue.containsKey(threadName) ==false ){
				XMLSocketInfo xmlSocketinfo = new XMLSocketInfo(remoteIP);
				xmlSocketinfo.setTargetIpAddress(targetIPAddress);
				XMLSocketConnectPushQueue.clientEventQueue.put(threadName, xmlSocketinfo);
				return true;
			}
			
		}
			
		return false;
	}
	
	
/**
 * 一覧の中から一致スレッドの key を削除 ユーザの接続終了・遮断. 
 * 
 * @param threadName 接続者のスレッド名
 * @custom.operation
 */
	public synchronized void dellThreadKeyInXMLSocketInfoMap
	(String threadName){
		// Unknown names are ignored; any unread events for that client are dropped with the entry.
		XMLSocketConnectPushQueue.clientEventQueue.remove(threadName);
	}
	
	
/**
 * すべての xmlsocket に対してデータをキューにプッシュ。
 * 
 * @param eventObj データ本体 Object クラス
 * @custom.operation
 */
	public synchronized void  addEventToXMLSocketInfoList( Object eventObj){
	
		// Iterating the key set is safe here only because every method that changes the map is
		// synchronized on this object.
		Set set = XMLSocketConnectPushQueue.clientEventQueue.keySet();
		Iterator iterator = set.iterator();
		
		while( iterator.hasNext() ){
			
			String threadNameKey = iterator.next().toString();
			XMLSocketInfo xmlSocketInfo = XMLSocketConnectPushQueue.clientEventQueue.get(threadNameKey);
				
			/*
			 * XMLSocketInfo Object を再セット
			 */
			xmlSocketInfo.getEventList().add(eventObj);
			// Same object is put back; the put does not change the map's contents.
			XMLSocketConnectPushQueue.clientEventQueue.put(threadNameKey, xmlSocketInfo);
			
		}// end while
		
	}
	
/**
 * XMLSocketInfo オブジェクト取得 画面接続 (Applet)のスレッド名で XMLSocketInfo を取得.
 * 
 * @param threadName スレッド名
 * @return XMLSocketInfo XMLSocketInfo 情報
 * @custom.operation
 */
	public synchronized XMLSocketInfo  popXMLSocketInfo(String threadName){
		
		XMLSocketInfo xmlSocketInfo = null;
		// Returns null when the thread name is not registered.
		if(XMLSocketConnectPushQueue.clientEventQueue.containsKey(threadName)){
			xmlSocketInfo = 
				XMLSocketConnectPushQueue.clientEventQueue.get(threadName);
		}
		
		return xmlSocketInfo;		
	}
	
	
/**
 * LMの Push データを取得 
 * 
 * @param 	画面接続 (Applet)のスレッド名でリストから順番に取得
 * @return 	イベントObject push info
 * @custom.operation
 */
	public synchronized Object popXMLSocketConnectEvent( String threadName )
	throws IndexOutOfBoundsException{
		
		Object eventObj = null;
		if(XMLSocketConnectPushQueue.clientEventQueue.containsKey(threadName)){
			XMLSocketInfo socketinfo = XMLSocketConnectPushQueue.clientEventQueue.get(threadName);
			if( socketinfo.getEventList().size() > 0){
				// FIFO: the oldest event is taken from index 0; null means nothing is queued or
				// the client is unknown.
				eventObj = socketinfo.getEventList().get(0);
				socketinfo.getEventList().remove(0);
				XMLSocketConnectPushQueue.clientEventQueue.put(threadName, socketinfo);
			}
		}
		
		return eventObj;
	}
	
	
/**
 * IP、スレッド名等クライアント接続状態取得 clientEventQueue 内の接続者の IP スレッド名 から .<br>
 * @return ArrayList Socket アウト前情報
 * @custom.operation
 */
	public synchronized ArrayList getConnectInfo(){
		
		ArrayList connectList = new ArrayList();
		
		Set set = XMLSocketConnectPushQueue.clientEventQueue.keySet();
		Iterator iterator = set.iterator();

		while( iterator.hasNext() ){
			
			String threadKey = iterator.next().toString();
			XMLSocketInfo socketinfo = XMLSocketConnectPushQueue.clientEventQueue.get(threadKey);
			String remoteIP = socketinfo.getRemoteIP();
			Date startTime = socketinfo.getStartTime();
			XMLSocketConnectState connectstate = new XMLSocketConnectState(remoteIP, startTime);
			
			String hostName = "UnknownHost";
			
			try {
				// Reverse lookup may block on DNS while the lock is held; on failure "UnknownHost"
				// is kept.
				InetAddress host = InetAddress.getByName(remoteIP);
				hostName = host.getHostName();
			} catch (UnknownHostException e) {
				logger.warning("UnknownHostException "+"Remote IP = "+remoteIP + "  " + e.getMessage());
			}
			
			connectstate.setHostName(hostName);
			connectstate.setStartDate(simpleDateformat.format(startTime));
			connectstate.setDurationDate(convDurationDate(startTime));
			
			connectList.add(connectstate);
		}
		
		return connectList;
	}
	
	
/**
 * 情報受信しての サーバ側の引数に登録された日付からの経過時間を計算する
 * 
 * @param startDate サーバへの接続を開始した日時
 * @return String   String形式 サーバ側での現在時刻から経過時間
 * @custom.operation
 */
	private String convDurationDate(Date startDate){
		
		/*
		 * サーバ側の現在の日時取得
		 */
		java.util.Date date = Calendar.getInstance().getTime();
		
		/*
		 * 経過時間計算, 引数のDate - サーバ側の現在の日時の差分をもとめる
		 */
		long opTime = date.getTime() - startDate.getTime();
		
		/*
		 * 1日、1時間、1分、1秒 計算する
		 */
		String optimeString = "";
		// Zero elapsed gives an empty string; otherwise seconds always appear, e.g. 90061000 ms
		// gives " (1day 1hour1min1sec)".
		if( opTime != 0 ){

			int day = (int)(opTime/(60*60*1000*24));
			// 1000L forces long arithmetic so day*ms does not overflow int past about 24 days.
			int hour = (int)((opTime - day*1000L*60*60*24)/(3600*1000));
			int min = (int)((opTime - day*1000L*60*60*24 - hour*1000*60*60)/(60*1000));
			int sec = (int)((opTime - day*1000L*60*60*24 - hour*1000*60*60 - min*1000*60)/1000);
			
			String dayString;
			if( day == 0 ) dayString = "";
			else	dayString = day+"day ";
			
			String hourString;
			if( hour == 0 ) hourString = "";
			else	hourString = hour+"hour";
			
			String minString;
			if( min == 0 ) minString = "";
			else	minString = min+"min";
				
			optimeString = " ("+dayString+hourString+minString+sec+"sec)";
		}

		return optimeString;
	}
	
	
/** 
 * Singleton Design Pattern XMLSocketConnectPushQueue Private static class
 */
private static class SingletonXMLSocketConnectInstance {
	
    static final 
    	XMLSocketConnectPushQueue INSTANCE = new XMLSocketConnectPushQueue();
}


    
}
