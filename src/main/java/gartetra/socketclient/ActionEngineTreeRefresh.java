/*
 * Menu action that reloads the engine list by calling setTreeViewer on the view given through
 * setEngineListTreeViewer. Its icon comes from the plugin bundle.
 */
package gartetra.socketclient;

import gartetra.application.GarteTraPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.osgi.framework.Bundle;

/**
 * 
 * エンジン一覧を再読み込みするメニューのアクションクラス。
 * 
 */
public class ActionEngineTreeRefresh extends Action  {

	private EngineListView engineListTreeView;

	private Bundle bundle = GarteTraPlugin.getInstance().getBundle();

	/**
	 * 
	 * アクション実行時に呼ばれる。
	 * 
	 */
	public final void run() {
		doTask();
	}

	/**
	 * エンジンツリーを更新する。
	 * 
	 */
	public void doTask() {
		// The view must be set beforehand. Otherwise the field is null and running the action
		// throws NullPointerException.
		engineListTreeView.setTreeViewer();
	}

	/**
	 * @return アクションのアイコンイメージ
	 */
	public ImageDescriptor getImageDescriptor() {
		return ImageDescriptor.createFromURL(bundle.getEntry("icons/reload.gif"));
	}

	/**
	 * @return text
	 */
	public String getText() {
		return "Engine list reload";
	}

	/**
	 * @return text
	 */
	public String getToolTipText() {
		return "Engine list reload";
	}

	/**
	 * @param engineListTreeView EngineListTree
	 */
	public void setEngineListTreeViewer(EngineListView engineListTreeView) {
		this.engineListTreeView = engineListTreeView;
	}

}
