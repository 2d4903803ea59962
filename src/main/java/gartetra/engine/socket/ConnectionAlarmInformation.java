package gartetra.engine.socket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.engine.socket.info.AlarmInformation;

public class ConnectionAlarmInformation extends AbstractConnectionEngine {
	
	/**
	 * Static and reassigned by each constructor, like the base class logger.
	 */
	private static Logger logger = null;	// ロガー

	/**
	 * 
		 * コンストラクタ
		 * @param engineAddress	接続エンジンアドレス
		 * 
		 */
		public ConnectionAlarmInformation( String engineAddress ) {
			super( engineAddress );
			// ロガー
			logger = Logger.getLogger( getClass().getName());
		}
		
	/**
	 * アラーム表示データを取得する。
	 * @param limit		表示データ件数
	 * @param ipAddress			検索IP address文字列
	 * @param sortColumn		ソートコラム名
	 * @param sortDirection		ソート順序
	 * @return					アラーム表示データ一式
	 * @throws IOException
	 * @throws ClassCastException	Engineサーバーと不整合
	 * @throws {@link EngineConnectException}				Engineから異常通知
	 * 
	 */
	public ArrayList getAlarmInformationList( int limit,  String ipAddress, String sortColumn, String sortDirection) throws EngineConnectException, IOException {
		
		// 実行コマンドセット
		AlarmInformation alarmInfo = new AlarmInformation();
		alarmInfo.setSubCommand( "Alarm List Get" );
		// List and id-confirm requests carry the address in the select field, while the
		// address-confirm request uses setIpaddress.
		alarmInfo.setSelectIPAddress( ipAddress );
		alarmInfo.setSortColumn( sortColumn );
		alarmInfo.setSortDirection( sortDirection );
		alarmInfo.setLimit( limit );
		
		CommandInfo commnadInfo = new CommandInfo();
		commnadInfo.setAlarmInformation( alarmInfo );
		// コマンドコード
		commnadInfo.setCode( "Alarm Information" );
		
    	ArrayList responseList = null;

		// The result is null when the engine closes without replying.
		responseList = (ArrayList)communicationToEngine( commnadInfo );
		
		// This runs only after a completed exchange, so thrown exceptions skip the log line.
		logger.info( new StringBuilder( "IP Address=" ).append( ipAddress ).toString() );

		return responseList;
	}
	
	/**
	 * アラームIDを確認する。
	 * @param ipAddress		対象IPアドレス
	 * @param id			アラームID
	 * @throws IOException
	 * @throws {@link EngineConnectException}				Engineから異常通知
	 * 
	 */
	public void confirmAlarmId( String ipAddress, String id ) throws EngineConnectException, IOException {
				
		// 実行コマンドセット
		AlarmInformation alarmInfo = new AlarmInformation();
		alarmInfo.setSubCommand( "Alarm id confirm" );
		alarmInfo.setSelectIPAddress( ipAddress );
		alarmInfo.setAlarmID( id );
		
		CommandInfo commnadInfo = new CommandInfo();
		commnadInfo.setAlarmInformation( alarmInfo );
		// コマンドコード
		commnadInfo.setCode( "Alarm Information" );
		
		// The reply is ignored; failure shows only as an exception.
		communicationToEngine( commnadInfo );
		
		logger.info( new StringBuilder( "Alarm Confirm ID=" ).append( id ).toString() );
		
	}
	
	/**
	 * アラームIPアドレスを確認する。
	 * @param ipAddress		対象IPアドレス
	 * @throws IOException
	 * @throws {@link EngineConnectException}				Engineから異常通知
	 * 
	 */
	public void confirmAllAlarmt( String ipAddress ) throws EngineConnectException, IOException {
		
		// 実行コマンドセット
		AlarmInformation alarmInfo = new AlarmInformation();
		alarmInfo.setSubCommand( "Alarm address confirm" );
		alarmInfo.setIpaddress( ipAddress );
		
		CommandInfo commnadInfo = new CommandInfo();
		commnadInfo.setAlarmInformation( alarmInfo );
		// コマンドコード
		commnadInfo.setCode( "Alarm Information" );

		// The reply is ignored; failure shows only as an exception.
		communicationToEngine( commnadInfo );
	}
}
