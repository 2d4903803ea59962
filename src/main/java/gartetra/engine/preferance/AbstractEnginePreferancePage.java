/*
 * Base class for preference pages that save their settings to the system resource file.
 * saveResourceXMLInfo turns a ResourceInfo into a document, writes it through the shared
 * resource-file writer, and then has the configuration reloaded.
 */
package gartetra.engine.preferance;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.logging.Logger;

import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.resource.XMLOutputterFormat;
import gartetra.engine.socket.info.ResourceInfo;

import org.eclipse.jface.preference.PreferencePage;
import org.jdom.Document;

/**
 * システムリソースファイルに保存するエンジンのプリファレンスページの共通部分。
 */
public abstract class AbstractEnginePreferancePage extends PreferencePage {

	private static Logger logger;

	public AbstractEnginePreferancePage() {
		super();
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * リソース情報をシステムリソースファイルに書き込み、読み直す。
	 * 
	 * @param info リソース情報
	 */
	protected void saveResourceXMLInfo(final ResourceInfo info) {
		Document dom = SystemResourceConfig.getInstance().getResourceFileParse().updateDocument(info);
		BufferedWriter bufWriter = SystemResourceConfig.getInstance().getResourceFileParse().getResourceFileWriter();
		try {
			XMLOutputterFormat.getInstance().getXMLOutputterFormat().output(dom, bufWriter);
		} catch (IOException e) {
			logger.warning(e.getMessage());
			e.printStackTrace();
		} finally {
			if (bufWriter != null) {
				try {
					bufWriter.close();
				} catch (IOException e) {
					logger.warning("Abort close BufferedWriter for resource : " + e.getMessage());
				}
			}
		}
		// The reload runs only after the writer has been closed in finally, so the written content
		// is complete when it is read again. A failed write is logged and the reload still runs.
		SystemResourceConfig.getInstance().updateResourceset();
	}

}
