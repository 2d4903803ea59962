package gartetra.engine.snmpmanager.process;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.messageformat.SnmpConfigurationException;
import gartetra.snmp.messageformat.SnmpErrorStatusException;
import gartetra.snmp.messageformat.SnmpMIBGetException;
import gartetra.snmp.messageformat.SnmpSetException;
import gartetra.snmp.messageformat.SnmpUnmuchRequestIDException;
import gartetra.snmp.messageformat.SnmpUnmuchRequestMsgIDException;
import gartetra.snmp.messageformat.SnmpVarBindList;
import gartetra.snmp.mibtree.ManagerMibTree;
import gartetra.snmp.mibtree.MibInfo;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;
import gartetra.snmp.snmpobject.message.SnmpSequence;
import gartetra.snmp.snmpv3.SnmpV3AuthAbortException;
import gartetra.snmp.snmpv3.SnmpV3ConfigurationException;
import gartetra.snmp.snmpv3.SnmpV3DecryptAbortException;

/**
 * MibGetNextInfo
 *
 * <p>
 * Reads MIB values of one node with GetNextRequests through its own ManagerDispatcher. Instances
 * are handed out per node by MibGetNextInfoQueue.
 * </p>
 */
public class MibGetNextInfo {

	/**
	 * The logger is static and replaced by every constructor, so all instances log under one
	 * logger.
	 */
	private static Logger logger;

	/**
	 * Owns one UDP socket for the life of the instance.
	 */
	private ManagerDispatcher dispatcher;
	/**
	 * The version is kept here because the dispatcher needs it again on every request.
	 */
	private int version;

	/**
	 * constructor
	 *
	 * @throws SocketException the UDP socket could not be opened
	 */
	public MibGetNextInfo() throws SocketException {
		logger = Logger.getLogger(this.getClass().getName());
		dispatcher = new ManagerDispatcher();
	}

	/**
	 * sets the target of the following requests
	 *
	 * @param targetIP target address
	 * @param version SNMP version (0 = v1, 1 = v2c, 3 = v3)
	 * @param community community
	 * @throws UnknownHostException
	 */
	public void setMibGetNext(String targetIP, int version, String community) throws UnknownHostException {
		// This must be called before either get method. The target, community and version apply to
		// every later request.
		this.version = version;
		dispatcher.setManagerDispatcher(targetIP, community, version);
	}

	/**
	 * walks the subtree under the OID with GetNextRequests
	 *
	 * @param oid subtree OID, e.g. "1.3.6.1.2.1.2.2.1.10"
	 * @return one MibValue per instance, named like "ifInOctets.2"; null on an SNMP error
	 * @throws SnmpMIBGetException
	 */
	public ArrayList getNextMibValueList(String oid) throws SnmpMIBGetException {
		ArrayList<MibValue> mibValueList = new ArrayList<MibValue>();
		String requestOid = oid;
		try {
			while (true) {
				SnmpVarBindList newVars = dispatcher.dispathGetMessage(version, (byte) -95, requestOid);
				// A null response ends the whole walk with null, and the values already collected
				// are dropped.
				if (newVars == null) {
					return null;
				}
				// Only the first variable pair is read, since each request carries one OID.
				SnmpSequence responsePair = (SnmpSequence) newVars.getSNMPObjectAt(0);
				String responseOid = responsePair.getSNMPObjectAt(0).toString();
				// Stops when the walk leaves the subtree, or does not advance (end of the MIB view).
				if (!responseOid.startsWith(oid + ".") || responseOid.equals(requestOid)) {
					break;
				}
				AbstractSnmpObject responseValue = responsePair.getSNMPObjectAt(1);
				MibInfo mibInfo = findMibInfo(responseOid);
				MibValue mibValue = new MibValue();
				// With no MIB entry found, the raw OID stands as the name and the access is empty.
				if (mibInfo == null) {
					mibValue.setMibValue(responseOid, requestOid, responseValue.getTagDescription(), responseValue.toString(),
							responseOid, "");
				} else {
					// The name is the description plus the instance suffix. If the entry
					// "1.3.6.1.2.1.2.2.1.10" is ifInOctets, the response "1.3.6.1.2.1.2.2.1.10.2"
					// gives "ifInOctets.2".
					mibValue.setMibValue(mibInfo.getDescrip() + responseOid.substring(mibInfo.getOid().length()), requestOid,
							responseValue.getTagDescription(), responseValue.toString(), responseOid, mibInfo.getAccess());
				}
				mibValueList.add(mibValue);
				// The next GetNext starts from the OID just returned, which is what moves the walk
				// forward.
				requestOid = responseOid;
			}
		} catch (SnmpMIBGetException e) {
			// SnmpMIBGetException reaches the caller. Any other failure is logged and reported as
			// null, the same as an SNMP error.
			throw e;
		} catch (Exception e) {
			logger.warning("Abort MIB GetNext OID=" + requestOid + " : " + e.getMessage());
			return null;
		}
		return mibValueList;
	}

	/**
	 * gets one value with a GetNextRequest
	 *
	 * @param oid OID without instance, e.g. "1.3.6.1.2.1.1.1"
	 * @return the value as text, or null when nothing was obtained
	 */
	public String getMibValueString(String oid) throws SnmpUnmuchRequestIDException, SnmpUnmuchRequestMsgIDException, GeneralSecurityException,
			SnmpErrorStatusException, SnmpBadValueException, SnmpV3DecryptAbortException, SnmpV3AuthAbortException, SnmpMIBGetException,
			SnmpSetException, SnmpConfigurationException, SnmpV3ConfigurationException, IOException {
		// Because this is a GetNext with no subtree check, it returns the first value after the
		// OID, which may lie under a different object.
		SnmpVarBindList newVars = dispatcher.dispathGetMessage(version, (byte) -95, oid);
		if (newVars == null) {
			return null;
		}
		SnmpSequence responsePair = (SnmpSequence) newVars.getSNMPObjectAt(0);
		return responsePair.getSNMPObjectAt(1).toString();
	}

	/**
	 * finds the nearest ancestor of the OID in the manager MIB tree
	 *
	 * @param oid instance OID
	 * @return MibInfo, or null when no ancestor is defined
	 */
	private MibInfo findMibInfo(String oid) {
		// The OID itself is never looked up, only its ancestors. "1.3.6.1.2.1.2.2.1.10.2" tries
		// "1.3.6.1.2.1.2.2.1.10" first, then shorter prefixes.
		String searchOid = oid;
		int pos = searchOid.lastIndexOf('.');
		// The loop stops before the first arc, so an empty string is never looked up.
		while (pos > 0) {
			searchOid = searchOid.substring(0, pos);
			MibInfo mibInfo = (MibInfo) ManagerMibTree.getInstance().getOidHashMap().get(searchOid);
			if (mibInfo != null) {
				return mibInfo;
			}
			pos = searchOid.lastIndexOf('.');
		}
		return null;
	}
}
