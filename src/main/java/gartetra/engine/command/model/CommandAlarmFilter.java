/*
 * Replies with the alarm filter list, first applying the received filter when its sub-command is
 * "Alarm Filter Set"; any other sub-command only reads.
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.database.access.model.DBTableAlarmFilter;
import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.socket.CommandInfo;
import gartetra.engine.socket.info.AlarmViewFilter;

/**
 * アラームフィルタの取得と更新をするコマンドクラス<br>
 * 
 * @see gartetra.database.access.model.DBTableAlarmFilter
 */
public class CommandAlarmFilter extends TemplateCommandImpl {
	private static Logger logger = null;

	/**
	 * "Alarm Filter Set"の場合はフィルタを更新し、アラームフィルタ一覧を返信する<br><br>
	 *
	 * @param com　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		// Each call reassigns the static logger.
		logger = Logger.getLogger(this.getClass().getName());
		AlarmViewFilter filter = com.getAlarmFilterInfo();
		ArrayList filterList = null;
		try {
			DBTableAlarmFilter dao = new DBTableAlarmFilter();
			if ("Alarm Filter Set".equals(filter.getSubCommand())) {
				dao.updateAlarmFilter(filter);
			}
			filterList = dao.findAll();
		} catch (Exception e) {
			logger.warning("Exception " + e.getMessage());
		}
		sendResponse(filterList, ois, oos);
	}
}
