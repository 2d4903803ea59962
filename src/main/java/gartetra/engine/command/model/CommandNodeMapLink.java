/*
 * Optionally writes node map links, then replies with every stored link, or with null on failure.
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Logger;

import gartetra.database.access.model.DBTableMapLink;
import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.socket.CommandInfo;
import gartetra.engine.socket.info.NodeMapLinkInformation;

/**
 * ノードマップのリンクを取得、登録するコマンドクラス<br>
 * 
 * @see gartetra.database.access.model.DBTableMapLink
 */
public class CommandNodeMapLink extends TemplateCommandImpl {
	private static Logger logger = null;

	/**
	 * "NodeMapLink Update"はリンクを追加、"NodeMapLink Set"は置き換えてから、全リンクを返信する<br><br>
	 *
	 * @param com　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		logger = Logger.getLogger(this.getClass().getName());
		NodeMapLinkInformation info = com.getNodeMapLinkInfo();
		NodeMapLinkInformation nodeMapLink = null;
		try {
			DBTableMapLink dao = new DBTableMapLink();
			// "NodeMapLink Set" passes true and "NodeMapLink Update" passes false; any other
			// sub-command skips the write and only reads.
			if ("NodeMapLink Update".equals(info.getSubCommand()) || "NodeMapLink Set".equals(info.getSubCommand())) {
				dao.updateNodeMapLink(info, "NodeMapLink Set".equals(info.getSubCommand()));
			}
			// The links are read back after the write, so the reply shows what was stored.
			nodeMapLink = dao.findAll();
		} catch (Exception e) {
			// If findAll fails after a successful write, the change stays stored but the client
			// receives null.
			logger.warning("Exception " + e.getMessage());
		}
		sendResponse(nodeMapLink, ois, oos);
	}
}
