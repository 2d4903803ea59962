package gartetra.engine.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import gartetra.database.access.model.hsqldb.HsqldbParams;
import gartetra.engine.socket.info.DatabasePropertyInfo;
import gartetra.engine.socket.info.MailProperty;
import gartetra.engine.socket.info.ResourceInfo;
import gartetra.engine.view.DatabasePropertyView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The system resource file as the settings views save it: read, change, write, read back.
 */
public class SystemResourceFileParseTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File copyOf(String shipped) throws Exception {
		File copy = new File(tmp.getRoot(), new File(shipped).getName());
		Files.copy(new File(shipped).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return copy;
	}

	/**
	 * The program's own parser reads the shipped file; a changed value goes through updateDocument,
	 * the writer and DatabasePropertyView.outputXMLFile (as its Save does) into a copy, with nothing,
	 * the database password included, printed to standard output, and a new parser reads the change
	 * back with every other value kept.
	 */
	@Test
	public void readChangeWriteReadBack() throws Exception {
		ResourceInfo shipped = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();
		assertEquals("HSQLDB", shipped.getDatabaseName());
		assertEquals(1, shipped.getMailPropertyList().length);

		File copy = copyOf(SystemResourceFileParse.RESOURCE_FILE);
		SystemResourceFileParse parse = new SystemResourceFileParse(copy.getPath());
		ResourceInfo info = parse.getResourceInfo();
		assertSame(info, parse.getResourceInfo());
		info.setDatabaseName("Embedded Derby");
		info.setSnmpTrapPort(10162);
		info.setMailFilterStringFlag(true);
		MailProperty mail = info.getMailPropertyList()[0];
		mail.getToList().add("second@localhost");

		BufferedWriter writer = parse.getResourceFileWriter();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			new DatabasePropertyView().outputXMLFile(writer, parse.updateDocument(info));
		} finally {
			System.setOut(out);
		}
		writer.close();
		assertEquals("", printed.toString());
		String written = new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8);
		// The XML socket server drops the last byte it receives, so the output must end with a line separator.
		assertTrue(written.endsWith(System.getProperty("line.separator")));

		ResourceInfo back = new SystemResourceFileParse(copy.getPath()).getResourceInfo();
		assertEquals("Embedded Derby", back.getDatabaseName());
		assertEquals(10162, back.getSnmpTrapPort());
		assertTrue(back.isMailFilterStringFlag());
		assertEquals(mail.getToList(), back.getMailPropertyList()[0].getToList());
		assertEquals(shipped.getSnmpPort(), back.getSnmpPort());
		assertEquals(shipped.getXmlsocketAllowHost(), back.getXmlsocketAllowHost());
		assertEquals(shipped.getDatabasePassword(), back.getDatabasePassword());
		assertEquals(shipped.getMailGuardTime(), back.getMailGuardTime());
		assertFalse(new String(Files.readAllBytes(new File(SystemResourceFileParse.RESOURCE_FILE).toPath()),
				StandardCharsets.UTF_8).contains("Embedded Derby"));
	}

	/**
	 * The agent start path (ThreadAgent.updateSnmpEngineBoots): the increased engine boots is
	 * written and read back with the v3 user unchanged; a writer that could not be opened is only
	 * logged.
	 */
	@Test
	public void agentConfigKeepsEngineBoots() throws Exception {
		File copy = copyOf(SnmpV3AgentConfigFileParse.RESOURCE_FILE);
		SnmpV3AgentConfigFileParse parse = new SnmpV3AgentConfigFileParse(copy.getPath());
		SnmpV3AgentConfigInfo v3 = parse.getSnmpV3AgentResourceInfo();
		assertNotNull(v3.getUserName());
		v3.setSnmpEngineBoots(Integer.toString(Integer.parseInt(v3.getSnmpEngineBoots()) + 1));

		BufferedWriter writer = parse.getResourceFileWriter();
		parse.outputXMLFile(writer, parse.updateDocument(parse.getSnmpAgentResourceInfo(), v3));
		writer.close();
		parse.outputXMLFile(null, parse.updateDocument(parse.getSnmpAgentResourceInfo(), v3));

		SnmpV3AgentConfigFileParse back = new SnmpV3AgentConfigFileParse(copy.getPath());
		assertEquals(v3.getSnmpEngineBoots(), back.getSnmpV3AgentResourceInfo().getSnmpEngineBoots());
		assertEquals(v3.getPrivPassPhrase(), back.getSnmpV3AgentResourceInfo().getPrivPassPhrase());
		assertEquals(parse.getSnmpAgentResourceInfo().getAllowHost(), back.getSnmpAgentResourceInfo().getAllowHost());
	}

	/**
	 * The shipped database catalogue offers every kind the code names, and HsqldbParams takes the
	 * HSQLDB server port and account from its HSQLDB entry.
	 */
	@Test
	public void databaseCatalogueGivesHsqldbServer() {
		DatabasePropertyInfo[] list = DatabasePropertyResource.getInstance().getdatabasePropList().getDatabasePropInfoList();
		String names = "";
		for (DatabasePropertyInfo info : list) {
			names += info.getDatabaseName() + ",";
		}
		assertEquals("HSQLDB,Embedded Derby,Apache Derby,MySQL,Postgresql,Oracle,Axion,", names);
		assertEquals("9001", HsqldbParams.getInstance().getPort());
		assertEquals("org.hsqldb.jdbcDriver", HsqldbParams.getInstance().getDriver());
		assertEquals("sa", HsqldbParams.getInstance().getUser());
	}
}
