/*
 * Provides a single JFace action that closes every open editor in the active workbench page
 * without asking to save.
 */
package gartetra.engine.model.action;

import java.util.logging.Logger;

import gartetra.application.GarteTraPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * 開いているエディタをすべて閉じるActionの生成を行う
 */
public class ActionBuilderEditorsPartClose {

	/**
	 * ロガ－
	 */
	private static Logger logger;

	/**
	 * プラグインのバンドル
	 */
	private final Bundle bundle = GarteTraPlugin.getInstance().getBundle();

	/**
	 * close all editors action
	 */
	private IAction closeAllEditors = new ActionCloseAllEditors();

	/**
	 * コンストラクタ
	 */
	public ActionBuilderEditorsPartClose() {
		// Static logger, reassigned by every builder and used by the inner action when it runs.
		ActionBuilderEditorsPartClose.logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * closeAllEditorsを取得する
	 * 
	 * @return closeAllEditors を戻す
	 */
	public IAction actionCloseAllEditors() {
		return closeAllEditors;
	}

	/**
	 * すべてのエディタを閉じるアクションクラス
	 */
	private final class ActionCloseAllEditors extends Action {

		// アイコン
		public ImageDescriptor getImageDescriptor() {
			// The icon path is resolved against the plugin bundle on every call.
			return ImageDescriptor.createFromURL(bundle.getEntry("icons/close_editors.gif"));
		}

		// 名前
		public String getText() {
			return "Close all editors";
		}

		// ツールチップ
		public String getToolTipText() {
			return "すべてのエディタを閉じます";
		}

		/**
		 * Acts on whichever page is active when it runs, not on a page fixed at creation. With
		 * false, unsaved edits in open editors are discarded.
		 */
		public void run() {
			logger.info("Close all editors");
			// 保存の確認はしない
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		}
	}

}
