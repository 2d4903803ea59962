/*
 * Builds an SNMP get request for one OID on one node and returns the engine's MibGetResponseList.
 * The community and OID go into a MibInfo, which is attached to the CommandInfo next to the target
 * address, and the version name is first turned into the matching snmp4j version constant.
 */
package gartetra.engine.socket;

import java.io.IOException;

import gartetra.engine.socket.info.MibGetResponseList;
import gartetra.engine.socket.info.MibInfo;

public class ConnectionMibGet extends AbstractConnectionEngine {

    public ConnectionMibGet(String engineAddress) {
        super(engineAddress);
    }

    public MibGetResponseList mibGet(String targetIPAddress,String version,String requestMibOid,String community) throws EngineConnectException, IOException {
        MibGetResponseList mibGetResponseList = null;
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.setCode("Mib Get");
        commandInfo.setIpaddress(targetIPAddress);
        MibInfo mibInfo = new MibInfo();
        mibInfo.setRoCommunity(community);
        mibInfo.setRequestMibOid(requestMibOid);
        // Unknown version names fall back to SNMPv1
        if (version.equals("SNMPV1")){
            mibInfo.setVersion(org.snmp4j.mp.SnmpConstants.version1);
        } else if (version.equals("SNMPV2C")){
            mibInfo.setVersion(org.snmp4j.mp.SnmpConstants.version2c);
        } else if (version.equals("SNMPV3")){
            mibInfo.setVersion(org.snmp4j.mp.SnmpConstants.version3);
        } else {
            mibInfo.setVersion(org.snmp4j.mp.SnmpConstants.version1);
        }
        commandInfo.setMibInfo(mibInfo);
        mibGetResponseList = (MibGetResponseList)communicationToEngine(commandInfo);
        return mibGetResponseList;
    }

}
