/*
 * Runs one alarm operation chosen by the sub-command and replies with either the alarm list or
 * "ACK", or with null if the database call fails.
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Logger;

import gartetra.database.access.model.DBTableAlarm;
import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.socket.CommandInfo;
import gartetra.engine.socket.info.AlarmInformation;

/**
 * アラーム一覧の取得とアラームの確認をするコマンドクラス<br>
 * 
 * @see gartetra.database.access.model.DBTableAlarm
 */
public class CommandAlarmInformation extends TemplateCommandImpl {
	private static Logger logger = null;

	/**
	 * "Alarm List Get"はアラーム一覧を、"Alarm id confirm"と"Alarm address confirm"は確認後に"ACK"を返信する<br><br>
	 *
	 * @param com　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		logger = Logger.getLogger(this.getClass().getName());
		AlarmInformation info = com.getAlarmInformation();
		// The default "ACK" is also sent for an unrecognised sub-command, which changes nothing.
		Object response = "ACK";
		try {
			DBTableAlarm dao = DBTableAlarm.getInstance();
			if ("Alarm List Get".equals(info.getSubCommand())) {
				response = dao.findAllAlarm(info.getLimit(), info.getSelectIPAddress(), info.getSortColumn(),
						info.getSortDirection());
			} else if ("Alarm id confirm".equals(info.getSubCommand())) {
				// The id confirm uses the selected address and alarm id, while the address confirm
				// below uses getIpaddress and confirms every alarm of that address.
				dao.updateAlarmIDConfirm(info.getSelectIPAddress(), info.getAlarmID());
			} else if ("Alarm address confirm".equals(info.getSubCommand())) {
				dao.updateAllAlarmIDConfirm(info.getIpaddress());
			}
		} catch (Exception e) {
			logger.warning("Exception " + e.getMessage());
			// null replaces both the list and "ACK" so that the client can see that the call
			// failed.
			response = null;
		}
		sendResponse(response, ois, oos);
	}
}
