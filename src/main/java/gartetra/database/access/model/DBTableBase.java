/*
 * Provides shared drop steps for table DAOs, branching on the database name reported by
 * DatabaseAccessControlKind. Dropping a sequence happens only on Postgresql. Table drops use a
 * plain DROP TABLE with logged, swallowed errors on Postgresql and Derby, but DROP TABLE IF EXISTS
 * with propagated errors elsewhere. Both methods use a DatabaseAccess the caller already holds and
 * leave returning it to the pool to the caller.
 */
package gartetra.database.access.model;

import java.sql.SQLException;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseAccess;
import gartetra.database.access.control.DatabaseAccessControlKind;
import gartetra.database.access.control.DatabaseConnectionException;

/**
 * 基底テーブルのデータに対するDAOクラス。 基底テーブルのデータ作成／登録／更新／削除／リスト処理の各機能を提供する。
 * 
 * 
 */
public class DBTableBase {

	public static final String IP = "IP";

	/**
	 * Shared by all instances and reassigned on each construction; because it uses
	 * this.getClass(), a subclass such as DBTableAlarmFilter names it after the subclass.
	 */
	private static Logger logger = null;

	/**
	 * 基底テーブルのデータに対するデータアクセスクラス。 基底テーブルのデータ作成／登録／更新／削除／リスト処理の各機能を提供する。
	 * 
	 */
	public DBTableBase() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	// ------------------------------------------------------------------------------------------------------------
	// シーケンステーブル操作
	/**
	 * データベースアクセスからシーケンステーブルの削除処理を行う。
	 * 
	 * @param databaseAccess
	 *            データベースアクセス
	 * @param tableSequence
	 *            シーケンス削除SQL
	 * @throws DatabaseConnectionException
	 *             データベース接続運用エラーが発生した場合
	 */
	public void dropSequence(DatabaseAccess databaseAccess, String tableSequence) throws DatabaseConnectionException {

		// Any other database name skips the statement entirely; on Postgresql a failing statement
		// is logged and ignored.
		if (DatabaseAccessControlKind.getInstance().getDatabaseName().equals("Postgresql") == true) {
			try {
				databaseAccess.executeUpdate(tableSequence);
			} catch (SQLException sqle) {
				logger.info(DatabaseAccessControlKind.getInstance().getDatabaseName() + " : " + sqle.getMessage());
			}
		}

	}

	// ------------------------------------------------------------------------------------------------------------
	// テーブル操作
	/**
	 * データベースアクセスからテーブルの削除処理を行う。
	 * 
	 * @param databaseAccess
	 *            データベースアクセス
	 * @param deleteTableName
	 *            テーブル名
	 * @throws DatabaseConnectionException
	 *             データベース接続運用エラーが発生した場合
	 * @throws SQLException
	 *             SQL データベースエラーが発生した場合
	 */
	// 既存テーブルがあれば削除
	public void deleteTable(DatabaseAccess databaseAccess, String deleteTableName) throws DatabaseConnectionException, SQLException {

		// Postgresql and Derby issue the same plain DROP TABLE and only log failures, for example
		// when the table is absent; every other database uses IF EXISTS and lets a SQLException
		// reach the caller.
		if (DatabaseAccessControlKind.getInstance().getDatabaseName().equals("Postgresql") == true) {
			try {
				databaseAccess.executeUpdate("DROP TABLE " + deleteTableName);
			} catch (SQLException er) {
				logger.info(DatabaseAccessControlKind.getInstance().getDatabaseName() + " : " + er.getMessage());
			}
		} else if (DatabaseAccessControlKind.getInstance().getDatabaseName().equals("Apache Derby") == true
				|| DatabaseAccessControlKind.getInstance().getDatabaseName().equals("Embedded Derby") == true) {
			try {
				databaseAccess.executeUpdate("DROP TABLE " + deleteTableName);
			} catch (SQLException er) {
				logger.info(DatabaseAccessControlKind.getInstance().getDatabaseName() + " : " + er.getMessage());
			}
		} else {
			databaseAccess.executeUpdate("DROP TABLE IF EXISTS " + deleteTableName);
		}
	}
}
