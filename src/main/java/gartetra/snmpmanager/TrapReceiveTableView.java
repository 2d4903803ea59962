/*
 * Shows received SNMP traps in a seven-column table view, with a context menu and toolbar for
 * starting, stopping, restarting and resetting trap reception. createPartControl builds the table
 * first, then the viewer, the action builder, the menu and the toolbar, and last starts a shared
 * timer processor that appends queued traps to the table every second. Column widths are fixed
 * fractions of the shell width and are recomputed when the workbench window is resized. Clicking a
 * column header sorts by that column. Each time the view gains focus, the status line reports
 * whether a trap receive thread is alive.
 */
package gartetra.snmpmanager;

import gartetra.common.view.AbstractTableView;
import gartetra.engine.model.action.EngineThreadList;
import gartetra.snmpmanager.model.ActionBuilderTrapReceiveTable;
import gartetra.snmpmanager.trap.ThreadTrapReceive;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.SubStatusLineManager;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;

public class TrapReceiveTableView extends AbstractTableView {

	public static final String TRAP_ALIVE_MESSAGE = "Trap receive status is active";
	public static final String TRAP_DEAD_MESSAGE = "Trap receive status is stop";
	/**
	 * Delay in milliseconds before the first run of the timer processor; each later run is
	 * scheduled by the processor itself.
	 */
	private static final int TRAP_RECEIVE_TIMER = 1000;

	/**
	 * Sort direction flags passed to the sort helpers on each header click and replaced by their
	 * return value; being static, the last direction is shared by every instance of the view.
	 * Column 0 starts from false, the others from true.
	 */
	private static boolean isCol0Direction = false;
	private static boolean isCol1Direction = true;
	private static boolean isCol2Direction = true;
	private static boolean isCol3Direction = true;
	private static boolean isCol4Direction = true;
	private static boolean isCol5Direction = true;
	private static boolean isCol6Direction = true;

	private TableColumn col0;
	private TableColumn col1;
	private TableColumn col2;
	private TableColumn col3;
	private TableColumn col4;
	private TableColumn col5;
	private TableColumn col6;

	/**
	 * Fractions of the shell width given to each column; together they cover 0.78 of it, so a
	 * 1000-pixel shell gives widths of 30, 100, 200, 100, 100, 50 and 200 pixels.
	 */
	private static final float COLUMN0NO = 0.03f;
	private static final float COLUMN1VERSION = 0.1f;
	private static final float COLUMN2ENTERPRSE = 0.2f;
	private static final float COLUMN3ADDORESS = 0.1f;
	private static final float COLUMN4GENERIC = 0.1f;
	private static final float COLUMN5SPECIFIC = 0.05f;
	private static final float COLUMN6TIMESTAMP = 0.2f;

	private Table table;
	private TableViewer viewer;
	/**
	 * Held so that finalize can cancel the pending timer of the shared processor.
	 */
	private TrapTableTimerProcessor timerProcessor;

	private SubStatusLineManager statusLineManager;
	private ActionBuilderTrapReceiveTable actionTrapReceiveTableBuilder;

	private Display display;

	public ActionBuilderTrapReceiveTable getActionBuilder() {
		return actionTrapReceiveTableBuilder;
	}

	/**
	 * Refreshes the trap status message whenever the view is focused.
	 */
	public void setFocus() {
		setStatusLine();
	}

	public TableViewer getViewer() {
		return viewer;
	}

	public void createPartControl(Composite parent) {
		// Kept so the action builder and the timer processor can use this view's display.
		this.display = parent.getDisplay();
		createTable(parent);
		viewer = new TableViewer(table);
		viewer.setUseHashlookup(true);
		viewer.setContentProvider(new TrapTableViewContentProvider());
		viewer.setLabelProvider(new TrapTableViewLabelProvider());

		// Must come after createTable, because setStatusLine inside it assigns statusLineManager;
		// before that call the builder would receive null.
		actionTrapReceiveTableBuilder = new ActionBuilderTrapReceiveTable(
				display, table, statusLineManager);

		createContextMenu();
		initActions();
		startTimer();
	}

	private int computeCol0Width() {
		// The cast truncates toward zero, so a 1000-pixel shell gives 30 here and a 999-pixel
		// shell gives 29.
		return (int) (getSite().getShell().getSize().x * COLUMN0NO);
	}

	private int computeCol1Width() {
		return (int) (getSite().getShell().getSize().x * COLUMN1VERSION);
	}

	private int computeCol2Width() {
		return (int) (getSite().getShell().getSize().x * COLUMN2ENTERPRSE);
	}

	private int computeCol3Width() {
		return (int) (getSite().getShell().getSize().x * COLUMN3ADDORESS);
	}

	private int computeCol4Width() {
		return (int) (getSite().getShell().getSize().x * COLUMN4GENERIC);
	}

	private int computeCol5Width() {
		return (int) (getSite().getShell().getSize().x * COLUMN5SPECIFIC);
	}

	private int computeCol6Width() {
		return (int) (getSite().getShell().getSize().x * COLUMN6TIMESTAMP);
	}

	private void createTable(Composite parent) {
		setStatusLine();

		table = new Table(parent, SWT.FULL_SELECTION | SWT.H_SCROLL
				| SWT.V_SCROLL);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		col0 = new TableColumn(table, SWT.LEFT);
		// Header texts come from the label provider's COLUMNS, so column index i here matches the
		// String[] index that getColumnText shows in that column.
		col0.setText(TrapTableViewLabelProvider.COLUMNS[0]);
		col0.setWidth(computeCol0Width());

		col1 = new TableColumn(table, SWT.LEFT);
		col1.setText(TrapTableViewLabelProvider.COLUMNS[1]);
		col1.setWidth(computeCol1Width());

		col2 = new TableColumn(table, SWT.LEFT);
		col2.setText(TrapTableViewLabelProvider.COLUMNS[2]);
		col2.setWidth(computeCol2Width());

		col3 = new TableColumn(table, SWT.LEFT);
		col3.setText(TrapTableViewLabelProvider.COLUMNS[3]);
		col3.setWidth(computeCol3Width());

		col4 = new TableColumn(table, SWT.LEFT);
		col4.setText(TrapTableViewLabelProvider.COLUMNS[4]);
		col4.setWidth(computeCol4Width());

		col5 = new TableColumn(table, SWT.LEFT);
		col5.setText(TrapTableViewLabelProvider.COLUMNS[5]);
		col5.setWidth(computeCol5Width());

		col6 = new TableColumn(table, SWT.LEFT);
		col6.setText(TrapTableViewLabelProvider.COLUMNS[6]);
		col6.setWidth(computeCol6Width());

		// Window Resize Listener
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()
				.addControlListener(new ControlListener() {
					public void controlMoved(ControlEvent event) {
						// DO NOTHING
					}

					// Resizing the active workbench window shell recomputes all seven widths from
					// the current shell size.
					public void controlResized(ControlEvent event) {
						setResizedTableColumnWidth();
					}
				});

		// List column select listener
		col0.addListener(SWT.Selection, new Listener() {
			// The "No" column uses the integer sort; every other column goes through sortTable.
			public void handleEvent(Event e) {
				// set column sort direction(int sort)
				isCol0Direction = sortIntegerTable(table, 0, isCol0Direction);
			}
		});

		col1.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// set column sort direction
				isCol1Direction = sortTable(table, 1, isCol1Direction);
			}
		});

		col2.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// set column sort direction
				isCol2Direction = sortTable(table, 2, isCol2Direction);
			}
		});

		col3.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// set column sort direction
				isCol3Direction = sortTable(table, 3, isCol3Direction);
			}
		});

		col4.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// set column sort direction
				isCol4Direction = sortTable(table, 4, isCol4Direction);
			}
		});

		col5.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// set column sort direction
				isCol5Direction = sortTable(table, 5, isCol5Direction);
			}
		});

		col6.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// set column sort direction
				isCol6Direction = sortTable(table, 6, isCol6Direction);
			}
		});

	}

	protected void setResizedTableColumnWidth() {
		// Widths are only recomputed while this view is visible on its page and the shell reports
		// a size; otherwise the resize is ignored and the old widths stay until the next one.
		if (getSite().getPage().isPartVisible(getSite().getPart())) {
			if (getSite().getShell() != null
					&& getSite().getShell().getSize() != null) {

				col0.setWidth(computeCol0Width());
				col1.setWidth(computeCol1Width());
				col2.setWidth(computeCol2Width());
				col3.setWidth(computeCol3Width());
				col4.setWidth(computeCol4Width());
				col5.setWidth(computeCol5Width());
				col6.setWidth(computeCol6Width());
			}
		}
	}

	protected void fillContextMenu(IMenuManager manager) {
		// The additions marker gives contributions registered through registerContextMenu a place
		// ahead of the trap actions.
		manager.add(new GroupMarker("additions"));
		manager.add(getActionBuilder().getActionStartTrap());
		manager.add(getActionBuilder().getActionStopTrap());
		manager.add(getActionBuilder().getActionResetTrapTable());
	}

	private void createContextMenu() {
		MenuManager mm = new MenuManager();
		// The menu is emptied before each display and refilled by fillContextMenu, so the actions
		// are not added again on every opening.
		mm.setRemoveAllWhenShown(true);
		mm.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = mm.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		getSite().registerContextMenu(mm, viewer);
	}

	private void initActions() {
		IToolBarManager toolBarManager = getViewSite().getActionBars()
				.getToolBarManager();
		// The toolbar shows restart, stop, start and reset in that order; the context menu has no
		// restart entry.
		toolBarManager.add(getActionBuilder().getActionRestartTrap());
		toolBarManager.add(getActionBuilder().getActionStopTrap());
		toolBarManager.add(getActionBuilder().getActionStartTrap());
		toolBarManager.add(getActionBuilder().getActionResetTrapTable());
	}

	private void setStatusLine() {
		// The view site's status line manager must be a SubStatusLineManager, or this cast throws
		// ClassCastException.
		statusLineManager = (SubStatusLineManager) getViewSite()
				.getActionBars().getStatusLineManager();
		statusLineManager.setVisible(true);

		// trap thread
		ThreadTrapReceive trapthread = ThreadTrapReceive.getInstance();
		Thread trapThread = (Thread) EngineThreadList.getInstance().getThread(
				"Trap receive");
		// A live engine thread registered as "Trap receive" takes precedence; only when it is
		// absent or finished is the standalone trap thread checked to choose between the active
		// and stop messages.
		if (trapThread != null && trapThread.isAlive()) {
			statusLineManager
					.setMessage("Engine Trap receive status is active");
		} else {
			if (trapthread.checkThread()) {
				statusLineManager.setMessage(TRAP_ALIVE_MESSAGE);
			} else {
				statusLineManager.setMessage(TRAP_DEAD_MESSAGE);
			}
		}
	}

	/**
	 * Trap receive timer start
	 */
	private void startTimer() {
		// The singleton is pointed at this view's display and table, so if a second view starts
		// it, the processor writes into the newer table.
		TrapTableTimerProcessor.getInstance().setDisplay(display);
		TrapTableTimerProcessor.getInstance().setTable(table);
		timerProcessor = TrapTableTimerProcessor.getInstance();
		// The first run comes after one second; run then reschedules itself every TIMER
		// milliseconds.
		display.timerExec(TRAP_RECEIVE_TIMER, timerProcessor);
	}

	protected void finalize() throws Throwable {
		super.finalize();
		// A negative delay makes SWT cancel the pending timer for this runnable, which ends the
		// polling loop.
		display.timerExec(-1, timerProcessor);
	}
}
