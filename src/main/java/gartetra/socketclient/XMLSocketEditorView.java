/*
 * Drives the shared XMLSocketConnectThread from Connect and Disconnect buttons and shows two
 * tables. The engine table gives each configured engine's connection state and last alarm time,
 * and the alarm table lists the alarms the engines pushed. refresh moves queued alarms into the
 * alarm table and stamps last-alarm times from the per-engine thread flags. It also rebuilds the
 * engine table and enables whichever button fits the thread's state. refresh runs once at
 * creation, after each button press, and every TIMER ms through TimerProcessor until the table is
 * disposed. dispose cancels the pending timer.
 */
package gartetra.socketclient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import gartetra.engine.alarm.AlarmCodeInformation;
import gartetra.engine.resourceconfig.EngineResourceConfig;
import gartetra.engine.resourceconfig.EngineResourceInfo;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Editor of the XML socket connection to the engines: connects and disconnects
 * XMLSocketConnectThread, shows each engine's connection state and the alarms the engines push.
 */
public class XMLSocketEditorView extends EditorPart {

	/** Refresh period in milliseconds */
	public static final int TIMER = 1000;

	/**
	 * Each name array is paired with a width array of the same length, because createTable reads
	 * widths by column index.
	 */
	private static final String[] ENGINE_COLUMNS = { "Engine", "State", "Last alarm" };
	private static final int[] ENGINE_COLUMN_WIDTHS = { 150, 100, 150 };
	private static final String[] ALARM_COLUMNS = { "Receive date", "Engine", "IP address", "Message" };
	private static final int[] ALARM_COLUMN_WIDTHS = { 150, 120, 120, 400 };

	private static Logger logger = null;

	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	private Button connectButton;
	private Button disconnectButton;
	private Table engineTable;
	private Table alarmTable;
	private Display display;
	/**
	 * A single instance, so dispose can cancel exactly the runnable that was scheduled.
	 */
	private TimerProcessor timerProcessor = new TimerProcessor();

	/** Engine address -> date of the last alarm received from it */
	private Map lastAlarmMap = new HashMap();

	public XMLSocketEditorView() {
		logger = Logger.getLogger(getClass().getName());
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		setPartName(input.getName());
	}

	public void createPartControl(Composite parent) {
		display = parent.getDisplay();
		// Two grid columns put the buttons side by side. Each table spans both columns.
		parent.setLayout(new GridLayout(2, false));

		connectButton = new Button(parent, SWT.PUSH);
		connectButton.setText("Connect");
		connectButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ArrayList engineList = EngineResourceConfig.getInstance().getEngineInfo().getEngineInfoList();
				logger.info("XML socket connect");
				// Every configured engine is passed. The refresh right after this updates the
				// buttons and states straight away.
				XMLSocketConnectThread.getInstance().startXMLSocketConnectThread(engineList);
				refresh();
			}
		});
		disconnectButton = new Button(parent, SWT.PUSH);
		disconnectButton.setText("Disconnect");
		disconnectButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				logger.info("XML socket disconnect");
				// Waits until the connecting thread has ended
				BusyIndicator.showWhile(display, new Runnable() {
					public void run() {
						XMLSocketConnectThread.getInstance().stopXMLSocketConnectThread();
					}
				});
				refresh();
			}
		});

		engineTable = createTable(parent, ENGINE_COLUMNS, ENGINE_COLUMN_WIDTHS, false);
		alarmTable = createTable(parent, ALARM_COLUMNS, ALARM_COLUMN_WIDTHS, true);

		refresh();
		// The first refresh has already filled the tables. From here the timer repeats it.
		display.timerExec(TIMER, timerProcessor);
	}

	private Table createTable(Composite parent, String[] columns, int[] widths, boolean isGrab) {
		Table table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// Only the alarm table grabs extra vertical space. The engine table takes a fixed 80-pixel
		// height hint.
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, isGrab, 2, 1);
		gridData.heightHint = isGrab ? SWT.DEFAULT : 80;
		table.setLayoutData(gridData);
		for (int i = 0; i < columns.length; i++) {
			TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(columns[i]);
			column.setWidth(widths[i]);
		}
		return table;
	}

	/**
	 * Takes the received alarms and the connection states, and sets the buttons.
	 */
	private void refresh() {
		XMLSocketConnectThread connectThread = XMLSocketConnectThread.getInstance();
		// One timestamp is used for everything taken in this pass, so a receive date is the time
		// of the refresh, up to TIMER ms after the alarm arrived.
		String now = dateFormat.format(new Date());

		// Alarms pushed by the engines, newest at the top
		AlarmCodeInformation alarm;
		// The queue is drained until it returns null. Each row is inserted at index 0, so later
		// alarms end up above earlier ones.
		while ((alarm = (AlarmCodeInformation) XMLSocketAlarmReceiveMessageQueue.getInstance().popXMLAlarmData()) != null) {
			TableItem item = new TableItem(alarmTable, SWT.NONE, 0);
			item.setText(new String[] { now, alarm.getEngineAddress(), alarm.getIpaddress(), alarm.getMessage() });
		}
		// The list's own monitor is held for the whole loop, so size() and get(i) see the same
		// list.
		synchronized (connectThread.getConnectThreadList()) {
			for (int i = 0; i < connectThread.getConnectThreadList().size(); i++) {
				ConnectionEngineThread engineThread = (ConnectionEngineThread) connectThread.getConnectThreadList().get(i);
				// The flag is cleared once it has been recorded, so each alarm flag is turned into
				// a last-alarm time only once.
				if (engineThread.isAlarm()) {
					lastAlarmMap.put(engineThread.getEngineAddress(), now);
					engineThread.setAlarm(false);
				}
			}
		}

		// Connection state of each engine (not read while connecting or disconnecting)
		ArrayList engineList = EngineResourceConfig.getInstance().getEngineInfo().getEngineInfoList();
		// The table is rebuilt from scratch each time, so engines removed from the config
		// disappear and none are duplicated.
		engineTable.removeAll();
		for (int i = 0; i < engineList.size(); i++) {
			String engineAddress = ((EngineResourceInfo) engineList.get(i)).getEngineIPaddress();
			// While isAccess is false, every engine gets an empty state instead of a read of the
			// map.
			Object state = connectThread.isAccess() ? connectThread.getEngineConnectStateMap().get(engineAddress) : null;
			Object lastAlarm = lastAlarmMap.get(engineAddress);
			new TableItem(engineTable, SWT.NONE).setText(new String[] { engineAddress,
					state == null ? "" : state.toString().trim(), lastAlarm == null ? "" : lastAlarm.toString() });
		}

		// Connect is enabled only when no connecting thread runs, and Disconnect only when one
		// does.
		boolean isRunning = connectThread.checkThread();
		connectButton.setEnabled(!isRunning);
		disconnectButton.setEnabled(isRunning);
	}

	/**
	 * Refreshes the editor every TIMER milliseconds while it is open.
	 */
	private class TimerProcessor implements Runnable {
		public void run() {
			// Once the table is disposed the timer is not rescheduled, which ends the refresh
			// chain.
			if (engineTable == null || engineTable.isDisposed()) {
				return;
			}
			refresh();
			display.timerExec(TIMER, this);
		}
	}

	public void dispose() {
		if (display != null && !display.isDisposed()) {
			// Passing SWT.DEFAULT (-1) as the delay cancels the pending timerExec for this same
			// runnable.
			display.timerExec(SWT.DEFAULT, timerProcessor);
		}
		super.dispose();
	}

	public void setFocus() {
		connectButton.setFocus();
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	/**
	 * The editor is never dirty, so it never asks to save; the save methods do nothing.
	 */
	public boolean isDirty() {
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

}
