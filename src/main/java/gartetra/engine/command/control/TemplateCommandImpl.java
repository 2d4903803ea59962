package gartetra.engine.command.control;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Logger;

import gartetra.engine.socket.CommandInfo;

/**
 * コマンド受信サーバーが受け付けたコマンドを実行するクラスのテンプレート<br>
 * 実行結果をクライアントへ返信し、クライアントからのACKを待つ。
 * 
 * @see gartetra.engine.socket.AbstractConnectionEngine#communicationToEngine(CommandInfo)
 */
public abstract class TemplateCommandImpl {

	/**
	 * Static and shared by all command classes; each new instance sets it again.
	 */
	private static Logger logger = null;	// ロガー

	/**
	 * コンストラクタ
	 */
	public TemplateCommandImpl() {
		logger = Logger.getLogger(getClass().getName());
	}

	/**
	 * コマンドを実行し、sendResponseで結果を返信する<br>
	 * 
	 * @param com	コマンド情報
	 * @param ois	入力ストリーム
	 * @param oos	出力ストリーム
	 */
	public abstract void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos);

	/**
	 * 実行結果を返信し、クライアントからのACKを受信する<br>
	 * 通信の異常はログに残す。
	 * 
	 * @param response	返信するオブジェクト
	 * @param ois	入力ストリーム
	 * @param oos	出力ストリーム
	 */
	protected void sendResponse(Object response, ObjectInputStream ois, ObjectOutputStream oos) {
		try {
			// A null response is written as null, and the client receives null.
			oos.writeObject(response);
			oos.flush();
			// ACKの受信
			CommandInfo ack = (CommandInfo) ois.readObject();
			// A reply that is not ACK is logged but not treated as a failure.
			if (!"ACK".equals(ack.getCode())) {
				logger.warning("Not ACK receive : " + ack.getCode());
			}
		} catch (IOException e) {
			logger.warning("IOException " + e.getMessage());
		} catch (ClassNotFoundException e) {
			logger.warning("ClassNotFoundException " + e.getMessage());
		}
	}
}
