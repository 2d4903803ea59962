/*
 * Queues a watched node for an SNMP refresh and replies "ACK" without waiting for the refresh.
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.nodewatchinfo.BaseNodeWatchInfoList;
import gartetra.engine.nodewatchinfo.NodeWatchInfo;
import gartetra.engine.server.protocol.control.QueueForDefaultSnmpMib;
import gartetra.engine.socket.CommandInfo;

/**
 * ノードのSNMP情報(システム、インターフェース、プリンタMIB)の更新を依頼するコマンドクラス<br>
 * 
 * @see gartetra.engine.server.protocol.control.QueueForDefaultSnmpMib
 */
public class CommandNodeSnmpGet extends TemplateCommandImpl {

	/**
	 * 監視中のノードをSNMP取得キューに入れ、"ACK"を返信する<br><br>
	 *
	 * @param com　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		NodeWatchInfo info = BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(com.getIpaddress());
		// An address not in the watch list queues nothing but still gets "ACK", so the reply does
		// not show whether anything was queued.
		if (info != null) {
			// Queuing only hands the node off; the reply is sent before any SNMP data is fetched.
			QueueForDefaultSnmpMib.getInstance().pushQue(info);
		}
		sendResponse("ACK", ois, oos);
	}
}
