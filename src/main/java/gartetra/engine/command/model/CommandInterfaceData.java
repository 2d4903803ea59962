/*
 * Replies with the interface data list for the command's address, using the OID and mode from the
 * interface control, or with null on failure.
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.database.access.model.DBTableStatisticsMIBControl;
import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.socket.CommandInfo;

/**
 * 統計MIBのインターフェースデータを返信するコマンドクラス<br>
 * 
 * @see gartetra.database.access.model.DBTableStatisticsMIBControl#getInterfaceDataList(String, String, String)
 */
public class CommandInterfaceData extends TemplateCommandImpl {
	private static Logger logger = null;

	/**
	 * 指定アドレスのOID、取得モードのインターフェースデータ一覧を返信する<br><br>
	 *
	 * @param com　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		logger = Logger.getLogger(this.getClass().getName());
		// Stays null and is sent as null if the lookup throws, including when the interface
		// control is missing.
		ArrayList interfaceDataList = null;
		try {
			// The address comes from the CommandInfo itself; the OID and mode come from its
			// interface control.
			interfaceDataList = DBTableStatisticsMIBControl.getInstance().getInterfaceDataList(com.getIpaddress(),
					com.getInterfaceControl().getOid(), com.getInterfaceControl().getMode());
		} catch (Exception e) {
			logger.warning("Exception " + e.getMessage());
		}
		sendResponse(interfaceDataList, ois, oos);
	}
}
