/*
 * Asks the engine for its configured database properties and returns them as an array. A single
 * "Database Prop Get" command with no payload is sent, the reply is cast to
 * DatabasePropertyInfoList, and each entry's database name is logged by index before the array is
 * returned.
 */
package gartetra.engine.socket;

import java.io.IOException;
import java.util.logging.Logger;

import gartetra.engine.socket.info.DatabasePropertyInfo;
import gartetra.engine.socket.info.DatabasePropertyInfoList;

/**
 * Engineのデータベース情報を取得するクラス
 *
 */
public class ConnectionDatabasePropertyGet extends AbstractConnectionEngine {

	private static Logger logger = null;

	/**
	 * コンストラクタ<br>
	 * @param engineAddress	接続エンジンアドレス
	 *
	 */
	public ConnectionDatabasePropertyGet( String engineAddress ) {
		super( engineAddress );
    	logger = Logger.getLogger( getClass().getName() );
	}
	

	/**
	 * Engineサーバーからデータベース設定情報を取得する
	 * @return						データベース設定情報
	 * @throws IOException			ソケット異常
	 * @throws {@link EngineConnectException}				Engineから異常通知
	 */
	public DatabasePropertyInfo[] getResource() throws EngineConnectException, IOException
	{
		DatabasePropertyInfoList databasePropList = null;
		DatabasePropertyInfo databaseProp[] = null;
		
		// Engineにコマンドの実行を依頼
		CommandInfo commandInfo = new CommandInfo();
		commandInfo.setCode( "Database Prop Get" );
		// Throws ClassCastException on any other reply type; a null reply makes the following call
		// throw NullPointerException.
		databasePropList = (DatabasePropertyInfoList)communicationToEngine( commandInfo );
		
		databaseProp = databasePropList.getDatabasePropInfoList();
		
		// Both branches return the same array; the check only skips logging when the engine sent
		// no entries, in which case null is returned.
		if( databaseProp != null ) {
			for( int i=0; i<databaseProp.length; ++i ) {
				logger.info( new StringBuilder("Database Name No.").append(i).append("=").append(databaseProp[i].getDatabaseName()).toString() );
			}
			return databaseProp;
		}
		
		return databaseProp;
	}
}
