/*
 * Sets the node register table's last_check column to the current time for one address, borrowing
 * a pooled DatabaseAccess for each call.
 */
package gartetra.database.access.model;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseAccess;
import gartetra.database.access.control.DatabaseAccessPool;
import gartetra.database.access.control.DatabaseConnectionException;

/**
 * ノード登録テーブルの最終チェック日時(last_check)を更新する。
 */
public final class LastCheckTimeUpDate {

	// ロガー
	private static Logger logger = null;

	/**
	 * Private so that the holder class below creates the only instance.
	 */
	private LastCheckTimeUpDate() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * 指定IPアドレスのノードの最終チェック日時を現在時刻にする。
	 *
	 * @param ipaddress IPアドレス
	 * @throws DatabaseConnectionException データベース接続運用エラーが発生した場合
	 * @throws SQLException SQL運用エラーが発生した場合
	 */
	public void updateCheckTime(String ipaddress) throws DatabaseConnectionException, SQLException {
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			// When no row has this address, the update changes nothing and raises no error.
			databaseAccess.executeUpdate("UPDATE " + DBTableNodeRegister.NODEREGISTER_TABLE + " set last_check=? where ipaddress=?",
					new Timestamp(System.currentTimeMillis()), ipaddress);
		} catch (SQLException e) {
			// The address is logged with the error, and the same exception is rethrown so the
			// caller still sees the failure.
			logger.warning(e.getMessage() + " IP=" + ipaddress);
			throw e;
		} finally {
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
		}
	}

	/**
	 * Singletonインスタンス
	 *
	 * @return 単一インスタンス
	 */
	public static LastCheckTimeUpDate getInstance() {
		return SingletonResource.RESOURCE;
	}

	/**
	 * Holder class: the instance is created once, on the first getInstance call.
	 */
	private static class SingletonResource {
		static final LastCheckTimeUpDate RESOURCE = new LastCheckTimeUpDate();
	}
}
