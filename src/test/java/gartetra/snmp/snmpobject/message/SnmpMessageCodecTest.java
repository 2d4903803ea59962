/*
 * Tests BER encoding and decoding of SNMP v1 and v2c messages. Messages are either built from
 * SnmpMessage, SnmpPDU and the value classes, or captured from the net-snmp tools and a live
 * snmpd. They are then decoded the way the receivers do it, checked field by field, and re-encoded
 * for a byte-for-byte comparison. capture and hex are public and are also used by
 * UsmSecuritySubsystemTest. Two tests start external processes and need the net-snmp tools on the
 * path.
 */
package gartetra.snmp.snmpobject.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import gartetra.engine.snmpmanager.process.SnmpManagerCreateSendMessage;
import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.messageformat.SnmpMappingTableController;
import gartetra.snmp.messageformat.SnmpTrap2PDU;
import gartetra.snmp.messageformat.SnmpTrapPDU;
import gartetra.snmp.messageformat.SnmpVariablePair;
import gartetra.snmp.snmpobject.integer.SnmpCounter32;
import gartetra.snmp.snmpobject.integer.SnmpCounter64;
import gartetra.snmp.snmpobject.integer.SnmpGauge32;
import gartetra.snmp.snmpobject.integer.SnmpInteger;
import gartetra.snmp.snmpobject.integer.SnmpTimeTicks;
import gartetra.snmp.snmpobject.integer.SnmpUInteger32;
import gartetra.snmp.snmpobject.octetstring.SnmpIPAddress;
import gartetra.snmp.snmpobject.octetstring.SnmpOctetString;

/**
 * BER codec of SNMP v1/v2c messages: own round trip, messages made by net-snmp's tools (an independent
 * encoder), a live snmpd, and the error paths.
 */
public class SnmpMessageCodecTest {

	/**
	 * Set by snmpdAnswersTheEncodedRequests before its exchanges and read by exchange as the
	 * destination port.
	 */
	private static int snmpdPort;

	/** Runs a net-snmp tool against a UDP socket on 127.0.0.1 and returns the first datagram it sends. */
	public static byte[] capture(String... command) throws Exception {
		// Port 0 lets the system pick a free loopback port, and the 5000 ms timeout makes a tool
		// that sends nothing fail with SocketTimeoutException instead of blocking.
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			socket.setSoTimeout(5000);
			List<String> args = new ArrayList<>(Arrays.asList(command));
			// The command must contain the word TARGET, which is replaced by this socket's
			// address; without it, indexOf gives -1 and set throws.
			int target = args.indexOf("TARGET");
			args.set(target, "udp:127.0.0.1:" + socket.getLocalPort());
			Process p = new ProcessBuilder(args).redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
			try {
				DatagramPacket packet = new DatagramPacket(new byte[8192], 8192);
				socket.receive(packet);
				return Arrays.copyOf(packet.getData(), packet.getLength());
			} finally {
				// Runs whether or not a datagram arrived, so no tool process outlives the call.
				p.destroy();
			}
		}
	}

	/**
	 * Whitespace is removed first, so the expected bytes can be written in groups. Each pair of
	 * digits becomes one byte, and an odd last digit is dropped: "0a 1" gives s = "0a1" and the
	 * single byte 0x0a. A non-hex pair throws NumberFormatException.
	 */
	public static byte[] hex(String text) {
		String s = text.replaceAll("\\s", "");
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/** Decodes a whole datagram the way AgentDispatcher and SnmpManagerMessageReceive do. */
	private static SnmpMessage decode(byte[] data) throws SnmpBadValueException {
		// Reads one TLV from offset 0 and uses it as the message, so bytes past the outer length
		// are ignored; the end of brokenInputThrowsSnmpBadValueException relies on this.
		SnmpMessage message = new SnmpMessage();
		message.setTLV(message.extractNextTLV(data, 0));
		return message;
	}

	/**
	 * Each varbind is a sequence holding the OID at index 0 and the value at index 1.
	 */
	private static AbstractSnmpObject valueAt(SnmpSequence varBinds, int i) {
		return ((SnmpSequence) varBinds.getSNMPObjectAt(i)).getSNMPObjectAt(1);
	}

	private static String oidAt(SnmpSequence varBinds, int i) {
		return ((SnmpSequence) varBinds.getSNMPObjectAt(i)).getSNMPObjectAt(0).toString();
	}

	@Test
	public void roundTripOfGetRequestAndGetResponse() throws Exception {
		// GetRequest as the manager builds it
		SnmpMessage request = new SnmpManagerCreateSendMessage().createSNMPMessage(0, "public", 77,
				"1.3.6.1.2.1.1.5.0", (byte) 0xa0);
		byte[] enc = request.getBEREncoding();
		assertArrayEquals(hex("3026020100040670 75626c6963a019020"
				+ "14d020100020100300e300c06082b060102010105000500"), enc);

		SnmpSequence varList = new SnmpSequence();
		// Each row holds a value, its expected text and its expected bytes. Integers take the
		// fewest bytes that keep the sign: -129 becomes ff7f, 128 becomes 0080, and Counter32
		// 0xffffffff gets a leading 00. Counter64 -1 reads as unsigned. In the OID, 1.3 is packed
		// into 2b (40 × 1 + 3), 311 into 82 37 and 16384 into 81 80 00.
		Object[][] values = {
				{ new SnmpInteger(-129), "-129", "0202ff7f" },
				{ new SnmpOctetString("abc"), "abc", "0403616263" },
				{ new SnmpOctetString(new byte[] { (byte) 0x80, 0, (byte) 0xab }), "0x8000ab", "04038000ab" },
				{ new SnmpObjectIdentifier("1.3.6.1.4.1.311.16384"), "1.3.6.1.4.1.311.16384", "060a2b06010401823781 8000" },
				{ new SnmpIPAddress("192.168.0.254"), "192.168.0.254", "4004c0a800fe" },
				{ new SnmpCounter32(0xffffffffL), "4294967295", "410500ffffffff" },
				{ new SnmpGauge32(128), "128", "42020080" },
				{ new SnmpTimeTicks(0), "0", "430100" },
				{ new SnmpCounter64(-1L), "18446744073709551615", "460900ffffffffffffffff" },
				{ new SnmpUInteger32(7), "7", "470107" },
				{ new SnmpNull(), "Null", "0500" } };
		for (int i = 0; i < values.length; i++) {
			varList.addSNMPObject(new SnmpVariablePair(new SnmpObjectIdentifier("1.3.6.1.9." + i),
					(AbstractSnmpObject) values[i][0]));
		}
		// Versions 0 and 1 are each tried with GetRequest (0xa0) and GetResponse (0xa2), giving
		// four messages; class, text and bytes must all survive for every value.
		for (int version = 0; version <= 1; version++) {
			for (byte type : new byte[] { (byte) 0xa0, (byte) 0xa2 }) {
				byte[] bytes = new SnmpMessage(version, "public", new SnmpPDU(type, 1234567, 0, 0, varList))
						.getBEREncoding();
				SnmpMessage decoded = decode(bytes);
				assertEquals(version, decoded.getVersion()[0]);
				assertEquals("public", new String(decoded.getCommunity()));
				SnmpPDU pdu = decoded.getPDU();
				assertEquals(type, pdu.getPDUType());
				assertEquals(1234567, pdu.getRequestID());
				for (int i = 0; i < values.length; i++) {
					AbstractSnmpObject value = valueAt(pdu.getVarBindList(), i);
					assertEquals(values[i][0].getClass(), value.getClass());
					assertEquals(values[i][1], value.toString());
					assertArrayEquals(hex((String) values[i][2]), value.getBEREncoding());
				}
				assertArrayEquals(bytes, decoded.getBEREncoding());
			}
		}
		// the request made by the manager decodes to the same bytes as well
		assertArrayEquals(enc, decode(enc).getBEREncoding());

		// the static switch pads integers (default: shortest BER)
		AbstractSnmpObject.setZeroPadding(true);
		try {
			assertArrayEquals(hex("020400000005"), new SnmpInteger(5).getBEREncoding());
		} finally {
			AbstractSnmpObject.setZeroPadding(false);
		}
		assertArrayEquals(hex("020105"), new SnmpInteger(5).getBEREncoding());
	}

	@Test(timeout = 30000)
	public void decodesMessagesMadeByNetSnmp() throws Exception {
		for (String version : new String[] { "1", "2c" }) {
			// -r0 and -t1 mean no retries and a one-second wait, so the tool sends once. The
			// letter U comes back as an OPAQUE whose text is "-1".
			byte[] set = capture("snmpset", "-v" + version, "-c", "private", "-r0", "-t1", "TARGET",
					"1.3.6.1.2.1.1.5.0", "s", "hello", "1.3.6.1.2.1.1.3.0", "t", "12345",
					"1.3.6.1.4.1.9.1", "a", "10.0.0.1", "1.3.6.1.4.1.9.2", "u", "4000000000",
					"1.3.6.1.4.1.9.3", "i", "-200", "1.3.6.1.4.1.9.4", "o", "1.3.6.1.4.1.200000.1",
					"1.3.6.1.4.1.9.5", "x", "0102ff", "1.3.6.1.4.1.9.6", "U", "18446744073709551615");
			SnmpMessage message = decode(set);
			// Version 1 on the command line is encoded as 0, and 2c as 1.
			assertEquals(version.equals("1") ? 0 : 1, message.getVersion()[0]);
			assertEquals("private", new String(message.getCommunity()));
			assertEquals((byte) 0xa3, message.getCommand());
			SnmpSequence varBinds = message.getPDU().getVarBindList();
			String[] expected = { "hello", "12345", "10.0.0.1", "4000000000", "-200", "1.3.6.1.4.1.200000.1",
					"0x0102ff", "-1" };
			String[] types = { "OCTETSTRING", "TIMETICKS", "IPADDRESS", "GAUGE32", "INTEGER", "OBJECTIDENTIFIER",
					"OCTETSTRING", "OPAQUE" };
			for (int i = 0; i < expected.length; i++) {
				assertEquals(expected[i], valueAt(varBinds, i).toString());
				assertEquals(types[i], valueAt(varBinds, i).getTagDescription());
			}
			assertEquals("1.3.6.1.2.1.1.5.0", oidAt(varBinds, 0));
			// Re-encoding gives back net-snmp's exact bytes.
			assertArrayEquals(set, message.getBEREncoding());
		}

		// v1 Trap-PDU and v2c Trap2-PDU as the trap receiver gets them
		byte[] trap = capture("snmptrap", "-v1", "-c", "public", "TARGET", "1.3.6.1.4.1.8072.2.3",
				"192.168.1.7", "6", "17", "55555", "1.3.6.1.2.1.1.5.0", "s", "trapval");
		// In a v1 trap, the third element of the message, after version and community, is the
		// Trap-PDU, so it is read by index rather than through getPDU.
		SnmpTrapPDU trapPDU = (SnmpTrapPDU) decode(trap).getSNMPObjectAt(2);
		assertEquals("1.3.6.1.4.1.8072.2.3", trapPDU.getEnterpriseOID().toString());
		assertEquals("192.168.1.7", trapPDU.getAgentAddress().toString());
		assertEquals(6, trapPDU.getGenericTrap());
		assertEquals(17, trapPDU.getSpecificTrap());
		assertEquals("55555", trapPDU.getTimestampData().toString());
		assertEquals("trapval", valueAt(trapPDU.getVarBindList(), 0).toString());
		assertArrayEquals(trap, decode(trap).getBEREncoding());

		// The v2c trap carries 4242 as the value of varbind 0 and the trap OID as the value of
		// varbind 1, so the value given on the command line lands in varbind 2.
		byte[] trap2 = capture("snmptrap", "-v2c", "-c", "public", "TARGET", "4242", "1.3.6.1.6.3.1.1.5.1",
				"1.3.6.1.2.1.1.5.0", "s", "trapval");
		SnmpTrap2PDU trap2PDU = (SnmpTrap2PDU) decode(trap2).getPDU();
		SnmpSequence varBinds = trap2PDU.getVarBindList();
		assertEquals("4242", valueAt(varBinds, 0).toString());
		assertEquals("1.3.6.1.6.3.1.1.4.1.0", oidAt(varBinds, 1));
		assertEquals("1.3.6.1.6.3.1.1.5.1", valueAt(varBinds, 1).toString());
		// Sets the request ID to 9 and leaves the varbinds unchanged.
		trap2PDU.setPDU(9, 0, 0);
		assertEquals(9, trap2PDU.getRequestID());
		assertEquals("trapval", valueAt(trap2PDU.getVarBindList(), 2).toString());
	}

	@Test(timeout = 60000)
	public void snmpdAnswersTheEncodedRequests() throws Exception {
		File dir = Files.createTempDirectory("codec-snmpd").toFile();
		File conf = new File(dir, "snmpd.conf");
		Files.write(conf.toPath(), "rocommunity public 127.0.0.1\nsysLocation codec-room\nsysServices 72\n".getBytes());
		// Binding port 0 and then closing the socket yields a free port number for snmpd.
		try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			snmpdPort = probe.getLocalPort();
		}
		// -C with -c makes snmpd read only this configuration, -f keeps it in the foreground so
		// that destroy stops it, and -I -smux leaves out SMUX.
		ProcessBuilder pb = new ProcessBuilder("snmpd", "-f", "-Lo", "-C", "-c", conf.getPath(), "-I", "-smux",
				"udp:127.0.0.1:" + snmpdPort).redirectErrorStream(true).redirectOutput(new File(dir, "log"));
		pb.environment().put("SNMP_PERSISTENT_DIR", dir.getPath());
		Process snmpd = pb.start();
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			// Each wait lasts 500 ms, and exchange sends at most 42 times (about 21 s) while snmpd
			// starts.
			socket.setSoTimeout(500);

			// v1 GetRequest built by the manager's own message maker
			SnmpMessage v1 = new SnmpManagerCreateSendMessage().createSNMPMessage(0, "public", 4711,
					"1.3.6.1.2.1.1.6.0", (byte) 0xa0);
			byte[] answer = exchange(socket, v1.getBEREncoding());
			SnmpPDU pdu = decode(answer).getPDU();
			assertEquals((byte) 0xa2, pdu.getPDUType());
			assertEquals(4711, pdu.getRequestID());
			assertEquals(0, pdu.getErrorStatus());
			assertEquals("codec-room", valueAt(pdu.getVarBindList(), 0).toString());
			assertArrayEquals(answer, decode(answer).getBEREncoding());

			// v2c GetRequest with several varbinds; an unknown OID comes back as noSuchObject (0x80)
			String[] oids = { "1.3.6.1.2.1.1.2.0", "1.3.6.1.2.1.1.3.0", "1.3.6.1.2.1.11.1.0", "1.3.6.1.2.1.1.7.0",
					"1.3.6.1.2.1.1.99.0" };
			SnmpSequence varList = new SnmpSequence();
			for (String oid : oids) {
				varList.addSNMPObject(new SnmpVariablePair(new SnmpObjectIdentifier(oid), new SnmpNull()));
			}
			answer = exchange(socket, new SnmpMessage(1, "public", new SnmpPDU((byte) 0xa0, 99, 0, 0, varList))
					.getBEREncoding());
			SnmpSequence varBinds = decode(answer).getPDU().getVarBindList();
			assertTrue(valueAt(varBinds, 0) instanceof SnmpObjectIdentifier);
			assertTrue(valueAt(varBinds, 1) instanceof SnmpTimeTicks);
			assertTrue(valueAt(varBinds, 2) instanceof SnmpCounter32);
			assertTrue(Long.parseLong(valueAt(varBinds, 2).getValue().toString()) >= 1);
			// The exact class is compared, so 72 must decode as a plain SnmpInteger and not as
			// another class.
			assertEquals(SnmpInteger.class, valueAt(varBinds, 3).getClass());
			assertEquals("72", valueAt(varBinds, 3).toString());
			assertEquals("UNKNOWNOBJECT", valueAt(varBinds, 4).getTagDescription());
			assertEquals("80", valueAt(varBinds, 4).getTagCode());
			assertArrayEquals(answer, decode(answer).getBEREncoding());
		} finally {
			snmpd.destroy();
		}
	}

	/** Sends until snmpd (which may still be starting) answers. */
	private static byte[] exchange(DatagramSocket socket, byte[] request) throws IOException {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		// Each attempt sends the request again and waits for the socket timeout. A timeout up to
		// attempt 40 loops, and the one at attempt 41 is rethrown, so at most 42 requests go out.
		// Any other IOException ends the loop at once.
		for (int attempt = 0;; attempt++) {
			socket.send(new DatagramPacket(request, request.length, local, snmpdPort));
			DatagramPacket packet = new DatagramPacket(new byte[8196], 8196);
			try {
				socket.receive(packet);
				return Arrays.copyOf(packet.getData(), packet.getLength());
			} catch (java.net.SocketTimeoutException e) {
				if (attempt > 40) {
					throw e;
				}
			}
		}
	}

	@Test
	public void brokenInputThrowsSnmpBadValueException() throws Exception {
		// The same GetRequest as in the first test: 0x26 = 38 content bytes, plus tag and length,
		// gives 40 bytes.
		byte[] good = hex("3026020100040670 75626c6963a019020" + "14d020100020100300e300c06082b060102010105000500");
		// Each input must throw SnmpBadValueException, either from decode or from getPDU, which is
		// why getPDU is inside the try. Length byte 0x80 is the BER indefinite form.
		String[] broken = {
				"30", // truncated header
				"3026020100", // outer length runs past the end
				"3080020100", // indefinite length
				"300e020100040670 75626c6963a00902", // inner TLV runs past its parent
				"3006020100040170", // no PDU
				"3020020100 04067075626c6963 a013 02014d 020100 020100 3008 3006 06022b86 0500", // OID cut in a sub-identifier
				"3008040170020100 0500", // version is not an INTEGER
		};
		for (String b : broken) {
			try {
				decode(hex(b)).getPDU();
				fail("decoded " + b);
			} catch (SnmpBadValueException expected) {
			}
		}
		// Every prefix of the good message, from 1 to 39 bytes, must be refused.
		for (int cut = 1; cut < good.length; cut++) {
			try {
				decode(Arrays.copyOf(good, cut));
				fail("decoded a message cut at " + cut);
			} catch (SnmpBadValueException expected) {
			}
		}
		// trailing bytes of the receive buffer are ignored; unknown tags (NsapAddress 0x45, endOfMibView 0x82)
		// decode and encode back unchanged
		byte[] withUnknown = hex("3028 020101 04067075626c6963 a21b 02014d 020100 020100 3010"
				+ "3007 060100 45024142 3005 060100 8200");
		// The outer length 0x28 covers 42 bytes with tag and length, so the 470 zero bytes after
		// them are never read and encoding gives back just the 42.
		byte[] buffer = Arrays.copyOf(withUnknown, 512);
		SnmpMessage message = decode(buffer);
		assertEquals("UNKNOWNOBJECT", valueAt(message.getPDU().getVarBindList(), 0).getTagDescription());
		assertEquals("82", valueAt(message.getPDU().getVarBindList(), 1).getTagCode());
		assertArrayEquals(withUnknown, message.getBEREncoding());
	}

	@Test
	public void valuesFromTextAsTheSetCommandGivesThem() throws Exception {
		// Each type name gives an empty value that setValue fills from text. As an example, the
		// OID 2.999 packs its first two arcs into 2 × 40 + 999 = 1079, written in base 128 as 88
		// 37. A leading dot is accepted, and the OPAQUE text 0x0401ff is taken as raw bytes.
		SnmpMappingTableController table = SnmpMappingTableController.getInstance();
		String[][] ok = { { "INTEGER", "-2147483648", "020480000000" }, { "COUNTER32", "4294967295", "410500ffffffff" },
				{ "COUNTER64", "18446744073709551615", "460900ffffffffffffffff" }, { "GAUGE32", "0", "420100" },
				{ "OCTETSTRING", "x y", "040378 2079" }, { "IPADDRESS", "10.1.2.3", "40040a010203" },
				{ "OBJECTIDENTIFIER", ".1.3.6", "06022b06" }, { "OBJECTIDENTIFIER", "2.999", "0602883 7" },
				{ "TIMETICKS", "100", "430164" }, { "INTEGER32", "1", "470101" }, { "BITSTRING", "5", "030500 00000005" },
				{ "OPAQUE", "0x0401ff", "44030401ff" } };
		for (String[] c : ok) {
			AbstractSnmpObject value = table.getSnmpObjectInstance(c[0]);
			value.setValue(c[1]);
			assertArrayEquals(c[0], hex(c[2]), value.getBEREncoding());
		}
		// Each text must be refused: a value just past the type's range, a negative counter, a
		// non-number, an address of three parts or with a 256, a quoted name, a second arc of 40
		// under arc 1, a first arc of 3, and empty text.
		String[][] bad = { { "INTEGER", "2147483648" }, { "COUNTER32", "-1" }, { "COUNTER32", "4294967296" },
				{ "COUNTER64", "x" }, { "IPADDRESS", "10.1.2" }, { "IPADDRESS", "10.1.2.256" },
				{ "OBJECTIDENTIFIER", "\"sysDescr\"" }, { "OBJECTIDENTIFIER", "1.40" }, { "OBJECTIDENTIFIER", "3.1" },
				{ "TIMETICKS", "" } };
		for (String[] c : bad) {
			try {
				table.getSnmpObjectInstance(c[0]).setValue(c[1]);
				fail(c[0] + " took " + c[1]);
			} catch (SnmpBadValueException expected) {
			}
		}
		// NSAPADDRESS gives null rather than an exception, although tag 0x45 itself decodes in the
		// previous test.
		assertEquals(null, table.getSnmpObjectInstance("NSAPADDRESS"));
		// msgFlags and engine IDs as the v3 code reads them
		assertEquals("3", new SnmpOctetString(new byte[] { 3 }).toString());
		assertEquals("", new SnmpOctetString().toString());
	}
}
