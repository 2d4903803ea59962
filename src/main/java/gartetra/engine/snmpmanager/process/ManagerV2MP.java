/*
 * Builds an SNMPv2c manager message processor by putting version, socket, target address and
 * community into the fields inherited from AbstractManagerV1V2MP and then passing the socket and
 * address to setConfig. The no-argument constructor only creates the logger, and setManagerMP
 * assigns the same fields afterwards. The three-argument constructor and setManagerMP run
 * identical steps in the same order.
 */
package gartetra.engine.snmpmanager.process;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.logging.Logger;

import gartetra.snmp.messageformat.SnmpConfigurationException;
import gartetra.snmp.snmpv3.SnmpV3ConfigurationException;

public class ManagerV2MP extends AbstractManagerV1V2MP {

	/**
	 * Static, so all instances share it, and each constructor reassigns it to a logger named after
	 * the runtime class.
	 */
	private static Logger logger;
		
	public ManagerV2MP(){
		logger = Logger.getLogger(this.getClass().getName());
	}
	

	/**
	 * 
	 * @param dSocket
	 * @param hostAddress
	 * @param community
	 * @throws SnmpConfigurationException
	 * @throws SnmpV3ConfigurationException
	 */
	public ManagerV2MP(DatagramSocket dSocket,
										InetAddress hostAddress,
										String community) 
	throws SnmpConfigurationException, SnmpV3ConfigurationException {

		logger = Logger.getLogger(this.getClass().getName());

			// SNMPv2c is encoded as version 1 on the wire
			this.version		= 1;
			this.dSocket		= dSocket;
			this.targetAddress	= hostAddress;
			this.community		= community;

			// setConfig is given only the socket and address, and the four fields are assigned
			// before it runs.
			setConfig(dSocket, hostAddress);

	}
	
	/**
	 * 
	 * @param dSocket
	 * @param hostAddress
	 * @param community
	 * 
	 * @throws SnmpConfigurationException
	 * @throws SnmpV3ConfigurationException
	 */
	@Override
	public void setManagerMP(DatagramSocket dSocket,
								InetAddress hostAddress,
								String community) 
	throws SnmpConfigurationException, SnmpV3ConfigurationException {
		
			// Repeats the full constructor's steps so an existing instance can be pointed at
			// another socket or agent, and it keeps version 1.
			this.version		= 1;
			this.dSocket		= dSocket;
			this.targetAddress	= hostAddress;
			this.community		= community;

			setConfig(dSocket, hostAddress);
	}
				
}
