/*
 * Builds the two actions that start and stop the monitoring engine, and both load their icons from
 * the plugin bundle. Starting checks the shared EngineStatus flag and disables the resource view's
 * buttons. It then starts the database, optionally initialising it, and under a busy cursor starts
 * the manager engine thread, unpauses the seven protocol queues and starts trap reception.
 * Stopping clears the flag first and stops the receiver threads, removing each one's
 * EngineThreadList entry by name. It then shuts down whichever database the resource configuration
 * names and pauses the queues again. Both paths re-enable the view's buttons through
 * refreshView(true) whenever the view exists and its editor area is visible.
 */
package gartetra.engine.model.action;

import java.sql.SQLException;
import java.util.logging.Logger;

import gartetra.application.GarteTraApplication;
import gartetra.application.GarteTraPlugin;
import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.database.access.model.apachederby.ApacheDerbyEmbeddedDerby;
import gartetra.database.access.model.apachederby.ApacheDerbyNetworkServer;
import gartetra.database.access.model.hsqldb.HsqldbControl;
import gartetra.engine.command.control.CommnadReceiveServer;
import gartetra.engine.mail.ThreadMailSendGuard;
import gartetra.engine.model.thread.ManageEngineThread;
import gartetra.engine.model.thread.TrapReceiveThread;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.server.holdperiod.ThreadPeriodHoldCheck;
import gartetra.engine.server.protocol.control.QueueForDatabseWatch;
import gartetra.engine.server.protocol.control.QueueForDefaultSnmpMib;
import gartetra.engine.server.protocol.control.QueueForHTTP;
import gartetra.engine.server.protocol.control.QueueForPing;
import gartetra.engine.server.protocol.control.QueueForPop3;
import gartetra.engine.server.protocol.control.QueueForSmtp;
import gartetra.engine.server.protocol.control.QueueForStatisticsMib;
import gartetra.engine.server.xmlsocket.XMLSocketServer;
import gartetra.engine.socket.info.ResourceInfo;
import gartetra.snmpmanager.trap.TrapListenerImpl;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * Actionの生成を行う
 * 
 */
public class ActionBuilderEngine {

	/**
	 * ロガ－
	 */
	private static Logger logger;

	/**
	 * コンストラクタ
	 */
	public ActionBuilderEngine() {

		// ロガークラス名
		ActionBuilderEngine.logger = Logger.getLogger(this.getClass().getName());

	}

	/**
	 * start service action
	 */
	private IAction startEngine = new ActionStartEngine();

	/**
	 * stop service action
	 */
	private IAction stopEngine = new ActionStopEngine();

	/**
	 * プラグインのバンドル
	 */
	private final Bundle bundle = GarteTraPlugin.getInstance().getBundle();

	/**
	 * startEngineを取得する
	 * 
	 * @return startEngine を戻す
	 */
	public IAction getActionStartEngine() {
		// The same instance is returned on every call; it is created once with the builder.
		return startEngine;
	}

	/**
	 * stopEngineを取得する
	 * 
	 * @return stopEngine を戻す
	 */
	public IAction getActionStopEngine() {
		return stopEngine;
	}

	/**
	 * Engineの開始/停止を行う時のメニューアクション。
	 */
	private abstract class AbstractEngineAction extends Action {
		/**
		 * run is final, so subclasses supply only doTask; JFace calls run when the menu or toolbar
		 * item is selected.
		 */
		public final void run() {
			doTask();
		}

		/**
		 * Engineの開始/停止を行う処理を行う。
		 */
		protected abstract void doTask();
	}

	/**
	 * 開始メニューアクションクラス
	 */
	private final class ActionStartEngine extends AbstractEngineAction {

		// アイコン
		public ImageDescriptor getImageDescriptor() {
			// bundle belongs to the enclosing builder, so the icon is resolved from the plugin
			// bundle on each call.
			return ImageDescriptor.createFromURL(bundle.getEntry("icons/engine.gif"));
		}

		// 名前
		public String getText() {
			return "Engine start";
		}

		// ツールチップ
		public String getToolTipText() {
			return "Engineを開始します";
		}

		/*
		 * (非 Javadoc)
		 * 
		 * @see
		 * gartetra.engine.model.action.ActionBuilderEngine.AbstractEngineAction
		 * #doTask()
		 */
		@Override
		protected void doTask() {
			startEngine();
		}

		/**
		 * engineを開始する
		 */
		private void startEngine() {
			// A fresh Shell parents this action's dialogs and is disposed only after the whole
			// start sequence, busy-cursor work included, has returned. Before the busy cursor
			// appears, startDatabase asks whether to initialise. Yes starts the database with
			// initialisation; No starts it without initialisation and then loads its contents into
			// memory.
			final Shell shell = new Shell();

			// A second start while the flag is already set only shows an error and changes nothing
			// else.
			if (EngineStatus.getInstance().isEngine()) {
				MessageDialog.openError(shell, "Already Start Engine", "Already Start Engine.");
			} else {
				// view更新メニュー不能
				if (GarteTraApplication.getGenericResourceView() != null
						&& GarteTraApplication.getGenericResourceView().getViewSite().getPage().isEditorAreaVisible()) {
					// メニュー無効化
					GarteTraApplication.getGenericResourceView().setDisableAllButton();
				}

				// データベース起動
				startDatabase(shell);

				// ビジーカーソルにする
				BusyIndicator.showWhile(PlatformUI.getWorkbench().getDisplay(), new Runnable() {
					// BusyIndicator.showWhile runs this synchronously on the calling UI thread, so
					// dialogs opened inside can still use the outer shell.
					public void run() {
						// engine開始
						startEngine(shell);
					}
				});
			}

			if (shell != null) {
				shell.dispose();
			}
		}

		/**
		 * engineを開始する
		 * 
		 * @param shell
		 *            親Shell
		 */
		private void startEngine(Shell shell) {

			// The engine flag is set before any thread starts. It is cleared again if the manager
			// engine thread fails to start.
			EngineStatus.getInstance().setEngine(true);

			// スレッド開始
			try {
				// マネージャ・エンジンthread
				ManageEngineThread engineThread = new ManageEngineThread();
				// If this throws, the error is reported and startup stops: the queues below stay
				// paused and the trap thread is not started.
				engineThread.startThread();

			} catch (DatabaseConnectionException e1) {

				// DatabaseConnectionException発生
				logger.warning("Abort Engine start " + e1.getMessage());
				MessageDialog.openError(shell, "Abort Engine start", "Abort Engine start by DatabaseConnectionException " + e1.getMessage());
				e1.printStackTrace();
				// Clearing the flag is what stops the rest of startup, through the flag check
				// after this try block.
				EngineStatus.getInstance().setEngine(false);
			} catch (SQLException e1) {
				// SQLException発生
				MessageDialog
						.openError(shell, "Abort Engine start", "Abort Engine start by SQLException " + e1.getMessage());
				e1.printStackTrace();
				// SQLException is handled like DatabaseConnectionException but is not written to
				// the logger.
				EngineStatus.getInstance().setEngine(false);
			}
			// The flag alone decides whether startup goes on, so both catch branches must clear
			// it. A flag left true here would unpause the queues even though the manager thread
			// failed to start.
			if (!EngineStatus.getInstance().isEngine()) {
				// The resource view's buttons come back as after a start.
				if (GarteTraApplication.getGenericResourceView() != null
						&& GarteTraApplication.getGenericResourceView().getViewSite().getPage().isEditorAreaVisible()) {
					GarteTraApplication.getGenericResourceView().refreshView(true);
				}
				// Returning here skips the queue unpausing, the trap thread and the finally block
				// below, so the refresh just above is the only one on this path.
				return;
			}

			// PingQueue pause解除
			QueueForPing.getInstance().setPause(false);
			// SnmpQueue pause解除
			QueueForDefaultSnmpMib.getInstance().setPause(false);
			// SnmpStatisticsQueue pause解除
			QueueForStatisticsMib.getInstance().setPause(false);
			// HTTPQueue pause解除
			QueueForHTTP.getInstance().setPause(false);
			// SmtpQueue pause解除
			QueueForSmtp.getInstance().setPause(false);
			// Pop3Queue pause解除
			QueueForPop3.getInstance().setPause(false);
			// Databseqlueue pause解除
			QueueForDatabseWatch.getInstance().setPause(false);

			// trap受信機能のスレッド
			try {

				// trap受信機能のスレッド有効
				TrapListenerImpl listener = TrapListenerImpl.getInstance();

				// trap受信機能のスレッド開始
				TrapReceiveThread trapthread = TrapReceiveThread.getInstance();
				// Reception starts before the listener is attached. The thread is then registered
				// under "Trap receive", the same key the stop action removes.
				trapthread.startReceiving();

				// trapthreadにリスナーを影響付ける
				trapthread.addTrapListener(listener);

				// スレッドリストに追加
				EngineThreadList.getInstance().setThreadList("Trap receive",
						trapthread.getTrapReceiveThread());

				// The empty branch means a running trap thread needs nothing more; only a thread
				// found stopped after startReceiving produces an error dialog.
				if (TrapReceiveThread.getInstance().checkThread()) {
				} else {
					// 停止中
					MessageDialog.openError(shell, "Abort start Trap manager", "Abort start Trap manager.");
				}

			} catch (Exception e) {
				// Any exception from getting, starting or registering the trap thread lands here.
				// The engine flag stays true and the queues stay unpaused, so the engine counts as
				// started without trap reception. The finally block still refreshes the view.
				logger.warning("Abort Trap start. : " + e.getMessage());
				// Trap受信エラー
				MessageDialog.openError(shell, "Trap thread error", "Abort start Trap manager. : " + e.getMessage());
				e.printStackTrace();

			} finally {
				// view更新
				// editorが開いているか
				if (GarteTraApplication.getGenericResourceView() != null
						&& GarteTraApplication.getGenericResourceView().getViewSite().getPage().isEditorAreaVisible()) {
					// メニュー有効状態に
					GarteTraApplication.getGenericResourceView().refreshView(true);
				}
			}

		}

		/**
		 * データベースを起動する
		 * 
		 * @param shell
		 *            親Shell
		 */
		private void startDatabase(Shell shell) {
			// データベース初期化
			if (MessageDialog.openQuestion(shell, "Confirm", "Initialize Database ?")) {
				// データベース初期化
				DatabaseControl.getInstance().startDatabase(true);
			} else {
				// データベース起動
				DatabaseControl.getInstance().startDatabase(false);

				// データベースをメモリにロードする
				DatabaseLoad.getInstance().loadDatabase();
			}
		}

	}

	/**
	 * 停止action
	 */
	private final class ActionStopEngine extends AbstractEngineAction {
		// アイコン
		public ImageDescriptor getImageDescriptor() {
			// Same bundle lookup as the start action, with the stop icon.
			return ImageDescriptor.createFromURL(bundle.getEntry("icons/engine_stop.gif"));
		}

		// 名前
		public String getText() {
			return "Engine stop";
		}

		// ツールチップ
		public String getToolTipText() {
			return "Engineを停止します";
		}

		/*
		 * (非 Javadoc)
		 * 
		 * @see
		 * gartetra.engine.model.action.ActionBuilderEngine.AbstractEngineAction
		 * #doTask()
		 */
		@Override
		protected void doTask() {

			// enginestatus更新
			EngineStatus.getInstance().setEngine(false);

			// The flag is cleared before anything is stopped, so from this point a start request
			// is no longer refused as already started.
			final Shell shell = new Shell();
			// view更新メニュー不能
			if (GarteTraApplication.getGenericResourceView() != null
					&& GarteTraApplication.getGenericResourceView().getViewSite().getPage().isEditorAreaVisible()) {
				// The buttons stay disabled until refreshView(true) runs inside the busy-cursor
				// block.
				GarteTraApplication.getGenericResourceView().setDisableAllButton();
			}

			// ビジーカーソルにする
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getDisplay(), new Runnable() {
				// Runs synchronously under a busy cursor. Each receiver is stopped and its
				// EngineThreadList entry removed by name, and these names must match the ones used
				// at registration. The database is shut down only after every receiver has
				// stopped.
				public void run() {

					// スレッドリスト削除
					EngineThreadList.getInstance().removeThreadList("Trap receive");
					// trap受信機能を停止
					TrapReceiveThread trapthread = TrapReceiveThread.getInstance();
					trapthread.stopReceiving();

					// コマンド受信スレッド停止
					CommnadReceiveServer.getInstance().stopReceiving();
					// スレッドリスト削除
					EngineThreadList.getInstance().removeThreadList("Command receive");

					// XMLsocket Server停止
					XMLSocketServer.getInstance().stopXMLSocketServerReceiving();
					// スレッドリスト削除
					EngineThreadList.getInstance().removeThreadList("XML Socket");

					// mail送信スレッド停止
					ThreadMailSendGuard.getInstance().stopReceiving();
					// スレッドリスト削除
					EngineThreadList.getInstance().removeThreadList("Mail guard");

					// データベース制限感知スレッド停止
					ThreadPeriodHoldCheck.getInstance().stopReceiving();
					// スレッドリスト削除
					EngineThreadList.getInstance().removeThreadList("Database limit check");

					// Databaseをシャットダウン
					stopDatabase();

					// view表示
					if (GarteTraApplication.getGenericResourceView() != null
							&& GarteTraApplication.getGenericResourceView().getViewSite().getPage().isEditorAreaVisible()) {
						// The view is refreshed before the queues are paused, so the buttons come
						// back while the pause calls are still to run.
						GarteTraApplication.getGenericResourceView().refreshView(true);
					}

					// PingQueue pause
					QueueForPing.getInstance().setPause(true);
					// SnmpQueue pause
					QueueForDefaultSnmpMib.getInstance().setPause(true);
					// SnmpStatisticsQueue pause
					QueueForStatisticsMib.getInstance().setPause(true);
					// HTTPQueue pause
					QueueForHTTP.getInstance().setPause(true);
					// SmtpQueue pause
					QueueForSmtp.getInstance().setPause(true);
					// Pop3Queue pause
					QueueForPop3.getInstance().setPause(true);
					// Databseqlueue pause
					QueueForDatabseWatch.getInstance().setPause(true);

				}
			});

			// No dialog on the stop path uses this shell; stopDatabase opens and disposes its own
			// shell for each error.
			if (shell != null) {
				shell.dispose();
			}
		}

		/**
		 * Database終了処理をする
		 */
		private void stopDatabase() {
			// データベース種類を取得
			ResourceInfo info = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();
			// The kind comes from the parsed resource configuration and must be non-null for the
			// equals calls below. A name matching none of the three branches shuts nothing down.
			String databaseKind = info.getDatabaseName();

			if (databaseKind.equals("HSQLDB")) {
				try {
					// Only ClassNotFoundException and SQLException are caught for HSQLDB, so any
					// other exception leaves the busy-cursor block and skips the refresh and queue
					// pausing.
					HsqldbControl.getInstance().stopHsqlDB();
				} catch (ClassNotFoundException e3) {
					final Shell shell = new Shell();
					MessageDialog.openError(shell, "Error", e3.getMessage());
					shell.dispose();
				} catch (SQLException e3) {
					final Shell shell = new Shell();
					MessageDialog.openError(shell, "Error", e3.getMessage());
					shell.dispose();
				}
			} else if (databaseKind.equals("Apache Derby")) {

				try {
					// For both Derby kinds every exception is caught, printed and shown, so the
					// stop sequence always continues to the queue pausing.
					ApacheDerbyNetworkServer.getInstance().stopDerbyNetworkServer();
				} catch (Exception e) {
					e.printStackTrace();
					final Shell shell = new Shell();
					MessageDialog.openError(shell, "Error", e.getMessage());
					shell.dispose();
				}

			} else if (databaseKind.equals("Embedded Derby")) {

				try {
					ApacheDerbyEmbeddedDerby.getInstance().stopEmbeddedDerby();
				} catch (Exception e) {
					e.printStackTrace();
					final Shell shell = new Shell();
					MessageDialog.openError(shell, "Error", e.getMessage());
					shell.dispose();
				}

			}
		}

	}

}
