package gartetra.snmp.snmpobject.message;

import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.preference.SnmpBERCodec;
import gartetra.snmp.snmpobject.integer.SnmpInteger;
import gartetra.snmp.snmpobject.octetstring.SnmpOctetString;

/***
 * SNMPメッセージ（RFC 1157 / 1901）: SEQUENCE {version, community, PDU}.<br>
 * 復号はSEQUENCEとして行うので、SNMPv3メッセージも読める
 * 
 */
public class SnmpMessage extends SnmpSequence {

	/***
	 * コンストラクタ（空のメッセージ）
	 */
	public SnmpMessage() {}

	/***
	 * コンストラクタ
	 * @param version int
	 * @param community String
	 * @param pdu SnmpSequence
	 */
	public SnmpMessage(int version, String community, SnmpSequence pdu) {

		setMessage(version, community, pdu);
	}

	/***
	 * メッセージの内容を設定しなおす
	 * @param version int
	 * @param community String
	 * @param pdu SnmpPDU
	 * @throws SnmpBadValueException PDUがない
	 */
	public void setSNMPMessage(int version, String community, SnmpPDU pdu) throws SnmpBadValueException {

		if (pdu == null) {
			throw new SnmpBadValueException("No PDU");
		}
		setMessage(version, community, pdu);
	}

	private void setMessage(int version, String community, SnmpSequence pdu) {

		// Clearing first makes repeated calls replace the three elements instead of appending.
		sequence.clear();
		sequence.add(new SnmpInteger(version));
		sequence.add(new SnmpOctetString(community));
		sequence.add(pdu);
	}

	/***
	 * version（INTEGER）で始まる3要素以上のSEQUENCEであることを確かめる
	 */
	@Override
	protected void decodeContents(byte[] contents) throws SnmpBadValueException {

		// Children are decoded generically first and only the outline is checked, so a v3 message
		// with more elements also passes.
		super.decodeContents(contents);
		if (size() < 3 || getSNMPObjectAt(0).getTag() != SnmpBERCodec.SNMPINTEGER_TAG) {
			throw new SnmpBadValueException("Bad SNMP message : " + this);
		}
	}

	/***
	 * versionの内容部を返す
	 * @return byte[]
	 */
	public byte[] getVersion() {

		// Raw contents octets of the INTEGER, not a number.
		return getSNMPObjectAt(0).encodeContents();
	}

	/***
	 * communityのオクテット列を返す
	 * @return byte[]
	 */
	public byte[] getCommunity() {

		// Element 1 whatever the message shape; in a v3 message these are the contents of the
		// element there, not a community string.
		return getSNMPObjectAt(1).encodeContents();
	}

	/***
	 * 3番目の要素のタグ（PDUの種類）を返す
	 * @return byte
	 */
	public byte getCommand() {

		return getSNMPObjectAt(2).getTag();
	}

	/***
	 * PDUを返す
	 * @return SnmpPDU
	 * @throws SnmpBadValueException 3番目の要素がPDUではない
	 */
	public SnmpPDU getPDU() throws SnmpBadValueException {

		// In a v3 message element 2 is an OCTET STRING, not a PDU, so this throws.
		if (size() < 3 || !(getSNMPObjectAt(2) instanceof SnmpPDU)) {
			throw new SnmpBadValueException("No PDU in message");
		}
		return (SnmpPDU) getSNMPObjectAt(2);
	}
}
