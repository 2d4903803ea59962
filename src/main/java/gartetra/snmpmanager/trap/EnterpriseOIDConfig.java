/*
 * Loads the enterprise OID list once into an insertion-ordered map. Each enterprise_oid element's
 * value attribute is the key, and its company attribute is wrapped in an EnterpriseOIDInfo. The
 * holder class builds the single instance on the first getInstance call. A parse or read failure
 * is only logged, so the map stays empty, and getEnterpriseOidHashMap hands out the map itself.
 */
package gartetra.snmpmanager.trap;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Enterprise OID list, read once from resources/enterprise_oid.xml (relative to the working
 * directory): &lt;root&gt;&lt;enterprise_oid value="9" company="ciscoSystems"/&gt;...&lt;/root&gt;.
 */
public final class EnterpriseOIDConfig {
	private static final String FILE_NAME = "resources/enterprise_oid.xml";
	private static final String ENTERPRISE_OID = "enterprise_oid";
	private static final String XML_FILE_VALUE = "value";
	private static final String COMPANY = "company";

	private static Logger logger = null;

	/**
	 * Keyed by the enterprise number under 1.3.6.1.4.1, in file order; empty when the file is
	 * missing or cannot be parsed.
	 */
	private final Map<String, EnterpriseOIDInfo> enterpriseOidHashMap = new LinkedHashMap<String, EnterpriseOIDInfo>();

	private EnterpriseOIDConfig() {
		logger = Logger.getLogger(this.getClass().getName());
		try {
			SAXBuilder builder = new SAXBuilder();
			// Do not resolve external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The relative path is resolved against the process working directory.
			Document doc = builder.build(new File(FILE_NAME));
			Iterator iterator = doc.getRootElement().getChildren(ENTERPRISE_OID).iterator();
			while (iterator.hasNext()) {
				Element enterpriseOidEl = (Element) iterator.next();
				// A missing value attribute gives a null key. A repeated value replaces the
				// earlier company but keeps its first position in the LinkedHashMap.
				String number = enterpriseOidEl.getAttributeValue(XML_FILE_VALUE);
				enterpriseOidHashMap.put(number, new EnterpriseOIDInfo(enterpriseOidEl.getAttributeValue(COMPANY)));
			}
		} catch (JDOMException e) {
			logger.warning("Enterprise OID file parse error : " + FILE_NAME + " : " + e.getMessage());
		} catch (IOException e) {
			logger.warning("Enterprise OID file read error : " + FILE_NAME + " : " + e.getMessage());
		}
	}

	/**
	 * @return enterprise number → EnterpriseOIDInfo
	 */
	public Map getEnterpriseOidHashMap() {
		// The live field is returned as a raw Map, so changes made by a caller affect the shared
		// instance.
		return enterpriseOidHashMap;
	}

	public static EnterpriseOIDConfig getInstance() {
		return SingletonResource.RESOURCE;
	}

	private static class SingletonResource {
		private static final EnterpriseOIDConfig RESOURCE = new EnterpriseOIDConfig();
	}
}
