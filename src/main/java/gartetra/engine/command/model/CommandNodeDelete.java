/*
 * Deletes the node named by the command's address through the NodeDelete singleton and then
 * replies "ACK" to the console.
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Logger;

import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.nodecontrol.NodeDelete;
import gartetra.engine.socket.CommandInfo;

/**
 * 登録されたノードを削除をするコマンドクラス<br><br>
 * 
 * @see gartetra.engine.nodecontrol.NodeDelete
 */
public class CommandNodeDelete extends TemplateCommandImpl {
	private static Logger logger = null;

	/**
	 * ノードの削除をするコマンド仕様<br><br>	 
	 *
	 * @param com　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		// ロガーの作成
		logger = Logger.getLogger(this.getClass().getName());

		logger.info("Delete Node IP=" + com.getIpaddress());
		NodeDelete nodeDelete = NodeDelete.getInstance();
		// The whole command is passed on, and the "ACK" reply below is sent once deleteNode
		// returns, without looking at any result.
		nodeDelete.deleteNode(com);

		//レスポンス
		sendResponse("ACK", ois, oos);		
	}
}
