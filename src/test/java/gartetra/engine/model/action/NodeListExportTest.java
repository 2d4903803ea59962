/*
 * Round-trips a node list through NodeListExport's XML writer and NodeUploadFile's reader via a
 * temporary file. The tests check that every node field, including nulls and characters XML must
 * escape, and every link pair come back unchanged and in order, and that null lists still produce
 * a file that reads back as empty. Uploaded node rows are string arrays whose columns follow the
 * order of fields(), so they can be compared directly with the source nodes.
 */
package gartetra.engine.model.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.socket.info.NodeMapLinkInformation;

import org.junit.Test;

public class NodeListExportTest {

	/**
	 * Only name, address, kind and X vary between nodes; every other field gets a fixed non-null
	 * value, and x may be passed as null.
	 */
	private static NodeInformation node(String name, String ip, String kind, String x) {
		NodeInformation n = new NodeInformation();
		n.setNodename(name);
		n.setIpaddress(ip);
		n.setGroup("G1");
		n.setEngineAddress("10.0.0.1");
		n.setNodeX(x);
		n.setNodeY("20");
		n.setNodeKind(kind);
		n.setPingPeriod("60");
		n.setPingThreshold("100");
		n.setSnmpVersion("SNMPV2C");
		n.setSnmpLevel("1");
		n.setSnmpPeriod("300");
		n.setRoCommunity("public");
		n.setRwCommunity("private");
		n.setSnmpTimeout("5");
		return n;
	}

	/**
	 * Order matches the columns of an uploaded row, so a node and its row compare with
	 * assertArrayEquals.
	 */
	private static String[] fields(NodeInformation n) {
		return new String[] { n.getNodename(), n.getIpaddress(), n.getGroup(), n.getEngineAddress(), n.getNodeX(),
				n.getNodeY(), n.getNodeKind(), n.getPingPeriod(), n.getPingThreshold(), n.getSnmpVersion(),
				n.getSnmpLevel(), n.getSnmpPeriod(), n.getRoCommunity(), n.getRwCommunity(), n.getSnmpTimeout() };
	}

	/**
	 * Builds the document with updateDocument, writes it with outputXMLFile, and reads the same
	 * path back. Null lists are passed straight through, and the temp file is removed when the JVM
	 * exits.
	 */
	private static NodeUploadFile exportAndUpload(ArrayList nodes, NodeMapLinkInformation links) throws Exception {
		File file = File.createTempFile("nodelist", ".xml");
		file.deleteOnExit();
		NodeListExport export = new NodeListExport();
		export.outputXMLFile(file.getPath(), export.updateDocument(nodes, links));
		NodeUploadFile upload = new NodeUploadFile();
		upload.upload(file.getPath());
		return upload;
	}

	/** Export then import gives back the same nodes (null fields included) and links, in order. */
	@Test(timeout = 20000)
	public void exportThenUploadGivesSameNodesAndLinks() throws Exception {
		// The name's "&", "<" and ">" must survive XML escaping, and the null X and, on the next
		// line, the null rw community must come back as null.
		NodeInformation second = node("printer & <1>", "192.168.0.2", "Printer", null);
		second.setRwCommunity(null);
		ArrayList nodes = new ArrayList(Arrays.asList(node("srv1", "192.168.0.1", "Linux", "100"), second));
		NodeMapLinkInformation links = new NodeMapLinkInformation();
		links.setNode0address(new ArrayList(Arrays.asList("192.168.0.1", "192.168.0.2")));
		links.setNode1address(new ArrayList(Arrays.asList("192.168.0.2", "192.168.0.9")));

		NodeUploadFile upload = exportAndUpload(nodes, links);

		assertEquals(2, upload.getNodeInfoList().size());
		for (int i = 0; i < nodes.size(); i++) {
			String[] row = (String[]) upload.getNodeInfoList().get(i);
			assertArrayEquals(fields((NodeInformation) nodes.get(i)), row);
			// The row is also turned back into a node with the local-engine option off, and that
			// node must match the original field by field.
			assertArrayEquals(fields((NodeInformation) nodes.get(i)), fields(upload.createNodeInfo(row, false)));
		}
		// A null field stays null after upload instead of becoming an empty string.
		assertNull(upload.createNodeInfo((String[]) upload.getNodeInfoList().get(1), false).getRwCommunity());
		assertEquals(2, upload.getLinkList().size());
		assertArrayEquals(new String[] { "192.168.0.1", "192.168.0.2" }, (String[]) upload.getLinkList().get(0));
		assertArrayEquals(new String[] { "192.168.0.2", "192.168.0.9" }, (String[]) upload.getLinkList().get(1));

		// "Engine Address is = <local> ?" answered yes: the engine address becomes this host's.
		NodeInformation local = upload.createNodeInfo((String[]) upload.getNodeInfoList().get(0), true);
		assertEquals(InetAddress.getLocalHost().getHostAddress(), local.getEngineAddress());
		assertEquals("srv1", local.getNodename());
	}

	/** The lists read after a DB/engine read error are null: the file is still written and imports as empty. */
	@Test(timeout = 20000)
	public void nullListsExportAnEmptyFile() throws Exception {
		// Null for both the node list and the link list.
		NodeUploadFile upload = exportAndUpload(null, null);
		assertEquals(0, upload.getNodeInfoList().size());
		assertEquals(0, upload.getLinkList().size());
	}

	@Test(timeout = 20000, expected = FileNotFoundException.class)
	public void uploadOfMissingFileThrowsFileNotFound() throws Exception {
		// A name in the temp directory that no test creates.
		new NodeUploadFile().upload(new File(System.getProperty("java.io.tmpdir"), "no-such-nodelist.xml").getPath());
	}
}
