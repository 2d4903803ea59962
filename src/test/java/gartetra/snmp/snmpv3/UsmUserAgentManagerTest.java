/*
 * Checks the USM users that UsmUserAgentManager, a singleton, keeps by engine ID and user name:
 * the user the agent config file names, and users registered through registList from an
 * SnmpV3AgentConfigInfo. Because the singleton state is shared, registering the same name again
 * replaces the entry, and a refused registration leaves no entry behind.
 */
package gartetra.snmp.snmpv3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import gartetra.engine.resource.SnmpV3AgentConfig;
import gartetra.engine.resource.SnmpV3AgentConfigInfo;

import org.junit.Test;

/**
 * The agent's USM user: registered from the agent config file, keys localised for the engine.
 */
public class UsmUserAgentManagerTest {

	@Test
	public void userOfAgentConfig() {
		// SnmpEngineID turns the config's hex engine ID into bytes, so the lookup uses the same
		// key the agent registered.
		SnmpV3AgentConfigInfo config =
			SnmpV3AgentConfig.getInstance().getSNMPV3AgentConfigFileInfo().getSnmpV3AgentResourceInfo();
		UsmUserEntry entry = UsmUserAgentManager.getInstance().getUsmUserEntry(
				new SnmpEngineID(config.getSnmpEngineID()), config.getUserName());
		assertNotNull(entry);
		// assertSame requires the entry to hold the shared protocol constant itself, not an equal
		// object.
		assertSame(UsmUserEntry.USM_HMAC_SHA_AUTH_PROTOCOL, entry.getUsmUserAuthProtocol());
	}

	/** Keys by the auth protocol's hash (RFC 3414 A.3.1); a level's missing settings are refused. */
	@Test
	public void registList() throws Exception {
		SnmpEngineID engineID = new SnmpEngineID("000000000000000000000002");
		SnmpV3AgentConfigInfo info = new SnmpV3AgentConfigInfo();
		info.setUserName("tester");
		info.setAuthPriv("PRIV");
		info.setAuthProtocol("MD5");
		info.setAuthPassPhrase("maplesyrup");
		info.setPrivProtocol("DES");
		// PRIV with DES but no priv passphrase must throw; the next line proves that nothing was
		// registered.
		assertRefused(engineID, info);
		assertNull(UsmUserAgentManager.getInstance().getUsmUserEntry(engineID, "tester"));

		info.setPrivPassPhrase("maplesyrup");
		UsmUserAgentManager.getInstance().registList(engineID, info);
		UsmUserEntry entry = UsmUserAgentManager.getInstance().getUsmUserEntry(engineID, "tester");
		// hex to bytes
		byte[] key = new SnmpEngineID("526f5eed9fcce26f8964c2930787d82b").getId();
		assertArrayEquals(key, entry.getUsmUserAuthKey().getEncoded());
		// Both passphrases are the same and are localised with the same hash and engine ID, so the
		// priv key must equal the auth key byte for byte.
		assertArrayEquals(entry.getUsmUserAuthKey().getEncoded(), entry.getUsmUserPrivKey().getEncoded());
		assertSame(UsmUserEntry.USM_DES_PRIV_PROTOCOL, entry.getUsmUserPrivProtocol());

		// Registering again at AUTH replaces the entry, and its priv protocol becomes the no-priv
		// constant even though the DES settings are still set.
		info.setAuthPriv("AUTH");
		UsmUserAgentManager.getInstance().registList(engineID, info);
		assertSame(UsmUserEntry.USM_NO_PRIV_PROTOCOL,
				UsmUserAgentManager.getInstance().getUsmUserEntry(engineID, "tester").getUsmUserPrivProtocol());

		// "SHA-1" is not an accepted protocol name, so the same registration is refused.
		info.setAuthProtocol("SHA-1");
		assertRefused(engineID, info);
	}

	/**
	 * Passes only on SnmpV3ConfigurationException. Any other exception fails the test, and a
	 * registration that goes through fails with the level and protocol.
	 */
	private void assertRefused(SnmpEngineID engineID, SnmpV3AgentConfigInfo info) {
		try {
			UsmUserAgentManager.getInstance().registList(engineID, info);
			fail("registered " + info.getAuthPriv() + " " + info.getAuthProtocol());
		} catch (SnmpV3ConfigurationException e) {
			// expected
		}
	}
}
