/*
 * Drives EditorNodeOperation.operate with ADD, EDIT and DELETE on an in-memory database and checks
 * two places after each step: the rows that DBTableNodeRegister.findTarget returns and the entry
 * that BaseNodeWatchInfoList keeps for the address. A successful step replies "ACK", and a refused
 * one replies with a text naming the reason. The database is built once before the tests.
 */
package gartetra.engine.view.editorpart.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import gartetra.database.access.model.DBTableNodeRegister;
import gartetra.engine.nodecontrol.NodeDelete;
import gartetra.engine.nodewatchinfo.BaseNodeWatchInfoList;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.view.editorpart.common.EditorTestDatabase;

/**
 * Node Add/Edit/Delete of the node editor on the engine's own tables (local mode).
 */
public class EditorNodeOperationTest {

	private static final String NODE = "192.0.2.31";

	@BeforeClass
	public static void startDatabase() {
		// The in-memory database name differs from the other test classes' names, so this class
		// gets its own tables within the JVM.
		EditorTestDatabase.start("editornodeoperation");
	}

	@AfterClass
	public static void removeNode() {
		// Runs after all tests, so the address's thread entries are removed even when a test fails
		// before its DELETE.
		NodeDelete.getInstance().removeThreadList(NODE);
	}

	@Test(timeout = 30000)
	public void addEditDeleteGoThroughNodeAddAndNodeDelete() throws Exception {
		assertEquals("ACK", EditorNodeOperation.operate(EditorNodeOperation.ADD, EditorTestDatabase.node(NODE, "core"), false));
		// A second ADD of the same address is refused, and the watch list keeps the group of the
		// first ADD.
		assertEquals("Duplicate address : " + NODE,
				EditorNodeOperation.operate(EditorNodeOperation.ADD, EditorTestDatabase.node(NODE, "core"), false));
		assertEquals("core", BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(NODE).getGroup());

		assertEquals("ACK", EditorNodeOperation.operate(EditorNodeOperation.EDIT, EditorTestDatabase.node(NODE, "edge"), false));
		// After EDIT there is still a single row, now with the new group, and the watch list
		// follows the change.
		ArrayList nodes = DBTableNodeRegister.getInstance().findTarget(NODE);
		assertEquals(1, nodes.size());
		assertEquals("edge", ((NodeInformation) nodes.get(0)).getGroup());
		assertEquals("edge", BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(NODE).getGroup());

		assertEquals("ACK", EditorNodeOperation.operate(EditorNodeOperation.DELETE, EditorTestDatabase.node(NODE, "edge"), false));
		assertTrue(DBTableNodeRegister.getInstance().findTarget(NODE).isEmpty());
		assertNull(BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(NODE));
	}

	@Test(timeout = 30000)
	public void editOrDeleteOfAnUnknownNodeOrANodeWithoutAddressChangesNothing() throws Exception {
		assertEquals("Not registered : 192.0.2.32",
				EditorNodeOperation.operate(EditorNodeOperation.EDIT, EditorTestDatabase.node("192.0.2.32", "core"), false));
		assertEquals("Not registered : 192.0.2.32",
				EditorNodeOperation.operate(EditorNodeOperation.DELETE, EditorTestDatabase.node("192.0.2.32", "core"), false));
		// An ADD with an empty NodeInformation is refused for its missing address.
		assertEquals("No IP address", EditorNodeOperation.operate(EditorNodeOperation.ADD, new NodeInformation(), false));
		assertTrue(DBTableNodeRegister.getInstance().findTarget("192.0.2.32").isEmpty());
	}
}
