package gartetra.snmp.snmpv3;

/***
 * SNMPv3で使うOIDの定数
 * 
 */
public class SnmpV3OID {

	/***
	 * zeroDotZero（usmUserCloneFrom の既定値）
	 */
	public static final String ZERO_DOT_ZERO = "0.0";
}
