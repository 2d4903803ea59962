/*
 * Serves read requests for statistics MIB data. It switches on the sub-command in the command's
 * StatisticsMibControl, runs the matching DBTableStatisticsMIBControl queries and replies with a
 * StatisticsMibProperty. Each branch fills a different part of the property. An exception from the
 * queries is only logged, so the client still gets a reply, which may be empty or partly filled.
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Logger;

import gartetra.database.access.model.DBTableStatisticsMIBControl;
import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.socket.CommandInfo;
import gartetra.engine.socket.info.StatisticsMibControl;
import gartetra.engine.socket.info.StatisticsMibProperty;

/**
 * 統計MIBの設定と収集データを返信するコマンドクラス<br>
 * 
 * @see gartetra.database.access.model.DBTableStatisticsMIBControl
 */
public class CommandStatisticsMibGet extends TemplateCommandImpl {
	/**
	 * Reassigned on every doInvoke call and shared by all instances of this command.
	 */
	private static Logger logger = null;

	/**
	 * サブコマンドに応じた統計MIBプロパティを返信する<br>
	 * If_Desc_Get: インターフェース記述の一覧、Statistics_Data_Get: インスタンスの期間内の値と件数・範囲、
	 * Statistics_Set_Status_Get: 設定の一覧とOIDごとのインスタンス<br><br>
	 *
	 * @param com　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		logger = Logger.getLogger(this.getClass().getName());
		StatisticsMibControl control = com.getStatisticsMibControl();
		String ipaddress = control.getIpaddress();
		DBTableStatisticsMIBControl dao = DBTableStatisticsMIBControl.getInstance();
		// Default reply. An unrecognized sub-command, or a failure while fetching the interface
		// descriptors, sends back this empty property.
		StatisticsMibProperty property = new StatisticsMibProperty();
		try {
			if (StatisticsMibControl.IF_DESCRIPTOR_GET.equals(control.getSubCommand())) {
				property.setMibIfDescriptorList(dao.findIfDescriptor(ipaddress));
			} else if (StatisticsMibControl.STATISTICS_DATA_GET.equals(control.getSubCommand())) {
				// The query supplies the property itself, with the count and range. The period's
				// instance values are attached to it afterwards, so if findInstance throws, the
				// count-only property is still sent.
				property = dao.getDataCount(ipaddress, control.getOid(), control.getOidInstance());
				property.setMibInfoList(dao.findInstance(ipaddress, control.getOid(), control.getOidInstance(),
						control.getPeriodStartDate(), control.getPeriodEndDate()));
			} else if (StatisticsMibControl.STATISTICS_SET_STATUS_GET.equals(control.getSubCommand())) {
				// Same pattern: the OID-to-instance map property is fetched first, then the
				// settings list is attached to it.
				property = dao.findStatisticsInstanceMap(ipaddress);
				property.setStatisticsMibSetList(dao.getList(ipaddress));
			}
		} catch (Exception e) {
			logger.warning("Exception " + e.getMessage());
		}
		sendResponse(property, ois, oos);
	}
}
