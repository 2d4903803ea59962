package gartetra.webbrowser.model;

import java.util.logging.Logger;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Error handler of the validating node list parser. Warnings and validation errors (a list without
 * its DTD gives these) are logged and the parse goes on; a document that is not well-formed stops it.
 */
public class DocumentParseErrorHandler implements ErrorHandler {

	private Logger logger;

	public DocumentParseErrorHandler() {
		logger = Logger.getLogger(getClass().getName());
	}

	public void warning(SAXParseException e) {
		logger.info("Parse warning : " + message(e));
	}

	/**
	 * Returning normally lets the parser go on; throwing here would stop it at the first
	 * validation error.
	 */
	public void error(SAXParseException e) {
		logger.info("Parse error : " + message(e));
	}

	public void fatalError(SAXParseException e) throws SAXException {
		logger.warning("Parse fatal error : " + message(e));
		// Rethrowing stops the parse and passes the exception to the caller of parse.
		throw e;
	}

	private String message(SAXParseException e) {
		// SAX reports -1 for a line or column it does not know.
		return e.getMessage() + " (line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ")";
	}

}
