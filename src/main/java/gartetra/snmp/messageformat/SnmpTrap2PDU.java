package gartetra.snmp.messageformat;

import gartetra.snmp.preference.SnmpBERCodec;
import gartetra.snmp.snmpobject.integer.SnmpInteger;
import gartetra.snmp.snmpobject.message.SnmpPDU;
import gartetra.snmp.snmpobject.message.SnmpSequence;

/***
 * SNMPv2-Trap-PDU（タグ 0xa7、RFC 1905）を表す.<br>
 * 形は他のPDUと同じで、varbindsは sysUpTime.0, snmpTrapOID.0, その他の変数の順
 * 
 */
public class SnmpTrap2PDU extends SnmpPDU {

	/***
	 * コンストラクタ（復号用）
	 */
	public SnmpTrap2PDU() {

		pduType = SnmpBERCodec.SNMPTRAP2;
	}

	/***
	 * コンストラクタ（request-id 等は 0、送信時に setPDU で設定する）
	 * @param varBindList SnmpSequence
	 */
	public SnmpTrap2PDU(SnmpSequence varBindList) {

		// Sets pduType before any element is added.
		this();
		// Three zero placeholders keep the varbinds at index 3. This lets setPDU address positions
		// 0 to 2.
		addSNMPObject(new SnmpInteger(0));
		addSNMPObject(new SnmpInteger(0));
		addSNMPObject(new SnmpInteger(0));
		addSNMPObject(varBindList);
	}

	/***
	 * request-id, error-status, error-index を書き換える（varbindsはそのまま）
	 * @param requestID int
	 * @param errorStatus int
	 * @param errorIndex int
	 */
	public void setPDU(int requestID, int errorStatus, int errorIndex) {

		// Indices 0 to 2 are request-id, error-status and error-index, in PDU order.
		addSNMPObject(new SnmpInteger(requestID), 0);
		addSNMPObject(new SnmpInteger(errorStatus), 1);
		addSNMPObject(new SnmpInteger(errorIndex), 2);
	}
}
