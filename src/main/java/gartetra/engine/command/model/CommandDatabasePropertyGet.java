/*
 * Replies with the list of selectable database settings held by the DatabasePropertyResource
 * singleton; the received CommandInfo is not read.
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.resource.DatabasePropertyResource;
import gartetra.engine.socket.CommandInfo;

/**
 * 選択できるデータベース設定の一覧を返信するコマンドクラス<br>
 * 
 * @see gartetra.engine.resource.DatabasePropertyResource
 */
public class CommandDatabasePropertyGet extends TemplateCommandImpl {

	/**
	 * データベース設定一覧(DatabasePropertyInfoList)を返信する<br><br>
	 *
	 * @param com　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		sendResponse(DatabasePropertyResource.getInstance().getdatabasePropList(), ois, oos);
	}
}
