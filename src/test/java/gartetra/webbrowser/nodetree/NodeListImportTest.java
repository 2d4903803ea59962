/*
 * Runs NodeListImport against the HTTP server that WebManagementStub starts in this JVM. That
 * server builds its node list from an in-memory HSQLDB node register, which the test fills with
 * two nodes. Setup configures and creates the database, compiles and loads the server class, and
 * saves resources/webAccess.pref. Each test then rewrites that file through pointAt to choose a
 * URL context, and stopStandIn restores the saved bytes and stops the server.
 */
package gartetra.webbrowser.nodetree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.tools.ToolProvider;

import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import gartetra.database.access.control.ConstructDatabase;
import gartetra.database.access.control.DatabaseAccessControlKind;
import gartetra.database.access.model.DBTableNodeRegister;
import gartetra.engine.model.action.NodeListExport;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.socket.info.ResourceInfo;
import gartetra.webbrowser.view.HttpAccessException;

/**
 * The node list of the web management stand-in (stubs/WebManagementStub.java, compiled here and run
 * in-process) over an in-memory HSQLDB node register, read as the web node tree reads it.
 */
public class NodeListImportTest {

	private static final File PREF = new File("resources/webAccess.pref");
	private static byte[] savedPref;
	private static HttpServer server;

	@BeforeClass
	public static void startStandIn() throws Exception {
		ResourceInfo info = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();
		info.setDatabaseName("HSQLDB");
		info.setDatabaseDriver("org.hsqldb.jdbcDriver");
		// A named in-memory HSQLDB database lives only inside this JVM, so no database server is
		// needed.
		info.setDatabaseUrl("jdbc:hsqldb:mem:webstandin");
		info.setDatabaseUser("SA");
		info.setDatabasePassword("");
		DatabaseAccessControlKind.getInstance().updateDatabaseKindControl();
		ConstructDatabase database = new ConstructDatabase();
		database.createPool();
		database.createTable();
		DBTableNodeRegister.getInstance().put(node("router", "10.9.0.1", "core", "Router"));
		DBTableNodeRegister.getInstance().put(node("printer", "10.9.0.2", "office", "Printer"));

		File dir = Files.createTempDirectory("stub").toFile();
		// The compiler classpath is where the program's compiled classes and the JDOM library are
		// found.
		String cp = location(DBTableNodeRegister.class) + File.pathSeparator + location(org.jdom.Document.class);
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), "-cp", cp,
				"stubs/WebManagementStub.java"));
		// With the test's class loader as parent, the loaded class resolves DBTableNodeRegister to
		// the same class, and so to the same register and in-memory database the test filled.
		Class stub = new URLClassLoader(new URL[] { dir.toURI().toURL() }, NodeListImportTest.class.getClassLoader())
				.loadClass("WebManagementStub");
		// Port 0 lets the server take any free port; pointAt reads the chosen port back from
		// getAddress.
		server = (HttpServer) stub.getMethod("start", String.class, int.class, String.class).invoke(null, "127.0.0.1", 0, "gartetra");
		// Saved only once the server is up, and stopStandIn restores it only if it was saved.
		savedPref = Files.readAllBytes(PREF.toPath());
	}

	@AfterClass
	public static void stopStandIn() throws Exception {
		if (savedPref != null) {
			Files.write(PREF.toPath(), savedPref);
		}
		if (server != null) {
			server.stop(0);
		}
	}

	@Test(timeout = 30000)
	public void importReadsTheRegisteredNodesFromAListWithoutDtd() throws Exception {
		pointAt("gartetra");
		ArrayList rows = new NodeListImport().importNodeList();
		assertEquals(2, rows.size());
		String[] router = (String[]) rows.get(0);
		assertArrayEquals(new String[] { "router", "10.9.0.1", "core", "127.0.0.1", "Router" },
				new String[] { router[0], router[1], router[2], router[3], router[6] });
		assertEquals("10.9.0.2", ((String[]) rows.get(1))[NodeListXmlParse.IPADDRESS_NUMBER]);
	}

	@Test(timeout = 30000)
	public void aListWithoutWhitespaceBetweenItsElementsKeepsEveryNode() throws Exception {
		// Compact output puts no whitespace text between elements, so the import has to find every
		// Node without any separators.
		final byte[] xml = new XMLOutputter(Format.getCompactFormat()).outputString(new NodeListExport().updateDocument(
				DBTableNodeRegister.getInstance().getNodeInfoList("nodegroup", "asc"), null)).getBytes("UTF-8");
		// A new context on the running server returns these bytes under /compact/, the context
		// that pointAt selects below.
		server.createContext("/compact/nodewatch/export/NodeRegisterInfoExportAction", exchange -> {
			exchange.sendResponseHeaders(200, xml.length);
			exchange.getResponseBody().write(xml);
			exchange.close();
		});
		pointAt("compact");
		assertEquals(2, new NodeListImport().importNodeList().size());
	}

	@Test(timeout = 30000)
	public void aListMissingAtTheUrlIsAnHttpAccessError() throws Exception {
		// No context matches /nowhere/, so the server answers 404 and the import is expected to
		// throw HttpAccessException naming that path.
		pointAt("nowhere");
		try {
			new NodeListImport().importNodeList();
			fail("no list at /nowhere/");
		} catch (HttpAccessException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("/nowhere/"));
		}
	}

	/** Web access settings as the preference page saves them, aimed at the stand-in. */
	private static void pointAt(String context) throws Exception {
		Files.write(PREF.toPath(), ("HTTP_URL=http\\://127.0.0.1\\:" + server.getAddress().getPort() + "/" + context + "/\n").getBytes());
	}

	private static String location(Class c) throws Exception {
		// A class's code source is its jar or class directory, turned from a URL into a file path
		// for -cp.
		return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}

	private static NodeInformation node(String name, String ip, String group, String kind) {
		NodeInformation info = new NodeInformation();
		info.setNodename(name);
		info.setIpaddress(ip);
		info.setGroup(group);
		info.setNodeKind(kind);
		info.setEngineAddress("127.0.0.1");
		return info;
	}

}
