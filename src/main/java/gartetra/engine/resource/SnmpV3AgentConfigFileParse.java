package gartetra.engine.resource;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.logging.Logger;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * SNMP agent configuration file parse.
 * <p/>
 * Reads resources/snmpV3Agent.xml: allowHost, readCommunity, writeCommunity, snmpEngineID,
 * snmpEngineBoots, contextName and one user element (userName, authPriv, authProtocol,
 * authPassPhrase, privProtocol, privPassPhrase), each value in a "value" attribute.
 */
public class SnmpV3AgentConfigFileParse {

	public static final String RESOURCE_FILE = "resources/snmpV3Agent.xml";
	private static final String CONF = "conf";
	private static final String VALUE = "value";
	private static final String ALLOW_HOST = "allowHost";
	private static final String READ_COMMUNITY = "readCommunity";
	private static final String WRITE_COMMUNITY = "writeCommunity";
	private static final String SNMP_ENGINE_ID = "snmpEngineID";
	private static final String SNMP_ENGINE_BOOTS = "snmpEngineBoots";
	private static final String CONTEXT_NAME = "contextName";
	private static final String USER = "user";
	private static final String USER_NAME = "userName";
	private static final String AUTH_PRIV = "authPriv";
	private static final String AUTH_PROTOCOL = "authProtocol";
	private static final String AUTH_PASS_PHRASE = "authPassPhrase";
	private static final String PRIV_PROTOCOL = "privProtocol";
	private static final String PRIV_PASS_PHRASE = "privPassPhrase";

	/**
	 * Shared by all instances and reassigned by each constructor.
	 */
	private static Logger logger = null;

	private final String resourceFile;

	/**
	 * Parsed settings; the same objects are returned on every call, so changes made by the agent
	 * (engine boots, discovery) are seen by every reader.
	 */
	private final SnmpAgentConfigInfo snmpAgentConfigInfo = new SnmpAgentConfigInfo();
	private final SnmpV3AgentConfigInfo snmpV3AgentConfigInfo = new SnmpV3AgentConfigInfo();

	/**
	 * Parses resources/snmpV3Agent.xml. A missing or unparsable file is logged and leaves every
	 * value null.
	 */
	public SnmpV3AgentConfigFileParse() {
		this(RESOURCE_FILE);
	}

	/**
	 * Parses the given agent configuration file; getResourceFileWriter writes to the same file.
	 *
	 * @param file path of the file
	 */
	SnmpV3AgentConfigFileParse(String file) {
		logger = Logger.getLogger(getClass().getName());
		resourceFile = file;
		logger.info("SNMP Agent Config File Parse : " + new File(file).getAbsolutePath());
		Element root;
		try {
			SAXBuilder builder = new SAXBuilder();
			// Do not resolve external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// With external entities off, the parser reads only this file.
			root = builder.build(new File(file)).getRootElement();
		} catch (JDOMException e) {
			logger.severe("Abort parse " + file + " : " + e.getMessage());
			// On a parse or read failure every value stays null. resourceFile is already set, so a
			// later write still targets the same file.
			return;
		} catch (IOException e) {
			logger.severe("Abort read " + file + " : " + e.getMessage());
			return;
		}
		// A missing element, or one without a value attribute, gives null without stopping the
		// parse.
		snmpAgentConfigInfo.setAllowHost(getValue(root, ALLOW_HOST));
		snmpAgentConfigInfo.setReadCommunity(getValue(root, READ_COMMUNITY));
		snmpAgentConfigInfo.setWriteCommunity(getValue(root, WRITE_COMMUNITY));
		snmpV3AgentConfigInfo.setSnmpEngineID(getValue(root, SNMP_ENGINE_ID));
		snmpV3AgentConfigInfo.setSnmpEngineBoots(getValue(root, SNMP_ENGINE_BOOTS));
		snmpV3AgentConfigInfo.setContextName(getValue(root, CONTEXT_NAME));
		// Only the first user element is read. Without one, the values above stay set and all user
		// values stay null.
		Element user = root.getChild(USER);
		if (user == null) {
			logger.warning("Not found user in " + file);
			return;
		}
		snmpV3AgentConfigInfo.setUserName(getValue(user, USER_NAME));
		snmpV3AgentConfigInfo.setAuthPriv(getValue(user, AUTH_PRIV));
		snmpV3AgentConfigInfo.setAuthProtocol(getValue(user, AUTH_PROTOCOL));
		snmpV3AgentConfigInfo.setAuthPassPhrase(getValue(user, AUTH_PASS_PHRASE));
		snmpV3AgentConfigInfo.setPrivProtocol(getValue(user, PRIV_PROTOCOL));
		snmpV3AgentConfigInfo.setPrivPassPhrase(getValue(user, PRIV_PASS_PHRASE));
	}

	public SnmpAgentConfigInfo getSnmpAgentResourceInfo() {
		return snmpAgentConfigInfo;
	}

	public SnmpV3AgentConfigInfo getSnmpV3AgentResourceInfo() {
		return snmpV3AgentConfigInfo;
	}

	/**
	 * Build the SNMP agent configuration document from the passed configuration.
	 *
	 * @param info common agent configuration
	 * @param v3Info SNMPv3 agent configuration
	 * @return Document
	 */
	public Document updateDocument(SnmpAgentConfigInfo info, SnmpV3AgentConfigInfo v3Info) {
		// Every element is always written, including the user element. Null values are written as
		// "", so reading the result back gives "" where the input held null.
		Element root = new Element(CONF);
		Document doc = new Document(root);
		addValue(root, ALLOW_HOST, info.getAllowHost());
		addValue(root, READ_COMMUNITY, info.getReadCommunity());
		addValue(root, WRITE_COMMUNITY, info.getWriteCommunity());
		addValue(root, SNMP_ENGINE_ID, v3Info.getSnmpEngineID());
		addValue(root, SNMP_ENGINE_BOOTS, v3Info.getSnmpEngineBoots());
		addValue(root, CONTEXT_NAME, v3Info.getContextName());
		Element user = new Element(USER);
		root.addContent(user);
		addValue(user, USER_NAME, v3Info.getUserName());
		addValue(user, AUTH_PRIV, v3Info.getAuthPriv());
		addValue(user, AUTH_PROTOCOL, v3Info.getAuthProtocol());
		addValue(user, AUTH_PASS_PHRASE, v3Info.getAuthPassPhrase());
		addValue(user, PRIV_PROTOCOL, v3Info.getPrivProtocol());
		addValue(user, PRIV_PASS_PHRASE, v3Info.getPrivPassPhrase());
		return doc;
	}

	/**
	 * Opening the writer truncates the file; the caller writes the document and closes it.
	 *
	 * @return writer on the agent configuration file, or null when it cannot be opened
	 */
	public BufferedWriter getResourceFileWriter() {
		try {
			// FileOutputStream truncates the file on open, so a failure before the write completes
			// leaves it empty or partial. Content is encoded as UTF-8.
			return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(resourceFile), "UTF-8"));
		} catch (IOException e) {
			logger.warning("Abort open " + resourceFile + " : " + e.getMessage());
			return null;
		}
	}

	/**
	 * Writes the document; a null writer or a write failure is only logged.
	 *
	 * @param bufWriter writer from getResourceFileWriter
	 * @param dom document from updateDocument
	 */
	public void outputXMLFile(BufferedWriter bufWriter, Document dom) {
		// A null writer means getResourceFileWriter failed; the file may already be truncated.
		if (bufWriter == null) {
			logger.warning("Not written " + resourceFile + " : no writer");
			return;
		}
		XMLOutputter outputter = XMLOutputterFormat.getInstance().getXMLOutputterFormat();
		try {
			// The writer is not closed here; the caller must close it.
			outputter.output(dom, bufWriter);
		} catch (IOException e) {
			logger.warning(e.getMessage());
		}
	}

	/**
	 * @return the value attribute of the named child, or null when the child is absent
	 */
	private static String getValue(Element parent, String name) {
		Element child = parent.getChild(name);
		// Also null when the child has no value attribute.
		return child == null ? null : child.getAttributeValue(VALUE);
	}

	/**
	 * Appends a child holding the value; null is written as an empty string.
	 */
	private static void addValue(Element parent, String name, String value) {
		Element child = new Element(name);
		child.setAttribute(new Attribute(VALUE, value == null ? "" : value));
		parent.addContent(child);
	}
}
