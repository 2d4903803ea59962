/*
 * Singleton that starts the database engine named by DatabaseAccessControlKind and then prepares
 * it through ConstructDatabase. startDatabase picks the engine by exact name match and reports a
 * start failure in an error dialog and the log. It then still goes on to create the connection
 * pool, plus the database and tables when asked. isDatabaseStart tells whether startDatabase has
 * reached its end.
 */
package gartetra.engine.model.action;

import java.util.logging.Logger;

import gartetra.database.access.control.ConstructDatabase;
import gartetra.database.access.control.DatabaseAccessControlKind;
import gartetra.database.access.model.apachederby.ApacheDerbyEmbeddedDerby;
import gartetra.database.access.model.apachederby.ApacheDerbyNetworkServer;
import gartetra.database.access.model.hsqldb.HsqldbControl;
import gartetra.database.access.model.hsqldb.HsqldbException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Database Control.
 * 
 * データベースの起動クラス.
 *
 */
public final class DatabaseControl {

	private static Logger logger;
	
	/**
	 * Set to true once startDatabase completes; nothing here sets it back to false.
	 */
	private boolean isDatabaseStart;
	
	/**
	 * シングルトン用のリソースクラス.
	 *
	 */
	private static class SingletonResource {
		/**
		 * Built on the first getInstance call; JVM class initialization makes that creation happen
		 * once, even with concurrent callers.
		 */
		static final DatabaseControl RESOURCE = new DatabaseControl();
	}

	/**
	 * コンストラクタ.<br>
	 * シングルトンなのでコンストラクタはprivate. 
	 */
	private DatabaseControl()  {
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * データベースを起動する.
	 * 
	 * @param isInitFlag 初期化フラグ　trueの場合　データベースファイルを作成する
	 */
	public void startDatabase(boolean isInitFlag) {

		/*	 データベースの起動	*/
		if (DatabaseAccessControlKind.getInstance().getDatabaseName().equals("HSQLDB")) {
			/* HSQLDB */
				try {
					// Only HsqldbException is caught here, so any other exception leaves
					// startDatabase before the pool is created.
					HsqldbControl.getInstance().startHsqlDB();
					logger.info("Hsqldb start.");
				} catch (HsqldbException e) {
					// A fresh Shell parents the modal error dialog and is disposed once the user
					// closes it.
					final Shell shell = new Shell();
					MessageDialog.openError(shell,"Abort HSQLDB start ",e.getMessage());
					logger.warning("Abort HSQLDB star " +e.getMessage());
					shell.dispose();
				}
		
		} else if (DatabaseAccessControlKind.getInstance().getDatabaseName().equals("Apache Derby")){
			/* Apache Derby Network Server */
			try {
				ApacheDerbyNetworkServer.getInstance().startDerbyNetworkServer();
				logger.info("Apache Derby start.");
			} catch (Exception e) {
				final Shell shell = new Shell();
				MessageDialog.openError(shell,"Error","Abort start Apache Derby " +e.getMessage());
				logger.warning("Abort Apache Derby star " +e.getMessage());
				shell.dispose();
			}
		} else if (DatabaseAccessControlKind.getInstance().getDatabaseName().equals("Embedded Derby")
				&& ApacheDerbyEmbeddedDerby.getInstance().isEmbeddedDerby() == false) {
			/* Apache Derby Embedded derby */
			logger.info("Embedded Apache Derby Start");
			try {
				// Reached only for "Embedded Derby" when isEmbeddedDerby reports false, so a
				// repeat call does not start the embedded engine again. A name that matches no
				// branch starts no engine, but the steps below still run.
				ApacheDerbyEmbeddedDerby.getInstance().startEmbeddedDerby();
			} catch (Exception e) {
				final Shell shell = new Shell();
				MessageDialog.openError(shell,"Error","Abort start Embedded Apache Derby " +e.getMessage());
				logger.warning("Abort Embedded Apache Derby star " +e.getMessage());
				shell.dispose();
			}
		}
		
		// Runs even when the engine start above failed and was only reported.
		ConstructDatabase databaseControl = new ConstructDatabase();
		/* データベースの作成 */
		if (isInitFlag) {
			// With isInitFlag true the order is database, then pool, then tables; with false only
			// the pool is created.
			databaseControl.createDatabase();
		}
		/* コネクションプールの作成 */
		databaseControl.createPool();
		
		/* テーブルの作成 */
		if (isInitFlag) {
			databaseControl.createTable();
		}
		
		// Reached only if none of the ConstructDatabase calls threw.
		isDatabaseStart = true;
		
	}

	/**
	 * インスタンス取得.
	 * @return DatabaseControlクラスのインスタンス
	 */
	public static DatabaseControl getInstance() {
		return SingletonResource.RESOURCE;
	}
	
	/**
	 * isDatabaseStart
	 * @return isDatabaseStart
	 */
	public boolean isDatabaseStart() {
		return isDatabaseStart;
	}

}
