/*
 * Creates a new, empty SNMP value object from a type name, for callers that know only the name
 * string. getSnmpObjectInstance compares the name against SnmpBERCodec's name constants in a fixed
 * chain and returns a new default instance on each call. Names outside the chain give null, so
 * callers must check the result. The one shared controller lives in the nested SingletonResource
 * class; the JVM initialises that class on the first getInstance call, which gives lazy,
 * thread-safe creation without locking.
 */
package gartetra.snmp.messageformat;

import gartetra.snmp.preference.SnmpBERCodec;
import gartetra.snmp.snmpobject.bit.SnmpBit;
import gartetra.snmp.snmpobject.integer.SnmpCounter32;
import gartetra.snmp.snmpobject.integer.SnmpCounter64;
import gartetra.snmp.snmpobject.integer.SnmpGauge32;
import gartetra.snmp.snmpobject.integer.SnmpInteger;
import gartetra.snmp.snmpobject.integer.SnmpTimeTicks;
import gartetra.snmp.snmpobject.integer.SnmpUInteger32;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;
import gartetra.snmp.snmpobject.message.SnmpNull;
import gartetra.snmp.snmpobject.message.SnmpObjectIdentifier;
import gartetra.snmp.snmpobject.octetstring.SnmpIPAddress;
import gartetra.snmp.snmpobject.octetstring.SnmpOctetString;
import gartetra.snmp.snmpobject.opaque.SnmpOpaque;

/***
 * 型の名前（SnmpBERCodec の "INTEGER" 等）からSNMPの値のインスタンスを作る
 * 
 */
public final class SnmpMappingTableController {

	/***
	 * コンストラクタはプライベートで内部利用のみ
	 */
	private SnmpMappingTableController() {}

	/***
	 * 唯一のインスタンスを返す
	 * @return SnmpMappingTableController
	 */
	public static SnmpMappingTableController getInstance() {

		return SingletonResource.RESOURCE;
	}

	/***
	 * 型の名前に対応する新しいインスタンスを返す
	 * @param typeName String
	 * @return AbstractSnmpObject 未知の名前（NSAPADDRESS 等）は null
	 */
	public AbstractSnmpObject getSnmpObjectInstance(String typeName) {

		// The constant is the receiver of each equals call, so a null typeName falls through every
		// branch instead of throwing.
		if (SnmpBERCodec.SNMPINTEGER.equals(typeName)) {
			return new SnmpInteger();
		} else if (SnmpBERCodec.SNMPCOUNTER32.equals(typeName)) {
			return new SnmpCounter32();
		} else if (SnmpBERCodec.SNMPCOUNTER64.equals(typeName)) {
			return new SnmpCounter64();
		} else if (SnmpBERCodec.SNMPGAUGE32.equals(typeName)) {
			return new SnmpGauge32();
		} else if (SnmpBERCodec.SNMPOCTETSTRING.equals(typeName)) {
			return new SnmpOctetString();
		} else if (SnmpBERCodec.SNMPIPADDRESS.equals(typeName)) {
			return new SnmpIPAddress();
		} else if (SnmpBERCodec.SNMPOBJECTIDENTIFIER.equals(typeName)) {
			return new SnmpObjectIdentifier();
		} else if (SnmpBERCodec.SNMPTIMETICKS.equals(typeName)) {
			return new SnmpTimeTicks();
		} else if (SnmpBERCodec.SNMPUINTEGER32.equals(typeName)) {
			return new SnmpUInteger32();
		} else if (SnmpBERCodec.SNMPBITSTRING.equals(typeName)) {
			return new SnmpBit();
		} else if (SnmpBERCodec.SNMPOPAQUE.equals(typeName)) {
			return new SnmpOpaque();
		} else if (SnmpBERCodec.SNMPNULL.equals(typeName)) {
			return new SnmpNull();
		}
		// Any unlisted name, including null, ends here.
		return null;
	}

	/***
	 * SingletonResourceクラスのインナクラス
	 * （唯一のインスタンスを保持する）
	 */
	private static class SingletonResource {

		/**
		 * Holder class: this field is created only when getInstance first touches
		 * SingletonResource.
		 */
		static final SnmpMappingTableController RESOURCE = new SnmpMappingTableController();
	}
}
