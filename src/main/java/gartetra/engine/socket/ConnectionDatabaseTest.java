/*
 * Has the engine test a database connection with caller-supplied settings and returns one result
 * string per test phase. Connection failures to the engine are not thrown; they are logged and
 * written into the first phase slot instead.
 */
package gartetra.engine.socket;

import java.io.IOException;
import java.util.logging.Logger;

import gartetra.engine.socket.info.ResourceInfo;

public class ConnectionDatabaseTest extends AbstractConnectionEngine {
	
	/**
	 * Array indices for the phase results; PHASE_NO is the array length, so the indices run from 0
	 * to 4.
	 */
	private static final int PHASE0 = 0;
	private static final int PHASE1 = 1;
	private static final int PHASE2 = 2;
	private static final int PHASE3 = 3;
	private static final int PHASE4 = 4;
	private static final int PHASE_NO = 5;

	 private static Logger logger = null;	// ロガー

	/**
	 * 接続エンジンの情報を設定<br>
	 * @param engineAddress	接続エンジンアドレス
	 * 
	 */
	public ConnectionDatabaseTest( String engineAddress )
	{
		super( engineAddress );
		// ロガー
		logger = Logger.getLogger( getClass().getName());
	}
	
	
	/**
	 * Databaseへの接続状況を返す
	 * @param databaseName		DB名
	 * @param databaseDriver	DB Driver
	 * @param databaseUrl		DB接続URL
	 * @param databaseUser		DBユーザー名
	 * @param databasePassword	DBユーザーパス
	 * @return			各フェーズのテスト結果
	 */
	public String[] checkDatabase( String databaseName, String databaseDriver, String databaseUrl, String databaseUser, String databasePassword )
	{
		// Pre-filled so that, on a connection failure, four of the slots keep the values set here
		// and only PHASE0 is overwritten.
		String testResult[] = new String[PHASE_NO];
		testResult[PHASE0] = "";
		testResult[PHASE1] = "";
		testResult[PHASE2] = "";
		testResult[PHASE3] = "";
		testResult[PHASE4] = "";
		
		// データベース情報のセット
		ResourceInfo resourceInfo = new ResourceInfo();
		resourceInfo.setDatabaseName( databaseName );
		resourceInfo.setDatabaseDriver( databaseDriver );
		resourceInfo.setDatabaseUrl( databaseUrl );
		resourceInfo.setDatabaseUser( databaseUser );
		resourceInfo.setDatabasePassword( databasePassword );
		
		// Engineにコマンドの実行を依頼
		CommandInfo commandInfo = new CommandInfo();
		commandInfo.setResourceInfo( resourceInfo );
		commandInfo.setCode( "Database Test" );
		
		try {
			// On success the engine's array replaces the pre-filled one entirely, so its length is
			// whatever the engine sent and may differ from PHASE_NO.
			testResult = (String[])communicationToEngine( commandInfo );
		} catch (EngineConnectException e) {
			logger.warning(
					new StringBuilder( "Abort test Database : " )
					.append( e.getMessage() )
					.toString()
			);
			// Reached only when the exchange threw, so testResult is still the pre-filled array;
			// for example, a refused connection yields "Abort connect engine : " followed by the
			// exception message at index 0.
			testResult[PHASE0] = 
					new StringBuilder( "Abort connect engine : " )
					.append( e.getMessage() )
					.toString()
			;
		} catch ( IOException e ) {
			logger.warning(
					new StringBuilder( "Abort test Database : " )
					.append( e.getMessage())
					.toString()
				);
			testResult[PHASE0] = 
				new StringBuilder( "Abort connect engine : " )
				.append( e.getMessage() )
				.toString()
			;
		}
		
		return testResult;
	}
}
