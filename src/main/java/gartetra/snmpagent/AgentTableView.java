/*
 * Shows the SNMP agent's MIB instance values in a six-column SWT table and starts the agent when
 * the view is created. createPartControl builds the table and viewer, wires status line, toolbar
 * and context menu actions, hands a default CSV file and the table to an importer, then starts the
 * singleton agent thread and reports its state on the status line. A self-rescheduling UI timer
 * polls a shared refresh queue every second, and when the queue yields an entry the whole table is
 * rebuilt from the shared instance map. Column widths are fixed fractions of the shell width and
 * are recomputed whenever the workbench window is resized.
 */
package gartetra.snmpagent;

import java.io.FileNotFoundException;
import java.net.SocketException;
import java.util.Map;
import java.util.logging.Logger;

import gartetra.common.view.AbstractTableView;
import gartetra.snmp.mibtree.MibInfo;
import gartetra.snmpagent.model.AgentDataImport;
import gartetra.snmpagent.model.AgentDataImportException;
import gartetra.snmpagent.model.AgentInstanceDataMap;
import gartetra.snmpagent.model.AgentInstanceDataRefreshQueue;
import gartetra.snmpagent.model.AgentTableListener;
import gartetra.snmpagent.process.ThreadAgent;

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
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

public class AgentTableView extends AbstractTableView {
	/**
	 * Status line texts chosen from the result of the agent thread's checkThread after every start
	 * attempt.
	 */
	public static final String AGENT_THREAD_ALIVE_MESSAGE = "Agent thread status is active";
	public static final String AGENT_THREAD_DEAD_MESSAGE = "Agent thread status is stop";
	/**
	 * Delay in milliseconds between polls of the refresh queue by the timer task.
	 */
	private static final int AGENT_INSTANCE_CHECK_THREAD_TIMER = 1000;
	// Current sort direction of each column
	private static boolean isCol0Direction = false;
	/**
	 * These fields are static, so the directions are shared by every instance of this view; each
	 * header listener stores what its sort call returns and passes it back on the next click.
	 * Column 0 starts false, the others true.
	 */
	private static boolean isCol1Direction = true;
	private static boolean isCol2Direction = true;
	private static boolean isCol3Direction = true;
	private static boolean isCol4Direction = true;
	private static boolean isCol5Direction = true;

	private TableColumn col0;
	private TableColumn col1;
	private TableColumn col2;
	private TableColumn col3;
	private TableColumn col4;
	private TableColumn col5;
	/**
	 * Static, yet reassigned by each constructor call.
	 */
	private static Logger logger = null;
	// Column width ratios relative to the shell width
	private static final float COLUM0_INSTANCE_NO_RATIO = 0.03f;
	private static final float COLUM1_OID_DESC_RATIO = 0.25f;
	private static final float COLUM2_OID_RATIO = 0.15f;
	private static final float COLUM3_VALUE_RATIO = 0.35f;
	private static final float COLUM4_TYPE_RATIO = 0.1f;
	private static final float COLUM5_ACCESS_RATIO = 0.1f;

	private Display display;
	/**
	 * Runs on the UI thread via Display.timerExec and reschedules itself, so a single instance
	 * keeps polling.
	 */
	private AgentTableShowTimerProcessor agentTableShowThread;
	/**
	 * Created by createTable; rows come from the importer at startup and from the timer task on
	 * each refresh.
	 */
	private Table mibInstnaceTable;
	private TableViewer viewer;
	private SubStatusLineManager statusLineManager;
	// Create Action
	private ActionBuilderAgentTable actionAgentTableBuilder;

	public AgentTableView() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * Returns null until createPartControl has built the builder; the toolbar and context menu
	 * read their actions through this getter.
	 */
	public ActionBuilderAgentTable getActionBuilder() {
		return actionAgentTableBuilder;
	}

	@Override
	public void setFocus() {
	}

	@Override
	public TableViewer getViewer() {
		return viewer;
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	@Override
	public void createPartControl(Composite parent) {
		agentTableShowThread = new AgentTableShowTimerProcessor();
		display = parent.getDisplay();
		// The first run happens no sooner than one second later on the UI thread, by which time
		// createTable has built the table the task reads.
		display.timerExec(AGENT_INSTANCE_CHECK_THREAD_TIMER, agentTableShowThread);
		
		// The table must exist before the viewer, which wraps it, and before the action builder,
		// which receives it.
		createTable(parent);
		viewer = new TableViewer(mibInstnaceTable);
		viewer.setUseHashlookup(true);

		viewer.setContentProvider(new AgentTableViewContentProvider());
		viewer.setLabelProvider(new AgentTableViewLabelProvider());
		
		// Create actions and header menu View.
		statusLineManager = (SubStatusLineManager) getViewSite().getActionBars().getStatusLineManager();
		// The cast requires the view site's status line manager to be a SubStatusLineManager,
		// otherwise a ClassCastException ends createPartControl.
		actionAgentTableBuilder = new ActionBuilderAgentTable(mibInstnaceTable, statusLineManager);
		// Create context menu View.
		createContextMenu();
		// Both steps need the action builder created just above, and the context menu also needs
		// the viewer.
		initActions();
		
		// Import Default Agent mib values.
		String filename = "resources/defaultAgent.csv";
		AgentDataImport importAgentData = new AgentDataImport();
		// A missing file or rejected content is logged and shown in a warning box, but startup
		// continues and the agent is still started.
		try {
			importAgentData.setDefaultAgentData(filename, mibInstnaceTable);
		} catch (FileNotFoundException e) {
			logger.warning("Snmp agent initial error " + e.getMessage());
			MessageBox alertMessageBox = new MessageBox(getViewSite().getShell(), SWT.ICON_WARNING | SWT.YES);
			alertMessageBox.setMessage("Snmp agent initial error " + e.getMessage());
			alertMessageBox.open();
			e.printStackTrace();		
		} catch (AgentDataImportException e) {
			logger.warning("Snmp agent initial error " + e.getMessage());
			MessageBox alertMessageBox = new MessageBox(getViewSite().getShell(), SWT.ICON_WARNING | SWT.YES);
			alertMessageBox.setMessage("Snmp agent initial error " + e.getMessage());
			alertMessageBox.open();
			e.printStackTrace();
		}
		
		// Start Agent thread
		startAgent();
	}

	private void startAgent() {
		// Fetched again from the view site and made visible so the status messages below are
		// shown.
		statusLineManager = (SubStatusLineManager) getViewSite().getActionBars().getStatusLineManager();
		statusLineManager.setVisible(true);
		ThreadAgent agentThread = ThreadAgent.getInstance();
        boolean isSuccessAgentThread = false;
        try {
        	isSuccessAgentThread = agentThread.startThread(false);
        } catch (SocketException e) {
    		MessageBox alertMessageBox = new MessageBox(getViewSite().getShell(), SWT.ICON_WARNING | SWT.YES);
			alertMessageBox.setMessage("Abort start SNMP Agent : " + e.getMessage());
			alertMessageBox.open();
    		// Even when starting fails with a socket error, the state is read back from the thread
    		// so the status line shows whether it is running.
    		if (agentThread.checkThread()) {
    			statusLineManager.setMessage(AGENT_THREAD_ALIVE_MESSAGE);
    		} else {
    			statusLineManager.setMessage(AGENT_THREAD_DEAD_MESSAGE);
    		}
        	return;
        }
        if (!isSuccessAgentThread) {
			// A false result is reported only when this view is visible on its page; the status
			// line is updated in every case.
			if(getSite().getPage().isPartVisible(getSite().getPart())) {
				MessageBox alertMessageBox = new MessageBox(getViewSite().getShell(), SWT.ICON_WARNING | SWT.YES);
				alertMessageBox.setMessage("Abort agent start");
				alertMessageBox.open();
			}
        }
		if (agentThread.checkThread()) {
			statusLineManager.setMessage(AGENT_THREAD_ALIVE_MESSAGE);
		} else {
			statusLineManager.setMessage(AGENT_THREAD_DEAD_MESSAGE);
		}
	}
	
	/**
	 * Each tick pops at most one queue entry; its content is ignored, only whether it is non-null
	 * matters.
	 */
	public class AgentTableShowTimerProcessor implements Runnable {
		@Override
		public void run() {
			// Once the table is disposed the task returns without rescheduling, which ends the
			// polling loop.
			if (mibInstnaceTable.isDisposed()) {
				return;
			}
			Object object = AgentInstanceDataRefreshQueue.getInstance().popAgentQueue();
			// Is there a new value?
			if (object != null) {
				// A refresh discards all rows and rebuilds every row from the shared instance map,
				// not just the changed ones.
				mibInstnaceTable.removeAll();
				Map<String, MibInfo> tableAgentMap = AgentInstanceDataMap.getInstance().getAgentInstanceMap();
				for (Map.Entry<String, MibInfo> ent : tableAgentMap.entrySet()) {
					String rowOid = ent.getKey();
					MibInfo oidInfo = tableAgentMap.get(rowOid);
					// The row array is laid out by the label provider's index constants and used
					// both as the item's text and as its data.
					String[] mib = new String[AgentTableViewLabelProvider.AGENT_ARRAY_COUNT];
					mib[AgentTableViewLabelProvider.AGENT_MIB_INSTANCE_NO] = Integer.toString(oidInfo.getInstanceNo());
					mib[AgentTableViewLabelProvider.OID_DESC] = oidInfo.getDescrip();
					mib[AgentTableViewLabelProvider.OID] = oidInfo.getOid();
					mib[AgentTableViewLabelProvider.VALUE] = oidInfo.getValue();
					mib[AgentTableViewLabelProvider.TYPE] = oidInfo.getSyntax();
					// Access code "ro" becomes read-only, "rw" becomes read-write, and any other
					// code becomes not-accessible.
					if (oidInfo.getAccess().equals("ro"))
						mib[AgentTableViewLabelProvider.ACCESS] = "read-only";
					else if (oidInfo.getAccess().equals("rw"))
						mib[AgentTableViewLabelProvider.ACCESS] = "read-write";
					else 
						mib[AgentTableViewLabelProvider.ACCESS] = "not-accessible";
					TableItem tableItem = new TableItem(mibInstnaceTable, SWT.NONE);
					tableItem.setText(mib);
					tableItem.setData(mib);
				}
				mibInstnaceTable.redraw();
				// After a rebuild the rows are re-sorted on column 0 with false; the returned
				// direction is discarded, so isCol0Direction is left unchanged.
				sortIntegerTable(mibInstnaceTable, 0, false);
			}
			// Rescheduled after every tick, whether or not an entry was found.
			display.timerExec(AGENT_INSTANCE_CHECK_THREAD_TIMER, this);
		}
	}

	/**
	 * Width is the shell width times the column ratio, truncated by the cast; at 1000 px the six
	 * columns get 30, 250, 150, 350, 100 and 100 px, together 98% of the shell.
	 */
	private int computeCol0Width() {
		return (int) (getSite().getShell().getSize().x * COLUM0_INSTANCE_NO_RATIO);
	}
	
	private int computeCol1Width() {
		return (int) (getSite().getShell().getSize().x * COLUM1_OID_DESC_RATIO);
	}
	
	private int computeCol2Width() {
		return (int) (getSite().getShell().getSize().x * COLUM2_OID_RATIO);
	}

	private int computeCol3Width() {
		return (int) (getSite().getShell().getSize().x * COLUM3_VALUE_RATIO);
	}

	private int computeCol4Width() {
		return (int) (getSite().getShell().getSize().x * COLUM4_TYPE_RATIO);
	}

	private int computeCol5Width() {
		return (int) (getSite().getShell().getSize().x * COLUM5_ACCESS_RATIO);
	}
	
	private void createTable(Composite parent) {
		// FULL_SELECTION highlights the whole row, and the scroll styles let wide values or many
		// rows scroll.
		mibInstnaceTable = new Table(parent, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		mibInstnaceTable.setLinesVisible (true);
		mibInstnaceTable.setHeaderVisible(true);
		
		col0 = new TableColumn(mibInstnaceTable, SWT.LEFT);
		col0.setText(AgentTableViewLabelProvider.COLUMNS[AgentTableViewLabelProvider.AGENT_MIB_INSTANCE_NO]);
		col0.setWidth(computeCol0Width());
		col1 = new TableColumn(mibInstnaceTable, SWT.LEFT);
		col1.setText(AgentTableViewLabelProvider.COLUMNS[AgentTableViewLabelProvider.OID_DESC]);
		col1.setWidth(computeCol1Width());
		col2 = new TableColumn(mibInstnaceTable, SWT.LEFT);
		col2.setText(AgentTableViewLabelProvider.COLUMNS[AgentTableViewLabelProvider.OID]);
		col2.setWidth(computeCol2Width());
		col3 = new TableColumn(mibInstnaceTable, SWT.LEFT);
		col3.setText(AgentTableViewLabelProvider.COLUMNS[AgentTableViewLabelProvider.VALUE]);
		col3.setWidth(computeCol3Width());
		col4 = new TableColumn(mibInstnaceTable, SWT.LEFT);
		col4.setText(AgentTableViewLabelProvider.COLUMNS[AgentTableViewLabelProvider.TYPE]);
		col4.setWidth(computeCol4Width());
		col5 = new TableColumn(mibInstnaceTable, SWT.LEFT);
		col5.setText(AgentTableViewLabelProvider.COLUMNS[AgentTableViewLabelProvider.ACCESS]);
		col5.setWidth(computeCol5Width());
		
		// Row selection listener
		mibInstnaceTable.addSelectionListener(new AgentTableListener(mibInstnaceTable));
		
		// Resize listener
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().addControlListener(new ControlListener() {
			@Override
			public void controlMoved(ControlEvent e) {
			}

			@Override
			public void controlResized(ControlEvent e) {
				// The listener sits on the active workbench window's shell, not on this view, so
				// it fires on every window resize.
				setResizedTableColumnWidth();
			}
		});
		
		// Column sort action
		col0.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// Column 0 is sorted with sortIntegerTable, the other columns with sortTable; each
				// listener keeps the returned direction for its next click.
				isCol0Direction = sortIntegerTable(mibInstnaceTable, 0, isCol0Direction);
			}
		});		
		col1.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				isCol1Direction = sortTable(mibInstnaceTable, 1, isCol1Direction);
			}
		});
		col2.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				isCol2Direction = sortTable(mibInstnaceTable, 2, isCol2Direction);
			}
		});
		col3.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				isCol3Direction = sortTable(mibInstnaceTable, 3, isCol3Direction);
			}
		});
		col4.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				isCol4Direction = sortTable(mibInstnaceTable, 4, isCol4Direction);
			}
		});
		col5.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				isCol5Direction = sortTable(mibInstnaceTable, 5, isCol5Direction);
			}
		});
	}

	/**
	 * Resize column width as your shell.
	 */
	@Override
	protected void setResizedTableColumnWidth() {
		// Resizing is skipped while the view is hidden, and the null checks stop width computation
		// when no shell or size is available.
		if(this.getSite().getPage().isPartVisible(getSite().getPart())) {
			if (getSite().getShell() == null || getSite().getShell().getSize() == null) {
				return;
			}
			col0.setWidth(computeCol0Width());			
			col1.setWidth(computeCol1Width());			
			col2.setWidth(computeCol2Width());
			col3.setWidth(computeCol3Width());
			col4.setWidth(computeCol4Width());
			col5.setWidth(computeCol5Width());			
		}
	}

	protected void fillContextMenu(IMenuManager manager) {
		// The "additions" marker gives menu contributions registered on this site a place among
		// the agent actions.
		manager.add(new GroupMarker("additions"));
		manager.add(getActionBuilder().actionStartAgent());
		manager.add(getActionBuilder().actionStopAgent());
		manager.add(getActionBuilder().actionImportAgentFile());
	}

	/**
	 * Create context menu View.
	 */
	private void createContextMenu() {
		MenuManager mm = new MenuManager();
		// The menu is emptied before each showing and refilled by fillContextMenu, so the actions
		// are read afresh from the builder every time.
		mm.setRemoveAllWhenShown(true);
		mm.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});

		Menu menu = mm.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registering the manager with the viewer as selection provider lets other plug-ins
		// contribute to this menu.
		getSite().registerContextMenu(mm, viewer);
	}

	private void initActions() {
		IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();
		// Toolbar items appear in the order added: restart, stop, start, import.
		toolBarManager.add(getActionBuilder().actionRestartAgent());
		toolBarManager.add(getActionBuilder().actionStopAgent());
		toolBarManager.add(getActionBuilder().actionStartAgent());
		toolBarManager.add(getActionBuilder().actionImportAgentFile());
	}
	
	@Override
	public Table getTable() {
		return mibInstnaceTable;
	}
}
