/*
 * Provides a workbench view with a five-column table of OID results, backed by a TableViewer with
 * its own content and label providers. createPartControl must run its steps in order: createTable
 * builds the table, the viewer wraps it, the action builder takes it, and the context menu and
 * toolbar then draw their clear and export actions from that builder. Column widths are fixed
 * fractions of the shell width and are recomputed when the workbench window is resized. Clicking a
 * column header sorts by that column, using a direction flag held in static fields that every
 * instance of the view shares. The status line shows the configured SNMP port.
 */
package gartetra.snmpmanager;

import gartetra.common.view.AbstractTableView;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.snmpmanager.model.ActionBuilderOidTable;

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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;

/**
 * Oid Table View.
 * 
 */
public class OidTableView extends AbstractTableView {
	
	/** Sort Column Direction.*/
	private static boolean isCol0Direction = false;

	/** Sort Column Direction.*/
	private static boolean isCol1Direction = true;
	
	/** Sort Column Direction.*/
	private static boolean isCol2Direction = true;

	/** Sort Column Direction.*/
	private static boolean isCol3Direction = true;
	
	/** Sort Column Direction.*/
	private static boolean isCol4Direction = true;

	/** TableColumn. */
	private TableColumn col0;
	
	/** TableColumn. */
	private TableColumn col1;
	
	/** TableColumn. */
	private TableColumn col2;
	
	/** TableColumn. */
	private TableColumn col3;
	
	/** TableColumn. */
	private TableColumn col4;
	
	/** Column0(Oid description) Modification Rate. */
	private static final float COLUMN0_OIDDESC = 0.15f;
	
	/** Column1(OID) Modification Rate. */
	private static final float COLUMN1_OID = 0.10f;
	
	/** Column2(Value) Modification Rate. */
	private static final float COLUMN2_VALUE = 0.30f;
	
	/** Column3(Type) Modification Rate. */
	private static final float COLUMN3_TYPE = 0.10f;
	
	/** Column4(Address) Modification Rate. */
	private static final float COLUMN4_ADDRESS = 0.10f;

	/** Table. */
	private Table table;

	/** TableViewer. */
	private TableViewer viewer;

	/** OidTableActionBuilder. */
	private ActionBuilderOidTable actionOidTableBuilder;

	/** StatusLineManager. */
	private SubStatusLineManager statusLineManager;

	/**
	 * @return actionOidTableBuilder ActionBuilderOidTable
	 */
	private ActionBuilderOidTable getActionBuilder() {
		// Null until createPartControl has run; the menu and toolbar steps rely on it being set
		// first.
		return actionOidTableBuilder;
	}

	/**
	 * Focus function.
	 */
	@Override
	public void setFocus() {
	}

	/**
	 * @return viewer TableViewer
	 */
	@Override
	public TableViewer getViewer() {
		return viewer;
	}

	/**
	 * Create Table Viewer.
	 * 
	 * 
	 * @param parent
	 *                Composite

	 */
	@Override
	public void createPartControl(final Composite parent) {

		createTable(parent);
		// The table must already exist, which is why createTable is called first.
		viewer = new TableViewer(table);
		// Hash lookup lets the viewer map elements to table items by hashing rather than by a
		// linear search.
		viewer.setUseHashlookup(true);
		viewer.setContentProvider(new OidTableViewContentProvider());
		viewer.setLabelProvider(new OidTableViewLabelProvider());

		// This must come before createContextMenu and initActions, because both take their actions
		// from this builder.
		this.actionOidTableBuilder = new ActionBuilderOidTable(table);
		createContextMenu();
		initActions();
	}

	
	/**
	 * Calculation of column width.
	 * 
	 * @return int
	 */
	private int computeCol0Width() {
		// Width is the shell width times the column fraction, truncated. Example: with a
		// 1000-pixel shell, column 0 gets 150, and the five fractions sum to 0.75, so 750 pixels
		// in all.
		return (int) (getSite().getShell().getSize().x * COLUMN0_OIDDESC);
	}

	/**
	 * Calculation of column width.
	 * 
	 * @return int
	 */
	private int computeCol1Width() {
		return (int) (getSite().getShell().getSize().x * COLUMN1_OID);
	}

	/**
	 * Calculation of column width.
	 * 
	 * @return int
	 */
	private int computeCol2Width() {
		return (int) (getSite().getShell().getSize().x * COLUMN2_VALUE);
	}

	/**
	 * Calculation of column width.
	 * 
	 * @return int
	 */
	private int computeCol3Width() {
		return (int) (getSite().getShell().getSize().x * COLUMN3_TYPE);
	}

	/**
	 * Calculation of column width.
	 * 
	 * @return int
	 */
	private int computeCol4Width() {
		return (int) (getSite().getShell().getSize().x * COLUMN4_ADDRESS);
	}
	
	/**
	 * Create Table Header.
	 * 
	 * @param parent
	 *                Composite
	 * 
	 */
	private void createTable(final Composite parent) {

		// The cast requires the action bars to return a SubStatusLineManager; any other type
		// throws ClassCastException.
		this.statusLineManager =
			(SubStatusLineManager) getViewSite().getActionBars().getStatusLineManager();
		statusLineManager.setVisible(true);

		// Read Port number from SNMP XML.
		int snmpPort = 
			SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo().getSnmpPort();
		// The port is read once, when the view is created, so the status line does not follow
		// later configuration changes.
		statusLineManager.setMessage("Snmp Port=" + snmpPort);

		// Full selection highlights whole rows; the scroll flags add scroll bars to the table.
		table =
			new Table(parent, SWT.H_SCROLL | SWT.V_SCROLL
					| SWT.FULL_SELECTION);
		table.setLinesVisible(true); // Display lines
		table.setHeaderVisible(true);

		// Column0
		col0 = new TableColumn(table, SWT.LEFT);
		col0.setText(OidTableViewLabelProvider.HEADER_COLUMNS[0]);
		col0.setWidth(computeCol0Width());

		// Column1
		col1 = new TableColumn(table, SWT.LEFT);
		col1.setText(OidTableViewLabelProvider.HEADER_COLUMNS[1]);
		col1.setWidth(computeCol1Width());

		// Column2
		col2 = new TableColumn(table, SWT.LEFT);
		col2.setText(OidTableViewLabelProvider.HEADER_COLUMNS[2]);
		col2.setWidth(computeCol2Width());

		// Column3
		col3 = new TableColumn(table, SWT.LEFT);
		col3.setText(OidTableViewLabelProvider.HEADER_COLUMNS[3]);
		col3.setWidth(computeCol3Width());

		// Column4
		col4 = new TableColumn(table, SWT.LEFT);
		col4.setText(OidTableViewLabelProvider.HEADER_COLUMNS[4]);
		col4.setWidth(computeCol4Width());

		// Row selection is handled by an OidTableListener bound to this table.
		table.addSelectionListener(new OidTableListener(table));

		// The listener is on the active workbench window's shell, so widths change only when the
		// whole window is resized, not when the view is resized inside it.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()
			.addControlListener(new ControlListener() {

				public void controlMoved(final ControlEvent event) {
				}

				public void controlResized(final ControlEvent event) {
					setResizedTableColumnWidth();
				}
			});

		// Sort listener
		col0.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// The current flag goes in and the returned flag is stored, so the next click uses
				// the new direction; column 0 starts from false while the others start from true.
				isCol0Direction = sortTable(table, 0, isCol0Direction);
			}
		});
		
		// Sort listener
		col1.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				isCol1Direction = sortTable(table, 1, isCol1Direction);
			}
		});
		
		// Sort listener
		col2.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				isCol2Direction = sortTable(table, 2, isCol2Direction);
			}
		});

		// Sort listener
		col3.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				isCol3Direction = sortTable(table, 3, isCol3Direction);
			}
		});

		// Sort listener
		col4.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				isCol4Direction = sortTable(table, 4, isCol4Direction);
			}
		});
	}

	/**
	 * Update table column width.
	 * 
	 */
	@Override
	protected void setResizedTableColumnWidth() {

		IWorkbenchPartSite site = getSite();

		// Hidden views skip the update and keep their old widths until a resize happens while they
		// are visible.
		if (site.getPage().isPartVisible(site.getPart())) {
			// Returns early rather than computing widths from a missing shell.
			if (site.getShell() == null || site.getShell().getSize() == null) {
				return;
			}

			col0.setWidth(computeCol0Width());
			col1.setWidth(computeCol1Width());
			col2.setWidth(computeCol2Width());
			col3.setWidth(computeCol3Width());
			col4.setWidth(computeCol4Width());
		}
	}

	/**
	 * Display context menu.
	 * 
	 * @param manager
	 *                IMenuManager
	 */
	protected void fillContextMenu(final IMenuManager manager) {

		// Other plug-ins can contribute there actions here
		manager.add(new GroupMarker("additions"));

		// Both entries are added again on each display, because the menu is cleared before it is
		// shown.
		manager.add(getActionBuilder().actionClearTable());
		manager.add(getActionBuilder().actionExportOidInstanceInfo());
	}

	/**
	 * Create ablility ContextMenu.
	 */
	private void createContextMenu() {

		MenuManager mm = new MenuManager();
		// Emptying the menu before each display and refilling it through fillContextMenu keeps
		// entries from piling up over repeated right-clicks.
		mm.setRemoveAllWhenShown(true);
		mm.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(final IMenuManager manager) {
				fillContextMenu(manager);
			}
		});

		Menu menu = mm.createContextMenu(viewer.getControl());

		// The menu is attached to the viewer's control, the table created earlier.
		viewer.getControl().setMenu(menu);

		// register the context menu such that other plugins may contribute
		getSite().registerContextMenu(mm, viewer);
	}

	/**
	 * Create ablility ToolBar.
	 */
	private void initActions() {

		IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();
		// The toolbar shows the same two actions as the context menu, clear and export.
		toolBarManager.add(getActionBuilder().actionClearTable());
		toolBarManager.add(getActionBuilder().actionExportOidInstanceInfo());
	}
}
