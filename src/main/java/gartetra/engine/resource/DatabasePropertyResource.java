package gartetra.engine.resource;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.logging.Logger;

import gartetra.engine.socket.info.DatabasePropertyInfo;
import gartetra.engine.socket.info.DatabasePropertyInfoList;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Singleton
 * <p/>
 * The catalogue of selectable databases, read once from resources/database_property.xml: one
 * database element per kind, holding databaseName, databaseDriver, databaseUrl, databaseUser and
 * databasePassword with the value in the "value" attribute.
 */
public final class DatabasePropertyResource {

	/**
	 * A relative path, resolved against the working directory; the constructor logs the absolute
	 * path.
	 */
	public static final String RESOURCE_FILE = "resources/database_property.xml";
	private static final String DATABASE = "database";
	private static final String VALUE = "value";

	private static Logger logger = null;

	/**
	 * Filled once by the constructor. getdatabasePropList hands out this object itself.
	 */
	private final DatabasePropertyInfoList databasePropList = new DatabasePropertyInfoList();

	/**
	 * A missing or unparsable file is logged and leaves the catalogue empty.
	 */
	private DatabasePropertyResource() {
		logger = Logger.getLogger(getClass().getName());
		logger.info("Database Property File Parse : " + new File(RESOURCE_FILE).getAbsolutePath());
		try {
			SAXBuilder builder = new SAXBuilder();
			// Do not resolve external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// With both entity kinds off, the parser does not read other files or URLs named in
			// the document.
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Only the direct database children of the root are read. A missing child element
			// leaves that field null.
			Iterator iterator = builder.build(new File(RESOURCE_FILE)).getRootElement().getChildren(DATABASE).iterator();
			while (iterator.hasNext()) {
				Element databaseEl = (Element) iterator.next();
				DatabasePropertyInfo info = new DatabasePropertyInfo();
				info.setDatabaseName(getValue(databaseEl, "databaseName"));
				info.setDatabaseDriver(getValue(databaseEl, "databaseDriver"));
				info.setDatabaseUrl(getValue(databaseEl, "databaseUrl"));
				info.setDatabaseUser(getValue(databaseEl, "databaseUser"));
				info.setDatabasePassword(getValue(databaseEl, "databasePassword"));
				databasePropList.getDatabasePropList().add(info);
			}
		} catch (JDOMException e) {
			logger.warning("Abort parse " + RESOURCE_FILE + " : " + e.getMessage());
		} catch (IOException e) {
			logger.warning("Abort read " + RESOURCE_FILE + " : " + e.getMessage());
		}
	}

	/**
	 * @return the catalogue of selectable databases, in file order
	 */
	public DatabasePropertyInfoList getdatabasePropList() {
		return databasePropList;
	}

	/**
	 * @return the value attribute of the named child, or null when the child is absent
	 */
	private static String getValue(Element parent, String name) {
		Element child = parent.getChild(name);
		// Also null when the child has no value attribute.
		return child == null ? null : child.getAttributeValue(VALUE);
	}

	public static DatabasePropertyResource getInstance() {
		// Built on the first call. Class initialisation of the holder makes this happen once, even
		// across threads.
		return SingletonResource.RESOURCE;
	}

	private static class SingletonResource {
		static final DatabasePropertyResource RESOURCE = new DatabasePropertyResource();
	}
}
