/*
 * Runs a loop that, until its thread is interrupted, takes one entry per second from the
 * database-watch queue and checks that entry's IP address against the node list. It runs the
 * database connection check only for addresses still in that list. It also needs
 * BusyCheckForDatabase to grant arbitration for that address, and releases the address once the
 * check returns. When arbitration is refused, a warning is logged and the entry is not run this
 * cycle.
 */
package gartetra.engine.server.protocol.control;

import java.util.logging.Logger;

import gartetra.engine.nodewatchinfo.BaseNodeWatchInfoList;
import gartetra.engine.nodewatchinfo.NodeWatchInfo;
import gartetra.engine.server.protocol.database.ExecuteDatabaseWatch;

/**
 * <p>データベース監視キューのスレッドクラス</p>
 *	
*/
public class ThreadQueueCheckDatabaseWatch implements Runnable {
	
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
	public ThreadQueueCheckDatabaseWatch() {
		// The logger is static but assigned here, so it stays null until an instance has been
		// constructed.
		logger = Logger.getLogger(getClass().getName());
	}
	
	/******************************************
	* 監視操作スレッドメイン
	******************************************/
	
	/**
	 * エントリーポイント
	 * 
	 */
	public void run() {
		
		NodeWatchInfo infoDBPopQueue = null;
		NodeWatchInfo checkIPAddressNodeWatchInfo = null;
		
	    ExecuteDatabaseWatch execDatabaseWatch = new ExecuteDatabaseWatch();
	    
        // キューを一定間隔で取得して処理を繰り返す（キュー監視）
		while(!Thread.interrupted()) {
			
			// Resetting both each pass keeps a previous entry from leaking into this pass's
			// checks.
			infoDBPopQueue = null;
			checkIPAddressNodeWatchInfo = null;
			
			infoDBPopQueue = QueueForDatabseWatch.getInstance().popQueue();

			if (infoDBPopQueue != null) {
				// キューが存在している場合ノードリストにIPアドレス存在チェック
				checkIPAddressNodeWatchInfo = BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(infoDBPopQueue.getIpaddress());
			}
			else {
				// なにもしない
			}

			// An entry whose address is no longer in the node list is skipped without a check or a
			// log line.
			if (infoDBPopQueue != null && checkIPAddressNodeWatchInfo != null) {
				// 前回取得したキューが存在とノードリストに登録されたIPアドレスであること

				if (BusyCheckForDatabase.getInstance().getArbitrationExec(infoDBPopQueue.getIpaddress())) {
					// このたびの監視を継続してよいものとしている

					execDatabaseWatch.checkConnectDatabase(infoDBPopQueue.getIpaddress(),infoDBPopQueue);
					// Releasing here lets a later entry for the same address pass arbitration.
					BusyCheckForDatabase.getInstance().release(infoDBPopQueue.getIpaddress());
				}
				else {
					// 同じIPアドレスの監視が実行中の場合、ログ出力して今回は実行しない
					logger.warning( "Busy Database IP = " + infoDBPopQueue.getIpaddress());
				}
			}
			
			// 一定時間、待止する
			try {
				// The sleep runs on every pass, even after handling an entry, so at most one entry
				// is handled per second.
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
