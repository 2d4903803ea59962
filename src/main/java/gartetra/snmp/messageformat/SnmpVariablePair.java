package gartetra.snmp.messageformat;

import gartetra.snmp.snmpobject.message.AbstractSnmpObject;
import gartetra.snmp.snmpobject.message.SnmpObjectIdentifier;
import gartetra.snmp.snmpobject.message.SnmpSequence;

/***
 * VarBind: SEQUENCE {name OBJECT IDENTIFIER, value} を表す
 * 
 */
public class SnmpVariablePair extends SnmpSequence {

	/***
	 * コンストラクタ（空のペア）
	 */
	public SnmpVariablePair() {}

	/***
	 * コンストラクタ
	 * @param oid SnmpObjectIdentifier
	 * @param value AbstractSnmpObject
	 */
	public SnmpVariablePair(SnmpObjectIdentifier oid, AbstractSnmpObject value) {

		setSNMPVariablePair(oid, value);
	}

	/***
	 * OIDと値を設定しなおす
	 * @param oid SnmpObjectIdentifier
	 * @param value AbstractSnmpObject
	 */
	public void setSNMPVariablePair(SnmpObjectIdentifier oid, AbstractSnmpObject value) {

		// Clearing first makes reuse leave exactly two elements, name then value.
		clearSNMPObjectList();
		addSNMPObject(oid);
		addSNMPObject(value);
	}
}
