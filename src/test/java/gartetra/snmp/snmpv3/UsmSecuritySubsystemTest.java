/*
 * Tests the USM code on real v3 messages. snmpget is run through capture with a fixed engine ID
 * and fixed passphrases, and register enters the same user in UsmUserManager so that the localized
 * keys match on both sides. V3 splits a message into the whole sequence and its security
 * parameters. The checks cover key localization, MD5 authentication with DES decryption, an
 * encrypt-and-decrypt round trip, and SHA signing that must reproduce snmpget's bytes.
 */
package gartetra.snmp.snmpv3;

import static gartetra.snmp.snmpobject.message.SnmpMessageCodecTest.capture;
import static gartetra.snmp.snmpobject.message.SnmpMessageCodecTest.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.Key;

import org.junit.Test;

import gartetra.engine.resource.SnmpV3ManagerConfigInfo;
import gartetra.engine.resource.SnmpV3ManagerUserConfigInfo;
import gartetra.snmp.snmpobject.message.SnmpPDU;
import gartetra.snmp.snmpobject.message.SnmpSequence;
import gartetra.snmp.snmpobject.octetstring.SnmpOctetString;

/**
 * USM (RFC 3414): key localisation, HMAC-96 check and signing, DES encryption, against messages made by
 * net-snmp's snmpget.
 */
public class UsmSecuritySubsystemTest {

	/**
	 * Passed both to snmpget as -e 0x… and to SnmpEngineID, so both sides localize their keys to
	 * the same engine.
	 */
	private static final String ENGINE = "000000000000000000000002";

	private final UsmSecuritySubsystem usm = UsmSecuritySubsystem.getInstance();

	/** The parts of a v3 message, taken apart as AgentV3MP and ManagerV3MP do. */
	private static class V3 {
		SnmpSequence request = new SnmpSequence();
		SnmpSequence securityParameters;

		/**
		 * Element 2 is an octet string whose bytes are the BER security parameters, so they are
		 * parsed as a sequence and its first object is kept.
		 */
		V3(byte[] data) throws Exception {
			request.setTLV(request.extractNextTLV(data, 0));
			SnmpOctetString octet = (SnmpOctetString) request.getSNMPObjectAt(2);
			securityParameters = (SnmpSequence) new SnmpSequence((byte[]) octet.getValue()).getSNMPObjectAt(0);
		}
	}

	/**
	 * Uses one passphrase for authentication and privacy and DES for privacy, then looks the entry
	 * up by engine ID and user name.
	 */
	private static UsmUserEntry register(String user, String authPriv, String authProtocol) throws Exception {
		SnmpV3ManagerUserConfigInfo userInfo = new SnmpV3ManagerUserConfigInfo();
		userInfo.setUsername(user);
		userInfo.setAuthPriv(authPriv);
		userInfo.setAuthProtocol(authProtocol);
		userInfo.setAuthPassPhrase("maplesyrup");
		userInfo.setPrivProtocol("DES");
		userInfo.setPrivPassPhrase("maplesyrup");
		SnmpV3ManagerConfigInfo config = new SnmpV3ManagerConfigInfo();
		config.addUserList(userInfo);
		UsmUserManager.getInstance().registList(new SnmpEngineID(ENGINE), config);
		return UsmUserManager.getInstance().getUsmUserEntry(new SnmpEngineID(ENGINE), user);
	}

	@Test
	public void localizedKeysMatchRfc3414A3() throws Exception {
		assertArrayEquals(hex("526f5eed9fcce26f8964c2930787d82b"), new UsmLocalizeKey("maplesyrup",
				new SnmpEngineID(ENGINE), UsmLocalizeKey.KEY_GEN_ALGO_HMAC_MD5).getEncoded());
		assertArrayEquals(hex("6695febc9288e36282235fc7151f128497b38f3f"), new UsmLocalizeKey("maplesyrup",
				new SnmpEngineID(ENGINE.toUpperCase()), UsmLocalizeKey.KEY_GEN_ALGO_HMAC_SHA).getEncoded());
		// engine IDs: odd length is left-padded, text is lower-case hex, non-hex is a NumberFormatException
		assertEquals("0abc", new SnmpEngineID("ABC").toString());
		try {
			new SnmpEngineID("zz");
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	@Test(timeout = 30000)
	public void checkAuthAndDecryptOfNetSnmpMessage() throws Exception {
		byte[] data = capture("snmpget", "-v3", "-u", "user", "-l", "authPriv", "-a", "MD5", "-A", "maplesyrup",
				"-x", "DES", "-X", "maplesyrup", "-e", "0x" + ENGINE, "-r0", "-t1", "TARGET", "1.3.6.1.2.1.1.1.0");
		V3 message = new V3(data);
		SnmpSequence header = (SnmpSequence) message.request.getSNMPObjectAt(1);
		// 7 is 1 + 2 + 4: the authentication, privacy and reportable flags.
		assertEquals("7", header.getSNMPObjectAt(2).toString());
		assertEquals("0x" + ENGINE, message.securityParameters.getSNMPObjectAt(0).toString());
		assertEquals("user", message.securityParameters.getSNMPObjectAt(3).toString());
		UsmUserEntry entry = register("user", "PRIV", "MD5");
		assertTrue(UsmUserEntry.USM_DES_PRIV_PROTOCOL == entry.getUsmUserPrivProtocol());

		// Element 3 holds the encrypted scoped PDU, and index 5 of the security parameters holds
		// the privacy parameters that decrypt needs.
		byte[] encrypted = (byte[]) message.request.getSNMPObjectAt(3).getValue();
		byte[] privacyParameters = (byte[]) message.securityParameters.getSNMPObjectAt(5).getValue();
		assertTrue(usm.checkAuth(message.request, message.securityParameters, entry.getUsmUserAuthKey()));

		// The decrypted sequence's first object is the scoped PDU, with the context engine ID at 0
		// and the PDU at 2.
		SnmpSequence scoped = (SnmpSequence) usm.decrypt(encrypted, privacyParameters, entry.getUsmUserPrivKey())
				.getSNMPObjectAt(0);
		assertEquals("0x" + ENGINE, scoped.getSNMPObjectAt(0).toString());
		SnmpPDU pdu = (SnmpPDU) scoped.getSNMPObjectAt(2);
		assertEquals((byte) 0xa0, pdu.getPDUType());
		assertEquals("1.3.6.1.2.1.1.1.0",
				((SnmpSequence) pdu.getVarBindList().getSNMPObjectAt(0)).getSNMPObjectAt(0).toString());

		// one changed byte anywhere in the message fails the check
		for (int i : new int[] { 9, data.length - 20, data.length - 1 }) {
			byte[] changed = data.clone();
			changed[i] ^= 0x01;
			V3 forged = new V3(changed);
			assertFalse("byte " + i, usm.checkAuth(forged.request, forged.securityParameters,
					entry.getUsmUserAuthKey()));
		}

		// encrypt then decrypt (salt from getIV/getSalt as the manager makes it) gives the scoped PDU back
		Key privKey = entry.getUsmUserPrivKey();
		// encrypt takes the salt made from this IV and the key, and decrypt takes the IV as
		// privacy parameters; the ciphertext must be a whole number of 8-byte DES blocks.
		byte[] iv = usm.getIV(5);
		byte[] reEncrypted = UsmSecuritySubsystem.encrypt(scoped, usm.getSalt(privKey, iv), privKey);
		assertEquals(0, reEncrypted.length % 8);
		assertArrayEquals(scoped.getBEREncoding(),
				usm.decrypt(reEncrypted, iv, privKey).getSNMPObjectAt(0).getBEREncoding());
	}

	@Test(timeout = 30000)
	public void setAuthSignsLikeNetSnmpAndCheckAuthAcceptsIt() throws Exception {
		byte[] data = capture("snmpget", "-v3", "-u", "shauser", "-l", "authNoPriv", "-a", "SHA", "-A",
				"maplesyrup", "-e", "0x" + ENGINE, "-r0", "-t1", "TARGET", "1.3.6.1.2.1.1.5.0");
		Key key = register("shauser", "AUTH", "SHA").getUsmUserAuthKey();
		assertEquals(UsmLocalizeKey.KEY_GEN_ALGO_HMAC_SHA, key.getAlgorithm());

		// sign the message as ManagerV3MP does: zero MAC in place, MAC over the whole message, MAC back in
		V3 message = new V3(data);
		// The 12 zero bytes hold the MAC's place while setAuth runs, and the returned MAC then
		// replaces them; matching snmpget's bytes shows that an indexed add replaces the object at
		// that index.
		message.securityParameters.addSNMPObject(new SnmpOctetString(new byte[12]), 4);
		message.request.addSNMPObject(new SnmpOctetString(message.securityParameters.getBEREncoding()), 2);
		SnmpOctetString mac = usm.setAuth(message.request, message.securityParameters, key);
		message.securityParameters.addSNMPObject(mac, 4);
		message.request.addSNMPObject(new SnmpOctetString(message.securityParameters.getBEREncoding()), 2);
		assertArrayEquals(data, message.request.getBEREncoding());

		V3 received = new V3(message.request.getBEREncoding());
		assertTrue(usm.checkAuth(received.request, received.securityParameters, key));
		// An MD5 key from the same passphrase must fail on the SHA-signed message.
		Key md5Key = new UsmLocalizeKey("maplesyrup", new SnmpEngineID(ENGINE), UsmLocalizeKey.KEY_GEN_ALGO_HMAC_MD5);
		received = new V3(data);
		assertFalse(usm.checkAuth(received.request, received.securityParameters, md5Key));
	}
}
