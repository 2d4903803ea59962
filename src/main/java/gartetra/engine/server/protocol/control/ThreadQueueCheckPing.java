/*
 * Runs a loop that, until its thread is interrupted, takes one entry per second from the ping
 * queue and confirms its IP address is still in the node list. It then pings that address using
 * the entry's threshold. BusyCheckForPing arbitrates per address: the ping runs only when
 * arbitration is granted, and the address is released after the ping returns. When arbitration is
 * refused, a warning is logged and that entry is not pinged this cycle.
 */
package gartetra.engine.server.protocol.control;

import java.util.logging.Logger;

import gartetra.engine.nodewatchinfo.BaseNodeWatchInfoList;
import gartetra.engine.nodewatchinfo.NodeWatchInfo;
import gartetra.engine.server.protocol.ping.ExecutePing;

/**
 * <p>ping監視キューのスレッドクラス</p>
 *	
 */
public class ThreadQueueCheckPing implements Runnable {
	
	/***********************************
	 * メンバ定数
	 ***********************************/
	/** キュー取得間隔のスリープ時間 */
	private static final int WAIT_SLEEP_TIME = 1000;
	
	/***********************************
	 * メンバ変数
	 ***********************************/
	/** ロガー */
	private static Logger logger = null;
	
	/***********************************
	 * コンストラクタ
	 ***********************************/
	/**
	 * コンストラクタ
	 */
	public ThreadQueueCheckPing() {
		// The logger is static but assigned here, so it stays null until an instance has been
		// constructed.
		logger = Logger.getLogger(getClass().getName());
	}
	
	/***********************************
	 * public メソッド
	 ***********************************/
	/**
	 * pingチェックのエントリーポイント
	 * 
	 */
	public void run() {
		
		NodeWatchInfo nodeExecInfo = null;
		NodeWatchInfo nodeCheckIPAddress = null;
		String targetIpAddress = "";
		int pingThreshhold = 0;
	    ExecutePing pingsub = new ExecutePing();
	    
        // キューを一定間隔で取得して処理を繰り返す（キュー監視）
		while(!Thread.interrupted()) {
			
			nodeExecInfo = null;
			nodeCheckIPAddress = null;
			// Resetting these each pass keeps a previous entry's address or threshold from being
			// reused when the queue returns nothing.
			targetIpAddress = "";
			pingThreshhold = 0;
			
			nodeExecInfo = QueueForPing.getInstance().popPingQueue();

			if (nodeExecInfo != null) {
				// キューが存在している場合ノードリストにIPアドレス存在チェック
				nodeCheckIPAddress = BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(nodeExecInfo.getIpaddress());
			}
			else {
				// なにもしない
			}

			// An entry whose address is no longer in the node list is skipped silently.
			if (nodeExecInfo != null && nodeCheckIPAddress != null) {
				// 前回取得したキューが存在とノードリストに登録されたIPアドレスであること

				targetIpAddress = nodeExecInfo.getIpaddress();
				// The threshold is held as text, so a value that is not a decimal int makes
				// parseInt throw NumberFormatException, which nothing in this loop catches.
				pingThreshhold = Integer.parseInt(nodeExecInfo.getPingThreshold());
				if (BusyCheckForPing.getInstance().getArbitrationExec(targetIpAddress)) {
					// このたびの監視を継続してよいものとしている
					
					pingsub.executePing(targetIpAddress, pingThreshhold);
					// Releasing the address here lets a later entry for the same address pass
					// arbitration.
					BusyCheckForPing.getInstance().release(targetIpAddress);
				}
				else {
					// 同じIPアドレスの監視が実行中の場合、ログ出力して今回は実行しない
					logger.warning( "Busy Ping IP = " + targetIpAddress );
				}
			}
			nodeExecInfo = null;
			nodeCheckIPAddress = null;

			// 一定時間、待止する
			try {
				// The sleep runs on every pass, so at most one entry is handled per second.
				Thread.sleep(WAIT_SLEEP_TIME);
			} catch (InterruptedException e) {
				logger.warning( e.getMessage() );
				e.printStackTrace();
				// Sleep clears the interrupt flag when it throws, so it is set again here and the
				// loop condition then ends the loop.
				Thread.currentThread().interrupt();
			}
		}
	}
	

}
