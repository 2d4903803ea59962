package gartetra.engine.snmpmanager.process;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.logging.Logger;

import gartetra.snmp.messageformat.SnmpConfigurationException;
import gartetra.snmp.snmpv3.SnmpV3ConfigurationException;

/**
 * SNMP Manager Version1にリクエストする機能を持つクラス.
 */
public class ManagerV1MP
    extends AbstractManagerV1V2MP {
    /**
     * Logger.
     */
    private static Logger logger;

    /**
     * Constructs ManagerMessageProcess1.
     */
    public ManagerV1MP() {
        // The cached form leaves the socket, target and community unset and version at its default
        // 0. setManagerMP must run before any request.
        logger = Logger.getLogger(this.getClass().getName());
    }

    /**
     * Constructs ManagerMessageProcess1.
     * @param dSocket 送信前に設定済みのSocket
     * @param hostAddress Target Address
     * @param community コミュニティ名
     * @exception SnmpConfigurationException Snmp設定エラー
     * @exception SnmpV3ConfigurationException SnmpV3設定エラー
     */
    public ManagerV1MP(
        DatagramSocket dSocket,
        InetAddress hostAddress,
        String community
    )
        throws SnmpConfigurationException,
               SnmpV3ConfigurationException {
        logger = Logger.getLogger(this.getClass().getName());

        // versionを設定して送信Socketを設定
        version = 0;
        this.dSocket = dSocket;
        this.targetAddress = hostAddress;
        this.community = community;

        // setConfig runs last because it reads version and applies the timeout to the socket just
        // stored.
        setConfig(dSocket, hostAddress);
    }

    /**
     * SNMP V1バージョンを設定する Message Processing SubSystem.
     * @param dSocket 送信前に設定済みのSocket
     * @param hostAddress Target Address
     * @param community コミュニティ名
     * @exception SnmpConfigurationException Snmp設定エラー
     * @exception SnmpV3ConfigurationException SnmpV3設定エラー
     */
    @Override
    public void setManagerMP(
        DatagramSocket dSocket,
        InetAddress hostAddress,
        String community
    )
        throws SnmpConfigurationException,
               SnmpV3ConfigurationException {
        // versionを設定して送信Socketを設定
        version = 0;
        this.dSocket = dSocket;
        this.targetAddress = hostAddress;
        this.community = community;

        // A cached instance is reconfigured here for every get request, so the timeout and retry
        // settings are reloaded each time.
        setConfig(dSocket, hostAddress);
    }
}
