/*
 * Replies with the connection state list returned by XMLSocketConnectPushQueue's getConnectInfo().
 * Nothing in the command is read.
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.server.xmlsocket.XMLSocketConnectPushQueue;
import gartetra.engine.socket.CommandInfo;

/**
 * XMLソケットの接続状態を返信するコマンドクラス<br>
 * 
 * @see gartetra.engine.server.xmlsocket.XMLSocketConnectPushQueue#getConnectInfo()
 */
public class CommandXMLSocketState extends TemplateCommandImpl {

	/**
	 * 接続中のクライアントごとの接続状態(XMLSocketConnectState)の一覧を返信する<br><br>
	 *
	 * @param com　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		// The value from getConnectInfo is passed to sendResponse unchanged, so its type is the
		// type of the reply.
		sendResponse(XMLSocketConnectPushQueue.getInstance().getConnectInfo(), ois, oos);
	}
}
