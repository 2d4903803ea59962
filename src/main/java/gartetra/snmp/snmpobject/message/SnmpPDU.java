/*
 * Models a PDU as a four-element SEQUENCE (request-id, error-status, error-index, variable
 * bindings) whose tag is the PDU type instead of the SEQUENCE tag. Building goes through
 * setSNMPPDU, which checks the type and rebuilds the children. Decoding goes through setTLV, which
 * records the received tag before the inherited decoding and the shape check in decodeContents
 * run. The getters read children by fixed position, so they depend on that four-element shape.
 */
package gartetra.snmp.snmpobject.message;

import gartetra.snmp.messageformat.SNMPTLV;
import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.preference.SnmpBERCodec;
import gartetra.snmp.snmpobject.integer.SnmpInteger;

/***
 * SNMP PDU（RFC 1905）: {request-id, error-status, error-index, variable-bindings}.<br>
 * タグはPDUの種類（0xa0 GetRequest 〜 0xa8 Report）
 * 
 */
public class SnmpPDU extends SnmpSequence {

	/***
	 * PDUの種類（タグ）
	 */
	protected byte pduType = SnmpBERCodec.SNMPGETREQUEST;

	/***
	 * コンストラクタ（空のPDU）
	 */
	public SnmpPDU() {}

	/***
	 * コンストラクタ
	 * @param pduType byte
	 * @param requestID int
	 * @param errorStatus int
	 * @param errorIndex int
	 * @param varList SnmpSequence
	 * @throws SnmpBadValueException PDUの種類ではないタグ
	 */
	public SnmpPDU(byte pduType, int requestID, int errorStatus, int errorIndex, SnmpSequence varList)
			throws SnmpBadValueException {

		setSNMPPDU(pduType, requestID, errorStatus, errorIndex, varList);
	}

	/***
	 * PDUの内容を設定しなおす
	 * @param pduType byte
	 * @param requestID int
	 * @param errorStatus int
	 * @param errorIndex int
	 * @param varList SnmpSequence
	 * @throws SnmpBadValueException PDUの種類ではないタグ
	 */
	public void setSNMPPDU(byte pduType, int requestID, int errorStatus, int errorIndex, SnmpSequence varList)
			throws SnmpBadValueException {

		// The type is rejected before anything changes, so a bad type leaves the PDU as it was.
		if (pduType < SnmpBERCodec.SNMPGETREQUEST || pduType > SnmpBERCodec.SNMP_MSG_REPORT) {
			throw new SnmpBadValueException("Illegal PDU type : " + String.format("%02x", pduType & 0xff));
		}
		this.pduType = pduType;
		sequence.clear();
		// Children go in the fixed order the getters index: 0 request-id, 1 error-status, 2
		// error-index, 3 variable bindings.
		sequence.add(new SnmpInteger(requestID));
		sequence.add(new SnmpInteger(errorStatus));
		sequence.add(new SnmpInteger(errorIndex));
		sequence.add(varList);
	}

	/***
	 * PDUの種類を返す
	 * @return byte
	 */
	public byte getPDUType() {

		return pduType;
	}

	/***
	 * request-idを返す
	 * @return int
	 */
	public int getRequestID() {

		return intAt(0);
	}

	/***
	 * error-statusを返す
	 * @return int
	 */
	public int getErrorStatus() {

		return intAt(1);
	}

	/***
	 * error-indexを返す
	 * @return int
	 */
	public int getErrorIndex() {

		return intAt(2);
	}

	/***
	 * variable-bindingsを返す
	 * @return SnmpSequence
	 */
	public SnmpSequence getVarBindList() {

		// After a decode, element 3 has passed the SEQUENCE tag check, and createSnmpObject turns
		// that tag into an SnmpSequence.
		return (SnmpSequence) getSNMPObjectAt(3);
	}

	private int intAt(int index) {

		// The cast expects the child's getValue to return a Long; intValue then keeps only its low
		// 32 bits.
		return ((Long) getSNMPObjectAt(index).getValue()).intValue();
	}

	@Override
	public void setTLV(SNMPTLV tlv) throws SnmpBadValueException {

		// The tag is stored first because the inherited decoding sees only the contents. Any tag
		// is accepted here; there is no type range check as in setSNMPPDU.
		pduType = tlv.tag;
		super.setTLV(tlv);
	}

	@Override
	protected void decodeContents(byte[] contents) throws SnmpBadValueException {

		super.decodeContents(contents);
		// There must be exactly four children, three INTEGER tags followed by a SEQUENCE, so the
		// getters' fixed indexes are valid after a successful decode.
		if (size() != 4 || !isInteger(0) || !isInteger(1) || !isInteger(2)
				|| getSNMPObjectAt(3).getTag() != SnmpBERCodec.SNMPSEQUENCE_TAG) {
			throw new SnmpBadValueException("Bad PDU : " + this);
		}
	}

	private boolean isInteger(int index) {

		return getSNMPObjectAt(index).getTag() == SnmpBERCodec.SNMPINTEGER_TAG;
	}

	@Override
	protected byte getTag() {

		// Returning the stored type makes getBEREncoding write the PDU-type tag instead of the
		// SEQUENCE tag.
		return pduType;
	}

	@Override
	public String getTagDescription() {

		switch (pduType) {
			case SnmpBERCodec.SNMPGETREQUEST: return SnmpBERCodec.COMMAND_GET_REQUEST_DESCRIPTION;
			case SnmpBERCodec.SNMPGETNEXTREQUEST: return SnmpBERCodec.COMMAND_GET_NEXT_REQUEST_DESCRIPTION;
			case SnmpBERCodec.SNMPGETRESPONSE: return SnmpBERCodec.COMMAND_GET_RESPONSE_DESCRIPTION;
			case SnmpBERCodec.SNMPSETREQUEST: return SnmpBERCodec.COMMAND_SET_REQUEST_DESCRIPTION;
			case SnmpBERCodec.SNMPINFORM: return SnmpBERCodec.COMMAND_INFORM_PDU_DESCRIPTION;
			case SnmpBERCodec.SNMPTRAP2: return SnmpBERCodec.COMMAND_TRAP2_PDU_DESCRIPTION;
			// Types with no case here, such as the GetBulk and Report tags that createSnmpObject
			// accepts, fall back to the two-digit hex tag from getTagCode.
			default: return getTagCode();
		}
	}
}
