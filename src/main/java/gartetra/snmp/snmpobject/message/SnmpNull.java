/*
 * Represents the ASN.1 NULL, which has no value: it encodes with empty contents and accepts only
 * empty contents when decoding.
 */
package gartetra.snmp.snmpobject.message;

import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.preference.SnmpBERCodec;

/***
 * NULL（05 00）を表す
 * 
 */
public class SnmpNull extends AbstractSnmpObject {

	/***
	 * コンストラクタ
	 */
	public SnmpNull() {}

	@Override
	public Object getValue() {

		return null;
	}

	/***
	 * 値を持たないので何もしない
	 */
	@Override
	public void setValue(Object value) {}

	@Override
	protected byte getTag() {

		return SnmpBERCodec.SNMPNULL_TAG;
	}

	@Override
	public String getTagDescription() {

		return SnmpBERCodec.SNMPNULL;
	}

	@Override
	protected byte[] encodeContents() {

		// Empty contents make encodeTLV write the tag followed by a single zero length octet.
		return new byte[0];
	}

	@Override
	protected void decodeContents(byte[] contents) throws SnmpBadValueException {

		// A NULL whose length is not zero is rejected rather than ignored.
		if (contents.length != 0) {
			throw new SnmpBadValueException("NULL with contents");
		}
	}

	@Override
	public String toString() {

		return "Null";
	}
}
