/*
 * Replies with a PingResponseInfo that holds the ping times for an address and period plus the
 * record count for that address.
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Logger;

import gartetra.database.access.model.DBTablePingResponse;
import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.socket.CommandInfo;
import gartetra.engine.socket.info.PingCommandInfo;
import gartetra.engine.socket.info.PingResponseInfo;

/**
 * Pingの応答時間の記録を返信するコマンドクラス<br>
 * 
 * @see gartetra.database.access.model.DBTablePingResponse
 */
public class CommandPing extends TemplateCommandImpl {
	private static Logger logger = null;

	/**
	 * 指定アドレス、期間の応答時間一覧と、全記録の件数などを返信する<br><br>
	 *
	 * @param com　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		logger = Logger.getLogger(this.getClass().getName());
		PingCommandInfo ping = com.getPingCommandInfo();
		// Created before the queries, so a failure still sends this object; if the list query
		// works and the count fails, only the list is set.
		PingResponseInfo response = new PingResponseInfo();
		try {
			DBTablePingResponse dao = DBTablePingResponse.getInstance();
			response.setPingDataList(dao.findAll(ping.getIpAddress(), ping.getStartTime(), ping.getEndTime()));
			// The count covers every record for the address, not only the requested period.
			response.setPingProperty(dao.getDataCount(ping.getIpAddress()));
		} catch (Exception e) {
			logger.warning("Exception " + e.getMessage());
		}
		sendResponse(response, ois, oos);
	}
}
