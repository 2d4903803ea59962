/*
 * Builds a validating DOM parser with DocumentParseErrorHandler. It checks that a node list
 * without a DTD still yields its elements, while malformed XML ends the parse with
 * SAXParseException.
 */
package gartetra.webbrowser.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * The validating parse of NodeListXmlParse with this handler.
 */
public class DocumentParseErrorHandlerTest {

	@Test
	public void aListWithoutDtdParsesButAMalformedOneStops() throws Exception {
		Document doc = parse("<NodeList><Node><Node_Property><NodeName>router</NodeName></Node_Property></Node></NodeList>");
		assertEquals("router", doc.getElementsByTagName("NodeName").item(0).getTextContent());
		try {
			parse("<NodeList><Node></NodeList>");
			fail("malformed list parsed");
		} catch (SAXParseException expected) {
		}
	}

	private Document parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With validation on and no DTD, validity errors go to the handler, so the first parse
		// succeeds only if the handler lets them pass.
		factory.setValidating(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(new DocumentParseErrorHandler());
		return builder.parse(new InputSource(new StringReader(xml)));
	}

}
