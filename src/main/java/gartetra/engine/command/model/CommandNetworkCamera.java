/*
 * Looks up the network camera record for the command's IP address through DBTableNetworkCamera and
 * sends it back to the console, or null if the lookup fails.
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.SQLException;
import java.util.logging.Logger;

import gartetra.database.access.model.DBTableNetworkCamera;
import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.socket.CommandInfo;
import gartetra.engine.socket.info.NetworkCameraInfo;

/**
 * データベースNetworkCameraテーブル<br>
 * 1エンティティ（データ）の情報を取得するクラス<br>
 * 
 * @see gartetra.database.access.model.DBTableNetworkCamera
 *
 */
public class CommandNetworkCamera extends TemplateCommandImpl {

	/**
	 * Reassigned at the start of each doInvoke.
	 */
	private static Logger logger = null;

	/**
	 * データベースNetworkCameraテーブルからエンティティ情報を取得<br><br>	 
	 * 
	 * @param com
	 *            　コマンド情報
	 * @param ois
	 *            入力ストリーム
	 * @param oos
	 *            出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		// ロガー
		logger = Logger.getLogger(this.getClass().getName());

		// 検索
		DBTableNetworkCamera dao = null;
		// Stays null when getInstance or findCamera throws; the exception is logged and null is
		// sent as the response.
		NetworkCameraInfo networkCameraInfo = null;
		try {
			dao = DBTableNetworkCamera.getInstance();
			// The lookup key is the IP address carried in the command.
			networkCameraInfo = dao.findCamera(com.getIpaddress());
		} catch (SQLException e) {
			logger.warning("SQLException " + e.getMessage());
		} catch (Exception e) {
			logger.warning("Exception " + e.getMessage());
		}
		
		// NetworkCameraInfo(ENTITY)の転送
		sendResponse(networkCameraInfo, ois, oos);
	}
}
