package gartetra.engine.socket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.engine.socket.info.InterfaceControl;

/**
 * Interface data 通信制御クラス
 * 
 *
 */
public class ConnectionInterfaceData extends AbstractConnectionEngine {
	
	private static Logger logger;

	/**
	 * コンストラクタ<br>
	 * @param engineAddress	接続エンジンアドレス
	 *
	 */
 	public ConnectionInterfaceData( String engineAddress ) {
		super( engineAddress );
		// ロガー
		logger = Logger.getLogger( getClass().getName());
	}
	
	/**
	 * Interface Dataを取得する
	 * @param ipAddress		接続先IPアドレス
	 * @param oid		MIB OID
	 * @param mode		取得モード
	 * @return			Interface Data一式
	 * @throws EngineConnectException
	 * @throws IOException
	 */
	public ArrayList getInterfaceData( String ipAddress, String oid, String mode ) throws EngineConnectException, IOException{
		
		// Logged before contacting the engine, so the request appears even when the exchange
		// fails.
		logger.info( new StringBuilder( "IP=" ).append( ipAddress ).append( " OID=" ).append( oid ).append( " MODE=" ).append( mode ).toString() );
		
		ArrayList interfaceDataList = null;
		
		// コントロール情報を設定する
		InterfaceControl interfaceCont = new InterfaceControl();
		interfaceCont.setOid( oid );
		interfaceCont.setMode( mode );
		
		// Engineにコマンドの実行を依頼
		CommandInfo commandInfo = new CommandInfo();
		commandInfo.setCode( "Interface Data Get" );
		// The target address goes in CommandInfo itself, not in the control object.
		commandInfo.setIpaddress( ipAddress );
		commandInfo.setInterfaceControl( interfaceCont );
		// The result is null when the engine closes without replying.
		interfaceDataList = (ArrayList)communicationToEngine( commandInfo );

		return interfaceDataList;
	}
}
