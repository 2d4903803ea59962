/*
 * Replies with node registration data: one node for "Node Info", otherwise every node sorted by
 * the requested column and direction, or null on failure.
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.database.access.model.DBTableNodeRegister;
import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.socket.CommandInfo;
import gartetra.engine.socket.info.NodeInformation;

/**
 * 登録されたノードの情報を返信するコマンドクラス<br>
 * 
 * @see gartetra.database.access.model.DBTableNodeRegister
 */
public class CommandNodeInformation extends TemplateCommandImpl {
	private static Logger logger = null;

	/**
	 * "Node Info"は指定アドレスのノード、"Node Info List"は全ノードの一覧を返信する<br><br>
	 *
	 * @param com　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		logger = Logger.getLogger(this.getClass().getName());
		NodeInformation info = com.getNodeInformation();
		ArrayList nodeList = null;
		try {
			// Any other sub-command, including null, falls through to the full list.
			if ("Node Info".equals(info.getSubCommand())) {
				// The single-node lookup uses the address on the CommandInfo, not a field of
				// NodeInformation.
				nodeList = DBTableNodeRegister.getInstance().findTarget(com.getIpaddress());
			} else {
				nodeList = DBTableNodeRegister.getInstance().getNodeInfoList(info.getSortColumn(), info.getSortDirection());
			}
		} catch (Exception e) {
			// nodeList stays null and null is sent, so the client still gets a reply.
			logger.warning("Exception " + e.getMessage());
		}
		sendResponse(nodeList, ois, oos);
	}
}
