/*
 * Registers one node or a list of nodes sent by the console and replies with a single response
 * string. A list in the command selects batch mode; otherwise the command's own address and
 * NodeInformation are used. Each node is checked for an address already in DBTableNodeRegister
 * and, for SNMPV3 nodes, for an entry in the V3 agent configuration, before NodeAdd adds it.
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.database.access.model.DBTableNodeRegister;
import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.nodecontrol.NodeAdd;
import gartetra.engine.resource.SnmpV3ManagerConfig;
import gartetra.engine.socket.CommandInfo;
import gartetra.engine.socket.info.NodeInformation;

/**
 * ノードの追加をするコマンドクラス<br><br>
 * 
 * @see gartetra.database.access.model.DBTableNodeRegister
 */
public class CommandNodeAdd extends TemplateCommandImpl {
	private static Logger logger = null;

	/**
	 * ノードの追加をするコマンド仕様<br><br>	 
	 *
	 * @param com　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 * @return void
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		// ロガーの作成
		logger = Logger.getLogger(this.getClass().getName());
		// Stays "ACK" unless a check fails or a database exception is caught.
		String responseCode = "ACK";
		// The NodeAdd singleton is used for both the list and the single-node path.
		NodeAdd nodeadd = NodeAdd.getInstance();
		//ノードを追加
		try {
			//ノードを検索
			DBTableNodeRegister nodeRegisterDBTable = DBTableNodeRegister.getInstance();
			// 複数を追加 
			if (com.getNodeInformationList() != null) {
				// In batch mode a failed check does not stop the loop: later entries are still
				// added, and responseCode ends up holding only the last failure message.
				ArrayList nodeInfoList = com.getNodeInformationList();
				for (int i = 0; i < nodeInfoList.size(); i++) {
					NodeInformation nodeInfo = (NodeInformation) nodeInfoList.get(i);
					// エージェントアドレスがすでに存在するかいなかのチェック
					// 0件の場合そのまま追加
					// 存在する場合エラーを設定
					ArrayList checkNodeList = null;
					// A non-empty result means the address is already registered.
					checkNodeList = nodeRegisterDBTable.findTarget(nodeInfo.getIpaddress());
					if (checkNodeList != null && checkNodeList.size() > 0) {
						responseCode = "Duplicate address : " + nodeInfo.getIpaddress();
						logger.warning(responseCode);
					} else if (nodeInfo.getSnmpVersion().equals("SNMPV3")
							&& SnmpV3ManagerConfig.getInstance().getResourceFileParse().getSnmpV3AgentInfo(
								nodeInfo.getIpaddress()) == null) {
						// Only nodes whose version string equals "SNMPV3" need an entry in the V3
						// agent configuration.
						responseCode = "Not found SNMP V3 Agent Address = " + nodeInfo.getIpaddress();
						logger.warning(responseCode);
					} else {
						// ログし追加
						logger.info("Add Node IP=" + nodeInfo.getIpaddress());
						// Batch entries use the addNode(NodeInformation, boolean) overload with
						// true.
						nodeadd.addNode(nodeInfo, true);
					}

				}

				//１つを追加
			} else {
					// エージェントアドレスがすでに存在するかいなかのチェック
					// 0件の場合そのまま追加
					// 存在する場合エラーを設定
					ArrayList checkNodeList = null;
					// In single mode the duplicate check uses the command's address, not the
					// address inside NodeInformation.
					checkNodeList = nodeRegisterDBTable.findTarget(com.getIpaddress());
					if (checkNodeList != null && checkNodeList.size() > 0) {
						responseCode = "Duplicate address : " + com.getIpaddress();
						logger.warning(responseCode);
					} else {
						NodeInformation nodeInfo = com.getNodeInformation();
						// V3の場合、エージェントアドレスが定義されているか？						
						if (nodeInfo.getSnmpVersion().equals("SNMPV3")
								&& SnmpV3ManagerConfig.getInstance().getResourceFileParse().getSnmpV3AgentInfo(
									com.getIpaddress()) == null) {
							// The reply is sent here and the method returns, so no node is added.
							responseCode = "Not found SNMP V3 Agent Address = " + com.getIpaddress();
							logger.warning(responseCode);
							//レスポンス
							sendResponse(responseCode, ois, oos);
							return;
						}
						//ログし追加
						logger.info("Add Node IP=" + com.getIpaddress());
						// Single mode passes the whole command to the addNode(CommandInfo)
						// overload.
						nodeadd.addNode(com);
					}
				}
		} catch (SQLException e) {
			// A database exception ends the loop early; nodes already added in batch mode stay
			// added, and the reply carries the exception message.
			logger.warning("SQLException : " + e.getMessage());
			responseCode = "SQLException : " + e.getMessage();
		} catch (DatabaseConnectionException e) {
			logger.warning("DatabaseConnectionException : " + e.getMessage());
			responseCode = "DatabaseConnectionException : " + e.getMessage();
		}
		//レスポンス
		sendResponse(responseCode, ois, oos);
	}
}
