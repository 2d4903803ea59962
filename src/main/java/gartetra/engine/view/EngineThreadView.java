/*
 * An Eclipse view that reports the engine's running state. It shows whether the configured
 * database passes a phase-by-phase check, whether named background threads exist and are alive,
 * and the configured ports and times. It also lists the entries of the ping, default SNMP and
 * statistics MIB watch maps, with their queue lengths and worker threads. createPartControl builds
 * every widget once, fills the status rows from ResourceInfo, DatabaseTest and the
 * EngineThreadList singleton, and wires the Refresh button to refreshView. refreshView re-runs the
 * database check and thread lookups, rebuilds the three node lists, then calls getThreadStatus.
 * Node lists, counts, queue lengths and thread lists stay empty until the first Refresh, since
 * only refreshView and getThreadStatus fill them.
 */
package gartetra.engine.view;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import gartetra.database.access.model.DatabaseTest;
import gartetra.engine.model.action.ActionBuilderDatabase;
import gartetra.engine.model.action.ActionBuilderEditorsPartClose;
import gartetra.engine.model.action.ActionBuilderEngine;
import gartetra.engine.model.action.EngineThreadList;
import gartetra.engine.nodewatchinfo.NodeWatchInfo;
import gartetra.engine.nodewatchinfo.OidGetInfo;
import gartetra.engine.nodewatchinfo.StatisticsMibInfo;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.server.protocol.control.ListQueueDefaultSnmpMibControl;
import gartetra.engine.server.protocol.control.ListQueuePingControl;
import gartetra.engine.server.protocol.control.ListQueueStatisticsMibControl;
import gartetra.engine.server.protocol.control.QueueForDefaultSnmpMib;
import gartetra.engine.server.protocol.control.QueueForPing;
import gartetra.engine.server.protocol.control.QueueForStatisticsMib;
import gartetra.engine.socket.info.ResourceInfo;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.SubStatusLineManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.ViewPart;

/**
 * The Class EngineThreadView.
 */
public class EngineThreadView extends ViewPart {

    /** The Constant SCROLL_COMPOSITE_SIZE. */
    private static final int[] SCROLL_COMPOSITE_SIZE = { 900, 700 };

    /** The Constant LABEL_WIDTH. */
    private static final int LABEL_WIDTH = 150;

    /** The Constant TEXT_WIDTH. */
    private static final int TEXT_WIDTH = 120;

    /** The Constant COUNT_TEXT_WIDTH. */
    private static final int COUNT_TEXT_WIDTH = 80;

    /** The Constant ACITIVE. */
    private static final String ACITIVE = "Active";

    /** The Constant INACITIVE. */
    private static final String INACITIVE = "InActive";

    /** The Constant THREAD_ALIVE. */
    private static final String THREAD_ALIVE = " is Alive";

    /** The Constant THREAD_NOALIVE. */
    private static final String THREAD_NOALIVE = " is NoAlive";

    /** The Constant LIST_WIDTHHINT. */
    private static final int LIST_WIDTHHINT = 300;

    /** The Constant LIST_VERTICAL_SPAN. */
    private static final int LIST_VERTICAL_SPAN = 5;

    /** The Constant LIST_HEIGHT_HINT. */
    private static final int LIST_HEIGHT_HINT = 8;

    /** The Constant LIST_SHORT_WIDTHHINT. */
    private static final int LIST_SHORT_WIDTHHINT = 200;

    /** logger object. */
    private static Logger logger;

    /** The status line manager. */
    private SubStatusLineManager statusLineManager;

    /** The database name text. */
    private Text databaseNameText;

    /** The database status text. */
    private Text databaseStatusText;

    /** The command receive port text. */
    private Text commandReceivePortText;

    /** The command receive status text. */
    private Text commandReceiveStatusText;

    /** The xml socket port text. */
    private Text xmlSocketPortText;

    /** The xml socket status text. */
    private Text xmlSocketStatusText;

    /** The mail guard time text. */
    private Text mailGuardTimeText;

    /** The mail guard status text. */
    private Text mailGuardStatusText;

    /** The data hold period thread period text. */
    private Text dataHoldPeriodThreadPeriodText;

    /** The data hold period thread status text. */
    private Text dataHoldPeriodThreadStatusText;

    /** The trap receive port text. */
    private Text trapReceivePortText;

    /** The trap receive status text. */
    private Text trapReceiveStatusText;

    /** The refresh button. */
    private Button refreshButton;

    /** The ping check node text. */
    private Text pingCheckNodeText;

    /** The ping check node list. */
    private List pingCheckNodeList;

    /** The ping check queue length text. */
    private Text pingCheckQueueLengthText;

    /** The ping check thread list. */
    private List pingCheckThreadList;

    /** The snmp check node text. */
    private Text snmpCheckNodeText;

    /** The snmp check node list. */
    private List snmpCheckNodeList;

    /** The snmp check queue length text. */
    private Text snmpCheckQueueLengthText;

    /** The snmp check thread list. */
    private List snmpCheckThreadList;

    /** The snmp statistics check node text. */
    private Text snmpStatisticsCheckNodeText;

    /** The snmp statistics check node list. */
    private List snmpStatisticsCheckNodeList;

    /** The snmp statistics check queue length text. */
    private Text snmpStatisticsCheckQueueLengthText;

    /** The snmp statistics check thread list. */
    private List snmpStatisticsCheckThreadList;

    /** The action builder engine. */
    private ActionBuilderEngine actionBuilderEngine = new ActionBuilderEngine();

    /** The action builder editor part. */
    private ActionBuilderEditorsPartClose actionBuilderEditorPart =
        new ActionBuilderEditorsPartClose();

    /** The action builder database. */
    private ActionBuilderDatabase actionBuilderDatabase =
        new ActionBuilderDatabase();

    /**
     * Instantiates a new engine thread view.
     */
    public EngineThreadView() {
        // The logger is static, so each new instance of the view replaces it for every instance;
        // the Refresh handler reassigns it again under the anonymous listener's class name.
        logger = Logger.getLogger(this.getClass().getName());
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createPartControl(final Composite parent) {

        // Toolbar, menu and status line setup run before any widget exists; both use
        // getViewSite(), which the workbench has set by the time createPartControl is called.
        this.fillActionBars();              //Set tool bar.
        this.setStatusLine();
        // Configuration is read once here for the database check, the database name, the ports and
        // the mail guard time; Refresh later re-reads it only for the database check, so the port
        // and time fields keep these first values.
        ResourceInfo info = SystemResourceConfig.getInstance()
            .getResourceFileParse().getResourceInfo();

        // The scrolled composite is the view's top-level control; base becomes its single content
        // through setContent near the end of this method.
        ScrolledComposite scrollC = new ScrolledComposite(
                parent,
                SWT.H_SCROLL | SWT.V_SCROLL);
        GridLayout gl = new GridLayout(1, false);
        scrollC.setLayout(gl);

        GridData gd = null;

        // base stacks the four sections vertically in one equal-width column, in creation order:
        // status, ping, SNMP, SNMP statistics.
        GridLayout basicGridLayout = new GridLayout(1, true);
        Composite base = new Composite(scrollC, SWT.NONE);
        base.setLayout(basicGridLayout);
        base.setLayoutData(new GridData());

        // The status grid has five columns, and every row below is filled with exactly five cells:
        // name label, "status" label, state text, setting label and setting text. Adding or
        // dropping one widget shifts every later row.
        GridLayout gridLayout = new GridLayout(5, false);
        Composite statusComposite = new Composite(base, SWT.NONE);
        statusComposite.setLayout(gridLayout);
        statusComposite.setLayoutData(new GridData());

        // The ping, SNMP and statistics sections share one four-column shape. A header row holds a
        // node label spanning two columns, a queue label and a thread label. The row under it
        // holds the count text, node list, queue length text and thread list, in that order.
        GridLayout sockerGridLayout = new GridLayout(4, false);
        Composite pingComposite = new Composite(base, SWT.NONE);
        pingComposite.setLayoutData(new GridData());
        pingComposite.setLayout(sockerGridLayout);

        GridLayout snmpGridLayout = new GridLayout(4, false);
        Composite snmpComposite = new Composite(base, SWT.NONE);
        snmpComposite.setLayoutData(new GridData());
        snmpComposite.setLayout(snmpGridLayout);

        GridLayout snmpStatisticsGridLayout = new GridLayout(4, false);
        Composite snmpStatisticsComposite = new Composite(base, SWT.NONE);
        snmpStatisticsComposite.setLayoutData(new GridData());
        snmpStatisticsComposite.setLayout(snmpStatisticsGridLayout);

        // Refresh takes the first cell of the status grid on its own.
        refreshButton =  new Button(statusComposite, SWT.NONE);
        refreshButton.setText("Refresh");
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.verticalSpan = 1;
        refreshButton.setLayoutData(gd);

        // The empty label spans the remaining four of the five columns, which closes the first row
        // so the database row starts at column one; its width hint also keeps that span at least
        // LABEL_WIDTH wide.
        Label spaceLabel = new Label(statusComposite, SWT.NONE);
        spaceLabel.setText("");
        gd = new GridData();
        gd.widthHint = LABEL_WIDTH;
        gd.horizontalSpan = 4;
        gd.verticalSpan = 1;
        spaceLabel.setLayoutData(gd);

        //DataBase status.
        gd = new GridData();
        Label databaseLabel = new Label(statusComposite, SWT.NONE);
        databaseLabel.setText("Database");
        databaseLabel.setLayoutData(new GridData());

        Label databaseStatus = new Label(statusComposite, SWT.NONE);
        databaseStatus.setText("status");
        databaseStatus.setLayoutData(new GridData());
        databaseStatusText = new Text(statusComposite, SWT.BORDER);
        // This InActive text is overwritten with Active before the phase loop runs, so only the
        // loop decides what is finally shown.
        databaseStatusText.setText(INACITIVE);
        String[] testResult = null;
        // DatabaseTest gets the configured database name, and checkDatabase gets the driver, URL,
        // user and password; the loop below treats each returned string as the message of one
        // phase, indexed from 0.
        DatabaseTest databaseTest =
            new DatabaseTest(info.getDatabaseName());
        testResult = databaseTest.checkDatabase(
                    info.getDatabaseDriver(),
                    info.getDatabaseUrl(),
                    info.getDatabaseUser(),
                    info.getDatabasePassword());
        int okPos = 0;
        // Active holds unless some phase after phase 0 has no "OK" in its text. For example,
        // results {"start", "OK open", "fail"} pass phase 1 and fail at phase 2, showing InActive.
        // An empty array leaves Active. The match is case-sensitive, so "ok" does not count.
        // setDatabaseStatus repeats this rule and must be kept in step.
        databaseStatusText.setText(ACITIVE);
        for (int i = 0;
             i < testResult.length;
             i++) {
            // Phases are logged at INFO up to and including the first failing one; phases after it
            // are not logged because of the break.
            logger.info("Phase " + i + " : " + testResult[i]);
            okPos = testResult[i].indexOf("OK");
            // Phase 0 is not required to report OK.
            if (okPos < 0
                && i
                    != 0) {
                databaseStatusText.setText(INACITIVE);
                break;
            }
        }
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.verticalSpan = 1;
        gd.widthHint = TEXT_WIDTH;
        databaseStatusText.setLayoutData(gd);

        //Database name.
        Label databaseLabelName = new Label(statusComposite, SWT.NONE);
        databaseLabelName.setText("Database name");
        databaseLabelName.setLayoutData(new GridData());

        databaseNameText = new Text(statusComposite, SWT.BORDER);
        // The name comes straight from configuration rather than from the check, so it is shown
        // even when the database is InActive.
        databaseNameText.setText(info.getDatabaseName());
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.verticalSpan = 1;
        gd.widthHint = TEXT_WIDTH;
        databaseNameText.setLayoutData(gd);

        //Command receive thread.
        Label commandReceiveThread =
            new Label(statusComposite, SWT.NONE);
        commandReceiveThread.setText("Command receive server");
        commandReceiveThread.setLayoutData(new GridData());

        Label commandReceiveStatus =
            new Label(statusComposite, SWT.NONE);
        commandReceiveStatus.setText("status");
        gd = new GridData();
        commandReceiveStatus.setLayoutData(gd);

        commandReceiveStatusText =
            new Text(statusComposite, SWT.BORDER);
        // Threads are found by name in EngineThreadList. A missing entry and a thread that has
        // finished both show InActive, so the view cannot tell a never-started thread from a dead
        // one. refreshView uses this same key, so a rename must be made in both places.
        Thread commandThread = (Thread)EngineThreadList.getInstance()
            .getThread("Command receive");
        if (commandThread == null) {
            commandReceiveStatusText.setText(INACITIVE);
        }
        else {
            if (commandThread.isAlive()) {
                commandReceiveStatusText.setText(ACITIVE);
            }
            else {
                commandReceiveStatusText.setText(INACITIVE);
            }
        }
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.verticalSpan = 1;
        gd.widthHint = TEXT_WIDTH;
        commandReceiveStatusText.setLayoutData(gd);

        //Command receive port number.
        Label commandReceivePortLabel =
            new Label(statusComposite, SWT.NONE);
        commandReceivePortLabel.setText("Command recive port");
        commandReceivePortLabel.setLayoutData(new GridData());
        commandReceivePortText =
            new Text(statusComposite, SWT.BORDER);
        // The engine port is shown as the configured string, unchanged; any formatting it has in
        // configuration appears here as is.
        commandReceivePortText.setText(info.getEnginePort());
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.verticalSpan = 1;
        gd.widthHint = TEXT_WIDTH;
        commandReceivePortText.setLayoutData(gd);

        //Trap receive thread.
        Label trapReceiveThread =
            new Label(statusComposite, SWT.NONE);
        trapReceiveThread.setText("Trap receive server");
        trapReceiveThread.setLayoutData(new GridData());

        Label trapReceiveStatus =
            new Label(statusComposite, SWT.NONE);
        trapReceiveStatus.setText("status");
        gd = new GridData();
        trapReceiveStatus.setLayoutData(gd);

        trapReceiveStatusText =
            new Text(statusComposite, SWT.BORDER);
        // "Trap receive" is also the key refreshView looks up; both places must use the same
        // string.
        Thread trapThread = (Thread)EngineThreadList.getInstance()
            .getThread("Trap receive");
        if (trapThread == null) {
            trapReceiveStatusText.setText(INACITIVE);
        }
        else {
            if (trapThread.isAlive()) {
                trapReceiveStatusText.setText(ACITIVE);
            }
            else {
                trapReceiveStatusText.setText(INACITIVE);
            }
        }
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.verticalSpan = 1;
        gd.widthHint = TEXT_WIDTH;
        trapReceiveStatusText.setLayoutData(gd);

        //Trap receive port number.
        Label trapReceivePortLabel =
            new Label(statusComposite, SWT.NONE);
        trapReceivePortLabel.setText("Snmp Trap receive port");
        trapReceivePortLabel.setLayoutData(new GridData());
        trapReceivePortText =
            new Text(statusComposite, SWT.BORDER);
        // Unlike the engine and XML socket ports, the trap port is numeric in ResourceInfo and is
        // converted with Integer.toString before display.
        trapReceivePortText.setText(Integer.toString(info.getSnmpTrapPort()));
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.verticalSpan = 1;
        gd.widthHint = TEXT_WIDTH;
        trapReceivePortText.setLayoutData(gd);

        //XML socket server.
        Label xmlSocketThread =
            new Label(statusComposite, SWT.NONE);
        xmlSocketThread.setText("XML socket server");
        xmlSocketThread.setLayoutData(new GridData());

        Label xmlSocketStatus =
            new Label(statusComposite, SWT.NONE);
        xmlSocketStatus.setText("status");
        gd = new GridData();
        xmlSocketStatus.setLayoutData(gd);

        xmlSocketStatusText = new Text(statusComposite, SWT.BORDER);
        // "XML Socket" must match the key in refreshView exactly, character for character.
        Thread xmlThread = (Thread)EngineThreadList.getInstance()
            .getThread("XML Socket");
        if (xmlThread == null) {
            xmlSocketStatusText.setText(INACITIVE);
        }
        else {
            if (xmlThread.isAlive()) {
                xmlSocketStatusText.setText(ACITIVE);
            }
            else {
                xmlSocketStatusText.setText(INACITIVE);
            }
        }
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.verticalSpan = 1;
        gd.widthHint = TEXT_WIDTH;
        xmlSocketStatusText.setLayoutData(gd);

        //Xml socket port label.
        Label xmlSocketPortLabel =
            new Label(statusComposite, SWT.NONE);
        xmlSocketPortLabel.setText("XML Socket port");
        xmlSocketPortLabel.setLayoutData(new GridData());
        xmlSocketPortText =
            new Text(statusComposite, SWT.BORDER);
        xmlSocketPortText.setText(info.getXmlSocketPort());
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.verticalSpan = 1;
        gd.widthHint = TEXT_WIDTH;
        xmlSocketPortText.setLayoutData(gd);

        //Mail Guard.
        Label mailGuardThread =
            new Label(statusComposite, SWT.NONE);
        mailGuardThread.setText("Mail guard thread");
        mailGuardThread.setLayoutData(new GridData());

        Label mailGuardStatus =
            new Label(statusComposite, SWT.NONE);
        mailGuardStatus.setText("status");
        gd = new GridData();
        mailGuardStatus.setLayoutData(gd);

        mailGuardStatusText = new Text(statusComposite, SWT.BORDER);
        // The variable takes a trailing 1 because mailGuardThread already names the row's Label in
        // this method.
        Thread mailGuardThread1 = (Thread) EngineThreadList.getInstance()
            .getThread("Mail guard");
        if (mailGuardThread1 == null) {
            mailGuardStatusText.setText(INACITIVE);
        }
        else {
            if (mailGuardThread1.isAlive()) {
                mailGuardStatusText.setText(ACITIVE);
            }
            else {
                mailGuardStatusText.setText(INACITIVE);
            }
        }
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.verticalSpan = 1;
        gd.widthHint = TEXT_WIDTH;
        mailGuardStatusText.setLayoutData(gd);

        Label mailGuardTimeLabel =
            new Label(statusComposite, SWT.NONE);
        mailGuardTimeLabel.setText("Mail guard time(sec)");
        mailGuardTimeLabel.setLayoutData(new GridData());
        mailGuardTimeText =
            new Text(statusComposite, SWT.BORDER);
        // The mail guard time is the configured string, in seconds according to the label; Refresh
        // does not re-read it.
        mailGuardTimeText.setText(info.getMailGuardTime());
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.verticalSpan = 1;
        gd.widthHint = TEXT_WIDTH;
        mailGuardTimeText.setLayoutData(gd);

        //Data hold period thread.
        Label dataHoldPeriodThreadLabel =
            new Label(statusComposite, SWT.NONE);
        dataHoldPeriodThreadLabel.setText("Data hold period thread");
        dataHoldPeriodThreadLabel.setLayoutData(new GridData());

        Label dataHoldPeriodThreadStatus =
            new Label(statusComposite, SWT.NONE);
        dataHoldPeriodThreadStatus.setText("status");
        gd = new GridData();
        dataHoldPeriodThreadStatus.setLayoutData(gd);

        dataHoldPeriodThreadStatusText =
            new Text(statusComposite, SWT.BORDER);
        // The data hold period row is driven by the thread registered as "Database limit check",
        // so the row label and the lookup key differ.
        Thread dataHoldPeriodThraed = (Thread) EngineThreadList.getInstance()
            .getThread("Database limit check");
        if (dataHoldPeriodThraed == null) {
            dataHoldPeriodThreadStatusText.setText(INACITIVE);
        }
        else {
            if (dataHoldPeriodThraed.isAlive()) {
                dataHoldPeriodThreadStatusText.setText(ACITIVE);
            }
            else {
                dataHoldPeriodThreadStatusText.setText(INACITIVE);
            }
        }
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.verticalSpan = 1;
        gd.widthHint = TEXT_WIDTH;
        dataHoldPeriodThreadStatusText.setLayoutData(gd);

        Label dataHoldPeriodThreadPeriodLabel =
            new Label(statusComposite, SWT.NONE);
        dataHoldPeriodThreadPeriodLabel.setText(
                "Datahold period thread period(sec)");
        dataHoldPeriodThreadPeriodLabel.setLayoutData(new GridData());
        dataHoldPeriodThreadPeriodText =
            new Text(statusComposite, SWT.BORDER);
        // The period shown is the fixed value 60, built from a long literal rather than read from
        // ResourceInfo, so it does not follow any change to the thread's actual period.
        dataHoldPeriodThreadPeriodText.setText(Long.toString(60L));
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.verticalSpan = 1;
        gd.widthHint = TEXT_WIDTH;
        dataHoldPeriodThreadPeriodText.setLayoutData(gd);

        // The node label spans two columns so that it sits over both the count text and the node
        // list in the next row.
        Label pingCheckNodeLabel = new Label(pingComposite, SWT.NONE);
        pingCheckNodeLabel.setText("Ping check node");
        gd = new GridData();
        gd.widthHint = LABEL_WIDTH;
        gd.horizontalSpan = 2;
        gd.verticalSpan = 1;
        pingCheckNodeLabel.setLayoutData(gd);
        Label pingCheckQLengthLabel =
            new Label(pingComposite, SWT.NONE);
        pingCheckQLengthLabel.setText("Ping check queue");
        gd = new GridData();
        gd.widthHint = LABEL_WIDTH;
        pingCheckQLengthLabel.setLayoutData(gd);
        Label pingCheckThreadListLabel =
            new Label(pingComposite, SWT.NONE);
        pingCheckThreadListLabel.setText("Ping check thread");
        gd = new GridData();
        gd.widthHint = LABEL_WIDTH;
        pingCheckThreadListLabel.setLayoutData(gd);

        // The count text is right-aligned for a number and is written by refreshView with the node
        // list's item count.
        pingCheckNodeText = new Text(pingComposite, SWT.BORDER | SWT.RIGHT);
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.verticalSpan = 1;
        gd.widthHint = COUNT_TEXT_WIDTH;
        pingCheckNodeText.setLayoutData(gd);
        // The list allows single selection and has both scrollbars. Its layout spans
        // LIST_VERTICAL_SPAN (5) rows, and its height is the item height times LIST_HEIGHT_HINT.
        // For example, 15-pixel items give 120 pixels, about eight visible entries.
        pingCheckNodeList =
            new List(pingComposite, SWT.SINGLE | SWT.V_SCROLL
                | SWT.H_SCROLL
                | SWT.BORDER);
        // Unlike the other five lists, which use FILL_BOTH, this list only aligns to the start
        // horizontally and does not grab extra space as the view grows.
        GridData gd2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd2.horizontalSpan = 1;
        gd2.verticalSpan = LIST_VERTICAL_SPAN;
        gd2.widthHint = LIST_WIDTHHINT;
        gd2.heightHint = pingCheckNodeList.getItemHeight() * LIST_HEIGHT_HINT;
        pingCheckNodeList.setLayoutData(gd2);

        // getThreadStatus writes the ping queue size here, and only when the queue list it reads
        // is non-null.
        pingCheckQueueLengthText =
            new Text(pingComposite, SWT.BORDER | SWT.RIGHT);
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.verticalSpan = 1;
        gd.widthHint = COUNT_TEXT_WIDTH;
        pingCheckQueueLengthText.setLayoutData(gd);
        // getThreadStatus fills this list with one line per registered ping queue or worker
        // thread.
        pingCheckThreadList =
            new List(pingComposite, SWT.SINGLE
                | SWT.V_SCROLL
                | SWT.H_SCROLL
                | SWT.BORDER);
        // FILL_BOTH lets the thread list grow in both directions as the view grows, beyond the
        // LIST_SHORT_WIDTHHINT (200) width hint.
        gd2 = new GridData(GridData.FILL_BOTH);
        gd2.horizontalSpan = 1;
        gd2.verticalSpan = LIST_VERTICAL_SPAN;
        gd2.widthHint = LIST_SHORT_WIDTHHINT;
        gd2.heightHint =
            pingCheckThreadList.getItemHeight() * LIST_HEIGHT_HINT;
        pingCheckThreadList.setLayoutData(gd2);

        Label snmpCheckNodeLabel =
            new Label(snmpComposite, SWT.NONE);
        snmpCheckNodeLabel.setText("Snmp check node");
        gd = new GridData();
        gd.widthHint = LABEL_WIDTH;
        gd.horizontalSpan = 2;
        gd.verticalSpan = 1;
        snmpCheckNodeLabel.setLayoutData(gd);
        // This label heads the third column, the queue length text; the next label heads the
        // fourth column, the thread list.
        Label OidLabel =
            new Label(snmpComposite, SWT.NONE);
        OidLabel.setText("Snmp check queue");
        gd = new GridData();
        gd.widthHint = LABEL_WIDTH;
        OidLabel.setLayoutData(gd);
        Label snmpCheckQLengthLabel =
            new Label(snmpComposite, SWT.NONE);
        snmpCheckQLengthLabel.setText("Snmp check thread");
        gd = new GridData();
        gd.widthHint = LABEL_WIDTH;
        snmpCheckQLengthLabel.setLayoutData(gd);

        snmpCheckNodeText =
            new Text(snmpComposite, SWT.BORDER | SWT.RIGHT);
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.verticalSpan = 1;
        gd.widthHint = COUNT_TEXT_WIDTH;
        snmpCheckNodeText.setLayoutData(gd);
        snmpCheckNodeList =
            new List(snmpComposite, SWT.SINGLE
                | SWT.V_SCROLL
                | SWT.H_SCROLL
                | SWT.BORDER);
        gd2 = new GridData(GridData.FILL_BOTH);
        gd2.horizontalSpan = 1;
        gd2.verticalSpan = LIST_VERTICAL_SPAN;
        gd2.widthHint = LIST_WIDTHHINT;
        // The height comes from pingCheckNodeList's item height rather than this list's own; the
        // SNMP and statistics lists all size themselves this way.
        gd2.heightHint = pingCheckNodeList.getItemHeight() * LIST_HEIGHT_HINT;
        snmpCheckNodeList.setLayoutData(gd2);

        snmpCheckQueueLengthText =
            new Text(snmpComposite, SWT.BORDER | SWT.RIGHT);
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.verticalSpan = 1;
        gd.widthHint = COUNT_TEXT_WIDTH;
        snmpCheckQueueLengthText.setLayoutData(gd);
        snmpCheckThreadList =
            new List(snmpComposite, SWT.SINGLE
                | SWT.V_SCROLL
                | SWT.H_SCROLL
                | SWT.BORDER);
        gd2 = new GridData(GridData.FILL_BOTH);
        gd2.horizontalSpan = 1;
        gd2.verticalSpan = LIST_VERTICAL_SPAN;
        gd2.widthHint = LIST_SHORT_WIDTHHINT;
        // The thread list's height likewise uses pingCheckThreadList's item height.
        gd2.heightHint =
            pingCheckThreadList.getItemHeight() * LIST_HEIGHT_HINT;
        snmpCheckThreadList.setLayoutData(gd2);

        Label snmpStatisticsCheckNodeLabel =
            new Label(snmpStatisticsComposite, SWT.NONE);
        snmpStatisticsCheckNodeLabel.setText("Snmp statistics check node");
        gd = new GridData();
        gd.widthHint = LABEL_WIDTH;
        gd.horizontalSpan = 2;
        gd.verticalSpan = 1;
        snmpStatisticsCheckNodeLabel.setLayoutData(gd);
        Label snmpStatisticsOidLabel =
            new Label(snmpStatisticsComposite, SWT.NONE);
        snmpStatisticsOidLabel.setText("Snmp statistics check queue");
        gd = new GridData();
        gd.widthHint = LABEL_WIDTH;
        snmpStatisticsOidLabel.setLayoutData(gd);
        Label snmpStatisticsCheckQLengthLabel =
            new Label(snmpStatisticsComposite, SWT.NONE);
        snmpStatisticsCheckQLengthLabel.setText("Snmp statistics check thread");
        gd = new GridData();
        gd.widthHint = LABEL_WIDTH;
        snmpStatisticsCheckQLengthLabel.setLayoutData(gd);

        snmpStatisticsCheckNodeText =
            new Text(snmpStatisticsComposite, SWT.BORDER | SWT.RIGHT);
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.verticalSpan = 1;
        gd.widthHint = COUNT_TEXT_WIDTH;
        snmpStatisticsCheckNodeText.setLayoutData(gd);
        // This list gets one row per node and OID pair, so its count can exceed the number of
        // nodes.
        snmpStatisticsCheckNodeList =
            new List(snmpStatisticsComposite, SWT.SINGLE
                | SWT.V_SCROLL
                | SWT.H_SCROLL
                | SWT.BORDER);
        gd2 = new GridData(GridData.FILL_BOTH);
        gd2.horizontalSpan = 1;
        gd2.verticalSpan = LIST_VERTICAL_SPAN;
        gd2.widthHint = LIST_WIDTHHINT;
        gd2.heightHint = pingCheckNodeList.getItemHeight() * LIST_HEIGHT_HINT;
        snmpStatisticsCheckNodeList.setLayoutData(gd2);

        snmpStatisticsCheckQueueLengthText =
            new Text(snmpStatisticsComposite, SWT.BORDER | SWT.RIGHT);
        gd = new GridData();
        gd.horizontalSpan = 1;
        gd.verticalSpan = 1;
        gd.widthHint = COUNT_TEXT_WIDTH;
        snmpStatisticsCheckQueueLengthText.setLayoutData(gd);
        snmpStatisticsCheckThreadList =
            new List(snmpStatisticsComposite, SWT.SINGLE
                | SWT.V_SCROLL
                | SWT.H_SCROLL
                | SWT.BORDER);
        gd2 = new GridData(GridData.FILL_BOTH);
        gd2.horizontalSpan = 1;
        gd2.verticalSpan = LIST_VERTICAL_SPAN;
        gd2.widthHint = LIST_SHORT_WIDTHHINT;
        gd2.heightHint =
            pingCheckThreadList.getItemHeight() * LIST_HEIGHT_HINT;
        snmpStatisticsCheckThreadList.setLayoutData(gd2);

        // With expand set in both directions, base is stretched to fill the viewport. Scrollbars
        // appear only when the viewport is smaller than the 900 by 700 pixel minimum from
        // SCROLL_COMPOSITE_SIZE.
        scrollC.setContent(base);
        scrollC.setMinSize(
                SCROLL_COMPOSITE_SIZE[0],
                SCROLL_COMPOSITE_SIZE[1]);
        scrollC.setExpandHorizontal(true);
        scrollC.setExpandVertical(true);

        // Only widgetSelected does any work; default selection is left empty.
        refreshButton.addSelectionListener(new SelectionListener(){

            /* (Non Javadoc)
             * @see
             *  org.eclipse.swt.events.SelectionListener
             *#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
             */
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            /* (Non Javadoc)
             * @see
             *  org.eclipse.swt.events.SelectionListener
             *#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            public void widgetSelected(SelectionEvent e) {
                // Inside the anonymous listener, this is the listener, so the shared static logger
                // is renamed to the listener's class name (EngineThreadView, then $ and a number)
                // before refreshView logs the database phases.
                logger = Logger.getLogger(this.getClass().getName());
                // The button stays disabled while refreshView runs synchronously and is enabled
                // again afterwards. With no finally block, an exception from refreshView skips the
                // re-enable and leaves the button disabled.
                refreshButton.setEnabled(false);
                refreshView();
                refreshButton.setEnabled(true);
           }
        });
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
     */
    @Override
    public void setFocus() {
    }

    /**
     * Refresh view.
     */
    private void refreshView() {

        //Database status.
        this.setDatabaseStatus();

        //Trap receive thread.
        Thread trapThread = (Thread)EngineThreadList.getInstance()
            .getThread("Trap receive");
        // setDatabaseStatus has already re-run the database check. The five thread rows below
        // repeat the lookups from createPartControl with the same keys, in a different order, and
        // leave the port, name and time fields untouched.
        if (trapThread == null) {
            trapReceiveStatusText.setText(INACITIVE);
        }
        else {
            if (trapThread.isAlive()) {
                trapReceiveStatusText.setText(ACITIVE);
            }
            else {
                trapReceiveStatusText.setText(INACITIVE);
            }
        }

        //Command receive status.
        Thread commandThread = (Thread)EngineThreadList.getInstance()
            .getThread("Command receive");
        if (commandThread == null) {
            commandReceiveStatusText.setText(INACITIVE);
        }
        else {
            if (commandThread.isAlive()) {
                commandReceiveStatusText.setText(ACITIVE);
            }
            else {
                commandReceiveStatusText.setText(INACITIVE);
            }
        }

        //XML socket status.
        Thread xmlThread = (Thread)EngineThreadList.getInstance()
            .getThread("XML Socket");
        if (xmlThread == null) {
            xmlSocketStatusText.setText(INACITIVE);
        }
        else {
            if (xmlThread.isAlive()) {
                xmlSocketStatusText.setText(ACITIVE);
            }
            else {
                xmlSocketStatusText.setText(INACITIVE);
            }
        }

        //Mail guard status.
        Thread mailGuardThread = (Thread) EngineThreadList.getInstance()
            .getThread("Mail guard");
        if (mailGuardThread == null) {
            mailGuardStatusText.setText(INACITIVE);
        }
        else {
            if (mailGuardThread.isAlive()) {
                mailGuardStatusText.setText(ACITIVE);
            }
            else {
                mailGuardStatusText.setText(INACITIVE);
            }
        }

        //Data hold period thread.
        Thread dataHoldPeriodThraed = (Thread) EngineThreadList.getInstance()
            .getThread("Database limit check");
        // The data hold row again reads the "Database limit check" thread; null or not alive gives
        // InActive.
        if (dataHoldPeriodThraed == null) {
            dataHoldPeriodThreadStatusText.setText(INACITIVE);
        }
        else {
            if (dataHoldPeriodThraed.isAlive()) {
                dataHoldPeriodThreadStatusText.setText(ACITIVE);
            }
            else {
                dataHoldPeriodThreadStatusText.setText(INACITIVE);
            }
        }


        // Each node list is cleared and rebuilt from its map on every refresh, so nodes removed
        // from a map disappear here. Rows follow the map's key iteration order, which depends on
        // the map implementation the control returns.
        pingCheckNodeList.removeAll();
        // The map is raw, so keys are cast to String and values to NodeWatchInfo; a value of
        // another type throws ClassCastException and ends the refresh before the lists and thread
        // status that follow.
        Map list = ListQueuePingControl.getInstance().getPingHashMap();
        Iterator it = null;
        it = list.keySet().iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            NodeWatchInfo nodeWatchInfo = (NodeWatchInfo)list.get(key);
            // Each row is the node name, the IP address in parentheses, then the ping period; for
            // example, a period of 30 ends the row with " period=30sec".
            String work =
                nodeWatchInfo.getNodename() + "("
                    + nodeWatchInfo.getIpaddress() + ")"
                    + " period="
                    + nodeWatchInfo.getPingPeriod() + "sec";
            pingCheckNodeList.add(work);
        }
        // The count is the list's item count, so it equals the number of map entries just added.
        pingCheckNodeText.setText(Integer.toString(pingCheckNodeList
                .getItemCount()));

        snmpCheckNodeList.removeAll();
        // The default SNMP map is handled the same way, but each row shows the SNMP period instead
        // of the ping period.
        list = ListQueueDefaultSnmpMibControl.getInstance()
            .getDefaultSnmpMibHashMap();
        it = null;
        it = list.keySet().iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            NodeWatchInfo nodeWatchInfo = (NodeWatchInfo)list.get(key);
            String work =
                nodeWatchInfo.getNodename() + "("
                    + nodeWatchInfo.getIpaddress() + ")"
                    + " period=" + nodeWatchInfo.getSnmpPeriod()
                    + "sec";
            snmpCheckNodeList.add(work);
        }
        snmpCheckNodeText.setText(Integer.toString(snmpCheckNodeList
                .getItemCount()));

        snmpStatisticsCheckNodeList.removeAll();
        list = ListQueueStatisticsMibControl.getInstance().getStatisticsMibHashMap();
        it = list.keySet().iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            StatisticsMibInfo nodeWatchInfo = (StatisticsMibInfo)list.get(key);
            // Nodes whose OID map is empty add no rows, and every OID of the other nodes becomes
            // its own row. For example, nodes with 3 and 0 OIDs give 3 rows and a count of 3.
            if (nodeWatchInfo.getOidList().size()
                    > 0) {
                Map oidList = nodeWatchInfo.getOidList();
                Iterator oidIt = oidList.keySet().iterator();
                while (oidIt.hasNext()) {
                    String oidKey = (String)oidIt.next();
                    OidGetInfo oidGetInfo = (OidGetInfo)oidList.get(oidKey);
                    // Rows hold the node name, the target IP in parentheses, the OID key and that
                    // OID's MIB polling period; unlike the other two lists, a space follows the
                    // closing parenthesis.
                    String work =
                        nodeWatchInfo.getNodeName() + "("
                            + nodeWatchInfo.getTargetIpAddress() + ") "
                            + "OID=" + oidKey
                            + " period(sec)=" + oidGetInfo.getGetMibPeriod();
                    snmpStatisticsCheckNodeList.add(work);
                }
            }
        }
        // This count is the number of node and OID rows, not the number of nodes.
        snmpStatisticsCheckNodeText.setText(
                Integer.toString(snmpStatisticsCheckNodeList.getItemCount()));
        // Queue lengths and worker thread lists are filled last, after all node lists are rebuilt.
        this.getThreadStatus();
    }

    /**
     * Sets the database status.
     */
    private void setDatabaseStatus() {
        // Configuration is fetched again on every call, so the next check uses a changed driver,
        // URL, user or password; the database name text is not updated, though.
        ResourceInfo info = SystemResourceConfig.getInstance()
            .getResourceFileParse().getResourceInfo();
        DatabaseTest databaseTest =
            new DatabaseTest(info.getDatabaseName());
        String[] testResult = databaseTest.checkDatabase(
                    info.getDatabaseDriver(),
                    info.getDatabaseUrl(),
                    info.getDatabaseUser(),
                    info.getDatabasePassword());
        int okPos = 0;
        // This is the same rule as in createPartControl: Active unless a phase after phase 0 lacks
        // "OK", with an empty result leaving Active.
        databaseStatusText.setText(ACITIVE);
        for (int i = 0;
             i < testResult.length;
             i++) {
            // Logging here goes through the static logger, which the Refresh handler has just
            // renamed to its own class name.
            logger.info("Phase " + i + " : " + testResult[i]);
            okPos = testResult[i].indexOf("OK");
            // Phase 0 is not required to report OK.
            if (okPos < 0
                && i
                    != 0) {
                databaseStatusText.setText(INACITIVE);
                break;
            }
        }
    }

    /**
     * Gets the thread status.
     */
    private void getThreadStatus() {
        // Each of the three sections follows one pattern. It shows its queue size, then lists the
        // queue thread and the worker threads numbered 0 to 9 that EngineThreadList holds. Each
        // line is the key followed by " is Alive" or " is NoAlive".
        String threadKey = null;
        Thread checkThread = null;

        // The ping thread list is cleared before its queue is read, while the other two are
        // cleared after; the order makes no difference to what is shown.
        pingCheckThreadList.removeAll();
        java.util.List queuelist =
            QueueForPing.getInstance().getPingQueueList();
        // A null queue list leaves the length text as it was, which is blank before the first
        // non-null read.
        if (queuelist != null) {
            pingCheckQueueLengthText.setText(Integer.toString(queuelist.size()));
        }
        // The queue thread appears first in the list, and only if it is registered under exactly
        // this key.
        threadKey = "Ping check queue";
        checkThread = (Thread)EngineThreadList.getInstance()
            .getThread(threadKey);
        if (checkThread != null) {
            if (checkThread.isAlive()) {
                pingCheckThreadList.add(threadKey + THREAD_ALIVE);
            }
            else {
                pingCheckThreadList.add(threadKey + THREAD_NOALIVE);
            }
        }
        // Workers are probed by index 0 to 9 with the index appended directly, as in "Ping check
        // exec3". Unregistered indexes are skipped silently, and a worker numbered 10 or higher is
        // never listed.
        for (int i = 0;
             i < 10;
             i++) {
            threadKey = "Ping check exec" + i;
            checkThread = (Thread)EngineThreadList.getInstance()
                .getThread(threadKey);
            if (checkThread != null) {
                if (checkThread.isAlive()) {
                    pingCheckThreadList.add(threadKey + THREAD_ALIVE);
                }
                else {
                    pingCheckThreadList.add(threadKey + THREAD_NOALIVE);
                }
            }
        }

        // The SNMP queue size comes from QueueForDefaultSnmpMib and follows the same null rule as
        // the ping queue.
        queuelist =
            QueueForDefaultSnmpMib.getInstance().getSnmpConfigQueueList();
        if (queuelist != null) {
            snmpCheckQueueLengthText.setText(Integer.toString(queuelist.size()));
        }

        snmpCheckThreadList.removeAll();
        threadKey = "Snmp config queue";
        checkThread = (Thread)EngineThreadList.getInstance()
            .getThread(threadKey);
        if (checkThread != null) {
            if (checkThread.isAlive()) {
                snmpCheckThreadList.add(threadKey + THREAD_ALIVE);
            }
            else {
                snmpCheckThreadList.add(threadKey + THREAD_NOALIVE);
            }
        }
        for (int i = 0;
            i < 10;
            i++) {
            // SNMP worker keys are "Snmp config" followed directly by the index, for example "Snmp
            // config0".
            threadKey = "Snmp config" + i;
            checkThread = (Thread)EngineThreadList.getInstance()
                .getThread(threadKey);
            if (checkThread != null) {
                if (checkThread.isAlive()) {
                    snmpCheckThreadList.add(threadKey + THREAD_ALIVE);
                }
                else {
                    snmpCheckThreadList.add(threadKey + THREAD_NOALIVE);
                }
            }
        }

        // The statistics queue size comes from QueueForStatisticsMib, with the same null rule.
        queuelist = QueueForStatisticsMib.getInstance().getSnmpStatisticsList();
        if (queuelist != null) {
            snmpStatisticsCheckQueueLengthText.setText(
                    Integer.toString(queuelist.size()));
        }

        snmpStatisticsCheckThreadList.removeAll();
        threadKey =
            "Snmp statistics queue";
        checkThread = (Thread)EngineThreadList.getInstance()
            .getThread(threadKey);
        if (checkThread != null) {
            if (checkThread.isAlive()) {
                snmpStatisticsCheckThreadList.add(threadKey + THREAD_ALIVE);
            }
            else {
                snmpStatisticsCheckThreadList.add(threadKey + THREAD_NOALIVE);
            }
        }
        for (int i = 0;
            i < 10;
            i++) {
            // Statistics worker keys are "Snmp statistics" followed directly by the index, for
            // example "Snmp statistics9".
            threadKey = "Snmp statistics" + i;
            checkThread = (Thread)EngineThreadList
                .getInstance().getThread(threadKey);
            if (checkThread != null) {
                if (checkThread.isAlive()) {
                    snmpStatisticsCheckThreadList.add(
                            threadKey + THREAD_ALIVE);
                }
                else {
                    snmpStatisticsCheckThreadList.add(
                            threadKey + THREAD_NOALIVE);
                }
            }
        }
    }

    /**
     * Sets the status line.
     */
    protected void setStatusLine() {
        // The cast requires the view site's status line manager to be a SubStatusLineManager, or
        // it throws ClassCastException. Making it invisible hides what is contributed through this
        // view's sub-manager.
        statusLineManager = (SubStatusLineManager) getViewSite()
                .getActionBars().getStatusLineManager();
        statusLineManager.setVisible(false);
    }

    /**
     * Gets the engine action builder.
     *
     * @return the engine action builder
     */
    private ActionBuilderEngine getEngineActionBuilder() {
        // Both builders are created as field initialisers when the view is constructed, so neither
        // getter returns null.
        return actionBuilderEngine;
    }

    /**
     * Gets the database action builder.
     *
     * @return the database action builder
     */
    private ActionBuilderDatabase getDatabaseActionBuilder() {
        return actionBuilderDatabase;
    }

    /**
     * Fill action bars.
     */
    private void fillActionBars() {
        // Three actions go on the view toolbar. The view menu gets HSQLDB start and stop, a
        // separator, an "HSQLDB Manager" submenu, another separator and a final start-database
        // entry.
        IActionBars actionBars = getViewSite().getActionBars();
        IToolBarManager toolBar =
            actionBars.getToolBarManager();
        toolBar.add(this.getEngineActionBuilder().getActionStartEngine());
        toolBar.add(this.getEngineActionBuilder().getActionStopEngine());
        // The close-all-editors action comes straight from the editor part builder field, without
        // a getter.
        toolBar.add(actionBuilderEditorPart.actionCloseAllEditors());

        IMenuManager menu = actionBars.getMenuManager();
        menu.add(this.getDatabaseActionBuilder().getActionStartHSQLDB());
        menu.add(this.getDatabaseActionBuilder().getActionStopHSQLDB());
        menu.add(new Separator());
        // The submenu is added to the view menu before its own two items, so it appears after the
        // first separator regardless of what it later holds.
        IMenuManager databaseSubMenu = new MenuManager("HSQLDB Manager");
        menu.add(databaseSubMenu);
        databaseSubMenu
            .add(this.getDatabaseActionBuilder().getActionStartHSQLDBManager());
        databaseSubMenu
            .add(this.getDatabaseActionBuilder().getActionStopHSQLDBManager());
        menu.add(new Separator());
        // The start-database action is the last menu entry, alone after the second separator.
        menu.add(this.getDatabaseActionBuilder().getActionStartDatabase());
    }


}
