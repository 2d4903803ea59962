package gartetra.snmp.messageformat;

import gartetra.snmp.snmpobject.message.SnmpSequence;

/***
 * variable-bindings（SnmpVariablePair の SEQUENCE）を表す
 * 
 */
public class SnmpVarBindList extends SnmpSequence {

	/***
	 * コンストラクタ（空のリスト）
	 */
	public SnmpVarBindList() {}
}
