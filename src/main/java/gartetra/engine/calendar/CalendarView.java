/*
 * A view for adding, listing and cancelling task schedules, the periods during which monitoring
 * stops. createPartControl decides once whether to reach a remote engine through
 * ConnectionTaskScheduleControl or the local TaskScheduleControl, then builds the widgets. Set and
 * Cancel each send one change and then call refreshSchedule. refreshSchedule rebuilds the visible
 * list and scheduleInfoList together, so a list index always points at the matching
 * TaskScheduleInfo.
 */
package gartetra.engine.calendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import gartetra.engine.resourceconfig.ClientEngineInfo;
import gartetra.engine.server.taskschedule.TaskScheduleControl;
import gartetra.engine.socket.ConnectionTaskScheduleControl;
import gartetra.engine.socket.info.TaskScheduleInfo;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.part.ViewPart;

/**
 * メンテナンス期間（監視を止める期間）のスケジュールを登録、一覧、取消するView。
 * ネットワーク・クライアントのパースペクティブでは選択中のエンジンに対して、それ以外ではこのエンジンに対して操作する。
 */
public class CalendarView extends ViewPart {

	/** ネットワーク・クライアントのパースペクティブID（NetworkClientPerspective.ID） */
	private static final String NETWORK_CLIENT_PERSPECTIVE_ID = "gartetra.socketclient.NetworkClientPerspective";

	/**
	 * Shared by all instances; each constructor assigns it again.
	 */
	private static Logger logger = null;

	/**
	 * Format of each list entry: start and end to the minute, then the task id.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

	/**
	 * The start moment comes from this date widget together with startTime.
	 */
	private DateTime startDate;

	/**
	 * Hour and minute of the start moment.
	 */
	private DateTime startTime;

	/**
	 * Date of the end moment, paired with endTime.
	 */
	private DateTime endDate;

	/**
	 * Hour and minute of the end moment.
	 */
	private DateTime endTime;

	/** 登録済みスケジュールの一覧 */
	private List scheduleList;

	/** 一覧と同じ順のスケジュール(TaskScheduleInfo) */
	private ArrayList scheduleInfoList = new ArrayList();

	/** エンジンにTCPで接続する場合true */
	private boolean isSocket;

	/**
	 * Only sets up the logger; the widgets are built in createPartControl.
	 */
	public CalendarView() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	public void createPartControl(Composite parent) {
		// Read only once, when the part is built, so later perspective switches do not change the
		// mode.
		isSocket = NETWORK_CLIENT_PERSPECTIVE_ID.equals(getSite().getPage().getPerspective().getId());
		// Two columns: each label row is a label plus an empty filler, and each date widget sits
		// beside its time widget.
		parent.setLayout(new GridLayout(2, false));
		new Label(parent, SWT.NONE).setText("Start");
		new Label(parent, SWT.NONE);
		startDate = new DateTime(parent, SWT.CALENDAR);
		startTime = new DateTime(parent, SWT.TIME | SWT.SHORT);
		new Label(parent, SWT.NONE).setText("End");
		new Label(parent, SWT.NONE);
		// The end date uses a compact drop-down, while the start date uses a full calendar.
		endDate = new DateTime(parent, SWT.DATE | SWT.MEDIUM);
		endTime = new DateTime(parent, SWT.TIME | SWT.SHORT);

		Button setButton = new Button(parent, SWT.PUSH);
		setButton.setText("Set");
		setButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setSchedule();
			}
		});
		Button cancelButton = new Button(parent, SWT.PUSH);
		cancelButton.setText("Cancel");
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				cancelSchedule();
			}
		});
		// Spans both columns so that the list fills the width below the buttons.
		scheduleList = new List(parent, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		scheduleList.setLayoutData(gridData);
		Button refreshButton = new Button(parent, SWT.PUSH);
		refreshButton.setText("Refresh");
		refreshButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				refreshSchedule();
			}
		});
		// In socket mode the list stays empty until Refresh is pressed.
		if (!isSocket) {
			refreshSchedule();
		}
	}

	/**
	 * clear() zeroes seconds and milliseconds, so two picks one minute apart give Dates exactly
	 * 60000 ms apart. The DateTime month is zero-based, like the month field of Calendar.
	 */
	private Date toDate(DateTime date, DateTime time) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(date.getYear(), date.getMonth(), date.getDay(), time.getHours(), time.getMinutes());
		return calendar.getTime();
	}

	private void setSchedule() {
		Date start = toDate(startDate, startTime);
		Date end = toDate(endDate, endTime);
		// An end equal to the start is rejected as well, because after() is strict.
		if (!end.after(start)) {
			MessageDialog.openError(getSite().getShell(), "Task schedule", "End must be after Start.");
			return;
		}
		try {
			if (isSocket) {
				new ConnectionTaskScheduleControl(getEngineAddress()).setTaskSchedule(start, end);
			} else {
				TaskScheduleControl.getInstance().setTaskSchedule(start, end);
			}
		} catch (Exception e) {
			showError(e);
		}
		refreshSchedule();
	}

	private void cancelSchedule() {
		// Returns -1 when nothing is selected, so Cancel does nothing.
		int index = scheduleList.getSelectionIndex();
		if (index < 0) {
			return;
		}
		// Valid only because refreshSchedule fills this list in the same order as the visible
		// entries.
		TaskScheduleInfo info = (TaskScheduleInfo) scheduleInfoList.get(index);
		try {
			if (isSocket) {
				// The remote engine receives only the task id, while the local control receives
				// the whole TaskScheduleInfo.
				new ConnectionTaskScheduleControl(getEngineAddress()).cancelTaskSchedule(info.getTaskID());
			} else {
				TaskScheduleControl.getInstance().cancelTaskSchedule(info);
			}
		} catch (Exception e) {
			showError(e);
		}
		refreshSchedule();
	}

	/**
	 * スケジュール一覧を読み直す。
	 */
	private void refreshSchedule() {
		// Both lists are cleared together so that their indexes stay aligned.
		scheduleList.removeAll();
		scheduleInfoList.clear();
		try {
			if (isSocket) {
				scheduleInfoList.addAll(new ConnectionTaskScheduleControl(getEngineAddress()).getTaskSchedule());
			} else {
				// Locks the same object getTaskSchedule returns while its values are copied.
				synchronized (TaskScheduleControl.getInstance().getTaskSchedule()) {
					scheduleInfoList.addAll(TaskScheduleControl.getInstance().getTaskSchedule().values());
				}
			}
		} catch (Exception e) {
			showError(e);
		}
		// Builds one visible entry per copied schedule, in the same order.
		for (int i = 0; i < scheduleInfoList.size(); i++) {
			TaskScheduleInfo info = (TaskScheduleInfo) scheduleInfoList.get(i);
			scheduleList.add(dateFormat.format(info.getTaskStartDate()) + " - " + dateFormat.format(info.getTaskEndDate())
					+ " (ID=" + info.getTaskID() + ")");
		}
	}

	private String getEngineAddress() {
		// The engine chosen on the client side; it is read again on every call.
		return ClientEngineInfo.getClientEngineInfoInstance().getEngineAddress();
	}

	private void showError(Exception e) {
		logger.warning("Task schedule error " + e.getMessage());
		// String.valueOf keeps the dialog working when the exception has no message; it then shows
		// "null".
		MessageDialog.openError(getSite().getShell(), "Task schedule error", String.valueOf(e.getMessage()));
	}

	/**
	 * Gives focus to the schedule list when the view is activated.
	 */
	public void setFocus() {
		scheduleList.setFocus();
	}

}
