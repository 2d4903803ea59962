/*
 * Wraps decrypted data as a sequence holding only its first TLV, decoded by tag; anything after
 * that TLV is left unread.
 */
package gartetra.snmp.snmpobject.message;

import gartetra.snmp.messageformat.SNMPTLV;
import gartetra.snmp.messageformat.SnmpBadValueException;

/***
 * 復号したデータから先頭のTLV（scopedPDU）だけを取り出すSEQUENCE.<br>
 * 後ろに続く暗号化用の詰め物は読まない
 * 
 */
public class SnmpSequenceDecrypt extends SnmpSequence {

	/***
	 * コンストラクタ
	 * @param decrypted byte[] 復号したデータ
	 * @throws SnmpBadValueException
	 */
	public SnmpSequenceDecrypt(byte[] decrypted) throws SnmpBadValueException {

		// The length octets alone decide how much is read, so bytes after the first TLV are
		// ignored.
		SNMPTLV tlv = extractNextTLV(decrypted, 0);
		addSNMPObject(createSnmpObject(tlv));
	}
}
