/*
 * Holds an OBJECT IDENTIFIER as an array of sub-identifiers, read from or printed as dotted
 * decimal and converted to and from BER contents. When encoding, the first two arcs are packed
 * into one value as first*40+second. Every value is written in base 128 with the high bit set on
 * all but its last octet. Decoding splits the first value back into two arcs.
 */
package gartetra.snmp.snmpobject.message;

import java.io.ByteArrayOutputStream;

import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.preference.SnmpBERCodec;

/***
 * OBJECT IDENTIFIERを表す（値は先頭の点なしの10進ドット表記）
 * 
 */
public class SnmpObjectIdentifier extends AbstractSnmpObject {

	/***
	 * サブ識別子の並び
	 */
	private long[] arcs = new long[0];

	/***
	 * コンストラクタ（空のOID）
	 */
	public SnmpObjectIdentifier() {}

	/***
	 * コンストラクタ
	 * @param dotted String 例 "1.3.6.1.2.1.1.1.0"
	 * @throws SnmpBadValueException
	 */
	public SnmpObjectIdentifier(String dotted) throws SnmpBadValueException {

		setSNMPObjectIdentifier(dotted);
	}

	/***
	 * OIDを設定する
	 * @param dotted String
	 * @throws SnmpBadValueException 数字とドット以外、あるいは符号化できないOID
	 */
	public void setSNMPObjectIdentifier(String dotted) throws SnmpBadValueException {

		// A leading dot, as in ".1.3.6", is dropped so both notations parse.
		String text = dotted.startsWith(".") ? dotted.substring(1) : dotted;
		// The -1 limit keeps empty pieces, so "1..3" or a trailing dot yields an empty string that
		// Long.parseLong rejects.
		String[] parts = text.split("\\.", -1);
		long[] newArcs = new long[parts.length];
		try {
			for (int i = 0; i < parts.length; i++) {
				newArcs[i] = Long.parseLong(parts[i]);
				// Each arc must fit in unsigned 32 bits; an out-of-range value reuses the
				// NumberFormatException path to get the same error.
				if (newArcs[i] < 0 || newArcs[i] > 0xffffffffL) {
					throw new NumberFormatException();
				}
			}
		} catch (NumberFormatException e) {
			throw new SnmpBadValueException("Illegal OID : " + dotted);
		}
		// Packing needs at least two arcs. The first arc may only be 0, 1 or 2, and under 0 or 1
		// the second must be below 40. arcs is replaced only after every check passes, so a failed
		// call keeps the old OID.
		if (newArcs.length < 2 || newArcs[0] > 2 || (newArcs[0] < 2 && newArcs[1] >= 40)) {
			throw new SnmpBadValueException("Illegal OID : " + dotted);
		}
		arcs = newArcs;
	}

	@Override
	public Object getValue() {

		return toString();
	}

	@Override
	public void setValue(Object value) throws SnmpBadValueException {

		setSNMPObjectIdentifier(String.valueOf(value));
	}

	@Override
	protected byte getTag() {

		return SnmpBERCodec.SNMPOBJECTIDENTIFIER_TAG;
	}

	@Override
	public String getTagDescription() {

		return SnmpBERCodec.SNMPOBJECTIDENTIFIER;
	}

	@Override
	protected byte[] encodeContents() {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 1; i < arcs.length; i++) {
			// Example: 1.3 packs to 1*40+3 = 43, written as the single octet 0x2b.
			long arc = (i == 1) ? arcs[0] * 40 + arcs[1] : arcs[i];
			// shift starts at the highest multiple of 7 not above the top set bit. For 300 (top
			// bit 8) it is 7, which writes 0x82 and then 0x2c. For 0, (63-64)/7 is 0 in Java, so
			// the loop is skipped and a single 0x00 is written.
			for (int shift = (63 - Long.numberOfLeadingZeros(arc)) / 7 * 7; shift > 0; shift -= 7) {
				out.write((int) ((arc >> shift) & 0x7f) | 0x80);
			}
			out.write((int) (arc & 0x7f));
		}
		return out.toByteArray();
	}

	@Override
	protected void decodeContents(byte[] contents) throws SnmpBadValueException {

		// At most one arc ends per octet, plus one extra from splitting the first value, so
		// length+1 slots always suffice.
		long[] work = new long[contents.length + 1];
		int count = 0;
		long arc = 0;
		for (int i = 0; i < contents.length; i++) {
			// Accumulation stops once the running value exceeds 32 bits, before further 7-bit
			// shifts could push it toward long overflow.
			if (arc > 0xffffffffL) {
				throw new SnmpBadValueException("OID sub-identifier too large");
			}
			arc = (arc << 7) | (contents[i] & 0x7f);
			if ((contents[i] & 0x80) == 0) {
				if (count == 0) {
					// The first value holds two arcs. Up to 79 it splits by 40, so 43 gives 1.3.
					// From 80 up the first arc is capped at 2 and the rest becomes the second, so
					// 100 gives 2.20.
					work[count++] = Math.min(arc / 40, 2);
					work[count++] = arc - work[0] * 40;
				} else {
					work[count++] = arc;
				}
				arc = 0;
			}
		}
		// A last octet with its continuation bit still set means the final arc was cut off; empty
		// contents give an empty OID.
		if (contents.length > 0 && (contents[contents.length - 1] & 0x80) != 0) {
			throw new SnmpBadValueException("Truncated OID");
		}
		arcs = new long[count];
		System.arraycopy(work, 0, arcs, 0, count);
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < arcs.length; i++) {
			if (i > 0) {
				sb.append('.');
			}
			sb.append(arcs[i]);
		}
		return sb.toString();
	}
}
