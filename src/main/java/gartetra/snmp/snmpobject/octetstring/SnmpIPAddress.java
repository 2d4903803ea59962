/*
 * Stores an IpAddress as four octets in the inherited data field, set from a four-byte array or
 * dotted-quad text, and prints it back in dotted decimal.
 */
package gartetra.snmp.snmpobject.octetstring;

import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.preference.SnmpBERCodec;

/***
 * IpAddress（タグ 0x40、4オクテット）を表す
 * 
 */
public class SnmpIPAddress extends SnmpOctetString {

	/***
	 * コンストラクタ（0.0.0.0）
	 */
	public SnmpIPAddress() {

		super(new byte[4]);
	}

	/***
	 * コンストラクタ
	 * @param dotted String 例 "192.168.0.1"
	 * @throws SnmpBadValueException
	 */
	public SnmpIPAddress(String dotted) throws SnmpBadValueException {

		setValue(dotted);
	}

	/***
	 * 4オクテットの byte[] あるいはドット表記の文字列を設定する
	 */
	@Override
	public void setValue(Object value) throws SnmpBadValueException {

		byte[] address = new byte[4];
		// A byte array of any other length is not caught here. It falls to the text branch, where
		// String.valueOf gives text with no dots, so it is rejected.
		if (value instanceof byte[] && ((byte[]) value).length == 4) {
			address = ((byte[]) value).clone();
		} else {
			// The -1 limit keeps trailing empty parts, so "1.2.3.4." splits into five pieces and
			// is rejected.
			String[] parts = String.valueOf(value).trim().split("\\.", -1);
			if (parts.length != 4) {
				throw new SnmpBadValueException("Illegal IpAddress : " + value);
			}
			try {
				for (int i = 0; i < 4; i++) {
					int octet = Integer.parseInt(parts[i]);
					if (octet < 0 || octet > 255) {
						throw new NumberFormatException();
					}
					address[i] = (byte) octet;
				}
			} catch (NumberFormatException e) {
				throw new SnmpBadValueException("Illegal IpAddress : " + value);
			}
		}
		// data is replaced only after every octet has parsed, so a rejected value keeps the old
		// address.
		data = address;
	}

	@Override
	protected byte getTag() {

		return SnmpBERCodec.SNMPIPADDRESS_TAG;
	}

	@Override
	public String getTagDescription() {

		return SnmpBERCodec.SNMPIPADDRESS;
	}

	@Override
	protected void decodeContents(byte[] contents) throws SnmpBadValueException {

		// Decoding accepts only exactly four octets.
		if (contents.length != 4) {
			throw new SnmpBadValueException("Illegal IpAddress length : " + contents.length);
		}
		data = contents.clone();
	}

	/***
	 * ドット表記を返す
	 */
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			// & 0xff prints octets above 127 as 128–255 instead of negative numbers.
			sb.append(i == 0 ? "" : ".").append(data[i] & 0xff);
		}
		return sb.toString();
	}
}
