/*
 * Replies with the interface MIB rows stored for the command's address, or with null when the
 * lookup fails.
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.database.access.model.DBTableInterfaceMIB;
import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.socket.CommandInfo;

/**
 * データベースのインターフェースMIBテーブルから、指定アドレスのインターフェース一覧を返信するコマンドクラス<br>
 * 
 * @see gartetra.database.access.model.DBTableInterfaceMIB
 */
public class CommandInterfaceMib extends TemplateCommandImpl {
	private static Logger logger = null;

	/**
	 * 指定アドレスのインターフェースMIB一覧(ifDescは変換済み)を返信する<br><br>
	 *
	 * @param com　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		logger = Logger.getLogger(this.getClass().getName());
		ArrayList interfaceList = null;
		try {
			// The flag is always passed as true, so every reply of this command has the same form.
			interfaceList = DBTableInterfaceMIB.getInstance().findSNMPInterfaces(com.getIpaddress(), true);
		} catch (Exception e) {
			logger.warning("Exception " + e.getMessage());
		}
		sendResponse(interfaceList, ois, oos);
	}
}
