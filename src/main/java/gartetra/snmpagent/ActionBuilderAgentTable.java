package gartetra.snmpagent;

import java.io.FileNotFoundException;
import java.net.SocketException;
import java.util.logging.Logger;

import gartetra.application.GarteTraPlugin;
import gartetra.snmp.mibtree.AgentMibTree;
import gartetra.snmpagent.model.AgentDataImport;
import gartetra.snmpagent.model.AgentDataImportException;
import gartetra.snmpagent.model.AgentInstanceDataMap;
import gartetra.snmpagent.process.ThreadAgent;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.SubStatusLineManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Table;
import org.osgi.framework.Bundle;

/**
 * Builds the agent start, stop, restart and data import actions for the agent table view; each
 * getter returns the same shared instance.
 */
public class ActionBuilderAgentTable {
	/**
	 * This is static but set again by every constructor. Logger.getLogger returns the same logger
	 * for the same class name, so every builder still logs to one logger.
	 */
	private static Logger logger;
	private final Table agentTable;
	private final SubStatusLineManager statusLineManager;
	/**
	 * This is resolved when the builder is created, so the plugin instance must already exist.
	 * Action icons are read from this bundle.
	 */
	private final Bundle bundle = GarteTraPlugin.getInstance().getBundle();
	/**
	 * Each action is created once per builder. The getters below hand out these same objects, so
	 * state changed on one, such as enabled, is seen by every caller.
	 */
	private final IAction startAgent = new ActionStartAgent();
	private final IAction stopAgent = new ActionStopAgent();
	private final IAction restartAgent = new ActionRestartAgent();
	private final IAction importAgentFile = new ActionImportAgentFile();

	public ActionBuilderAgentTable(Table table, SubStatusLineManager statusLineManager) {
		logger = Logger.getLogger(this.getClass().getName());
		this.agentTable = table;
		this.statusLineManager = statusLineManager;
	}

	/**
	 * エージェント開始のアクションを返す
	 * @return action of starting the agent
	 */
	public IAction actionStartAgent() {
		return startAgent;
	}

	/**
	 * エージェント停止のアクションを返す
	 * @return action of stopping the agent
	 */
	public IAction actionStopAgent() {
		return stopAgent;
	}

	/**
	 * エージェント再起動のアクションを返す
	 * @return action of restarting the agent
	 */
	public IAction actionRestartAgent() {
		return restartAgent;
	}

	/**
	 * エージェントデータのインポートのアクションを返す
	 * @return action of importing an agent data file
	 */
	public IAction actionImportAgentFile() {
		return importAgentFile;
	}

	/**
	 * Start the agent thread and show its state; a failure is shown in a dialog.
	 */
	private void startAgent() {
		try {
			ThreadAgent.getInstance().startThread(true);
		} catch (SocketException e) {
			logger.warning("Abort start SNMP Agent : " + e.getMessage());
			MessageDialog.openError(agentTable.getShell(), "Error",
					"Abort start SNMP Agent : " + e.getMessage());
		}
		// This runs after both success and failure, so the status line always reflects whether the
		// thread is alive.
		setStatusMessage();
	}

	private void setStatusMessage() {
		if (ThreadAgent.getInstance().checkThread()) {
			statusLineManager.setMessage(AgentTableView.AGENT_THREAD_ALIVE_MESSAGE);
		} else {
			statusLineManager.setMessage(AgentTableView.AGENT_THREAD_DEAD_MESSAGE);
		}
	}

	//	 Abstract class definition
	private abstract class AbstractAgentAction extends Action {
		private AbstractAgentAction(String text, String icon) {
			// The icon path is taken relative to the root of the plugin bundle.
			super(text, ImageDescriptor.createFromURL(bundle.getEntry(icon)));
			setToolTipText(text);
		}

		/**
		 * Final so every agent action runs only through doTask.
		 */
		public final void run() {
			doTask();
		}

		protected abstract void doTask();
	}

	private final class ActionStartAgent extends AbstractAgentAction {
		private ActionStartAgent() {
			super("Agent start", "icons/engine.gif");
		}

		@Override
		protected void doTask() {
			// A second start is refused while checkThread reports a live thread. The status line
			// is refreshed in that case too.
			if (ThreadAgent.getInstance().checkThread()) {
				MessageDialog.openWarning(agentTable.getShell(), "Warning", "Already Agent thread alive");
				setStatusMessage();
				return;
			}
			startAgent();
		}
	}

	private final class ActionStopAgent extends AbstractAgentAction {
		private ActionStopAgent() {
			super("Agent stop", "icons/engine_stop.gif");
		}

		@Override
		protected void doTask() {
			ThreadAgent.getInstance().stopReceiving();
			setStatusMessage();
		}
	}

	private final class ActionRestartAgent extends AbstractAgentAction {
		private ActionRestartAgent() {
			super("Agent restart", "icons/reload.gif");
		}

		@Override
		protected void doTask() {
			// Restart is a stop followed by a start. It skips the alive check that the start
			// action makes, because stopReceiving has just been called.
			ThreadAgent.getInstance().stopReceiving();
			startAgent();
		}
	}

	private final class ActionImportAgentFile extends AbstractAgentAction {
		private ActionImportAgentFile() {
			super("Agent data import", "icons/import_wiz.gif");
		}

		@Override
		protected void doTask() {
			FileDialog openDialog = new FileDialog(agentTable.getShell(), SWT.OPEN);
			String agentFile = openDialog.open();
			logger.info("Agent data file name : " + agentFile);
			// A null name means the user cancelled the dialog.
			if (agentFile == null) {
				return;
			}
			// The imported data replaces the current instances: the table, the instance map and
			// the instances linked into the agent MIB tree.
			agentTable.removeAll();
			// These are cleared before the file is read. If the import fails, the table and the
			// instance map stay empty.
			AgentInstanceDataMap.getInstance().getAgentInstanceMap().clear();
			// This rebuilds the OID tree from the resource table, so instances linked from earlier
			// data are dropped before the new file adds its own.
			AgentMibTree.getInstance().reloadOidTree("resources/AgentMibDefined.tbl");
			try {
				String message = new AgentDataImport().setAgentData(agentFile);
				// An empty message means there is nothing to report. Any other text is shown as
				// information.
				if (!message.equals("")) {
					MessageDialog.openInformation(agentTable.getShell(), "Agent data import", message);
				}
			} catch (FileNotFoundException e) {
				logger.warning(e.getMessage());
				MessageDialog.openError(agentTable.getShell(), "Error", "FileNotFoundException " + e.getMessage());
			} catch (AgentDataImportException e) {
				logger.warning(e.getMessage());
				MessageDialog.openError(agentTable.getShell(), "Error", e.getMessage());
			}
		}
	}
}
