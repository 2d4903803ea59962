/*
 * Holds an ordered list of child objects and converts it to and from SEQUENCE contents. Encoding
 * concatenates each child's full TLV. Decoding walks the contents one TLV at a time and turns each
 * into the matching class through the createSnmpObject tag switch, which recurses for nested
 * sequences. Tags the switch does not know become SnmpUnknownObject, which keeps the raw contents
 * so they re-encode unchanged. The child list is a synchronized list shared with subclasses and
 * with callers of getSequenceContentsList and getValue.
 */
package gartetra.snmp.snmpobject.message;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import gartetra.snmp.messageformat.SNMPTLV;
import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.messageformat.SnmpTrap2PDU;
import gartetra.snmp.messageformat.SnmpTrapPDU;
import gartetra.snmp.preference.SnmpBERCodec;
import gartetra.snmp.snmpobject.bit.SnmpBit;
import gartetra.snmp.snmpobject.integer.SnmpCounter32;
import gartetra.snmp.snmpobject.integer.SnmpCounter64;
import gartetra.snmp.snmpobject.integer.SnmpGauge32;
import gartetra.snmp.snmpobject.integer.SnmpInteger;
import gartetra.snmp.snmpobject.integer.SnmpTimeTicks;
import gartetra.snmp.snmpobject.integer.SnmpUInteger32;
import gartetra.snmp.snmpobject.octetstring.SnmpIPAddress;
import gartetra.snmp.snmpobject.octetstring.SnmpOctetString;
import gartetra.snmp.snmpobject.opaque.SnmpOpaque;

/***
 * SEQUENCE（順序つきの子オブジェクトの並び）を表す
 * 
 */
public class SnmpSequence extends AbstractSnmpObject {

	/***
	 * 子オブジェクトのリスト
	 */
	protected List<AbstractSnmpObject> sequence
		= Collections.synchronizedList(new ArrayList<AbstractSnmpObject>());

	/***
	 * コンストラクタ（空のSEQUENCE）
	 */
	public SnmpSequence() {}

	/***
	 * 内容部（TLVの並び）を復号して子オブジェクトとする
	 * @param contents byte[]
	 * @throws SnmpBadValueException
	 */
	public SnmpSequence(byte[] contents) throws SnmpBadValueException {

		// Decoding runs in the constructor, so malformed contents make construction throw.
		decodeContents(contents);
	}

	/***
	 * TLVの内容部を復号する（それまでの子オブジェクトは消去）
	 * @param tlv SNMPTLV
	 * @throws SnmpBadValueException
	 */
	public void setTLV(SNMPTLV tlv) throws SnmpBadValueException {

		// Only the contents are used and the TLV's tag is ignored here, which is why SnmpPDU
		// overrides this to keep it.
		decodeContents(tlv.value);
	}

	/***
	 * 子オブジェクトを末尾に追加する
	 * @param snmpObject AbstractSnmpObject
	 */
	public void addSNMPObject(AbstractSnmpObject snmpObject) {

		sequence.add(snmpObject);
	}

	/***
	 * index位置の子オブジェクトを置き換える
	 * @param snmpObject AbstractSnmpObject
	 * @param index int
	 */
	public void addSNMPObject(AbstractSnmpObject snmpObject, int index) {

		// This replaces an element (List.set) instead of inserting one, so index must already be
		// below size().
		sequence.set(index, snmpObject);
	}

	/***
	 * index位置の子オブジェクトを返す
	 * @param index int
	 * @return AbstractSnmpObject
	 */
	public AbstractSnmpObject getSNMPObjectAt(int index) {

		return sequence.get(index);
	}

	/***
	 * 子オブジェクトの数を返す
	 * @return int
	 */
	public int size() {

		return sequence.size();
	}

	/***
	 * 子オブジェクトをすべて消去する
	 */
	public void clearSNMPObjectList() {

		sequence.clear();
	}

	/***
	 * 子オブジェクトのリストを返す
	 * @return List
	 */
	public List getSequenceContentsList() {

		// This is the live list, not a copy: changes made through it alter what this sequence
		// encodes.
		return sequence;
	}

	@Override
	public Object getValue() {

		return sequence;
	}

	@Override
	public void setValue(Object value) throws SnmpBadValueException {

		// Only raw contents bytes are accepted; they are decoded as if received and replace all
		// children.
		if (value instanceof byte[]) {
			decodeContents((byte[]) value);
		} else {
			throw new SnmpBadValueException("SEQUENCE takes encoded contents only");
		}
	}

	@Override
	protected byte getTag() {

		return SnmpBERCodec.SNMPSEQUENCE_TAG;
	}

	@Override
	public String getTagDescription() {

		return SnmpBERCodec.SNMPSEQUENCE;
	}

	@Override
	protected byte[] encodeContents() {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Iterating a synchronized list requires holding its lock by hand; this keeps other
		// threads from changing the children during encoding.
		synchronized (sequence) {
			for (AbstractSnmpObject child : sequence) {
				byte[] enc = child.getBEREncoding();
				out.write(enc, 0, enc.length);
			}
		}
		return out.toByteArray();
	}

	@Override
	protected void decodeContents(byte[] contents) throws SnmpBadValueException {

		// Children are cleared first, so a decode that throws partway leaves only the elements
		// parsed before the error.
		sequence.clear();
		int pos = 0;
		while (pos < contents.length) {
			// extractNextTLV throws on truncated or indefinite-length data, so reads stay inside
			// contents.
			SNMPTLV tlv = extractNextTLV(contents, pos);
			sequence.add(createSnmpObject(tlv));
			// totalLength covers the tag, length octets and value, moving pos to the next TLV.
			// Each step advances at least two octets, so the loop ends.
			pos += tlv.totalLength;
		}
	}

	@Override
	public String toString() {

		return sequence.toString();
	}

	/***
	 * TLVをタグに対応するクラスのオブジェクトに復号する
	 * @param tlv SNMPTLV
	 * @return AbstractSnmpObject
	 * @throws SnmpBadValueException
	 */
	protected static AbstractSnmpObject createSnmpObject(SNMPTLV tlv) throws SnmpBadValueException {

		// Most tags get an empty object that decodes the value below. Opaque and the PDU tags
		// return early because they build themselves from the TLV.
		AbstractSnmpObject snmpObject;
		switch (tlv.tag) {
			case SnmpBERCodec.SNMPINTEGER_TAG: snmpObject = new SnmpInteger(); break;
			case SnmpBERCodec.SNMPBITSTRING_TAG: snmpObject = new SnmpBit(); break;
			case SnmpBERCodec.SNMPOCTETSTRING_TAG: snmpObject = new SnmpOctetString(); break;
			case SnmpBERCodec.SNMPNULL_TAG: snmpObject = new SnmpNull(); break;
			case SnmpBERCodec.SNMPOBJECTIDENTIFIER_TAG: snmpObject = new SnmpObjectIdentifier(); break;
			case SnmpBERCodec.SNMPSEQUENCE_TAG: snmpObject = new SnmpSequence(); break;
			case SnmpBERCodec.SNMPIPADDRESS_TAG: snmpObject = new SnmpIPAddress(); break;
			case SnmpBERCodec.SNMPCOUNTER32_TAG: snmpObject = new SnmpCounter32(); break;
			case SnmpBERCodec.SNMPGAUGE32_TAG: snmpObject = new SnmpGauge32(); break;
			case SnmpBERCodec.SNMPTIMETICKS_TAG: snmpObject = new SnmpTimeTicks(); break;
			// Opaque uses its own factory so that a nested Unsigned64 value can come back as
			// SnmpOpaqueUnsigned64.
			case SnmpBERCodec.SNMPOPAQUE_TAG: return SnmpOpaque.createSnmpOpaque(tlv.value);
			case SnmpBERCodec.SNMPCOUNTER64_TAG: snmpObject = new SnmpCounter64(); break;
			case SnmpBERCodec.SNMPUINTEGER32_TAG: snmpObject = new SnmpUInteger32(); break;
			case SnmpBERCodec.SNMPTRAP: snmpObject = new SnmpTrapPDU(); break;
			case SnmpBERCodec.SNMPTRAP2: snmpObject = new SnmpTrap2PDU(); break;
			case SnmpBERCodec.SNMPGETREQUEST:
			case SnmpBERCodec.SNMPGETNEXTREQUEST:
			case SnmpBERCodec.SNMPGETRESPONSE:
			case SnmpBERCodec.SNMPSETREQUEST:
			case SnmpBERCodec.SNMPGETBULK:
			case SnmpBERCodec.SNMPINFORM:
			case SnmpBERCodec.SNMP_MSG_REPORT:
				// setTLV is used instead of decodeContents so the PDU records the received tag as
				// its type.
				SnmpPDU pdu = new SnmpPDU();
				pdu.setTLV(tlv);
				return pdu;
			// Unknown tags are kept byte for byte instead of failing the whole message.
			default: snmpObject = new SnmpUnknownObject(tlv.tag); break;
		}
		// Nested SEQUENCEs recurse here, because their decodeContents calls back into this method
		// for each child.
		snmpObject.decodeContents(tlv.value);
		return snmpObject;
	}

	/***
	 * 未知のタグ（NsapAddress、v2の例外値 noSuchObject / noSuchInstance / endOfMibView 等）の値.<br>
	 * 内容部をそのまま持ち、同じ符号を返す
	 */
	private static class SnmpUnknownObject extends AbstractSnmpObject {

		/**
		 * The tag as received; getTag returns it so re-encoding reproduces the original TLV.
		 */
		private final byte tag;

		private byte[] contents = new byte[0];

		SnmpUnknownObject(byte tag) {

			this.tag = tag;
		}

		@Override
		public Object getValue() {

			// Contents are copied on the way in and out, so callers cannot change the stored
			// bytes.
			return contents.clone();
		}

		@Override
		public void setValue(Object value) throws SnmpBadValueException {

			if (!(value instanceof byte[])) {
				throw new SnmpBadValueException("Unknown object takes bytes only");
			}
			contents = ((byte[]) value).clone();
		}

		@Override
		protected byte getTag() {

			return tag;
		}

		@Override
		public String getTagDescription() {

			return SnmpBERCodec.SNMPUNKNOWNOBJECT;
		}

		@Override
		protected byte[] encodeContents() {

			return contents.clone();
		}

		@Override
		protected void decodeContents(byte[] value) {

			contents = value.clone();
		}

		@Override
		public String toString() {

			// Shows the raw tag and contents in hex, since nothing is known about their meaning.
			return SnmpBERCodec.SNMPUNKNOWNOBJECT + " tag=" + getTagCode() + " " + toHex(contents);
		}
	}
}
