package gartetra.snmpmanager.trap;

import java.util.logging.Logger;

import gartetra.engine.alarm.AlarmMessageMake;
import gartetra.snmp.messageformat.SnmpTrap2PDU;
import gartetra.snmp.messageformat.SnmpTrapPDU;
import gartetra.snmp.preference.SnmpPreference;
import gartetra.snmp.snmpobject.message.SnmpSequence;
import gartetra.snmpmanager.TrapTableViewLabelProvider;

/**
 * Trap listener shared by the SNMP browser's and the engine's trap receivers: every trap becomes
 * one row of the trap table and a trap-receive alarm.
 */
public final class TrapListenerImpl implements ITrapListener {

	/** Standard trap OIDs: the last arc is the generic trap number plus one. */
	private static final String SNMP_TRAPS_OID = "1.3.6.1.6.3.1.1.5.";

	/**
	 * The static logger is set here, once, by the singleton's construction.
	 */
	private static Logger logger;

	/** No column value, counted from 1 over both receivers. */
	private int trapNo = 0;

	private TrapListenerImpl() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * SNMPv1 trap: the row is taken from the Trap-PDU fields.
	 *
	 * @param address sender of the trap
	 * @param receivePdu Trap-PDU
	 * @param icmpStatus version label, e.g. "SNMPV1"
	 */
	public void processTrap(String address, SnmpTrapPDU receivePdu, String icmpStatus) {
		// The v1 row's agent address is the PDU's agent-addr field, which may differ from the
		// sender address.
		putTrapData(address, icmpStatus, receivePdu.getEnterpriseOID().toString(), receivePdu.getAgentAddress().toString(),
				Integer.toString(receivePdu.getGenericTrap()), Integer.toString(receivePdu.getSpecificTrap()),
				String.valueOf(receivePdu.getTimestampData()));
	}

	/**
	 * SNMPv2c/v3 trap: the row is taken from sysUpTime.0 and snmpTrapOID.0 as in RFC 3584 3.2.
	 * A standard trap gives generic = last arc - 1; any other trap gives generic 6, specific =
	 * last arc and enterprise = the rest (without a ".0" before the last arc).
	 *
	 * @param receivePdu SNMPv2-Trap-PDU
	 * @param address sender of the trap
	 * @param icmpStatus version label, e.g. "SNMPV2C"
	 */
	public void processTrapV2(SnmpTrap2PDU receivePdu, String address, String icmpStatus) {
		// If sysUpTime.0 or snmpTrapOID.0 is absent the field stays empty; an empty trapOid gives
		// generic 6 with empty enterprise and specific.
		String timeStamp = "";
		String trapOid = "";
		SnmpSequence varBindList = receivePdu.getVarBindList();
		// When an OID appears twice, the last one wins.
		for (int i = 0; i < varBindList.size(); i++) {
			SnmpSequence pair = (SnmpSequence) varBindList.getSNMPObjectAt(i);
			String oid = pair.getSNMPObjectAt(0).toString();
			if (oid.equals(SnmpPreference.SNMP_SYSUPTIME_OID)) {
				timeStamp = pair.getSNMPObjectAt(1).toString();
			} else if (oid.equals(SnmpPreference.SNMP_TRAP_OID)) {
				trapOid = pair.getSNMPObjectAt(1).toString();
			}
		}
		// E.g. 1.3.6.1.6.3.1.1.5.3 gives generic 2, specific 0, enterprise 1.3.6.1.6.3.1.1.5;
		// 1.3.6.1.4.1.9.0.5 gives generic 6, specific 5, enterprise 1.3.6.1.4.1.9.
		int lastArcPos = trapOid.lastIndexOf('.');
		String lastArc = trapOid.substring(lastArcPos + 1);
		String enterprise = lastArcPos < 0 ? "" : trapOid.substring(0, lastArcPos);
		String genericTrap = Integer.toString(SnmpPreference.ENTERPRISESPECIFIC);
		String specificTrap = lastArc;
		try {
			if (trapOid.startsWith(SNMP_TRAPS_OID)) {
				// A non-numeric last arc is only logged, leaving generic 6, specific the last arc
				// and the enterprise unchanged.
				genericTrap = Integer.toString(Integer.parseInt(lastArc) - 1);
				specificTrap = "0";
			} else if (enterprise.endsWith(".0")) {
				enterprise = enterprise.substring(0, enterprise.length() - 2);
			}
		} catch (NumberFormatException e) {
			logger.warning("Illegal snmpTrapOID : " + trapOid);
		}
		// An SNMPv2 trap has no agent-addr field, so the sender address fills both columns.
		putTrapData(address, icmpStatus, enterprise, address, genericTrap, specificTrap, timeStamp);
	}

	/**
	 * Queues one trap row for the trap table and raises the trap-receive alarm.
	 */
	private void putTrapData(String address, String version, String enterprise, String agentAddress, String genericTrap,
			String specificTrap, String timeStamp) {
		String[] trapData = new String[TrapTableViewLabelProvider.TRAP_ARRAY_COUNT];
		// Increment and read under one lock so two receivers never share a number; rows may still
		// reach the queue out of number order.
		synchronized (this) {
			trapNo++;
			trapData[TrapTableViewLabelProvider.TRAP_NO] = Integer.toString(trapNo);
		}
		trapData[TrapTableViewLabelProvider.SNMPVERSION] = version;
		trapData[TrapTableViewLabelProvider.ENTERPRISE_OID] = enterprise;
		trapData[TrapTableViewLabelProvider.AGENT_ADDRESS] = agentAddress;
		trapData[TrapTableViewLabelProvider.GENERIC_TRAP_CODE] = genericTrap;
		trapData[TrapTableViewLabelProvider.SPECIFIC_TRAP] = specificTrap;
		trapData[TrapTableViewLabelProvider.TIMESTAMP] = timeStamp;
		// The row is queued before the alarm is raised.
		TrapReceiveMessageQueue.getInstance().pushTrapData(trapData);

		String message = version + " Enterprise=" + enterprise + " Agent Address=" + agentAddress + " Generic-Trap=" + genericTrap
				+ " Specific-Trap=" + specificTrap;
		logger.info("Trap receive from " + address + " : " + message);
		AlarmMessageMake.getInstance().setTrapReceive(address, message);
	}

	/**
	 * The single instance is shared by both trap receivers, so trap numbers keep counting across
	 * them.
	 */
	public static TrapListenerImpl getInstance() {
		return SingletonResource.RESOURCE;
	}

	private static class SingletonResource {
		private static final TrapListenerImpl RESOURCE = new TrapListenerImpl();
	}
}
