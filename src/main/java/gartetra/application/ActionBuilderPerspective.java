/*
 * Builds one menu action for each of five perspectives and hands them out through getters, so
 * every caller receives the same action objects. Running an action asks the workbench to show the
 * action's perspective in the window that is active at that moment. Each action loads its icon
 * from the plug-in bundle whenever its image is requested. An error while opening a perspective is
 * logged as a warning and never reaches the caller.
 */
package gartetra.application;

import java.util.logging.Logger;

import gartetra.engine.nodemaneger.NodeManagerPerspective;
import gartetra.snmpagent.SnmpAgentPerspective;
import gartetra.snmpmanager.SnmpManagerPerspective;
import gartetra.socketclient.NetworkClientPerspective;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.osgi.framework.Bundle;

/**
 * Windowメニューの「Open Perspective」に並べる、各パースペクティブを開くアクションを保持するクラス。<BR />
 * 一つのインスタンスをすべてのウィンドウで共有するため、実行時にアクティブなウィンドウで開く。
 */
public class ActionBuilderPerspective {

	/**
	 * Set in the constructor, after the field initializers have built the actions; the actions
	 * read it only inside run, and by then it is set.
	 */
	private Logger logger = null;

	/**
	 * Read once, when the instance is created. The activator's constructor sets its shared
	 * instance and stop clears it, so this class must be created while the plug-in is active.
	 */
	private final Bundle bundle = GarteTraPlugin.getInstance().getBundle();

	private IAction snmpBrowser = new ActionPerspective("SNMP Browser", "icons/SnmpM.gif",
			SnmpManagerPerspective.ID);

	private IAction snmpAgent = new ActionPerspective("SNMP Agent", "icons/SnmpM.gif",
			SnmpAgentPerspective.ID);

	/**
	 * The perspective id is written out as a literal, so it must match the id that perspective is
	 * registered under.
	 */
	private IAction networkWatch = new ActionPerspective("Network Watcher", "icons/engine.gif",
			"gartetra.engine.view.EngineManagerPerspective");

	private IAction nodeManager = new ActionPerspective("Node Manager", "icons/table.gif",
			NodeManagerPerspective.ID);

	private IAction socketClient = new ActionPerspective("Network Client", "icons/engine.gif",
			NetworkClientPerspective.ID);

	public ActionBuilderPerspective() {
		logger = Logger.getLogger(getClass().getName());
	}

	/**
	 * SNMPブラウザのパースペクティブを開くアクションを返す。
	 * 
	 * @return アクション
	 */
	public IAction getActionSnmpBrowser() {
		return snmpBrowser;
	}

	/**
	 * SNMPエージェントのパースペクティブを開くアクションを返す。
	 * 
	 * @return アクション
	 */
	public IAction getActionSnmpAgent() {
		return snmpAgent;
	}

	/**
	 * エンジン管理のパースペクティブを開くアクションを返す。
	 * 
	 * @return アクション
	 */
	public IAction getActionNetworkWatch() {
		return networkWatch;
	}

	/**
	 * ノード管理のパースペクティブを開くアクションを返す。
	 * 
	 * @return アクション
	 */
	public IAction getActionNodeManager() {
		return nodeManager;
	}

	/**
	 * ネットワーククライアントのパースペクティブを開くアクションを返す。
	 * 
	 * @return アクション
	 */
	public IAction getActionSocketClient() {
		return socketClient;
	}

	/**
	 * パースペクティブを開くアクション。
	 */
	private final class ActionPerspective extends Action {

		private final String perspectiveId;

		private final String icon;

		/**
		 * The label also serves as the tooltip. The class is an inner class, so each action
		 * reaches the outer logger and bundle.
		 */
		private ActionPerspective(String text, String icon, String perspectiveId) {
			super(text);
			this.icon = icon;
			this.perspectiveId = perspectiveId;
			setToolTipText(text);
		}

		/**
		 * {@inheritDoc}
		 */
		public void run() {
			try {
				// The window is looked up on every run rather than stored, so an action shared
				// across windows opens in whichever one is active.
				PlatformUI.getWorkbench().showPerspective(perspectiveId,
						PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			} catch (WorkbenchException e) {
				logger.warning(e.getMessage());
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public ImageDescriptor getImageDescriptor() {
			// The path is resolved against the bundle root, and a new descriptor is built on every
			// call.
			return ImageDescriptor.createFromURL(bundle.getEntry(icon));
		}
	}
}
