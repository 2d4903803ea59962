package gartetra.engine.view.editorpart.snmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import gartetra.database.access.model.DBTableStatisticsMIBControl;
import gartetra.engine.nodecontrol.NodeAdd;
import gartetra.engine.nodecontrol.NodeDelete;
import gartetra.engine.nodewatchinfo.OidGetInfo;
import gartetra.engine.server.protocol.control.ListQueueStatisticsMibControl;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.socket.info.StatisticsMibSetStatus;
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
		NodeAdd.getInstance().addNode(EditorTestDatabase.node(NODE, "core"), true);
	}

	@AfterClass
	public static void removeNode() {
		NodeDelete.getInstance().removeThreadList(NODE);
	}

	@Test(timeout = 30000)
	public void editAndDeleteChangeTheTableAndTheCollectionList() throws Exception {
		DBTableStatisticsMIBControl.getInstance().putStatisticsTable(NODE, OID, "5", "0", "", 1);
		NodeInformation node = EditorTestDatabase.node(NODE, "core");

		EditorNodeSnmpStatisricsSet.changeStatistics(EditorNodeSnmpStatisricsSet.EDIT, node, OID, "10", "100", "Difference", false);
		ArrayList list = EditorNodeSnmpStatisricsSet.getStatisticsList(NODE, false);
		assertEquals(1, list.size());
		StatisticsMibSetStatus status = (StatisticsMibSetStatus) list.get(0);
		assertArrayEquals(new String[] { OID, "10", "100", "Difference" }, new String[] { status.getReadOid(),
				status.getReadPeriod(), status.getReadThreshold(), status.getReadThresholdType() });
		OidGetInfo getInfo = ListQueueStatisticsMibControl.getInstance().getStatisticsMibGetNode(NODE).getOidList().get(OID);
		assertEquals("100", getInfo.getThreshHold());
		assertEquals(1, getInfo.getVersion());
		assertEquals("public", getInfo.getROCommunity());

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
		assertTrue(ListQueueStatisticsMibControl.getInstance().getStatisticsMibGetNode("192.0.2.42") == null);
	}
}
