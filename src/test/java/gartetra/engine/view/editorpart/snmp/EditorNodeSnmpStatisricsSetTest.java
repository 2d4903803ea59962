/*
 * Checks EditorNodeSnmpStatisricsSet.changeStatistics on an in-memory database against two stores:
 * the rows that getStatisticsList reads back and the per-node OID map that
 * ListQueueStatisticsMibControl keeps for collection. One node is registered with NodeAdd before
 * the tests, and a statistics row is put straight into the table, which EDIT and then DELETE
 * change. An address the engine never added is refused. The last test builds the editor's controls
 * in an SWT Shell and reads the first Combo found.
 */
package gartetra.engine.view.editorpart.snmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import gartetra.database.access.model.DBTableStatisticsMIBControl;
import gartetra.engine.nodecontrol.NodeAdd;
import gartetra.engine.nodecontrol.NodeDelete;
import gartetra.engine.nodewatchinfo.OidGetInfo;
import gartetra.engine.server.protocol.control.ListQueueStatisticsMibControl;
import gartetra.engine.server.protocol.snmp.ExecuteStatisticsMibGet;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.socket.info.StatisticsMibSetStatus;
import gartetra.engine.view.editorpart.common.EditorInputNodeView;
import gartetra.engine.view.editorpart.common.EditorTestDatabase;

/**
 * The statistics OIDs of a node changed through the statistics set editor on the engine's own
 * tables and collection list (local mode).
 */
public class EditorNodeSnmpStatisricsSetTest {

	private static final String NODE = "192.0.2.41";
	private static final String OID = "1.3.6.1.2.1.2.2.1.10";

	@BeforeClass
	public static void startDatabase() {
		EditorTestDatabase.start("editorstatisticsset");
		// Registers the node with the engine before any test, because changeStatistics needs a
		// watched node, as the second test shows for an address that was never added.
		NodeAdd.getInstance().addNode(EditorTestDatabase.node(NODE, "core"), true);
	}

	@AfterClass
	public static void removeNode() {
		NodeDelete.getInstance().removeThreadList(NODE);
	}

	@Test(timeout = 30000)
	public void editAndDeleteChangeTheTableAndTheCollectionList() throws Exception {
		// Seeds one row for this node and OID, so EDIT changes an existing entry.
		DBTableStatisticsMIBControl.getInstance().putStatisticsTable(NODE, OID, "5", "0", "", 1);
		NodeInformation node = EditorTestDatabase.node(NODE, "core");

		EditorNodeSnmpStatisricsSet.changeStatistics(EditorNodeSnmpStatisricsSet.EDIT, node, OID, "10", "100",
				ExecuteStatisticsMibGet.THRESHOLD_TYPE_DIFFERENCE, false);
		// Exactly one row remains after EDIT, so the row was changed in place rather than a second
		// one added.
		ArrayList list = EditorNodeSnmpStatisricsSet.getStatisticsList(NODE, false);
		assertEquals(1, list.size());
		StatisticsMibSetStatus status = (StatisticsMibSetStatus) list.get(0);
		assertArrayEquals(new String[] { OID, "10", "100", ExecuteStatisticsMibGet.THRESHOLD_TYPE_DIFFERENCE }, new String[] { status.getReadOid(),
				status.getReadPeriod(), status.getReadThreshold(), status.getReadThresholdType() });
		// The collection entry takes the new threshold, along with version 1 and community
		// "public" from the node built with SNMPV2C.
		OidGetInfo getInfo = ListQueueStatisticsMibControl.getInstance().getStatisticsMibGetNode(NODE).getOidList().get(OID);
		assertEquals("100", getInfo.getThreshHold());
		assertEquals(1, getInfo.getVersion());
		assertEquals("public", getInfo.getROCommunity());

		// DELETE is given an empty period, threshold and type, and still removes both the row and
		// the collection entry.
		EditorNodeSnmpStatisricsSet.changeStatistics(EditorNodeSnmpStatisricsSet.DELETE, node, OID, "", "", "", false);
		assertTrue(EditorNodeSnmpStatisricsSet.getStatisticsList(NODE, false).isEmpty());
		assertFalse(ListQueueStatisticsMibControl.getInstance().getStatisticsMibGetNode(NODE).getOidList().containsKey(OID));
	}

	@Test(timeout = 30000)
	public void aNodeTheEngineDoesNotWatchGetsNoOid() throws Exception {
		try {
			EditorNodeSnmpStatisricsSet.changeStatistics(EditorNodeSnmpStatisricsSet.ADD,
					EditorTestDatabase.node("192.0.2.42", "core"), OID, "10", "0", "", false);
			fail("not watched");
		} catch (IllegalStateException e) {
			assertEquals("Not watched node : 192.0.2.42", e.getMessage());
		}
		// The refused ADD leaves no collection node for the address.
		assertTrue(ListQueueStatisticsMibControl.getInstance().getStatisticsMibGetNode("192.0.2.42") == null);
	}

	/** The Type combo stores the threshold types that the engine's statistics check reads. Needs a display. */
	@Test(timeout = 30000)
	public void typeComboOffersTheEngineThresholdTypes() {
		// Display.getDefault needs a display, and the finally disposes the shell together with the
		// controls built in it.
		Shell shell = new Shell(Display.getDefault());
		try {
			final EditorInputNodeView input = new EditorInputNodeView(NODE, EditorTestDatabase.node(NODE, "core"), false);
			// The anonymous subclass calls setInput in its initializer, so the input is in place
			// before createPartControl builds the controls.
			new EditorNodeSnmpStatisricsSet() {
				{
					setInput(input);
				}
			}.createPartControl(shell);
			assertArrayEquals(new String[] { ExecuteStatisticsMibGet.THRESHOLD_TYPE_NONE, ExecuteStatisticsMibGet.THRESHOLD_TYPE_DIFFERENCE,
					ExecuteStatisticsMibGet.THRESHOLD_TYPE_INTEGRAL }, findCombo(shell).getItems());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Searches depth-first over the children in order and returns the first Combo met, descending
	 * into each Composite on the way; it returns null if there is none.
	 */
	private static Combo findCombo(Composite parent) {
		for (Control child : parent.getChildren()) {
			Combo combo = child instanceof Combo ? (Combo) child : child instanceof Composite ? findCombo((Composite) child) : null;
			if (combo != null) {
				return combo;
			}
		}
		return null;
	}
}
