package gartetra.engine.resource;

import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Singleton
 * <p/>
 * Output format shared by every writer of the resource XML files and of the XML socket: UTF-8,
 * the platform line separator and an indent of two spaces. The output ends with a line separator.
 */
public final class XMLOutputterFormat {

	private XMLOutputterFormat() {
	}

	/**
	 * Returns a new outputter each time, so a caller changing its format does not affect others.
	 *
	 * @return XMLOutputter
	 */
	public XMLOutputter getXMLOutputterFormat() {
		// This starts from the raw format, which keeps text as is. Only the encoding, line
		// separator and two-space indent are set on top.
		Format format = Format.getRawFormat();
		format.setEncoding("UTF-8");
		format.setLineSeparator(System.getProperty("line.separator"));
		format.setIndent("  ");
		return new XMLOutputter(format);
	}

	public static XMLOutputterFormat getInstance() {
		// The holder class creates the instance on first use. Class initialisation makes that
		// thread-safe without locking.
		return SingletonResource.RESOURCE;
	}

	private static class SingletonResource {
		static final XMLOutputterFormat RESOURCE = new XMLOutputterFormat();
	}
}
