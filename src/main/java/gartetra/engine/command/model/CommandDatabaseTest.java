/*
 * Tests a database connection with the driver, URL, user and password sent in the request and
 * replies with the result array from DatabaseTest.
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import gartetra.database.access.model.DatabaseTest;
import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.socket.CommandInfo;
import gartetra.engine.socket.info.ResourceInfo;

/**
 * データベースへの接続をテストするコマンドクラス<br>
 * 
 * @see gartetra.database.access.model.DatabaseTest
 */
public class CommandDatabaseTest extends TemplateCommandImpl {

	/**
	 * 指定されたデータベースをテストし、各フェーズの結果(String[5])を返信する<br><br>
	 *
	 * @param com　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		ResourceInfo info = com.getResourceInfo();
		// The values come from the client's ResourceInfo, not from the saved settings, so values
		// that are not yet saved can be tested.
		String[] testResult = new DatabaseTest(info.getDatabaseName()).checkDatabase(info.getDatabaseDriver(),
				info.getDatabaseUrl(), info.getDatabaseUser(), info.getDatabasePassword());
		sendResponse(testResult, ois, oos);
	}
}
