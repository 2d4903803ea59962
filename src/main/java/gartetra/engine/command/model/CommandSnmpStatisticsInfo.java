/*
 * Answers a query for a node's SNMP error counts. It looks up the statistics record that
 * SnmpStatisticsManager keeps for the node's address and replies with four counts as decimal
 * strings, which the client must read by position.
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.snmpmanager.process.SnmpStatisticsInfo;
import gartetra.engine.snmpmanager.process.SnmpStatisticsManager;
import gartetra.engine.socket.CommandInfo;

/**
 * ノードへのSNMP通信のエラー回数を返信するコマンドクラス<br>
 * 
 * @see gartetra.engine.snmpmanager.process.SnmpStatisticsManager
 */
public class CommandSnmpStatisticsInfo extends TemplateCommandImpl {

	/**
	 * ソケットタイムアウト、リクエストID不一致、エラーステータス、V3メッセージID不一致の回数を返信する<br><br>
	 *
	 * @param com　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		// The record is keyed by the address in the command's node information.
		SnmpStatisticsInfo info = SnmpStatisticsManager.getInstance().getSnmpStatisticsInfo(com.getNodeInformation().getIpaddress());
		// The array order is the reply format: socket timeouts, request ID mismatches, error
		// statuses, then v3 message ID mismatches. For example, counts 3, 0, 1, 0 are sent as
		// {"3","0","1","0"}.
		sendResponse(new String[] { Integer.toString(info.getSnmpSocketTimeout()),
				Integer.toString(info.getSnmpUnmuchRequestID()), Integer.toString(info.getSnmpErrorStatus()),
				Integer.toString(info.getSnmpV3UnmuchmsgID()) }, ois, oos);
	}
}
