/*
 * Replies with the engine's current system settings; the received CommandInfo is not read.
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.socket.CommandInfo;

/**
 * Engineのシステム設定を返信するコマンドクラス<br>
 * 
 * @see gartetra.engine.resource.SystemResourceConfig
 */
public class CommandResourceGet extends TemplateCommandImpl {

	/**
	 * システム設定(ResourceInfo)を返信する<br><br>
	 *
	 * @param com　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		// The same source is what Resource Set replies with after saving and reloading.
		sendResponse(SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo(), ois, oos);
	}
}
