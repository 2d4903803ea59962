/*
 * Saves the received ResourceInfo into two XML settings files, the system settings and the SNMP v3
 * manager settings, and reloads each one. For each file the parsed document is updated, written
 * out and then reloaded through updateResourceset. The reply is the system ResourceInfo read after
 * the reload.
 */
package gartetra.engine.command.model;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Logger;

import org.jdom.Document;

import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.resource.SnmpV3ManagerConfig;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.resource.XMLOutputterFormat;
import gartetra.engine.socket.CommandInfo;
import gartetra.engine.socket.info.ResourceInfo;

/**
 * Engineのシステム設定とSNMP V3マネージャ設定をファイルに保存し、読み直すコマンドクラス<br>
 * 
 * @see gartetra.engine.resource.SystemResourceConfig
 * @see gartetra.engine.resource.SnmpV3ManagerConfig
 */
public class CommandResourceSet extends TemplateCommandImpl {
	/**
	 * Assigned in doInvoke and used by outputXMLFile.
	 */
	private static Logger logger = null;

	/**
	 * 受信した設定を保存し、読み直したシステム設定(ResourceInfo)を返信する<br><br>
	 *
	 * @param com　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		logger = Logger.getLogger(this.getClass().getName());
		ResourceInfo info = com.getResourceInfo();
		SystemResourceConfig systemConfig = SystemResourceConfig.getInstance();
		// The file is written and closed before updateResourceset, so the reload reads the new
		// contents.
		outputXMLFile(systemConfig.getResourceFileParse().updateDocument(info),
				systemConfig.getResourceFileParse().getResourceFileWriter());
		systemConfig.updateResourceset();
		// The same received ResourceInfo feeds the SNMP v3 file, with the same write-then-reload
		// order.
		SnmpV3ManagerConfig snmpV3Config = SnmpV3ManagerConfig.getInstance();
		outputXMLFile(snmpV3Config.getResourceFileParse().updateDocument(info),
				snmpV3Config.getResourceFileParse().getResourceFileWriter());
		snmpV3Config.updateResourceset();
		// Read after both reloads, so the client sees the settings as they now stand.
		sendResponse(systemConfig.getResourceFileParse().getResourceInfo(), ois, oos);
	}

	/**
	 * 設定ファイルを書き出す
	 * 
	 * @param doc	設定
	 * @param bufWriter	設定ファイル
	 */
	private void outputXMLFile(Document doc, BufferedWriter bufWriter) {
		try {
			// A write failure is only logged; doInvoke still calls updateResourceset afterwards.
			XMLOutputterFormat.getInstance().getXMLOutputterFormat().output(doc, bufWriter);
			// Closing flushes the buffered writer, so the file holds the whole document once this
			// returns.
			bufWriter.close();
		} catch (IOException e) {
			logger.warning("Abort write resource file " + e.getMessage());
		}
	}
}
