package gartetra.engine.snmpmanager.process;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.logging.Logger;

import gartetra.engine.alarm.AlarmMessageMake;
import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.messageformat.SnmpConfigurationException;
import gartetra.snmp.messageformat.SnmpErrorStatusException;
import gartetra.snmp.messageformat.SnmpMIBGetException;
import gartetra.snmp.messageformat.SnmpSetException;
import gartetra.snmp.messageformat.SnmpUnmuchRequestIDException;
import gartetra.snmp.messageformat.SnmpUnmuchRequestMsgIDException;
import gartetra.snmp.messageformat.SnmpVarBindList;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;
import gartetra.snmp.snmpv3.SnmpV3AuthAbortException;
import gartetra.snmp.snmpv3.SnmpV3ConfigurationException;
import gartetra.snmp.snmpv3.SnmpV3DecryptAbortException;

/**
 * <p>
 * SNMPリクエスト（SNMPv1/v2/v3）をバージョン別の Message Processing Subsystem に振り分けるクラス
 * </p>
 * <p>
 * リクエストの応答として変数のバインドリストを返す
 * </p>
 */
public class ManagerDispatcher {
    /**
     * Logger.
     */
    private static Logger logger;
    /**
     * Target Address.
     */
    private InetAddress targetAddress;
    /**
     * Message Processing Subsystem.
     */
    private AbstractManagerMessageProcessingSubsystem messageProcessingSubsystem = null;
    /**
     * Snmp v1, v2c Community.
     */
    private String community;
    /**
     * UDPソケット Snmp通信用一つだけ.
     */
    private DatagramSocket dSocket;

    /**
     * Constructs ManagerDispatcher.
     *
     * @exception SocketException 送信ソケット未開通
     *
     * UDP Socketが開通できなかったからSnmp通信は行わない
     */
    public ManagerDispatcher()
            throws SocketException {
        // Each dispatcher owns one UDP socket bound to an ephemeral local port. If the socket
        // cannot be opened, the constructor throws and no dispatcher exists.
        logger = Logger.getLogger(this.getClass().getName());
        dSocket = new DatagramSocket();
    }

    /**
     * Constructs設定と初期化.
     *
     * @param targetAddressString
     *            Target IPアドレス
     * @param community
     *            Community
     * @param version
     *            Snmp Version
     * @exception UnknownHostException
     *              targetAddressStringの形式が間違い
     */
    public void setManagerDispatcher(String targetAddressString, String community, int version) throws UnknownHostException {
        this.community = community;
        // The subsystem is taken from the shared cache before the address is resolved, so a cache
        // entry is created even when resolution then fails. The key uses targetAddressString as
        // given, so a host name and its IP get separate entries. For a version other than 0, 1 or
        // 3 the result is null.
        messageProcessingSubsystem = ManagerMPQueue.getInstance().popQueue(targetAddressString, version);

        // Target Addressと指定
        try {
            targetAddress = InetAddress.getByName(targetAddressString);
        } catch (UnknownHostException e) {
            AlarmMessageMake alarm = AlarmMessageMake.getInstance();
            alarm.setEorrorUnknownHostException(targetAddressString);
            logger.warning("Abort dispatch to " + targetAddressString + " : " + e.getMessage());

            // 通信不可能で、これ以上処理しても実行しないからExceptionをthrow
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * SNMP Managerにデータを要求する Getメッセージoperation.
     *
     * @param version
     *            SNMP Version
     * @param method
     *            Getデータか or GetNextデータか
     * @param requestOID
     *            リクエストするOID
     *
     * @return 受信したSnmpVarBindList
     * @exception SnmpUnmuchRequestIDException
     *              リクエストIDエラー
     * @exception SnmpUnmuchRequestMsgIDException
     *              メッセージIDエラー
     * @exception GeneralSecurityException
     *              Snmp V3 Error
     * @exception SnmpErrorStatusException
     *              Agentで処理失敗エラーステータス
     * @exception SnmpBadValueException
     *              Snmp V3 Error
     * @exception SnmpV3DecryptAbortException
     *              復号化エラー
     * @exception SnmpV3AuthAbortException
     *              認証エラー
     * @exception SnmpMIBGetException
     *              SNMP未対応MIB
     * @exception SnmpSetException
     *              SNMP SET OIDエラー生成エラー
     * @exception SnmpConfigurationException
     *              SNMP V1, V2c設定エラー
     * @exception SnmpV3ConfigurationException
     *              SNMP V3設定エラー
     * @exception IOException
     *              IO Error
     */
    public SnmpVarBindList dispathGetMessage(int version, byte method, String requestOID) throws SnmpUnmuchRequestIDException,
            SnmpUnmuchRequestMsgIDException, GeneralSecurityException, SnmpErrorStatusException, SnmpBadValueException,
            SnmpV3DecryptAbortException, SnmpV3AuthAbortException, SnmpMIBGetException, SnmpSetException, SnmpConfigurationException,
            SnmpV3ConfigurationException, IOException {
        // setCommandLog only logs unknown versions and command codes; it never stops the request.
        setCommandLog(version, method, requestOID);

        SnmpVarBindList returnVarBindList = null;

        /*
         * Socketの設定及び Agent のSNMP version確認
         */
        switch (version) {
        // The subsystem's class was fixed by the version passed to setManagerDispatcher. This
        // version only decides whether it is reconfigured here, and each reconfiguration rereads
        // the timeout and retry settings from the resource file.
        case 0:
            messageProcessingSubsystem.setManagerMP(dSocket, targetAddress, community);
            break;
        case 1:
            messageProcessingSubsystem.setManagerMP(dSocket, targetAddress, community);
            break;
        case 3:
            messageProcessingSubsystem.setManagerMP(dSocket, targetAddress, community);
            break;

        // For an unknown version nothing is configured, and a non-null subsystem still runs with
        // whatever settings it already had.
        default:
            logger.warning("Bad Snmp version: " + version);
            break;
        }

        // A null subsystem, left by an unsupported version in setManagerDispatcher, yields a null
        // result and no request is sent.
        if (messageProcessingSubsystem != null) {
            returnVarBindList = messageProcessingSubsystem.getProcess(method, requestOID);
        }

        return returnVarBindList;
    }

    /**
     * SNMP Managerにデータを設定する Setメッセージoperation.
     *
     * @param version
     *            SNMP Version
     * @param method
     *            Setデータ
     * @param requestOID
     *            リクエストするOID
     * @param snmpObject
     *            設定する値
     * @return 受信したSnmpVarBindList
     * @exception SnmpUnmuchRequestIDException
     *              リクエストIDエラー
     * @exception SnmpUnmuchRequestMsgIDException
     *              メッセージIDエラー
     * @exception GeneralSecurityException
     *              Snmp V3 Error
     * @exception SnmpErrorStatusException
     *              Agentで処理失敗エラーステータス
     * @exception SnmpBadValueException
     *              Snmp V3 Error
     * @exception SnmpV3DecryptAbortException
     *              復号化エラー
     * @exception SnmpV3AuthAbortException
     *              認証エラー
     * @exception SnmpMIBGetException
     *              SNMP未対応MIB
     * @exception SnmpSetException
     *              SNMP SET OIDエラー生成エラー
     * @exception SnmpConfigurationException
     *              SNMP V1, V2c設定エラー
     * @exception SnmpV3ConfigurationException
     *              SNMP V3設定エラー
     * @exception IOException
     *              IO Error
     */
    public SnmpVarBindList dispathSetMessage(int version, byte method, String requestOID, AbstractSnmpObject snmpObject)
            throws SnmpUnmuchRequestIDException, SnmpUnmuchRequestMsgIDException, GeneralSecurityException, SnmpV3DecryptAbortException,
            SnmpV3AuthAbortException, SnmpErrorStatusException, SnmpMIBGetException, SnmpSetException, SnmpBadValueException,
            SnmpConfigurationException, SnmpV3ConfigurationException, IOException {
        setCommandLog(version, method, requestOID);

        // A set always builds a fresh subsystem instead of using the shared cache, and stores it
        // in this dispatcher. Later get calls on this dispatcher therefore use that instance
        // rather than the cached one.
        messageProcessingSubsystem = null;
        SnmpVarBindList returnVarBindList = null;

        switch (version) {
        case 0:
            // These constructors run setConfig at once, so configuration errors surface before
            // anything is sent.
            messageProcessingSubsystem = new ManagerV1MP(dSocket, targetAddress, community);
            break;
        case 1:
            messageProcessingSubsystem = new ManagerV2MP(dSocket, targetAddress, community);
            break;
        case 3:
            messageProcessingSubsystem = new ManagerV3MP(dSocket, targetAddress, community);
            break;
        default:
            logger.warning("Illegal Snmp Version : " + version);
            // An unknown version returns null without sending anything.
            return null;
        }

        returnVarBindList = messageProcessingSubsystem.setProcess(method, requestOID, snmpObject);

        return returnVarBindList;
    }

    /**
     * 受信Command Code処理のログ.
     *
     * @param method
     *            SNMP Command Code
     * @param requestOID
     *            リクエストするOID
     * @param version
     *            SNMP Version
     */
    private void setCommandLog(int version, byte method, String requestOID) {
        switch (version) {
        case 0:
        case 1:
        case 3:
            // Command codes are compared as signed bytes: 0xA0 is -96, 0xA1 is -95 and 0xA3 is
            // -93.
            switch (method) {
            // GetRequest, GetNextRequest, SetRequest
            case -96:
            case -95:
            case -93:
                break;
            default:
                logger.warning("Undefined SNMP Command code : " + method);
                break;
            }
            break;
        default:
            logger.warning("Bad Snmp version: " + version);
            break;
        }
    }

    /**
     * ソケットを閉じる.
     */
    public void closeConnection() {
        // After closing, this dispatcher can no longer send requests.
        if (this.dSocket != null) {
            dSocket.close();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        // Closes the socket if the caller never called closeConnection.
        if (this.dSocket != null) {
            dSocket.close();
        }
    }
}
