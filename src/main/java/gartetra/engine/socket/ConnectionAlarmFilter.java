/*
 * Reads and replaces the engine's alarm filter set through the shared socket exchange. Both calls
 * send the code "Alarm Filter"; the sub-command on the AlarmViewFilter payload tells the engine
 * which way to go. The engine's reply to the read is cast to a raw ArrayList.
 */
package gartetra.engine.socket;

import java.io.IOException;
import java.util.ArrayList;

import gartetra.engine.socket.info.AlarmViewFilter;

public class ConnectionAlarmFilter extends AbstractConnectionEngine {

	/**
	 * 
	 * コンストラクタ
	 * @param engineAddress	接続エンジンアドレス
	 *
	 */
	public ConnectionAlarmFilter( String engineAddress ) {
		super( engineAddress );
	}
	
	/**
	 * アラームフィルタを取得する。
	 * @return					アラームフィルタ一式
	 * @throws IOException
	 * @throws ClassCastException	Engineサーバーと不整合
	 * @throws {@link EngineConnectException}				Engineから異常通知
	 * 
	 */
	public ArrayList getAlarmIFilterList() throws EngineConnectException, IOException {
		
		// 実行コマンドセット
		AlarmViewFilter alarmFilterInfo = new AlarmViewFilter();
		// A fresh, otherwise empty filter serves only to carry the read sub-command.
		alarmFilterInfo.setSubCommand( "Alarm Filter Get" );
		
		CommandInfo commnadInfo = new CommandInfo();
		commnadInfo.setAlarmFilterInfo( alarmFilterInfo );
		commnadInfo.setCode( "Alarm Filter" );
		
    	ArrayList responseList = null;

		// Throws ClassCastException if the engine replies with anything other than an ArrayList,
		// and returns null if the engine closed without replying.
		responseList = (ArrayList)communicationToEngine( commnadInfo );

		return responseList;
	}
	
	/**
	 * アラームフィルタを更新する。
	 * @param alarmFilterInfo	設定データ
	 * @throws IOException
	 * @throws {@link EngineConnectException}				Engineから異常通知
	 * 
	 */
	public void updateAlarmIFilter( AlarmViewFilter alarmFilterInfo ) throws EngineConnectException, IOException {
		
		// 実行コマンドセット
		alarmFilterInfo.setSubCommand( "Alarm Filter Set" );
		
		// The caller's own filter object is changed and sent, so its sub-command stays "Alarm
		// Filter Set" after the call.
		CommandInfo commnadInfo = new CommandInfo();
		commnadInfo.setAlarmFilterInfo( alarmFilterInfo );
		commnadInfo.setCode( "Alarm Filter" );
		
		// The reply is discarded; only exceptions tell the caller that the update failed.
		communicationToEngine( commnadInfo );
	}
}
