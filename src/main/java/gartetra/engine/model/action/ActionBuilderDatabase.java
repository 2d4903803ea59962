/*
 * Builds five JFace actions. Four start or stop the embedded HSQLDB server and its Swing database
 * manager inside this JVM, and one starts the database after asking whether to initialize it. Each
 * action is created once per builder and returned by its getter. All of them extend
 * AbstractDatabaseAction, which supplies the icon and label and runs the task with a temporary
 * Shell, turning any exception into a log warning and an error dialog. The manager start and stop
 * actions share managerFrameList: start records the windows the manager opened, and stop closes
 * exactly those.
 */
package gartetra.engine.model.action;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import gartetra.application.GarteTraPlugin;
import gartetra.database.access.model.hsqldb.HsqldbControl;
import gartetra.database.access.model.hsqldb.HsqldbException;
import gartetra.database.access.model.hsqldb.HsqldbParams;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.hsqldb.util.DatabaseManagerSwing;
import org.osgi.framework.Bundle;

/**
 * データベース（HSQLDB、HSQLDBマネージャ）の開始/停止のActionの生成を行う
 */
public class ActionBuilderDatabase {

	/**
	 * ロガ－
	 */
	private static Logger logger;

	/**
	 * プラグインのバンドル
	 */
	private final Bundle bundle = GarteTraPlugin.getInstance().getBundle();

	/**
	 * Created together with the builder, so every call to a getter returns the same action object.
	 */
	private IAction startHSQLDB = new ActionStartHSQLDB();

	private IAction stopHSQLDB = new ActionStopHSQLDB();

	private IAction startHSQLDBManager = new ActionStartHSQLDBManager();

	private IAction stopHSQLDBManager = new ActionStopHSQLDBManager();

	private IAction startDatabase = new ActionStartDatabase();

	/**
	 * HSQLDBマネージャが開いたウィンドウ
	 */
	private List managerFrameList = new ArrayList();

	/**
	 * コンストラクタ
	 */
	public ActionBuilderDatabase() {
		// The logger is static, so each new builder reassigns the one shared by all actions.
		ActionBuilderDatabase.logger = Logger.getLogger(this.getClass().getName());
	}

	public IAction getActionStartHSQLDB() {
		return startHSQLDB;
	}

	public IAction getActionStopHSQLDB() {
		return stopHSQLDB;
	}

	public IAction getActionStartHSQLDBManager() {
		return startHSQLDBManager;
	}

	public IAction getActionStopHSQLDBManager() {
		return stopHSQLDBManager;
	}

	public IAction getActionStartDatabase() {
		return startDatabase;
	}

	/**
	 * データベースの開始/停止を行う時のメニューアクション。
	 */
	private abstract class AbstractDatabaseAction extends Action {
		private final String iconFile;

		private final String text;

		AbstractDatabaseAction(String iconFile, String text) {
			this.iconFile = iconFile;
			this.text = text;
		}

		public ImageDescriptor getImageDescriptor() {
			// The icon path is resolved against the plugin bundle on every call.
			return ImageDescriptor.createFromURL(bundle.getEntry(iconFile));
		}

		public String getText() {
			return text;
		}

		public String getToolTipText() {
			return text;
		}

		/**
		 * Declared final so subclasses supply only doTask. The Shell is the parent for the error
		 * dialog and is disposed after either outcome.
		 */
		public final void run() {
			final Shell shell = new Shell();
			try {
				doTask(shell);
			} catch (Exception e) {
				logger.warning(text + " : " + e.getMessage());
				MessageDialog.openError(shell, "Error", text + " : " + e.getMessage());
			}
			shell.dispose();
		}

		protected abstract void doTask(Shell shell) throws Exception;
	}

	/**
	 * HSQLDB開始
	 */
	private final class ActionStartHSQLDB extends AbstractDatabaseAction {
		ActionStartHSQLDB() {
			super("icons/engine.gif", "Start HSQLDB");
		}

		protected void doTask(Shell shell) throws HsqldbException {
			HsqldbControl.getInstance().startHsqlDB();
		}
	}

	/**
	 * HSQLDB停止
	 */
	private final class ActionStopHSQLDB extends AbstractDatabaseAction {
		ActionStopHSQLDB() {
			super("icons/engine_stop.gif", "Stop HSQLDB");
		}

		protected void doTask(Shell shell) throws ClassNotFoundException, SQLException {
			HsqldbControl.getInstance().stopHsqlDB();
		}
	}

	/**
	 * HSQLDBのデータベースマネージャ（Swing）をこのJVM内で開き、開いたウィンドウを覚える
	 */
	private final class ActionStartHSQLDBManager extends AbstractDatabaseAction {
		ActionStartHSQLDBManager() {
			super("icons/table.gif", "Start HSQLDB Manager");
		}

		protected void doTask(Shell shell) {
			HsqldbParams params = HsqldbParams.getInstance();
			// Snapshot of the AWT frames before the manager starts, used to tell its new windows
			// apart from existing ones.
			List beforeFrames = Arrays.asList(Frame.getFrames());
			// The "--noexit" argument stops the manager from calling System.exit. The frames
			// present after main returns are compared with the snapshot below.
			DatabaseManagerSwing.main(new String[] { "--driver", params.getDriver(), "--url", params.getAccessUrl(),
					"--user", params.getUser(), "--password", params.getPasswd(), "--noexit" });
			Frame[] frames = Frame.getFrames();
			for (int i = 0; i < frames.length; i++) {
				// Only frames missing from the snapshot are recorded, so starting the manager
				// twice records both sets of windows.
				if (!beforeFrames.contains(frames[i])) {
					managerFrameList.add(frames[i]);
				}
			}
		}
	}

	/**
	 * 開いているHSQLDBのデータベースマネージャを閉じる
	 */
	private final class ActionStopHSQLDBManager extends AbstractDatabaseAction {
		ActionStopHSQLDBManager() {
			super("icons/table.gif", "Stop HSQLDB Manager");
		}

		protected void doTask(Shell shell) {
			for (int i = 0; i < managerFrameList.size(); i++) {
				// マネージャ自身の終了処理（接続のクローズ、更新スレッドの停止）を通してから閉じる
				Frame frame = (Frame) managerFrameList.get(i);
				frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
				frame.dispose();
			}
			// Cleared so that a later stop does not touch frames that were already disposed.
			managerFrameList.clear();
			HsqldbControl.getInstance().stopHsqlDBManager();
		}
	}

	/**
	 * データベース開始（エンジンは開始しない）
	 */
	private final class ActionStartDatabase extends AbstractDatabaseAction {
		ActionStartDatabase() {
			super("icons/engine.gif", "Start Database");
		}

		protected void doTask(Shell shell) {
			// Yes starts the database with true. No, or closing the dialog, starts it with false.
			if (MessageDialog.openQuestion(shell, "Confirm", "Initialize Database ?")) {
				DatabaseControl.getInstance().startDatabase(true);
			} else {
				DatabaseControl.getInstance().startDatabase(false);
			}
		}
	}

}
