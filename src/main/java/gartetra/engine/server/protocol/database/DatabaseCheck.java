/*
 * Checks a database in up to three phases: it loads the JDBC driver class, opens a connection,
 * then runs a check SQL statement. It stops at the first phase that does not succeed. The result
 * is the three-slot checkResult array, one slot per phase, holding either that phase's OK text or
 * an error description. A caller finds where the check stopped from the first slot that is not OK.
 * Outside test mode, connection and SQL failures raise alarms through AlarmMessageMake, and later
 * successes send recovery messages when AlarmRecovery still reports alarm ID "40" or "42" for this
 * address.
 */
package gartetra.engine.server.protocol.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.database.access.model.apachederby.ApacheDerbyEmbeddedDerby;
import gartetra.engine.alarm.AlarmMessageMake;
import gartetra.engine.alarm.AlarmRecovery;

/**
 * 
 * <p>このクラスは、JDBCに関わる監視処理固有の処理を実装する</p>
 *
 */
public class DatabaseCheck {
	
	/***********************************
	 * メンバ変数
	 ***********************************/
	
	/** ロガー */
	private static Logger logger = null;
	
    /** 接続結果 フェーズ1接続結果 駆動 */
    private static final int PHASE1_NO = 0;
    /** 接続結果 フェーズ2結果 接続 */
    private static final int PHASE2_NO = 1;
	/** 接続結果 フェーズ3結果 存在確認 */
    private static final int PHASE3_NO = 2;
    /** 配列３固定 */
    private static final int PHASE_COUNT = 3;

	/** フェーズ1結果 正常 */
    private static final String PHASE1_OK_DESCRIPTION = "Phase 1 OK";
    /** フェーズ2結果 正常 */
    private static final String PHASE2_OK_DESCRIPTION = "Phase 2 OK";
	/** フェーズ3結果 正常 */
    private static final String PHASE3_OK_DESCRIPTION = "Phase 3 OK";
	
	/** IPアドレス */
	private final String ipAddress;
	/** データベース名 */
    private final String databaseName;
	
	/**
	 * サーバ障害チェック時の取り扱い結果を返す変数配列
	 */
	private String[] checkResult = new String[PHASE_COUNT];

	/******************************************
	 * コンストラクタ
	 ******************************************/
	/**
	 * コンストラクタ
	 * @param ipAddress : IPアドレス
	 * @param paraDatabaseName : データベース名
	 */
	public DatabaseCheck(String ipAddress, String paraDatabaseName) {
		// The logger is static but assigned per instance, so every construction resets the shared
		// logger.
		logger = Logger.getLogger(getClass().getName());
		
		this.ipAddress = ipAddress;
		this.databaseName = paraDatabaseName;
	}
	
	/******************************************
	 * 	Database チェックメソッド
	 * @parm url           : DatabaseへのURL
	 * @parm jdbcdriver    : ドライバ
	 * @parm username      : 使用ユーザ
	 * @parm password      : パスワード
	 * @param checkSQL     ;チェックSQL
	 * @param isQuery      ; 使用SQLの実行種別（true:Query false:Update)
	 * @parm isDriverCheck : ドライバチェックのみ行う場合
	* @parm isTest        : データベース監視情報登録時にデータベース確認のみ行う場合に利用する
	 * @return String[] : 各フェーズのチェック結果
	 *****************************************/
	public String[] checkDatabase(String jdbcdriver, String url, String username, String password, String checkSQL,
			boolean isQuery, boolean isDriverCheck, boolean isTest)  throws Exception{
		
		logger.info( "Database Test start : " + databaseName );
		logger.info( "jdbcdriver : " + jdbcdriver );
		logger.info( "url : " + url );
		logger.info( "username : " + username );
		logger.info( "password : ********" );
		logger.info( "SQL : " + checkSQL );
		
		// 返り値
		checkResult[PHASE1_NO] = "";
		// All three slots are cleared first because each phase writes only its own slot, so slots
		// after a failing phase stay empty; for example, a missing driver class returns
		// ["ClassNotFoundException: ...", "", ""].
		checkResult[PHASE2_NO] = "";
		checkResult[PHASE3_NO] = "";		

        // フェーズ1 ：　ドライバーチェック
        // ============================
		checkResult = checkPhase1( jdbcdriver, isTest);
		// A driver failure in non-test mode returns here with only the first slot filled.
		if ( !checkResult[PHASE1_NO].equals(PHASE1_OK_DESCRIPTION) ) {
			// 停止判定であることを戻り値で判別できるようにしている
			
			return checkResult;
		}
		// A driver-only check returns after phase 1, leaving the connection and SQL slots empty.
		if ( isDriverCheck ) {
			// ドライバーがあるとわかればよいとしている場合、以下は実行しない
			
			return checkResult;
		}
		
        // フェーズ2 ：　データベース接続
        // ============================
		checkResult = checkPhase2(url, username, password, isTest);
		if ( !checkResult[PHASE2_NO].equals(PHASE2_OK_DESCRIPTION) ) {
			// 停止判定であることを戻り値で判別できるようにしている
			
			return checkResult;
		}
		
		// 「復旧ができていない」場合、復旧処理を行う
		if ( AlarmRecovery.getInstance().isOccurredAlarmId( ipAddress, "40" ) ) {
			// The recovery message is sent only after phase 2 succeeds and only while
			// AlarmRecovery reports alarm ID "40" as occurred for this address.
			AlarmMessageMake message = AlarmMessageMake.getInstance();
			message.setRecoveryDatabaseConnectionError( ipAddress, "URL=" + url );
		}
		
        // フェーズ3 ：　SQL実行
        // ============================
		checkResult = checkPhase3(url, username, password, checkSQL, isQuery, isTest);
		if ( !checkResult[PHASE3_NO].equals(PHASE3_OK_DESCRIPTION) ) {
			// 停止判定であることを戻り値で判別できるようにしている
			
			return checkResult;
		}

		// 「復旧ができていない」場合、復旧処理を行う
		if ( AlarmRecovery.getInstance().isOccurredAlarmId( ipAddress, "42" ) ) {
			// This recovery message needs both a successful connection and a successful SQL run,
			// plus alarm ID "42" reported for this address.
			AlarmMessageMake message = AlarmMessageMake.getInstance();
			message.setRecoveryDatabaseSQLError( ipAddress, "URL=" + url + " SQL=" + checkSQL );
		}
		
		// Reaching here means all three slots hold their OK texts.
		return checkResult;
	}

	/******************************************
	 *  フェーズ１の実施
	 *      checkPhase1
	 * @parm jdbcdriver    : ドライバ
	* @parm isTest        : データベース監視情報登録時にデータベース確認のみ行う場合に利用する
	 * @return string[]
	 *****************************************/
	private String[] checkPhase1(String jdbcdriver, boolean isTest) throws Exception {
		try {
			
			// For Embedded Derby, the embedded flag is cleared before loading and set again only
			// after the driver instance is created, so any failure leaves it false.
			if (databaseName.equals("Embedded Derby") ) {
				ApacheDerbyEmbeddedDerby.getInstance().setEmbeddedDerby(false);
			}
			else {
				// 組み込みDERBY以外では処理する必要がないので、当処理レベルでエンベデットフラグを操作しない
			}			
			// Loading runs the class's static initializer, and newInstance calls its no-argument
			// constructor. Anything thrown that is not caught below leaves the method through its
			// throws Exception clause.
			Class.forName(jdbcdriver).newInstance();
			if (databaseName.equals("Embedded Derby") ) {
				ApacheDerbyEmbeddedDerby.getInstance().setEmbeddedDerby(true);
			}
			else {
				// 組み込みDERBY以外では処理する必要がないので、当処理レベルでエンベデットフラグを操作しない
			}

		    // ドライバが登録されたかのみをチェックするので、コネクションへの接続は確認しない
			checkResult[PHASE1_NO] = PHASE1_OK_DESCRIPTION;
			logger.info(checkResult[PHASE1_NO]);
		
		}
		catch (ExceptionInInitializerError e) {
			// Outside test mode, driver failures are only recorded and logged, and no alarm is
			// raised. In test mode the same text is thrown as DatabaseConnectionException.
			checkResult[PHASE1_NO] = "ExceptionInInitializerError: " + e.getMessage();
			logger.warning(checkResult[PHASE1_NO]);

			if (isTest) {
				// 全情報登録時のみ処理する。
				// なお今回のアラームマネージャには登録していない。
				throw new DatabaseConnectionException( checkResult[PHASE1_NO] );
			}
		}
		catch (InstantiationException e) {
			checkResult[PHASE1_NO] = "InstantiationException: " + e.getMessage();
			logger.warning(checkResult[PHASE1_NO]);

			if (isTest) {
				// 全情報登録時のみ処理する。
				// なお今回のアラームマネージャには登録していない。
				throw new DatabaseConnectionException( checkResult[PHASE1_NO] );
			}
		}
		catch (IllegalAccessException e) {
			checkResult[PHASE1_NO] = "IllegalAccessException: " + e.getMessage();
			logger.warning(checkResult[PHASE1_NO]);

			if (isTest) {
				// 全情報登録時のみ処理する。
				// なお今回のアラームマネージャには登録していない。
				throw new DatabaseConnectionException( checkResult[PHASE1_NO] );
			}
		}
		catch (ClassNotFoundException e) {
			checkResult[PHASE1_NO] = "ClassNotFoundException: " + e.getMessage();
			logger.warning(checkResult[PHASE1_NO]);

			if (isTest) {
				// 全情報登録時のみ処理する。
				// なお今回のアラームマネージャには登録していない。
				throw new DatabaseConnectionException( checkResult[PHASE1_NO] );
			}
		}
		catch (java.lang.NoClassDefFoundError e) {
			checkResult[PHASE1_NO] = "NoClassDefFoundError: " + e.getMessage();
			logger.warning(checkResult[PHASE1_NO]);

			if (isTest) {
				// 全情報登録時のみ処理する。
				// なお今回のアラームマネージャには登録していない。
				throw new DatabaseConnectionException( checkResult[PHASE1_NO] );
			}
		}
		// On failure in non-test mode, the returned array carries the error text in the first
		// slot.
		return checkResult;
	}

	/******************************************
	 *  フェーズ２の実施
	 *      checkPhase2
	 * @parm url           : DatabaseへのURL
	 * @parm username      : 使用ユーザ
	 * @parm password      : パスワード
	* @parm isTest        : データベース監視情報登録時にデータベース確認のみ行う場合に利用する
	 * @return string[]
	 *****************************************/
	private String[] checkPhase2(String url, String username, String password, boolean isTest) {
		
		Connection con = null;
		Statement stmt = null;
		try {

			// The connection and statement are opened only to prove they can be, and the finally
			// block closes both. This phase always passes username and password, even for Embedded
			// Derby.
			con = DriverManager.getConnection(url, username, password);
			stmt = con.createStatement();
			checkResult[PHASE2_NO] = PHASE2_OK_DESCRIPTION;
			logger.info(checkResult[PHASE2_NO]);
		}
		catch (SQLException e) {
			// When the driver chained a further SQLException, it is added to the text so the
			// underlying cause is kept.
			if (e.getNextException() != null) {
				checkResult[PHASE2_NO] = "SQLException: " + e.getMessage() + 
				" Next exception: " + e.getNextException();
			}
			else {
				checkResult[PHASE2_NO] = "SQLException: " + e.getMessage();
			}
			logger.warning( "SQLException URL = " + url + " : User = " + username + " : Password = ********" );
			logger.warning(checkResult[PHASE2_NO]);

			// Only monitoring runs raise the connection alarm; registration tests just return the
			// error text.
			if (!isTest) {
				AlarmMessageMake message = AlarmMessageMake.getInstance();
				message.setDatabaseConnectionError( ipAddress, "SQLException URL = " + url );
			}
			else {
				// isTest == TRUE の場合、何もしない
			}
		}
		catch (java.lang.NoClassDefFoundError e) {
			checkResult[PHASE2_NO] = "NoClassDefFoundError: " + e.getMessage();
			logger.warning( "NoClassDefFoundError URL = " + url + " : User = " + username + " : Password = ********" );
			logger.warning(checkResult[PHASE2_NO]);

			if (!isTest) {
				AlarmMessageMake message = AlarmMessageMake.getInstance();
				message.setDatabaseConnectionError( ipAddress, "NoClassDefFoundError URL = " + url );
			}
			else {
				// isTest == TRUE の場合、何もしない
			}
		}
		finally {
			// The statement is closed before its connection. A close failure is logged but does
			// not change the phase result.
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					logger.warning( e.getMessage() );
					e.printStackTrace();
				}
				stmt = null;
			}
			
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.warning( e.getMessage() );
					e.printStackTrace();
				}
			}
		}		
		return checkResult;
	}

	/******************************************
	 *  フェーズ３の実施
	 *      checkPhase3
	 * @parm url           : DatabaseへのURL
	 * @parm username      : 使用ユーザ
	 * @parm password      : パスワード
	 * @param checkSQL     ;チェックSQL
	 * @param isQuery      ; 使用SQLの実行種別（true:Query false:Update)
	* @parm isTest        : データベース監視情報登録時にデータベース確認のみ行う場合に利用する
	 * @return string[]
	 *****************************************/
	private String[] checkPhase3(String url, String username, String password, String checkSQL, boolean isQuery,
			boolean isTest) {
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;

		// Holds the executeUpdate count, which is only logged and never judged.
		int result=0;

		logger.info( "Database Kind : " + databaseName );

		try {
			
			// 組み込みDERBYの場合はURLのみで接続する
			if (!databaseName.equals("Embedded Derby")) {
				// Non-embedded databases use the supplied credentials.
				con = DriverManager.getConnection(url, username, password);
			}
			else {
				// Embedded Derby connects by URL alone, so username and password are ignored here.
				con = DriverManager.getConnection(url);
			}
			stmt = con.createStatement();

			if (isQuery) {
				// The result set is never read, so success means only that the query executed
				// without an SQLException.
				rs = stmt.executeQuery(checkSQL);
			}
			else {
				// ExecuteUpdate情報のこった数ではなく、成功したかどうかのみを確認する
				result = stmt.executeUpdate(checkSQL);
				logger.info(checkResult[PHASE3_NO] + " result code = " + result);
			}
			
			// Reached only when the SQL ran without throwing, whatever rows or update count it
			// produced.
			checkResult[PHASE3_NO] = PHASE3_OK_DESCRIPTION;

		} catch (SQLException e) {
			// The SQL text is appended so the alarm and log show which statement failed.
			checkResult[PHASE3_NO] = "SQLException: " + e.getMessage() + " SQL : " + checkSQL;
			logger.warning( "SQL : " + checkSQL );
			logger.warning(checkResult[PHASE3_NO]);

			// As in phase 2, only non-test runs raise the SQL alarm.
			if (!isTest) {
				AlarmMessageMake message = AlarmMessageMake.getInstance();
				message.setDatabaseSQLError( ipAddress, "SQLException URL = " + url + " SQL = " + checkSQL);
			}
			else {
				// isTest == TRUE の場合、何もしない
			}
		} finally {
			// Resources are closed in reverse order of opening: result set, then statement, then
			// connection. Each close failure is logged independently, so one failure does not skip
			// the rest.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.warning( e.getMessage() );
					e.printStackTrace();
				}
				rs = null;
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					logger.warning( e.getMessage() );
					e.printStackTrace();
				}
				stmt = null;
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.warning( e.getMessage() );
					e.printStackTrace();
				}
			}
		}		

		// The same shared array is returned whether this phase passed or failed.
		return checkResult;
	}

}
