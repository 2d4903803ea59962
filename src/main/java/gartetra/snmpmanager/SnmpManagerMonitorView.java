/*
 * Shows SNMP manager messages in a text area, with Reset, Start and Stop buttons. Start turns
 * monitoring on in the shared SnmpManagerQueue and schedules TimerProcessor on the display. Each
 * run drains every queued message into the text area and schedules itself again after TIMER
 * milliseconds. Stop turns monitoring off and cancels the pending run, and Reset only clears the
 * text. The buttons' enabled states make Start and Stop alternate.
 */
package gartetra.snmpmanager;

import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * SNMPのメッセージを表示するモニタービュークラス。
 * 
 */
public class SnmpManagerMonitorView extends ViewPart
{

	/** タイマーの周期(ms) */
	public static final int TIMER = 1000;

	/**
	 * Each button handler reassigns this logger from its anonymous listener's class name.
	 */
	private static Logger logger;

	/** 受信データ表示用テキスト */
	private Text moniterText;

	/** GUI表示ディスプレイ */
	private Display display;

	/** 表示更新用タイマークラス */
	private TimerProcessor timerProcessor;

	/** 表示リセットボタン */
	private Button resetButton;

	/** 表示開始ボタン */
	private Button startButton;

	/** 表示停止ボタン */
	private Button stopButton;

	@Override
	public void createPartControl(Composite parent)
	{
		// The display is kept for the timerExec calls made later by the button listeners and by
		// TimerProcessor itself.
		display = parent.getDisplay();

		// A single TimerProcessor is reused, so each timerExec call with it reschedules or cancels
		// the same runnable instead of adding a second one.
		timerProcessor = new TimerProcessor();

		GridLayout layout = new GridLayout(1, false);

		parent.setLayout(layout);

		GridData gridData = null;

		// 空のコンポジットを生成します。
		GridLayout gridLayout = new GridLayout(3, false);

		// The first composite holds the three buttons side by side in a three-column grid.
		Composite composite = new Composite(parent, SWT.NONE);
		gridData = new GridData();
		composite.setLayout(gridLayout);
		composite.setLayoutData(gridData);

		// リセットボタン
		resetButton = new Button(composite, SWT.BORDER);
		resetButton.setText("Reset");

		// スタートボタン
		startButton = new Button(composite, SWT.BORDER);
		startButton.setText("Start");

		// ストップボタン
		stopButton = new Button(composite, SWT.BORDER);
		stopButton.setText("Stop");

		gridLayout = new GridLayout(1, true);

		// The second composite fills the remaining space and holds the message text area.
		composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);

		moniterText = new Text(composite, SWT.MULTI | SWT.WRAP
				| SWT.V_SCROLL | SWT.BORDER);
		moniterText.setText("");
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		moniterText.setLayoutData(gridData);

		// 初期状態の設定
		// リセットボタン
		resetButton.setEnabled(true);

		// スタートボタン
		startButton.setEnabled(true);

		// ストップボタン
		stopButton.setEnabled(false);

		// リセットボタンのリスナー登録
		resetButton.addSelectionListener(new SelectionListener()
		{

			public void widgetSelected(SelectionEvent event)
			{
				logger = Logger.getLogger(this.getClass().getName());

				moniterText.setText("");
				logger.info("Snmp Manager monitor reset");
			}
			
			public void widgetDefaultSelected(SelectionEvent event)
			{
			}
		});

		// スタートボタンのリスナー登録
		startButton.addSelectionListener(new SelectionListener()
		{
			
			public void widgetSelected(SelectionEvent event)
			{
				logger = Logger.getLogger(this.getClass().getName());

				SnmpManagerQueue mqInstance = SnmpManagerQueue.getInstance();

				// setMonitor also empties the queue, so only messages pushed after Start are
				// shown.
				mqInstance.setMonitor(true);
				// The first drain happens TIMER (1000) ms after Start is pressed.
				display.timerExec(TIMER, timerProcessor);

				logger.info("Snmp Manager monitor start");

				resetButton.setEnabled(true);
				startButton.setEnabled(false);
				stopButton.setEnabled(true);
			}

			public void widgetDefaultSelected(SelectionEvent event)
			{
			}
		});

		// ストップボタンのリスナー登録
		stopButton.addSelectionListener(new SelectionListener()
		{
			
			public void widgetSelected(SelectionEvent event)
			{
				logger = Logger.getLogger(this.getClass().getName());

				SnmpManagerQueue mqInstance = SnmpManagerQueue.getInstance();

				// Stopping empties the queue, and any messages pushed afterwards are dropped.
				mqInstance.setMonitor(false);
				// A negative delay such as SWT.DEFAULT (-1) cancels the pending timer for this
				// runnable instead of scheduling it.
				display.timerExec(SWT.DEFAULT, timerProcessor);

				logger.info("Snmp Manager monitor stop");

				resetButton.setEnabled(true);
				startButton.setEnabled(true);
				stopButton.setEnabled(false);
			}

			public void widgetDefaultSelected(SelectionEvent event)
			{
			}
		});
	}

	/**
	 * タイマークラス。
	 * 
	 */
	public class TimerProcessor implements Runnable
	{

		/**
		 * コンストラクタ。
		 */
		public TimerProcessor()
		{
		}

		public void run()
		{
			SnmpManagerQueue snmpManagerQueue = SnmpManagerQueue.getInstance();

			// Once the view is closed the text widget is disposed. Monitoring is then switched
			// off, and the method returns without rescheduling.
			if (moniterText.isDisposed())
			{
				snmpManagerQueue.setMonitor(false);
				return;
			}

			// popSnmpManagerQueue returns null once the queue is empty, so this loop takes every
			// waiting message in a single tick.
			String message = snmpManagerQueue.popSnmpManagerQueue();
			while (message != null)
			{

				// Each message is followed by two line separators, which leaves a blank line
				// between messages.
				moniterText.append(message + System.getProperty("line.separator"));
				moniterText.append(System.getProperty("line.separator"));
				message = snmpManagerQueue.popSnmpManagerQueue();
			}

			// Reschedules itself; the Stop button's SWT.DEFAULT call or closing the view ends the loop.
			display.timerExec(TIMER, this);
		}
	}
	
	@Override
	public void setFocus()
	{
	}
}
