package gartetra.snmpagent.process;

import static gartetra.snmpagent.process.AgentTestSupport.snmp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import gartetra.engine.resource.SnmpAgentConfigInfo;
import gartetra.engine.resource.SnmpV3AgentConfig;
import gartetra.snmp.mibtree.AgentMibTree;
import gartetra.snmpagent.model.AgentDataImport;
import gartetra.snmpagent.model.AgentInstanceDataMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The agent simulator's data import: a file read into the agent table and the agent's MIB tree,
 * then answered by the agent thread to net-snmp's snmpget.
 */
public class AgentDataImportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startAgent() throws Exception {
		AgentTestSupport.startAgent();
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		AgentTestSupport.stopAgent();
	}

	/** TimeTicks, Gauge32 and Counter32 values above 2147483647, as a long uptime and octet counters have. */
	@Test(timeout = 60000)
	public void unsignedValuesAboveTheIntRange() throws Exception {
		File csv = tmp.newFile("agent.csv");
		Files.write(csv.toPath(), Arrays.asList("sysUpTime.0=3000000000", "ifSpeed.1=4294967295", "ifInOctets.1=4000000000"));
		// As the Import action does: the current instances go, then the file is read into the table.
		AgentInstanceDataMap.getInstance().getAgentInstanceMap().clear();
		AgentMibTree.getInstance().reloadOidTree("resources/AgentMibDefined.tbl");
		Shell shell = new Shell();
		try {
			Table table = new Table(shell, SWT.NONE);
			new AgentDataImport().setDefaultAgentData(csv.getPath(), table);
			assertEquals(3, table.getItemCount());
		} finally {
			shell.dispose();
		}

		SnmpAgentConfigInfo config = SnmpV3AgentConfig.getInstance().getSNMPV3AgentConfigFileInfo().getSnmpAgentResourceInfo();
		List<String> read = Arrays.asList("-v2c", "-c", config.getReadCommunity(), "-Ot");
		String[] lines = snmp("snmpget", read, "1.3.6.1.2.1.1.3.0", "1.3.6.1.2.1.2.2.1.5.1", "1.3.6.1.2.1.2.2.1.10.1").split("\n");
		long upTime = Long.parseLong(lines[0].substring(".1.3.6.1.2.1.1.3.0 ".length()));
		assertTrue(lines[0], upTime >= 3000000000L && upTime < 3000010000L);
		assertEquals(".1.3.6.1.2.1.2.2.1.5.1 4294967295", lines[1]);
		assertEquals(".1.3.6.1.2.1.2.2.1.10.1 4000000000", lines[2]);
	}
}
