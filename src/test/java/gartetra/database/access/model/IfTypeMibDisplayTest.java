package gartetra.database.access.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The interface type names come from the shipped ifType list.
 */
public class IfTypeMibDisplayTest {

	@Test
	public void namesKnownCodesAndMarksUnknownOnes() {
		IfTypeMibDisplay display = new IfTypeMibDisplay();
		assertEquals("ethernetCsmacd", display.getIfTypeString("6"));
		assertEquals("softwareLoopback", display.getIfTypeString("24"));
		// An unknown code gives "undefine" instead of null or an exception.
		assertEquals("undefine", display.getIfTypeString("100000"));
	}
}
