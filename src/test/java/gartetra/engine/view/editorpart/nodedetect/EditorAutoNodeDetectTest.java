/*
 * Checks the two steps of node discovery. EditorAutoNodeDetect.probe returns the addresses in an
 * IPv4 range that answered. register adds one such address through NodeAdd and takes its other
 * settings from a template node. Only the loopback address is probed.
 */
package gartetra.engine.view.editorpart.nodedetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import gartetra.database.access.model.DBTableNodeRegister;
import gartetra.engine.nodecontrol.NodeDelete;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.view.editorpart.common.EditorTestDatabase;

/**
 * Node discovery from this machine: the probe of an address range (loopback only) and the
 * registration of the answering address through NodeAdd.
 */
public class EditorAutoNodeDetectTest {

	private static final String NODE = "127.0.0.1";

	@BeforeClass
	public static void startDatabase() {
		EditorTestDatabase.start("editorautonodedetect");
	}

	@AfterClass
	public static void removeNode() {
		NodeDelete.getInstance().removeThreadList(NODE);
	}

	@Test(timeout = 30000)
	public void answeringAddressIsRegisteredOnceWithTheTemplateSettings() throws Exception {
		ArrayList answers = EditorAutoNodeDetect.probe(NODE, NODE, 2000);
		assertEquals(Arrays.asList(NODE), answers);

		// The template has neither an address nor a name; register supplies the address, and the
		// test requires only a non-empty name in the stored row.
		NodeInformation template = EditorTestDatabase.node(null, "Discovery");
		template.setNodename(null);
		template.setNodeKind("Linux");
		assertEquals("Added", EditorAutoNodeDetect.register(NODE, template));
		// A second register of the same address reports "Registered", and the table still holds
		// one row.
		assertEquals("Registered", EditorAutoNodeDetect.register(NODE, template));

		ArrayList nodes = DBTableNodeRegister.getInstance().findTarget(NODE);
		assertEquals(1, nodes.size());
		NodeInformation node = (NodeInformation) nodes.get(0);
		assertEquals("Discovery", node.getGroup());
		assertEquals("Linux", node.getNodeKind());
		assertEquals("public", node.getRoCommunity());
		assertTrue(node.getNodename().length() > 0);
	}

	@Test(timeout = 30000)
	public void emptyOrNonIpv4RangeProbesNothing() throws Exception {
		// A start address above the end address gives an empty list rather than an error, while an
		// IPv6 address is refused with UnknownHostException.
		assertTrue(EditorAutoNodeDetect.probe("127.0.0.2", NODE, 1000).isEmpty());
		try {
			EditorAutoNodeDetect.probe("::1", "::1", 1000);
			fail("IPv6 range");
		} catch (UnknownHostException e) {
			assertEquals("Not IPv4 address : ::1", e.getMessage());
		}
	}
}
