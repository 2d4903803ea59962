/*
 * Builds one fixed set of JFace actions that open SNMP-related editors for a node, each in a local
 * form and a socket form. Every action runs through AbstractSnmpAction.run, which calls doTask.
 * doTask takes the active workbench page, builds an EditorInputNodeView from a title and a boolean
 * flag, and opens an editor. Socket forms mostly pass true and append
 * NetworkClientNodeTreeView.getTitleSuffixEngineAddress() to the title, while local forms pass
 * false. The statistics-set, statistics and print actions share editorNodeConfigView, so opening
 * any of them first closes the editor the previous one opened.
 */
package gartetra.engine.model.action;

import java.util.logging.Logger;

import gartetra.application.GarteTraPlugin;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.view.editorpart.common.EditorInputNodeView;
import gartetra.engine.view.editorpart.snmp.EditorNodeSnmp;
import gartetra.engine.view.editorpart.snmp.EditorNodeSnmpStatisricsSet;
import gartetra.engine.view.editorpart.snmp.EditorSnmpStatisticsInfo;
import gartetra.socketclient.NetworkClientNodeTreeView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * Action Builder SNMP.
 * 
 * SNMPのアクション部品.
 *
 */

public class ActionBuilderSnmp extends Action {

	/**
	 * Static, so every ActionBuilderSnmp constructor assigns it again; the inner actions log
	 * editor-open failures through it.
	 */
	private static Logger logger;
	/**
	 * Holds the one editor opened by the statistics-set, statistics and print actions, all six of
	 * which read and replace it. Each closes it without saving before opening its own. It is null
	 * when no editor is held, or after an open has failed.
	 */
	private IEditorPart editorNodeConfigView;

	
	/* アクション */
	private IAction snmpInfoShowAction = new ActionShowNodeSnmpView();
	/**
	 * Each getter returns the same instance created here, so a node given through setNodeInfo
	 * stays in place until it is set again.
	 */
	private IAction snmpInfoShowActionSocket = new ActionShowNodeSnmpViewSocket();

	private IAction snmpStatisticsSetAction = new ActionSnmpStatisticsSet();
	private IAction snmpStatisticsSetActionSocket = new ActionSnmpStatisticsSetSocket();
	private IAction snmpStatisticsAction = new ActionSnmpStatistics();
	private IAction snmpStatisticsActionSocket = new ActionSnmpStatisticsSocket();
	private IAction snmpPrintAction = new ActionSnmpPrint();
	private IAction snmpPrintActionSocket = new ActionSnmpPrintSocket();
	
	
	/**
	 * Resolved once per builder; the getImageDescriptor methods look up their icon paths inside
	 * this plugin bundle on every call.
	 */
	private final Bundle bundle = GarteTraPlugin.getInstance().getBundle();
	
	
	/**
	 * Only the logger is set here; the actions and the bundle come from field initializers, which
	 * run before this body.
	 */
	public ActionBuilderSnmp() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	
	/* アクション部品 */
	public IAction getActionSnmpInfo() {
		// The caller must cast the returned action and call setNodeInfo before it runs, because
		// doTask dereferences nodeInfo.
		return snmpInfoShowAction;
	}

	public IAction getActionSnmpInfoSocket() {
		return snmpInfoShowActionSocket;
	}

	public IAction getActionSnmpStatisticsSet() {
		return snmpStatisticsSetAction;
	}
	
	public IAction getActionSnmpStatisticsSetSocket() {
		return snmpStatisticsSetActionSocket;
	}

	public IAction getActionSnmpStatistics() {
		return snmpStatisticsAction;
	}
	
	public IAction getActionSnmpStatisticsSocket() {
		return snmpStatisticsActionSocket;
	}
	
	public IAction getActionPrintSnmp() {
		return snmpPrintAction;
	}

	public IAction getActionPrintSnmpSocket() {
		return snmpPrintActionSocket;
	}

	
	/**
	 * Makes run final, so subclasses change behaviour only through doTask, which runs
	 * synchronously on the thread that invokes the action.
	 */
	private abstract class AbstractSnmpAction extends Action {
		public final void run() {
			doTask();
		}

		protected abstract void doTask();
	}

	
	/**
	 * Action SNMP View.
	 * 
	 * SNMPの情報表示アクション.
	 *
	 */
	public class ActionShowNodeSnmpView extends AbstractSnmpAction {
		/**
		 * Protected so that ActionSnmpPrint and ActionSnmpPrintSocket inherit it together with
		 * setNodeInfo.
		 */
		protected NodeInformation nodeInfo;
		public ImageDescriptor getImageDescriptor() {
			return ImageDescriptor.createFromURL(bundle.getEntry("icons/SnmpM.gif"));
		}

		public String getText() {
			return "Node Snmp";
		}

		public String getToolTipText() {
			return "Node Snmp";
		}

		@Override
		protected void doTask() {
			final IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

			// The title prefix is the node name with its address in parentheses. For example, name
			// sw1 and address addr give "sw1(addr) Snmp View".
			String nodeName = nodeInfo.getNodename() + "(" + nodeInfo.getIpaddress() + ")";
			
			try {
				// Opens the SNMP editor by its class name. The editor is not kept in
				// editorNodeConfigView, so repeated runs never close earlier SNMP views.
				activePage.openEditor(new EditorInputNodeView(nodeName + " Snmp View", nodeInfo, false),
						EditorNodeSnmp.class.getName());
			} catch (PartInitException e) {
				// The failure is logged and printed but not rethrown, so the menu or toolbar that
				// invoked the action sees a normal return.
				logger.warning(e.getMessage());
				e.printStackTrace();
			}
		}

		public void setNodeInfo(NodeInformation nodeInfo) {
			this.nodeInfo = nodeInfo;
		}
	}
	
	/**
	 * Action SNMP View Socket.
	 * 
	 * SNMPの情報表示アクション(ソケット接続用).
	 *
	 */
	public class ActionShowNodeSnmpViewSocket extends AbstractSnmpAction {
		/**
		 * Private and separate from the field in ActionShowNodeSnmpView, because this class
		 * extends AbstractSnmpAction directly; only its own setNodeInfo fills it.
		 */
		private NodeInformation nodeInfo;

		public ImageDescriptor getImageDescriptor() {
			return ImageDescriptor.createFromURL(bundle.getEntry("icons/SnmpM.gif"));
		}

		public String getText() {
			return "Node Snmp";
		}

		public String getToolTipText() {
			return "Node Snmp";
		}

		@Override
		protected void doTask() {
			final IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			
			String nodeName = nodeInfo.getNodename() + "(" + nodeInfo.getIpaddress() + ")";
			
			try {
				// Uses the same title as the local form plus the engine address suffix, and passes
				// true as the flag that ListenerNodeListTree passes as isSocket.
				activePage.openEditor(new EditorInputNodeView(nodeName + " Snmp View"
						+ NetworkClientNodeTreeView.getTitleSuffixEngineAddress(), nodeInfo, true),
						EditorNodeSnmp.class.getName());
			} catch (PartInitException e) {
				logger.warning(e.getMessage());
				e.printStackTrace();
			}
		}

		public void setNodeInfo(NodeInformation nodeInfo) {
			this.nodeInfo = nodeInfo;
		}
	}
	
	/**
	 * Action SNMP Statistics Set.
	 * 
	 * SNMPの項目設定アクション.
	 *
	 */
	public class ActionSnmpStatisticsSet extends AbstractSnmpAction {
		/**
		 * Protected so ActionSnmpStatisticsSetSocket inherits it along with the setter, icon and
		 * text.
		 */
		protected NodeInformation nodeInfo;
		public ImageDescriptor getImageDescriptor() {
			return ImageDescriptor.createFromURL(bundle.getEntry("icons/table.gif"));
		}

		public String getText() {
			return "Node Snmp Statistics Set";
		}

		public String getToolTipText() {
			return "Node Snmp Statistics Set";
		}

		@Override
		protected void doTask() {
			final IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

			String nodeName = nodeInfo.getNodename() + "(" + nodeInfo.getIpaddress() + ")";
	
			// Closes whatever editor the last shared action opened, discarding unsaved changes.
			// The field is cleared before the open, so a failed open below leaves it null rather
			// than pointing at a closed editor.
			if (editorNodeConfigView != null) {
				activePage.closeEditor(editorNodeConfigView, false);
				editorNodeConfigView = null;
			}
			
			try {
				// Uses the four-argument EditorInputNodeView form with an empty string as the last
				// argument; the returned editor is kept so the next shared action can close it.
				editorNodeConfigView = activePage.openEditor(
						new EditorInputNodeView(nodeName + " Snmp Statistics set", nodeInfo, false, ""), 
						EditorNodeSnmpStatisricsSet.class.getName());
			} catch (PartInitException e) {
				logger.warning(e.getMessage());
				e.printStackTrace();
			}
		}

		public void setNodeInfo(NodeInformation nodeInfo) {
			this.nodeInfo = nodeInfo;
		}
	}

	/**
	 * Action SNMP Statistics Set Socket.
	 * 
	 * SNMPの項目設定アクション(ソケット接続用).
	 *
	 */
	public class ActionSnmpStatisticsSetSocket extends ActionSnmpStatisticsSet {

		/**
		 * Overrides only doTask; nodeInfo, the icon and the text all come from
		 * ActionSnmpStatisticsSet.
		 */
		protected void doTask() {
			final IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			
			String nodeName = nodeInfo.getNodename() + "(" + nodeInfo.getIpaddress() + ")";
	
			if (editorNodeConfigView != null) {
				activePage.closeEditor(editorNodeConfigView, false);
				editorNodeConfigView = null;
			}
			
			try {
				editorNodeConfigView = activePage.openEditor(
						new EditorInputNodeView(nodeName + " Snmp Statistics set"
								+ NetworkClientNodeTreeView.getTitleSuffixEngineAddress(), nodeInfo, true, ""), 
						EditorNodeSnmpStatisricsSet.class.getName());
			} catch (PartInitException e) {
				logger.warning(e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Action SNMP Statistics.
	 * 
	 * SNMPのステータス表示アクション.
	 *
	 */
	protected class ActionSnmpStatistics extends AbstractSnmpAction {
		/**
		 * Needs no node: this action has no nodeInfo and builds its input from a title and a flag
		 * only.
		 */
		protected ActionSnmpStatistics() {}
		public ImageDescriptor getImageDescriptor() {
			return ImageDescriptor.createFromURL(bundle.getEntry("icons/table.gif"));
		}

		public String getText() {
			return "Snmp Statistics";
		}

		public String getToolTipText() {
			return "Snmp Statistics";
		}

		@Override
		protected void doTask() {
			final IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			
			// Shares the close-then-open step with the set and print actions, so opening
			// statistics also replaces an open statistics-set or print editor.
			if (editorNodeConfigView != null) {
				activePage.closeEditor(editorNodeConfigView, false);
				editorNodeConfigView = null;
			}

			try {
				// The two-argument input carries no node, so the title starts with a space and no
				// node name precedes it.
				editorNodeConfigView = activePage.openEditor(
						new EditorInputNodeView(" Snmp Statistics Info View", false), 
						EditorSnmpStatisticsInfo.class.getName());
			} catch (PartInitException e) {
				logger.warning(e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Action SNMP Statistics Socket.
	 * 
	 * SNMPのステータス表示アクション(ソケット接続用).
	 *
	 */
	protected class ActionSnmpStatisticsSocket extends ActionSnmpStatistics {
		protected ActionSnmpStatisticsSocket() {

		}


		/**
		 * Differs from the parent only by the engine address suffix on the title and the true
		 * flag.
		 */
		protected void doTask() {
			final IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			
			
			if (editorNodeConfigView != null) {
				activePage.closeEditor(editorNodeConfigView, false);
				editorNodeConfigView = null;
			}

			try {
				editorNodeConfigView = activePage.openEditor(
						new EditorInputNodeView(" Snmp Statistics Info View"
								+ NetworkClientNodeTreeView.getTitleSuffixEngineAddress(), true), 
								EditorSnmpStatisticsInfo.class.getName());
			} catch (PartInitException e) {
				logger.warning(e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Action SNMP print.
	 * 
	 * 印刷のステータス表示アクション.
	 *
	 */
	public class ActionSnmpPrint extends ActionShowNodeSnmpView {
		/**
		 * Inherits nodeInfo and setNodeInfo from ActionShowNodeSnmpView but replaces the icon,
		 * text and doTask. Unlike its parent, it takes part in the shared editorNodeConfigView
		 * handling.
		 */
		public ImageDescriptor getImageDescriptor() {
			return ImageDescriptor.createFromURL(bundle.getEntry("icons/file_obj.gif"));
		}

		public String getText() {
			return "Printer Node Snmp";
		}

		public String getToolTipText() {
			return "Printer Node Snmp";
		}

		@Override
		protected void doTask() {
			final IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			
			if (editorNodeConfigView != null) {
				activePage.closeEditor(editorNodeConfigView, false);
				editorNodeConfigView = null;
			}
			
			String nodeName = nodeInfo.getNodename() + "(" + nodeInfo.getIpaddress() + ")";
			try {
				// Opens the editor by a fixed string ID rather than a class reference. If no
				// editor with that ID is registered, openEditor throws PartInitException, which is
				// logged below.
				editorNodeConfigView = activePage.openEditor(
				new EditorInputNodeView(nodeName + " Printer Node View", nodeInfo, false),
						"netwatcher.printer.gui.editor.EditorPrinterNodeStatusView");
			} catch (PartInitException e) {
				logger.warning(e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Action SNMP print socket.
	 * 
	 * 印刷のステータス表示アクション(ソケット接続用).
	 *
	 */
	public class ActionSnmpPrintSocket extends ActionSnmpPrint {
		/**
		 * Same as ActionSnmpPrint.doTask except that it passes true as the input flag; this socket
		 * form adds no title suffix.
		 */
		protected void doTask() {
			final IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			
			if (editorNodeConfigView != null) {
				activePage.closeEditor(editorNodeConfigView, false);
				editorNodeConfigView = null;
			}
			
			String nodeName = nodeInfo.getNodename() + "(" + nodeInfo.getIpaddress() + ")";
			try {
				editorNodeConfigView = activePage.openEditor(
				new EditorInputNodeView(nodeName + " Printer Node View",
						nodeInfo, true), "netwatcher.printer.gui.editor.EditorPrinterNodeStatusView");
			} catch (PartInitException e) {
				logger.warning(e.getMessage());
				e.printStackTrace();
			}
		}
	}

}
