/*
 * Supplies four JFace actions that start, stop and restart trap receiving and clear the trap
 * table. The three receive actions work through the ThreadTrapReceive singleton, and the start and
 * restart actions register the TrapListenerImpl singleton. Each receive action reports its result
 * on the shared status line. Alerts are shown in message boxes whose parent is the display's
 * active shell. The clear action empties the table widget and refreshes the trap table viewer.
 */
package gartetra.snmpmanager.model;

import java.util.logging.Logger;

import gartetra.application.GarteTraApplication;
import gartetra.application.GarteTraPlugin;
import gartetra.snmpmanager.trap.ThreadTrapReceive;
import gartetra.snmpmanager.trap.TrapListenerImpl;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.SubStatusLineManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.osgi.framework.Bundle;

public class ActionBuilderTrapReceiveTable {
	public static final int TIMER_STOP = -1;
	private static Logger logger;
	private Display display;
	private final Table trapTable;
	private final SubStatusLineManager statusLineManager;
	private final Bundle bundle = GarteTraPlugin.getInstance().getBundle();
	/**
	 * Each action is built once per builder, so every getter below returns the same instance.
	 */
	private final IAction startTrap = new ActionStartTrapReceiveThread();
	private final IAction stopTrap = new ActionStopTrapReceiveThread();
	private final IAction restartTrap = new ActionRestartTrapReceiveThread();
	private final IAction resetTrapTable = new ActionRemoveNode();
	
	/**
	 * The display is used only to find the active shell that parents the alert boxes. The status
	 * line manager shows whether receiving is active or stopped.
	 */
	public ActionBuilderTrapReceiveTable(Display display,Table table,SubStatusLineManager statusLineManager) {
		logger = Logger.getLogger(this.getClass().getName());
		this.display = display;
		trapTable = table;
		this.statusLineManager = statusLineManager;
	}
	/**
	 * Trap受信を開始のアクションを返す
	 * @return action of starting trap receive
	 */
	public IAction getActionStartTrap() {
		return this.startTrap;
	}
	/**
	 * Trap受信を停止のアクションを返す
	 * @return action of stopping trap receive
	 */
	public IAction getActionStopTrap() {
		return this.stopTrap;
	}
	/**
	 * Trap受信を再起動のアクションを返す
	 * @return action of restarting trap receive
	 */
	public IAction getActionRestartTrap() {
		return this.restartTrap;
	}
	/**
	 * Trap受信のテーブルをクリアのアクションを返す
	 * @return action of clearing trap table
	 */
	public IAction getActionResetTrapTable() {
		return this.resetTrapTable;
	}
	//	 Abstract class definition 
	private abstract class AbstractTrapAction extends Action {
		/**
		 * run is final, so subclasses put their work only in doTask.
		 */
		public final void run() {
			doTask();
		}
		protected abstract void doTask();
	}
	private final class ActionStartTrapReceiveThread extends AbstractTrapAction {
		private ActionStartTrapReceiveThread() {
            super();
        }
		public ImageDescriptor getImageDescriptor() {
	         return ImageDescriptor.createFromURL(bundle.getEntry("icons/trap.gif"));
		}
		public String getText() {
	         return "Trap受信開始";
		}
		public String getToolTipText() {
	         return "Trap受信を開始します";
		}
		@Override
		protected void doTask() {
			TrapListenerImpl listener = TrapListenerImpl.getInstance();
			ThreadTrapReceive trapthread = ThreadTrapReceive.getInstance();
			Shell shell = display.getActiveShell();
			MessageBox alertMessageBox = new MessageBox (shell,72);
			
			// If checkThread reports a live thread, no second start is made: an alert is shown,
			// the status is set to active again, and the method returns.
			if (trapthread.checkThread()) {
				alertMessageBox.setMessage("Already Trap thraed alive");
				alertMessageBox.open();
                statusLineManager.setMessage("Trap receive status is active");
				return;
			}
			// The listener is registered only after startReceiving returns true. On false, a
			// warning is logged and an alert is shown, and the status line is left as it was.
			if (trapthread.startReceiving()) {
				trapthread.addTrapListener(listener);
                statusLineManager.setMessage("Trap receive status is active");
			} else {
				logger.warning("Abort Trap start");
				alertMessageBox.setMessage("Abort Trap start");
				alertMessageBox.open();				
			}
		}
	}
	private final class ActionStopTrapReceiveThread extends AbstractTrapAction {
		private ActionStopTrapReceiveThread() {
            super();
        }
		public ImageDescriptor getImageDescriptor() {
	         return ImageDescriptor.createFromURL(bundle.getEntry("icons/trapstop.gif"));
		}
		public String getText() {
	         return "Trap受信停止";
		}
		public String getToolTipText() {
	         return "Trap受信を停止します";
		}
		@Override
		protected void doTask() {
			ThreadTrapReceive trapthread = ThreadTrapReceive.getInstance();
			// stopReceiving is called and the status is set to stop whether or not a receive
			// thread was running.
			trapthread.stopReceiving();
            statusLineManager.setMessage("Trap receive status is stop");
		}
	}
	private final class ActionRestartTrapReceiveThread extends AbstractTrapAction {
		private ActionRestartTrapReceiveThread() {
            super();
        }
		public ImageDescriptor getImageDescriptor() {
	         return ImageDescriptor.createFromURL(bundle.getEntry("icons/traprestart.gif"));
		}
		public String getText() {
	         return "Trap受信再起動";
		}
		public String getToolTipText() {
	         return "Trap受信を再起動します";
		}
		@Override
		protected void doTask() {
            // The status is set to stop before any check is made.
            statusLineManager.setMessage("Trap receive status is stop");
			TrapListenerImpl listener = TrapListenerImpl.getInstance();
			ThreadTrapReceive trapthread = ThreadTrapReceive.getInstance();
			Shell shell = display.getActiveShell();
			MessageBox alertMessageBox = new MessageBox (shell,72);
			
			// A restart needs a live thread. Without one, an alert is shown and the method returns
			// without starting anything.
			if (!trapthread.checkThread()) {
				alertMessageBox.setMessage("Not Trap thraed alive");
				alertMessageBox.open();
                statusLineManager.setMessage("Trap receive status is active");
				return;
			}
			// The receiver is stopped first and then started again. As in the start action, the
			// listener is added again only after a successful start.
			trapthread.stopReceiving();
			if (trapthread.startReceiving()) {
				trapthread.addTrapListener(listener);
                statusLineManager.setMessage("Trap receive status is active");
			} else {
				logger.warning("Abort Trap start");
				alertMessageBox.setMessage("Abort Trap start");
				alertMessageBox.open();				
			}
		}
	}
	private final class ActionRemoveNode extends AbstractTrapAction {
		private ActionRemoveNode() {
            super();
        }
		public ImageDescriptor getImageDescriptor() {
	         return ImageDescriptor.createFromURL(bundle.getEntry("icons/clear.gif"));
		}
		public String getText() {
	         return "Clear Trap Table";
		}
		public String getToolTipText() {
	         return "Trap受信テーブルをクリアします";
		}
		@Override
		protected void doTask() {
             // Works like the OID table clear, but refreshes the viewer of the trap table view.
             trapTable.removeAll();
             TableViewer view  = GarteTraApplication.getTrapTableView().getViewer();
             view.refresh();
		}
	}

}
