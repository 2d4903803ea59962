/*
 * Fetches the printer MIB rows for the command's IP address from DBTablePrintMIB and sends the
 * list to the console.
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.database.access.model.DBTablePrintMIB;
import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.socket.CommandInfo;

/**
 * データベースのプリンタMIBテーブルから、指定アドレスのエンティティ一覧を返す<br>
 * 
 * @see gartetra.database.access.model.DBTablePrintMIB
 *
 */
public class CommandNetworkPrinter extends TemplateCommandImpl {

	private static Logger logger = null;

	/**
	 * データベースのプリンタMIBテーブルからエンティティの情報を取得<br><br>
	 
	 * @param com
	 *            　コマンド情報
	 * @param ois
	 *            入力ストリーム
	 * @param oos
	 *            出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {

		// ロガー
		logger = Logger.getLogger(this.getClass().getName());

		// Stays null if the query throws, because exceptions are only logged.
		ArrayList nodeSNMPPrintList = null;
		try {
			nodeSNMPPrintList = DBTablePrintMIB.getInstance().findSNMPPrint(com.getIpaddress());
		} catch (SQLException e) {
			logger.warning("SQLException " + e.getMessage());
		} catch (Exception e) {
			logger.warning("Exception " + e.getMessage());
		}

		// Sent whether the query succeeded or not, so the console receives null after a failure.
		sendResponse(nodeSNMPPrintList, ois, oos);
	}
}
