package gartetra.engine.resource;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import gartetra.engine.socket.info.MailProperty;
import gartetra.engine.socket.info.ResourceInfo;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * System resource file parse.
 * <p/>
 * Reads resources/system_resource.xml into a ResourceInfo and builds the document that writes it
 * back. Every setting is a child of the root element named after the ResourceInfo field, with the
 * value in its "value" attribute; each mail server is a mailProperty element holding smtpHost,
 * from and one to element per recipient.
 */
public class SystemResourceFileParse {

	/**
	 * This is a relative path, resolved against the working directory. The constructor logs the
	 * absolute path it resolved to.
	 */
	public static final String RESOURCE_FILE = "resources/system_resource.xml";
	private static final String CONF = "conf";
	private static final String VALUE = "value";
	private static final String ENGINE_PORT = "enginePort";
	private static final String ENGINE_ALLOW_HOST = "engineAllowHost";
	private static final String DATABASE_NAME = "databaseName";
	private static final String DATABASE_DRIVER = "databaseDriver";
	private static final String DATABASE_URL = "databaseUrl";
	private static final String DATABASE_USER = "databaseUser";
	private static final String DATABASE_PASSWORD = "databasePassword";
	private static final String SNMP_PORT = "snmpPort";
	private static final String SNMP_TRAP_PORT = "snmpTrapPort";
	private static final String SNMP_V1_TIMEOUT = "snmpV1Timeout";
	private static final String SNMP_V2_TIMEOUT = "snmpV2Timeout";
	private static final String SNMP_V3_TIMEOUT = "snmpV3Timeout";
	private static final String SNMP_V1_RETRY = "snmpV1Retry";
	private static final String SNMP_V2_RETRY = "snmpV2Retry";
	private static final String SNMP_V3_RETRY = "snmpV3Retry";
	private static final String PING_TIMEOUT = "pingTimeout";
	private static final String PING_RETRY = "pingRetry";
	private static final String XML_SOCKET_PORT = "xmlSocketPort";
	private static final String XML_SOCKET_ALLOW_HOST = "xmlSocketAllowHost";
	private static final String XML_SOCKET_MAX_CONNECT = "xmlSocketMaxConnect";
	private static final String ALERT_SOUND = "alertSound";
	private static final String REFRESH_TIME = "refreshTime";
	private static final String ALARM_HOLD_PERIOD_DAY = "alarmHoldPeriodDay";
	private static final String ALARM_MAX = "alarmMax";
	private static final String STATISTICS_HOLD_PERIOD_DAY = "statisticsHoldPeriodDay";
	private static final String STATISTICS_MAX = "statisticsMax";
	private static final String MAIL_FILTER_ERROR_LEVEL = "mailFilterErrorLevel";
	private static final String MAIL_FILTER_STRING_FLAG = "mailFilterStringFlag";
	private static final String MAIL_FILTER_STRING = "mailFilterString";
	private static final String UNREGISTRATION_NODE_ALARM = "unregistrationNodeAlarm";
	private static final String MAIL_GUARD_TIME = "mailGuardTime";
	private static final String MAIL_PROPERTY = "mailProperty";
	private static final String SMTP_HOST = "smtpHost";
	private static final String FROM = "from";
	private static final String TO = "to";

	/**
	 * This is static but reassigned by each constructor call. Every instance logs through the
	 * logger named after this class.
	 */
	private static Logger logger = null;

	private final String resourceFile;

	/**
	 * Parsed settings; the same object is returned by every getResourceInfo call.
	 */
	private final ResourceInfo resourceInfo = new ResourceInfo();

	/**
	 * Parses resources/system_resource.xml.
	 *
	 * @throws Exception the file cannot be read or parsed, or a port is not a number
	 */
	public SystemResourceFileParse() throws Exception {
		// JDOMException and IOException propagate unchanged. A non-numeric SNMP port throws
		// NumberFormatException, which is unchecked.
		this(RESOURCE_FILE);
	}

	/**
	 * Parses the given system resource file; getResourceFileWriter writes to the same file.
	 *
	 * @param file path of the file
	 * @throws JDOMException the file is not well-formed XML
	 * @throws IOException the file cannot be read
	 */
	SystemResourceFileParse(String file) throws JDOMException, IOException {
		logger = Logger.getLogger(getClass().getName());
		resourceFile = file;
		logger.info("System Resource File Parse : " + new File(file).getAbsolutePath());

		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// The root element's name is never checked. Settings are looked up by child name only, so
		// any root with the right children parses.
		Element root = builder.build(new File(file)).getRootElement();

		// A setting whose element is absent is stored as null, because getValue returns null for
		// it.
		resourceInfo.setEnginePort(getValue(root, ENGINE_PORT));
		resourceInfo.setEngineAllowHost(getValue(root, ENGINE_ALLOW_HOST));
		resourceInfo.setDatabaseName(getValue(root, DATABASE_NAME));
		resourceInfo.setDatabaseDriver(getValue(root, DATABASE_DRIVER));
		resourceInfo.setDatabaseUrl(getValue(root, DATABASE_URL));
		resourceInfo.setDatabaseUser(getValue(root, DATABASE_USER));
		resourceInfo.setDatabasePassword(getValue(root, DATABASE_PASSWORD));
		// Only the two SNMP ports are parsed as numbers. A missing or non-numeric value, including
		// null, throws NumberFormatException and aborts the whole parse.
		resourceInfo.setSnmpPort(Integer.parseInt(getValue(root, SNMP_PORT)));
		resourceInfo.setSnmpTrapPort(Integer.parseInt(getValue(root, SNMP_TRAP_PORT)));
		resourceInfo.setSnmpV1Timeout(getValue(root, SNMP_V1_TIMEOUT));
		resourceInfo.setSnmpV2Timeout(getValue(root, SNMP_V2_TIMEOUT));
		resourceInfo.setSnmpV3Timeout(getValue(root, SNMP_V3_TIMEOUT));
		resourceInfo.setSnmpV1Retry(getValue(root, SNMP_V1_RETRY));
		resourceInfo.setSnmpV2Retry(getValue(root, SNMP_V2_RETRY));
		resourceInfo.setSnmpV3Retry(getValue(root, SNMP_V3_RETRY));
		resourceInfo.setPingTimeout(getValue(root, PING_TIMEOUT));
		resourceInfo.setPingRetry(getValue(root, PING_RETRY));
		resourceInfo.setXmlSocketPort(getValue(root, XML_SOCKET_PORT));
		resourceInfo.setXmlsocketAllowHost(getValue(root, XML_SOCKET_ALLOW_HOST));
		resourceInfo.setXmlSocketMaxConnect(getValue(root, XML_SOCKET_MAX_CONNECT));
		resourceInfo.setAlertSound(getValue(root, ALERT_SOUND));
		resourceInfo.setRefreshTime(getValue(root, REFRESH_TIME));
		resourceInfo.setAlarmHoldPeriodDay(getValue(root, ALARM_HOLD_PERIOD_DAY));
		resourceInfo.setAlarmMax(getValue(root, ALARM_MAX));
		resourceInfo.setStatisticsHoldPeriodDay(getValue(root, STATISTICS_HOLD_PERIOD_DAY));
		resourceInfo.setStatisticsMax(getValue(root, STATISTICS_MAX));
		resourceInfo.setMailFilterErrorLevel(getValue(root, MAIL_FILTER_ERROR_LEVEL));
		// parseBoolean is true only for "true", ignoring case. An absent or misspelled flag reads
		// as false and does not fail.
		resourceInfo.setMailFilterStringFlag(Boolean.parseBoolean(getValue(root, MAIL_FILTER_STRING_FLAG)));
		resourceInfo.setMailFilterString(getValue(root, MAIL_FILTER_STRING));
		resourceInfo.setUnregistrationNodeAlarm(getValue(root, UNREGISTRATION_NODE_ALARM));
		resourceInfo.setMailGuardTime(getValue(root, MAIL_GUARD_TIME));

		// This runs once per mailProperty element, in document order. setMailPropertyList is
		// called each time with a single MailProperty.
		Iterator mailIterator = root.getChildren(MAIL_PROPERTY).iterator();
		while (mailIterator.hasNext()) {
			Element mailEl = (Element) mailIterator.next();
			MailProperty mailProperty = new MailProperty();
			mailProperty.setSmtpHost(getValue(mailEl, SMTP_HOST));
			mailProperty.setFrom(getValue(mailEl, FROM));
			ArrayList<String> toList = new ArrayList<String>();
			Iterator toIterator = mailEl.getChildren(TO).iterator();
			while (toIterator.hasNext()) {
				// A to element without a value attribute adds null to the recipient list.
				toList.add(((Element) toIterator.next()).getAttributeValue(VALUE));
			}
			mailProperty.setToList(toList);
			resourceInfo.setMailPropertyList(mailProperty);
		}
	}

	/**
	 * @return the parsed settings, the same object on every call
	 */
	public ResourceInfo getResourceInfo() {
		return resourceInfo;
	}

	/**
	 * Build the system resource document from the passed resource information.
	 *
	 * @param info resource information
	 * @return Document
	 */
	public Document updateDocument(ResourceInfo info) {
		// The root is always written as conf, whatever root name the file that was read had.
		Element root = new Element(CONF);
		Document doc = new Document(root);
		// Order follows the constructor's read order. Parsing is by name, so the order only keeps
		// the file layout stable.
		addValue(root, ENGINE_PORT, info.getEnginePort());
		addValue(root, ENGINE_ALLOW_HOST, info.getEngineAllowHost());
		addValue(root, DATABASE_NAME, info.getDatabaseName());
		addValue(root, DATABASE_DRIVER, info.getDatabaseDriver());
		addValue(root, DATABASE_URL, info.getDatabaseUrl());
		addValue(root, DATABASE_USER, info.getDatabaseUser());
		addValue(root, DATABASE_PASSWORD, info.getDatabasePassword());
		// The int is written as a decimal string so that Integer.parseInt in the constructor reads
		// it back.
		addValue(root, SNMP_PORT, Integer.toString(info.getSnmpPort()));
		addValue(root, SNMP_TRAP_PORT, Integer.toString(info.getSnmpTrapPort()));
		addValue(root, SNMP_V1_TIMEOUT, info.getSnmpV1Timeout());
		addValue(root, SNMP_V2_TIMEOUT, info.getSnmpV2Timeout());
		addValue(root, SNMP_V3_TIMEOUT, info.getSnmpV3Timeout());
		addValue(root, SNMP_V1_RETRY, info.getSnmpV1Retry());
		addValue(root, SNMP_V2_RETRY, info.getSnmpV2Retry());
		addValue(root, SNMP_V3_RETRY, info.getSnmpV3Retry());
		addValue(root, PING_TIMEOUT, info.getPingTimeout());
		addValue(root, PING_RETRY, info.getPingRetry());
		addValue(root, XML_SOCKET_PORT, info.getXmlSocketPort());
		addValue(root, XML_SOCKET_ALLOW_HOST, info.getXmlsocketAllowHost());
		addValue(root, XML_SOCKET_MAX_CONNECT, info.getXmlSocketMaxConnect());
		addValue(root, ALERT_SOUND, info.getAlertSound());
		addValue(root, REFRESH_TIME, info.getRefreshTime());
		addValue(root, ALARM_HOLD_PERIOD_DAY, info.getAlarmHoldPeriodDay());
		addValue(root, ALARM_MAX, info.getAlarmMax());
		addValue(root, STATISTICS_HOLD_PERIOD_DAY, info.getStatisticsHoldPeriodDay());
		addValue(root, STATISTICS_MAX, info.getStatisticsMax());
		addValue(root, MAIL_FILTER_ERROR_LEVEL, info.getMailFilterErrorLevel());
		// This writes "true" or "false", which parseBoolean reads back to the same value.
		addValue(root, MAIL_FILTER_STRING_FLAG, Boolean.toString(info.isMailFilterStringFlag()));
		addValue(root, MAIL_FILTER_STRING, info.getMailFilterString());
		addValue(root, UNREGISTRATION_NODE_ALARM, info.getUnregistrationNodeAlarm());
		addValue(root, MAIL_GUARD_TIME, info.getMailGuardTime());

		MailProperty[] mailProperties = info.getMailPropertyList();
		for (int i = 0; i < mailProperties.length; i++) {
			Element mailEl = new Element(MAIL_PROPERTY);
			// The mail element is attached before its children are filled. The document holds it
			// even if a later getter throws.
			root.addContent(mailEl);
			addValue(mailEl, SMTP_HOST, mailProperties[i].getSmtpHost());
			addValue(mailEl, FROM, mailProperties[i].getFrom());
			ArrayList toList = mailProperties[i].getToList();
			// A null recipient list writes no to elements, so it reloads as an empty list. A null
			// recipient is written as an empty value.
			for (int j = 0; toList != null && j < toList.size(); j++) {
				addValue(mailEl, TO, (String) toList.get(j));
			}
		}
		return doc;
	}

	/**
	 * Opening the writer truncates the file; the caller writes the document and closes it.
	 *
	 * @return writer on the system resource file, or null when it cannot be opened
	 */
	public BufferedWriter getResourceFileWriter() {
		try {
			// Opening truncates the file at once. If the caller fails before writing, the settings
			// file is left empty. UTF-8 matches the encoding set by XMLOutputterFormat.
			return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(resourceFile), "UTF-8"));
		} catch (IOException e) {
			logger.warning("Abort open " + resourceFile + " : " + e.getMessage());
			// Callers must check for null before writing.
			return null;
		}
	}

	/**
	 * @return the value attribute of the named child, or null when the child is absent
	 */
	private static String getValue(Element parent, String name) {
		Element child = parent.getChild(name);
		// getChild returns only the first child with that name, so duplicates are ignored. A child
		// lacking the value attribute also yields null.
		return child == null ? null : child.getAttributeValue(VALUE);
	}

	/**
	 * Appends a child holding the value; null is written as an empty string.
	 */
	private static void addValue(Element parent, String name, String value) {
		Element child = new Element(name);
		// A null value saved and reloaded comes back as "" rather than null.
		child.setAttribute(new Attribute(VALUE, value == null ? "" : value));
		parent.addContent(child);
	}
}
