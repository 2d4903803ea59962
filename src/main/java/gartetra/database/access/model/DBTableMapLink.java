/*
 * Stores links between map nodes in nodeMapLink_table as pairs of node addresses.
 * updateNodeMapLink writes pairs taken from two parallel lists, either after clearing the table or
 * on top of what is there. findAll reads every pair back, ordered by id, into the same two-list
 * form, and deleteNode removes every link that touches an address. Each method takes one
 * DatabaseAccess from the shared pool and returns it in a finally block.
 */
package gartetra.database.access.model;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseAccess;
import gartetra.database.access.control.DatabaseAccessPool;
import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.engine.socket.info.NodeMapLinkInformation;

/**
 * ノードマップリンクテーブル(nodeMapLink_table)のデータに対するDAOクラス。 1行が2ノード間のリンク1本を表す。
 */
public class DBTableMapLink extends DBTableBase {

	/** ノードマップリンクテーブル名 */
	public static final String NODE_MAP_LINK_TABLE = "nodeMapLink_table";

	// ロガー
	private static Logger logger = null;

	public DBTableMapLink() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * リンクを登録する。node0address と node1address の同じ位置が1本のリンクになる。
	 *
	 * @param nodeMapLinkInfo リンク情報
	 * @param isSet true の場合は既存のリンクを全て置き換える（"NodeMapLink Set"）。false の場合は追加し、既にあるリンクは重ねない（"NodeMapLink Update"）。
	 * @throws SQLException SQL運用エラーが発生した場合
	 * @throws DatabaseConnectionException データベース接続運用エラーが発生した場合
	 */
	public void updateNodeMapLink(NodeMapLinkInformation nodeMapLinkInfo, boolean isSet) throws SQLException, DatabaseConnectionException {
		// The two lists are read by the same index, so entry i of each forms one link. The second
		// list must be at least as long as the first, or get(i) throws.
		ArrayList node0addressList = nodeMapLinkInfo.getNode0address();
		ArrayList node1addressList = nodeMapLinkInfo.getNode1address();
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			if (isSet) {
				// Clearing happens before any insert, so in set mode the table ends up holding
				// only the given pairs.
				databaseAccess.executeUpdate("DELETE from " + NODE_MAP_LINK_TABLE);
			}
			for (int i = 0; i < node0addressList.size(); i++) {
				// Deleting the same pair before inserting stops a pair from being stored twice.
				// Sending A–B again leaves one A–B row, but B–A is a separate row because the
				// match is by position.
				databaseAccess.executeUpdate("DELETE from " + NODE_MAP_LINK_TABLE + " where node0address=? and node1address=?",
						node0addressList.get(i), node1addressList.get(i));
				databaseAccess.executeUpdate("insert into " + NODE_MAP_LINK_TABLE + " (node0address, node1address) VALUES (?, ?)",
						node0addressList.get(i), node1addressList.get(i));
			}
		} finally {
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
		}
	}

	/**
	 * 全リンクを登録順に取得する。
	 *
	 * @return リンク情報
	 * @throws SQLException SQL運用エラーが発生した場合
	 * @throws DatabaseConnectionException データベース接続運用エラーが発生した場合
	 */
	public NodeMapLinkInformation findAll() throws SQLException, DatabaseConnectionException {
		DatabaseAccess dataaccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		Connection conn = null;
		Statement stmt = null;
		try {
			conn = dataaccess.getConnection();
			stmt = conn.createStatement();
			// Rows come back sorted by id, and both lists are filled in that order, so index i of
			// each list again forms one link.
			ResultSet rs = stmt.executeQuery("SELECT * from " + NODE_MAP_LINK_TABLE + " order by id");
			ArrayList node0addressList = new ArrayList();
			ArrayList node1addressList = new ArrayList();
			while (rs.next()) {
				node0addressList.add(rs.getString("node0address"));
				node1addressList.add(rs.getString("node1address"));
			}
			rs.close();
			NodeMapLinkInformation nodeMapLinkInfo = new NodeMapLinkInformation();
			nodeMapLinkInfo.setNode0address(node0addressList);
			nodeMapLinkInfo.setNode1address(node1addressList);
			return nodeMapLinkInfo;
		} finally {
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
	 * 指定IPアドレスのノードにつながるリンクを削除する。
	 *
	 * @param ipaddress IPアドレス
	 * @throws DatabaseConnectionException データベース接続運用エラーが発生した場合
	 * @throws SQLException SQL運用エラーが発生した場合
	 */
	public void deleteNode(String ipaddress) throws DatabaseConnectionException, SQLException {
		DatabaseAccess databaseAccess = DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			// The same address fills both parameters, so a link is removed whether the node is its
			// first or its second end.
			databaseAccess.executeUpdate("DELETE from " + NODE_MAP_LINK_TABLE + " where node0address=? or node1address=?", ipaddress, ipaddress);
		} finally {
			DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
		}
	}
}
