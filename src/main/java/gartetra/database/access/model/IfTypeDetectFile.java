package gartetra.database.access.model;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * IfTypeDetectFile reads the IF Type code list (resources/ifType.properties, lines of
 * code=description) once, on first use.
 */
public final class IfTypeDetectFile {

	/** IF Type code list file */
	public static final String IF_TYPE_FILE = "resources/ifType.properties";

	private static Logger logger = null;

	/** IF Type code to description */
	private final HashMap ifTypeMap = new HashMap();

	private IfTypeDetectFile() {
		logger = Logger.getLogger(this.getClass().getName());
		Properties properties = new Properties();
		try {
			// The path is relative, so the file is looked up under the process working directory.
			InputStream in = new FileInputStream(IF_TYPE_FILE);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// Without the file every code is shown as undefine.
			logger.warning(IF_TYPE_FILE + " : " + e.getMessage());
		}
		// This also runs after a read failure, so the map is empty rather than null.
		ifTypeMap.putAll(properties);
	}

	/**
	 * @return IF Type code (String) to description (String)
	 */
	public HashMap getIfTypeMap() {
		// This returns the map itself, so every caller shares one instance.
		return ifTypeMap;
	}

	public static IfTypeDetectFile getInstance() {
		return SingletonResource.RESOURCE;
	}

	private static class SingletonResource {
		static final IfTypeDetectFile RESOURCE = new IfTypeDetectFile();
	}
}
