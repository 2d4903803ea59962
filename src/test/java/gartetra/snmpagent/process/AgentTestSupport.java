package gartetra.snmpagent.process;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import gartetra.application.GarteTraPlugin;
import gartetra.engine.resource.SnmpV3AgentConfig;
import gartetra.engine.resource.SnmpV3AgentConfigInfo;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.socket.info.ResourceInfo;
import gartetra.snmp.messageformat.SnmpMappingTableController;
import gartetra.snmp.mibtree.AgentMibTree;
import gartetra.snmp.mibtree.MibInfo;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;
import gartetra.snmp.snmpv3.SnmpEngineID;
import gartetra.snmp.snmpv3.UsmUserAgentManager;
import gartetra.snmpagent.model.AgentInstanceDataMap;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Runs the agent thread on free loopback ports with the shipped MIB definitions and default agent
 * data, and runs net-snmp's command line tools against it.
 */
final class AgentTestSupport {

	/**
	 * Relative to the working directory, so tests must run from the project root.
	 */
	static final String CONFIG_FILE = "resources/snmpV3Agent.xml";
	/**
	 * 0 until the first start. The one-time setup uses it as its flag.
	 */
	static int agentPort;
	static int trapPort;
	static File tmpDir;
	/** The program's loggers, kept to warnings (the agent logs every packet in hex). */
	private static final Logger LOGGER = Logger.getLogger("gartetra");

	private AgentTestSupport() {
	}

	/** Starts the agent thread; the agent config file, which a start rewrites, is kept as it was. */
	static synchronized void startAgent() throws Exception {
		LOGGER.setLevel(Level.WARNING);
		// Setup runs once per JVM. Bundle, data, ports and temp dir are reused by later starts.
		if (agentPort == 0) {
			startBundle();
			loadDefaultAgentData();
			agentPort = freePort();
			trapPort = freePort();
			tmpDir = Files.createTempDirectory("agent-test").toFile();
			// net-snmp announces the creation of this directory on its first run
			new File(tmpDir, "cert_indexes").mkdir();
		}
		ResourceInfo resourceInfo = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();
		// Ports must be set before startThread reads them.
		resourceInfo.setSnmpPort(agentPort);
		resourceInfo.setSnmpTrapPort(trapPort);
		// Read before the start, which rewrites the file. The finally restores it even if the
		// start fails.
		byte[] config = Files.readAllBytes(Paths.get(CONFIG_FILE));
		try {
			assertTrue(ThreadAgent.getInstance().startThread(true));
		} finally {
			Files.write(Paths.get(CONFIG_FILE), config);
		}
	}

	/** Stops the agent thread and waits until its port is free again. */
	static void stopAgent() throws Exception {
		ThreadAgent.getInstance().stopReceiving();
		// null lets the loggers inherit their parent's level again.
		LOGGER.setLevel(null);
		// At most 50 tries of 100 ms. After 5 s it returns without error even if the port is still
		// held.
		for (int i = 0; i < 50; i++) {
			try (DatagramSocket socket = new DatagramSocket(agentPort)) {
				return;
			} catch (SocketException e) {
				// released once the agent thread has left its receive
				Thread.sleep(100);
			}
		}
	}

	static SnmpV3AgentConfigInfo v3Config() {
		return SnmpV3AgentConfig.getInstance().getSNMPV3AgentConfigFileInfo().getSnmpV3AgentResourceInfo();
	}

	/** Sets the agent user's security level (AUTH or PRIV) and registers the user again. */
	static void setSecurityLevel(String authPriv) throws Exception {
		v3Config().setAuthPriv(authPriv);
		// Keys are built at registration, so changing the config alone leaves the entry as it was.
		UsmUserAgentManager.getInstance().registList(new SnmpEngineID(v3Config().getSnmpEngineID()), v3Config());
	}

	/** net-snmp security options of the agent user for authNoPriv or authPriv. */
	static List<String> v3Options(boolean priv) {
		SnmpV3AgentConfigInfo info = v3Config();
		List<String> options = new ArrayList<String>(Arrays.asList("-v3", "-u", info.getUserName(),
				"-a", info.getAuthProtocol(), "-A", info.getAuthPassPhrase()));
		options.addAll(priv ? Arrays.asList("-l", "authPriv", "-x", "DES", "-X", info.getPrivPassPhrase())
				: Arrays.asList("-l", "authNoPriv"));
		return options;
	}

	/** Runs a net-snmp tool against the agent: tool, options, then the OIDs and values. */
	static String snmp(String tool, List<String> options, String... oids) throws Exception {
		// -On prints numeric OIDs and -Oq prints bare values. -t 2 -r 1 allows two-second waits
		// and one retry.
		List<String> command = new ArrayList<String>(Arrays.asList(tool, "-On", "-Oq", "-t", "2", "-r", "1"));
		command.addAll(options);
		command.add("127.0.0.1:" + agentPort);
		command.addAll(Arrays.asList(oids));
		return run(command, null);
	}

	/** Runs a command to its end (or, with an output file, starts it) with net-snmp kept off the machine's files. */
	static Process start(List<String> command, File output) throws Exception {
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		// No MIB files are loaded, and config and persistent files are confined to the temp dir.
		builder.environment().put("MIBS", "");
		builder.environment().put("MIBDIRS", tmpDir.getPath());
		builder.environment().put("SNMPCONFPATH", tmpDir.getPath());
		builder.environment().put("SNMP_PERSISTENT_DIR", tmpDir.getPath());
		if (output != null) {
			builder.redirectOutput(output);
		}
		return builder.start();
	}

	static String run(List<String> command, File output) throws Exception {
		Process process = start(command, output);
		// Output is drained before waitFor so a full pipe cannot block the process. With an output
		// file the stream is empty.
		String out = new String(process.getInputStream().readAllBytes());
		process.waitFor();
		return out;
	}

	private static int freePort() throws Exception {
		// The port is free once the socket closes. Another process may take it before the agent
		// binds.
		try (DatagramSocket socket = new DatagramSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** The plug-in's bundle, with its entries read from the working directory. */
	private static void startBundle() throws Exception {
		// Skipped once the plug-in has a bundle.
		if (GarteTraPlugin.getInstance() != null && GarteTraPlugin.getInstance().getBundle() != null) {
			return;
		}
		// getEntry resolves paths against the working directory and gives null for missing files.
		// hashCode answers 0 so the proxy can be hashed. Other calls get null, which throws
		// NullPointerException for primitive return types.
		InvocationHandler entries = (proxy, method, args) -> {
			if (method.getName().equals("getEntry")) {
				File file = new File((String) args[0]);
				return file.exists() ? file.toURI().toURL() : null;
			}
			return method.getName().equals("hashCode") ? 0 : null;
		};
		Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class[] {Bundle.class}, entries);
		BundleContext context = (BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
				new Class[] {BundleContext.class}, (proxy, method, args) -> method.getName().equals("getBundle") ? bundle : null);
		new GarteTraPlugin().start(context);
	}

	/**
	 * Loads resources/defaultAgent.csv as AgentTableView's import does (AgentDataImport needs the
	 * workbench's table): each line becomes an instance in AgentMibTree linked in file order, and
	 * a row in AgentInstanceDataMap.
	 */
	private static void loadDefaultAgentData() throws Exception {
		AgentMibTree tree = AgentMibTree.getInstance();
		MibInfo previous = null;
		// Each line must look like descriptor.index=value. A line without "." or "=", or with an
		// unknown descriptor, throws.
		for (String line : Files.readAllLines(Paths.get("resources/defaultAgent.csv"))) {
			int dot = line.indexOf('.');
			int eq = line.indexOf('=');
			MibInfo definition = (MibInfo) tree.getMibDescripHashMap().get(line.substring(0, dot));
			String syntax = definition.getSyntax();
			// Maps the MIB syntax to the table's type names. Other syntaxes are simply
			// upper-cased.
			AbstractSnmpObject value = SnmpMappingTableController.getInstance().getSnmpObjectInstance(
					syntax.equals("DisplayString") || syntax.equals("OctetString") ? "OCTETSTRING"
							: syntax.equals("ObjectID") ? "OBJECTIDENTIFIER" : syntax.toUpperCase());
			value.setValue(line.substring(eq + 1));
			MibInfo instance = new MibInfo();
			MibInfo row = new MibInfo();
			// The tree instance and the data-map row get the same fields and share one value
			// object.
			for (MibInfo info : new MibInfo[] {instance, row}) {
				info.setOid(definition.getOid() + line.substring(dot, eq));
				info.setDescrip(line.substring(0, eq));
				info.setSyntax(syntax);
				info.setAccess(definition.getAccess());
				info.setAgentInstance(true);
				info.setAgentMibValue(value);
			}
			row.setValue(value.toString());
			// The definition's next OID points to its first instance only.
			if (definition.getAgaentMibInfoList().isEmpty()) {
				definition.setNextMibOid(instance.getOid());
			}
			definition.getAgaentMibInfoList().add(instance);
			// Instances are chained in file order, across definitions.
			if (previous != null) {
				previous.setNextMibOid(instance.getOid());
			}
			tree.getOidHashMap().put(instance.getOid(), instance);
			AgentInstanceDataMap.getInstance().setAgentInstanceDataMap(instance.getOid(), row);
			previous = instance;
		}
	}
}
