/*
 * Starts, stops and queries the engine's garbage collection thread from the GUI side. One
 * GarbageCollectionControl, created in the constructor, is reused and changed by every call. Each
 * call sets its command to Start, Stop or Get and sends it under the same code "GarbageCollection
 * start". The engine's reply is cast to GarbageCollectionControl, kept in responseControlInfo and
 * returned.
 */
package gartetra.engine.socket;

import java.io.IOException;
import java.util.logging.Logger;

import gartetra.engine.socket.info.GarbageCollectionControl;

/**
 * GUIからEngineのGarbageCollection Threadを制御する。
 *
 */
public class ConnectionGarbageCollection extends AbstractConnectionEngine {

	// 実行コマンドID
	public static final String SUB_COMMAND_ID_GARBAGECOLLECTION_START = "Start";
	/**
	 * Sub-command values the engine reads from GarbageCollectionControl to tell start, stop and
	 * get apart.
	 */
	public static final String SUB_COMMAND_ID_GARBAGECOLLECTION_STOP = "Stop";
	public static final String SUB_COMMAND_ID_GARBAGECOLLECTION_GET = "Get";
	public static final String SUB_COMMAND_ID_GARBAGECOLLECTION_CHECK = "Check";
	
	private static Logger logger = null;	// ロガー

	/**
	 * Shared across calls, so the interval from startGarbageCollection and the times from
	 * getGarbageCollectionInfo stay set and are sent again with later commands.
	 */
	private GarbageCollectionControl controlInfo;	// Engineコマンド情報
	/**
	 * Overwritten by each call with the latest reply; null after a call whose engine closed
	 * without replying.
	 */
	private GarbageCollectionControl responseControlInfo;	// Engineからの返却用コマンド情報
	
	/**
	 * 
	 * Engineへの接続設定を取得する<br>
	 * @param engineAddress	接続Engineアドレス
	 * 
	 */
	public ConnectionGarbageCollection( String engineAddress ) {
		
		super( engineAddress );
		
		controlInfo = new GarbageCollectionControl();
		
		// ロガー
		logger = Logger.getLogger( getClass().getName());
	}
	
	/**
	 * ガベジコレクション情報取得制御Threadを開始する
	 * @param GarbageCollectionInervalTime	取得インターバル(秒)
	 * @return							Engineからの返却情報
	 * @throws EngineConnectException
	 * @throws IOException
	 */
	public GarbageCollectionControl startGarbageCollection(String GarbageCollectionInervalTime) throws EngineConnectException, IOException {
		
		// 実行コマンドセット
		CommandInfo commnadInfo = new CommandInfo();
		
		// ガベジコレクション情報取得インターバルを設定
		long threadInterval = 5;
		try {
			// The interval arrives as text; a value that is not a valid long leaves the default of
			// 5.
			threadInterval = Long.parseLong( GarbageCollectionInervalTime );
		}catch( NumberFormatException e ) {
			logger.warning( "GarbageCollection thread interval NumberFormatException" );
			e.printStackTrace();
		}
		
		// Seconds to milliseconds: "30" becomes 30000, and an unparsable value becomes 5000.
		controlInfo.setIntervalTime( threadInterval * 1000 );
		// ガベジコレクション情報取得制御Threadを開始する
		controlInfo.setCommand( SUB_COMMAND_ID_GARBAGECOLLECTION_START );
		commnadInfo.setGarbageCollectionControlInfo( controlInfo );
		commnadInfo.setCode( "GarbageCollection start" );
		
		responseControlInfo = (GarbageCollectionControl)communicationToEngine( commnadInfo );
		
		return responseControlInfo;

	}
	
	/**
	 * ガベジコレクション情報取得制御Threadを停止する
	 * @return							Engineからの返却情報
	 * @throws EngineConnectException
	 * @throws IOException
	 */
	public GarbageCollectionControl stopGarbageCollection() throws EngineConnectException, IOException {
		
		// 実行コマンドセット
		CommandInfo commnadInfo = new CommandInfo();

		// ガベジコレクション情報取得制御Threadを停止する
		controlInfo.setCommand( SUB_COMMAND_ID_GARBAGECOLLECTION_STOP );
		commnadInfo.setGarbageCollectionControlInfo( controlInfo );
		// Stop reuses the start code; the engine is told to stop only by the Stop sub-command set
		// on controlInfo.
		commnadInfo.setCode( "GarbageCollection start" );
		
		responseControlInfo = (GarbageCollectionControl)communicationToEngine( commnadInfo );
		
		return responseControlInfo;

	}
	
	/**
	 * ガベジコレクション情報を取得する
	 * @param startTime			   取得開始日
	 * @param endTime              取得終了日
	 * @return							Engineからの返却情報
	 * @throws EngineConnectException
	 * @throws IOException
	 */
	public GarbageCollectionControl getGarbageCollectionInfo( String startTime, String endTime) throws EngineConnectException, IOException {
		
		// 実行コマンドセット
		CommandInfo commnadInfo = new CommandInfo();
		
		// ガベジコレクション情報を取得する
		controlInfo.setCommand( SUB_COMMAND_ID_GARBAGECOLLECTION_GET );
		// The start and end strings are passed through unchecked and remain on controlInfo for
		// later start and stop commands.
		controlInfo.setStartTime( startTime );
		controlInfo.setEndTime( endTime );
		commnadInfo.setGarbageCollectionControlInfo( controlInfo );
		commnadInfo.setCode( "GarbageCollection start" );
		
		responseControlInfo = (GarbageCollectionControl)communicationToEngine( commnadInfo );
		
		return responseControlInfo;

	}
	
}
