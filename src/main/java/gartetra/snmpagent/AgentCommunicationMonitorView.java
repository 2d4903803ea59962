/*
 * Shows the messages the agent puts on a shared monitor message queue in a multi-line text area,
 * while the user has monitoring switched on. Start sets the queue's monitor flag and schedules one
 * reusable Runnable on the SWT display every AGENT_MONITOR_TIMER milliseconds. Each run drains the
 * queue into the text and schedules itself again. Stop, and disposal of the text area, clear the
 * flag and cancel the pending run. The button enablement keeps Start and Stop alternating, so only
 * one schedule is live at a time.
 */
package gartetra.snmpagent;

import java.util.logging.Logger;

import gartetra.snmpagent.model.AgentMonitorMessageQueue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/**
 * @brief [概説] アプリケーションビュークラス(SNMPエージェント)<br>
 * <br>
 * SNMPエージェント通信情報参照ビュークラス。<br>
 * <br>
 */
public class AgentCommunicationMonitorView extends AbstractAgentView {
	/** モニター周期 */
	public static final int AGENT_MONITOR_TIMER = 1000;

	/**
	 * システムのログファイル
	 */
	private static Logger logger;

	private Text moniterText;
	private Display display;
	private TimerProcessorThread timerProcessor;
	private Button monitorResetButton;
	private Button startButton;
	private Button stopButton;

	/**
	 * @fn public void createPartControl(Composite parent)
	 * @brief ユーザインタフェースの生成
	 * @param parent 親コンポーネント
	 */
	public void createPartControl(Composite parent) {
		logger = Logger.getLogger(getClass().getName());

		/*
		 * 表示と更新処理の準備
		 */
		display = parent.getDisplay();
		// One instance is kept for the life of the view because timerExec with a negative delay
		// cancels the pending run of that same Runnable; a second instance would not be cancelled
		// by Stop.
		timerProcessor = new TimerProcessorThread();

		GridLayout layoutGrid = new GridLayout(1, false);
		parent.setLayout(layoutGrid);
		GridData gridData = null;

		/*
		 * ボタン群用コンポーネント生成
		 */
		GridLayout layoutGridBotton = new GridLayout(3, false);

		Composite composite1 = new Composite(parent, SWT.NONE);
		gridData = new GridData();
		composite1.setLayout(layoutGridBotton);
		composite1.setLayoutData(gridData);

		monitorResetButton = new Button(composite1, SWT.BORDER);
		monitorResetButton.setText("Reset");
		startButton = new Button(composite1, SWT.BORDER);
		startButton.setText("Start");
		stopButton = new Button(composite1, SWT.BORDER);
		stopButton.setText("Stop");

		/*
		 * 表示エリア用コンポーネント生成
		 */
		GridLayout layoutGridText = new GridLayout(1, true);
		Composite composite2 = new Composite(parent, SWT.NONE);
		composite2.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite2.setLayout(layoutGridText);
		// The timer run only appends to this text, so it keeps growing until Reset clears it.
		moniterText = new Text(composite2, SWT.MULTI | SWT.WRAP | SWT.BORDER
				| SWT.V_SCROLL);
		moniterText.setText("");
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalAlignment = SWT.FILL;
		gridData.verticalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		moniterText.setLayoutData(gridData);

		// 表示エリア破棄時にモニター動作と周期処理を中止
		moniterText.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				// Without this cancel, a pending run could fire after disposal and append to the
				// disposed Text.
				AgentMonitorMessageQueue.getInstance().setMonitor(false);
				display.timerExec(-1, timerProcessor);
			}
		});

		// The view starts in the stopped state, with only Start and Reset usable.
		startButton.setEnabled(true);
		stopButton.setEnabled(false);
		monitorResetButton.setEnabled(true);

		/*
		 * リスナーの設定
		 */

		// リセットボタン
		monitorResetButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				// Inside this listener getClass() is the anonymous listener class, so the shared
				// static logger is replaced by one named after that class.
				logger = Logger.getLogger(getClass().getName());
				moniterText.setText("");
			}

			public void widgetDefaultSelected(SelectionEvent event) {
				// do nothing
			}
		});

		// スタートボタン
		startButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				logger.info("Snmp Agent monitor start");
				// エージェントにモニター動作を通知(メッセージキュー動作を行う)
				AgentMonitorMessageQueue.getInstance().setMonitor(true);
				// モニター表示の更新処理を起動
				display.timerExec(AGENT_MONITOR_TIMER, timerProcessor);
				// Start stays disabled until Stop is pressed, so a second click cannot add another
				// schedule.
				startButton.setEnabled(false);
				stopButton.setEnabled(true);
				monitorResetButton.setEnabled(true);
			}

			public void widgetDefaultSelected(SelectionEvent event) {
				// do nothing
			}
		});

		// ストップボタン
		stopButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				logger.info("Snmp Agent monitor stop");
				// エージェントにモニター動作を中止したことを通知(メッセージキューを無動作とする)
				AgentMonitorMessageQueue.getInstance().setMonitor(false);
				// 周期的なモニター処理を中止
				display.timerExec(-1, timerProcessor);
				startButton.setEnabled(true);
				stopButton.setEnabled(false);
				monitorResetButton.setEnabled(true);
			}

			public void widgetDefaultSelected(SelectionEvent event) {
				// do nothing
			}
		});

	}

	/**
	 * @fn public Display getDisplay()
	 * @brief 表示に必要なディスプレイを返す
	 * @return 表示ディスプレイ
	 */
	public Display getDisplay() {
		return display;
	}

	/**
	 * @fn public TimerProcessorThread getTimerProcessor()
	 * @brief タイマプロセッサを返す
	 * @return タイマプロセッサ
	 */
	public TimerProcessorThread getTimerProcessor() {
		return timerProcessor;
	}

	/**
	 * @class TimerProcessorThread
	 * @brief [概説] 受信OIDログ表示スレッド<br>
	 * <br>
	 * モニタリング情報を表示する処理。<br>
	 * 最新情報を受信OIDログ表示ウィンドウへ
	 */
	public class TimerProcessorThread implements Runnable {
		/**
		 * timerExec runs this on the UI thread, so it may touch moniterText directly. It pops
		 * until the queue returns null and writes each message, a line break and a blank line;
		 * with "a" and "b" queued it appends the lines "a", "", "b", "". It then reschedules
		 * itself one period later, even when nothing was read.
		 */
		public void run() {
			// 集めたモニタリングデータを表示
			String msg = (String) AgentMonitorMessageQueue.getInstance()
					.popAgentMessage();
			while (msg != null) {
				moniterText.append(msg + System.getProperty("line.separator"));
				// 見やすいように空行を追加
				moniterText.append(System.getProperty("line.separator"));
				msg = (String) AgentMonitorMessageQueue.getInstance()
						.popAgentMessage();
			}
			// 再び自分自身をスレッド制御に登録する
			display.timerExec(AGENT_MONITOR_TIMER, this);
		}
	}

}
