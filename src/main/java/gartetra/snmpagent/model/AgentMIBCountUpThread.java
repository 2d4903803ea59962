package gartetra.snmpagent.model;

import java.util.logging.Logger;

import gartetra.snmp.mibtree.AbstractMibTree;
import gartetra.snmp.mibtree.AgentMibTree;
import gartetra.snmp.mibtree.MibInfo;
import gartetra.snmp.snmpobject.integer.SnmpCounter32;
import gartetra.snmp.snmpobject.integer.SnmpCounter64;
import gartetra.snmp.snmpobject.integer.SnmpGauge32;
import gartetra.snmp.snmpobject.integer.SnmpInteger;
import gartetra.snmp.snmpobject.integer.SnmpUInteger32;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;

/**
 * Adds a fixed amount to one agent MIB instance (INTEGER, Counter32, Counter64, Gauge32 or
 * Uinteger32) every period seconds, until the thread is interrupted.
 */
public class AgentMIBCountUpThread implements Runnable {

	/**
	 * This is static and set by every constructor; all count-up threads share the one logger of
	 * this class name.
	 */
	private static Logger logger = null;

	private String oid;
	private int period;
	private int incrementData;

	/**
	 * @param oid instance OID
	 * @param period count-up period in seconds
	 * @param countData amount added each period
	 */
	public AgentMIBCountUpThread(String oid, int period, int countData) {
		logger = Logger.getLogger(this.getClass().getName());
		this.oid = oid;
		this.period = period;
		this.incrementData = countData;
	}

	public void run() {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				// Multiplying by 1000L does the arithmetic in long, so a large period cannot
				// overflow int. A period of 3 sleeps 3000 ms, and the first addition comes only
				// after one full period.
				Thread.sleep(period * 1000L);
				countUp();
			}
		} catch (InterruptedException e) {
			logger.info("Count up thread stop oid=" + oid);
		}
	}

	/**
	 * Adds incrementData to the value the agent answers with, and shows it in the agent table.
	 */
	private void countUp() {
		// Two entries are updated: the agent MIB tree entry holds the value the agent answers
		// with, and the table entry holds what the view shows.
		MibInfo instanceInfo = (MibInfo) AgentMibTree.getInstance().getOidHashMap().get(oid);
		MibInfo tableInfo = getOidInfo();
		// The current value must print as a decimal integer. For example, 41 with countData 5
		// becomes 46.
		long value = Long.parseLong(instanceInfo.getAgentMibValue().getValue().toString()) + incrementData;

		AbstractSnmpObject snmpObject = null;
		String syntax = tableInfo.getSyntax();
		// The syntax of the table entry picks the SNMP type. Any syntax not listed here is stored
		// as INTEGER.
		if (syntax.equals(AbstractMibTree.COUNTER32)) {
			snmpObject = new SnmpCounter32(value);
		} else if (syntax.equals(AbstractMibTree.COUNTER64)) {
			snmpObject = new SnmpCounter64(value);
		} else if (syntax.equals(AbstractMibTree.GAUGE32)) {
			snmpObject = new SnmpGauge32(value);
		} else if (syntax.equals(AbstractMibTree.UINTEGER32)) {
			snmpObject = new SnmpUInteger32(value);
		} else {
			snmpObject = new SnmpInteger(value);
		}

		instanceInfo.setAgentMibValue(snmpObject);
		tableInfo.setValue(snmpObject.toString());
		// The push comes after both updates, so the redraw it triggers sees the new value.
		AgentInstanceDataRefreshQueue.getInstance().pushQueue(tableInfo);
	}

	/**
	 * @return the agent table entry of the instance
	 */
	public MibInfo getOidInfo() {
		return AgentInstanceDataMap.getInstance().getAgentInstanceDataInfo(oid);
	}

	public int getPeriod() {
		return period;
	}

	public int getIncrementData() {
		return incrementData;
	}
}
