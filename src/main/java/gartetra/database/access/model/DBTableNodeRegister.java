/*
 * Stores registered monitoring nodes in noderegister and rebuilds NodeInformation objects from its
 * rows. put inserts one row from the node's settings, with the current time as the register date,
 * and deleteNode removes rows by IP address. The finder methods build SQL text and hand it to
 * select, which runs the SQL, copies each row column by column and returns the list. Every method
 * takes a DatabaseAccess from the shared pool and returns it in a finally block.
 */
package gartetra.database.access.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseAccess;
import gartetra.database.access.control.DatabaseAccessPool;
import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.engine.socket.info.NodeInformation;

/**
 * ノード登録テーブル(noderegister)のデータに対するDAOクラス。 登録／削除／検索／リスト処理の各機能を提供する。
 */
public final class DBTableNodeRegister extends DBTableBase {

	/** ノード登録テーブル名 */
	public static final String NODEREGISTER_TABLE = "noderegister";

	/** 登録する列（last_check は監視のたびに LastCheckTimeUpDate が更新する） */
	private static final String INSERT_COLUMNS = "nodename, ipaddress, nodegroup, nodeX, nodeY, nodeKind, ping_period, ping_threshold, "
			+ "snmpVersion, snmp_period, snmp_timeout, snmp_level, community, RWCommunity, "
			+ "http_url, http_period, http_port, http_timeout, pop3_period, pop3_user, pop3_password, pop3_port, pop3_timeout, "
			+ "smtp_period, smtp_port, smtp_timeout, smtp_test_address, smtp_check_pop_host, smtp_check_pop_user, "
			+ "smtp_check_pop_password, smtp_check_pop_port, smtp_check_pop_timeout, engine_Address, register_date";

	// ロガー
	private static Logger logger = null;

	/** 日時の表示形式 */
	private final DateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private DBTableNodeRegister() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * ノード情報を登録する。登録日時は現在時刻とする。
	 *
	 * @param nodeInfo ノード情報
	 * @throws DatabaseConnectionException データベース接続運用エラーが発生した場合
	 * @throws SQLException SQL運用エラーが発生した場合
	 */
	public synchronized void put(NodeInformation nodeInfo) throws DatabaseConnectionException, SQLException {
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			// Each name in INSERT_COLUMNS needs its own ? and its own argument in the same
			// position. The 34 columns, placeholders and arguments must therefore change together,
			// with the register time last. getRoCommunity is stored in the community column.
			databaseAccess.executeUpdate("insert into " + NODEREGISTER_TABLE + " (" + INSERT_COLUMNS + ") VALUES "
					+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					nodeInfo.getNodename(), nodeInfo.getIpaddress(), nodeInfo.getGroup(), nodeInfo.getNodeX(), nodeInfo.getNodeY(),
					nodeInfo.getNodeKind(), nodeInfo.getPingPeriod(), nodeInfo.getPingThreshold(), nodeInfo.getSnmpVersion(),
					nodeInfo.getSnmpPeriod(), nodeInfo.getSnmpTimeout(), nodeInfo.getSnmpLevel(), nodeInfo.getRoCommunity(),
					nodeInfo.getRwCommunity(), nodeInfo.getHttpUrl(), nodeInfo.getHttpPeriod(), nodeInfo.getHttpPort(),
					nodeInfo.getHttpTimeout(), nodeInfo.getPopPeriod(), nodeInfo.getPopUser(), nodeInfo.getPopPassword(),
					nodeInfo.getPopPort(), nodeInfo.getPopTimeout(), nodeInfo.getSmtpPeriod(), nodeInfo.getSmtpPort(),
					nodeInfo.getSmtpTimeout(), nodeInfo.getSmtpSendAddress(), nodeInfo.getSmtpCheckHost(), nodeInfo.getSmtpCheckUser(),
					nodeInfo.getSmtpCheckPassword(), nodeInfo.getSmtpCheckPort(), nodeInfo.getSmtpCheckTimeout(),
					nodeInfo.getEngineAddress(), new Timestamp(System.currentTimeMillis()));
		} finally {
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
		}
	}

	/**
	 * 指定IPアドレスのノードを削除する。
	 *
	 * @param ipaddress IPアドレス
	 * @throws DatabaseConnectionException データベース接続運用エラーが発生した場合
	 * @throws SQLException SQL運用エラーが発生した場合
	 */
	public synchronized void deleteNode(String ipaddress) throws DatabaseConnectionException, SQLException {
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			// Removes all rows with the address. put does not check for an existing row, so one
			// address can have several rows.
			databaseAccess.executeUpdate("DELETE from " + NODEREGISTER_TABLE + " where ipaddress=?", ipaddress);
		} finally {
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
		}
	}

	/**
	 * 指定IPアドレスのノードを検索する。
	 *
	 * @param ipaddress IPアドレス
	 * @return ノード情報のリスト（該当なしは空）
	 * @throws SQLException SQL運用エラーが発生した場合
	 * @throws DatabaseConnectionException データベース接続運用エラーが発生した場合
	 */
	public ArrayList findTarget(String ipaddress) throws SQLException, DatabaseConnectionException {
		// The address is bound as a parameter. The list is empty when nothing matches and can hold
		// more than one node if the address was registered more than once.
		return select("SELECT * from " + NODEREGISTER_TABLE + " where ipaddress=?", ipaddress);
	}

	/**
	 * 全ノードを取得する。
	 *
	 * @param sortColumn ソート列（nullはソートなし）
	 * @param sortDirection ソート方向（asc/desc）
	 * @return ノード情報のリスト
	 * @throws SQLException SQL運用エラーが発生した場合
	 * @throws DatabaseConnectionException データベース接続運用エラーが発生した場合
	 */
	public ArrayList getNodeInfoList(String sortColumn, String sortDirection) throws SQLException, DatabaseConnectionException {
		String sql = "SELECT * from " + NODEREGISTER_TABLE;
		// A null column adds no order by, so the database's own row order is kept. Column
		// "nodename" with a null direction gives "order by nodename ", which uses the default
		// direction.
		if (sortColumn != null) {
			sql = sql + " order by " + sortColumn + " " + (sortDirection == null ? "" : sortDirection);
		}
		return select(sql);
	}

	/**
	 * 全ノードを2列でソートして取得する。
	 *
	 * @param sortColumn0 第1ソート列
	 * @param sortDirection0 第1ソート方向
	 * @param sortColumn1 第2ソート列
	 * @param sortDirection1 第2ソート方向
	 * @return ノード情報のリスト
	 * @throws SQLException SQL運用エラーが発生した場合
	 * @throws DatabaseConnectionException データベース接続運用エラーが発生した場合
	 */
	public ArrayList getNodeInfoList(String sortColumn0, String sortDirection0, String sortColumn1, String sortDirection1)
			throws SQLException, DatabaseConnectionException {
		// Columns and directions are placed into the SQL text as given, so a null in any of the
		// four would become the word null in the SQL.
		return select("SELECT * from " + NODEREGISTER_TABLE + " order by " + sortColumn0 + " " + sortDirection0 + ", " + sortColumn1 + " "
				+ sortDirection1);
	}

	/**
	 * SQLを実行し、各行をノード情報に移し替える。
	 */
	private synchronized ArrayList select(String sql, String... params) throws SQLException, DatabaseConnectionException {
		// select is synchronized, so the shared date format used through format is touched by one
		// thread at a time. findTarget and getNodeInfoList take the same lock through this call.
		DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = dataaccess.getConnection();
			stmt = conn.prepareStatement(sql);
			// Each extra argument becomes a string parameter in order, starting at index 1.
			// getNodeInfoList passes none, and findTarget passes the address.
			for (int i = 0; i < params.length; i++) {
				stmt.setString(i + 1, params[i]);
			}
			rs = stmt.executeQuery();
			ArrayList nodeList = new ArrayList();
			while (rs.next()) {
				NodeInformation nodeInfo = new NodeInformation();
				nodeInfo.setNodename(rs.getString("nodename"));
				nodeInfo.setIpaddress(rs.getString("ipaddress"));
				nodeInfo.setGroup(rs.getString("nodegroup"));
				nodeInfo.setNodeX(rs.getString("nodeX"));
				nodeInfo.setNodeY(rs.getString("nodeY"));
				nodeInfo.setNodeKind(rs.getString("nodeKind"));
				nodeInfo.setPingPeriod(rs.getString("ping_period"));
				nodeInfo.setPingThreshold(rs.getString("ping_threshold"));
				nodeInfo.setSnmpVersion(rs.getString("snmpVersion"));
				nodeInfo.setSnmpPeriod(rs.getString("snmp_period"));
				nodeInfo.setSnmpTimeout(rs.getString("snmp_timeout"));
				nodeInfo.setSnmpLevel(rs.getString("snmp_level"));
				// The community column is read back into setRoCommunity, the reverse of the
				// mapping used by put.
				nodeInfo.setRoCommunity(rs.getString("community"));
				nodeInfo.setRwCommunity(rs.getString("RWCommunity"));
				nodeInfo.setHttpUrl(rs.getString("http_url"));
				nodeInfo.setHttpPeriod(rs.getString("http_period"));
				nodeInfo.setHttpPort(rs.getString("http_port"));
				nodeInfo.setHttpTimeout(rs.getString("http_timeout"));
				nodeInfo.setPopPeriod(rs.getString("pop3_period"));
				nodeInfo.setPopUser(rs.getString("pop3_user"));
				nodeInfo.setPopPassword(rs.getString("pop3_password"));
				nodeInfo.setPopPort(rs.getString("pop3_port"));
				nodeInfo.setPopTimeout(rs.getString("pop3_timeout"));
				nodeInfo.setSmtpPeriod(rs.getString("smtp_period"));
				nodeInfo.setSmtpPort(rs.getString("smtp_port"));
				nodeInfo.setSmtpTimeout(rs.getString("smtp_timeout"));
				nodeInfo.setSmtpSendAddress(rs.getString("smtp_test_address"));
				nodeInfo.setSmtpCheckHost(rs.getString("smtp_check_pop_host"));
				nodeInfo.setSmtpCheckUser(rs.getString("smtp_check_pop_user"));
				nodeInfo.setSmtpCheckPassword(rs.getString("smtp_check_pop_password"));
				nodeInfo.setSmtpCheckPort(rs.getString("smtp_check_pop_port"));
				nodeInfo.setSmtpCheckTimeout(rs.getString("smtp_check_pop_timeout"));
				nodeInfo.setEngineAddress(rs.getString("engine_Address"));
				// A NULL last_check or register_date comes back as null through format instead of
				// throwing.
				nodeInfo.setLastCheck(format(rs.getTimestamp("last_check")));
				nodeInfo.setRegisterDate(format(rs.getTimestamp("register_date")));
				nodeList.add(nodeInfo);
			}
			// The list holds plain objects filled before the finally block closes the result set,
			// statement and connection, so callers need no open cursor.
			return nodeList;
		} finally {
			// Each close is tried on its own and its failure only logged, so a failed close does
			// not stop the connection and the access from being returned.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ex) {
					logger.warning(ex.getMessage());
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ex) {
					logger.warning(ex.getMessage());
				}
			}
			if (conn != null) {
				dataaccess.releaseConnection(conn);
			}
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(dataaccess);
		}
	}

	/**
	 * 日時を表示形式にする（NULLはnull）。
	 */
	private String format(Timestamp date) {
		// Gives year first, then 24-hour time with zero-padded fields, matching the format used
		// for alarm dates.
		return date == null ? null : simpleDateformat.format(date);
	}

	/**
	 * Singletonインスタンス
	 *
	 * @return 単一インスタンス
	 */
	public static DBTableNodeRegister getInstance() {
		return SingletonResource.RESOURCE;
	}

	private static class SingletonResource {
		static final DBTableNodeRegister RESOURCE = new DBTableNodeRegister();
	}
}
