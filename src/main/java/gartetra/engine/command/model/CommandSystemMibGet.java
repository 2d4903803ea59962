/*
 * Replies with the system MIB record stored for the command's address, read through
 * DBTableSystemMIB.
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Logger;

import gartetra.database.access.model.DBTableSystemMIB;
import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.socket.CommandInfo;
import gartetra.engine.socket.info.SystemMib;

/**
 * データベースのシステムMIBテーブルから、指定アドレスのシステムMIBを返信するコマンドクラス<br>
 * 
 * @see gartetra.database.access.model.DBTableSystemMIB
 */
public class CommandSystemMibGet extends TemplateCommandImpl {
	private static Logger logger = null;

	/**
	 * 指定アドレスのシステムMIB(SystemMib)を返信する<br><br>
	 *
	 * @param com　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		// Reassigned on every call.
		logger = Logger.getLogger(this.getClass().getName());
		// Stays null if the lookup throws, so the client receives null instead of an error.
		SystemMib systemMib = null;
		try {
			systemMib = DBTableSystemMIB.getInstance().findSystemMIB(com.getIpaddress());
		} catch (Exception e) {
			logger.warning("Exception " + e.getMessage());
		}
		sendResponse(systemMib, ois, oos);
	}
}
