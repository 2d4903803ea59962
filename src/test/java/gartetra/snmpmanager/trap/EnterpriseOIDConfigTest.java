package gartetra.snmpmanager.trap;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

/**
 * The enterprise OID list that AgentTrapSendView offers: resources/enterprise_oid.xml, keyed by
 * the enterprise number under 1.3.6.1.4.1, in file order.
 */
public class EnterpriseOIDConfigTest {

	@Test
	public void listIsReadInFileOrder() {
		Map map = EnterpriseOIDConfig.getInstance().getEnterpriseOidHashMap();
		// Keys are enterprise numbers as strings. The first is "2" because the map keeps file
		// order.
		assertEquals("2", map.keySet().iterator().next());
		assertEquals("ciscoSystems", ((EnterpriseOIDInfo) map.get("9")).getCompany());
		assertEquals("net-snmp", ((EnterpriseOIDInfo) map.get("8072")).getCompany());
	}
}
