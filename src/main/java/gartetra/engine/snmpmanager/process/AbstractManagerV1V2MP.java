package gartetra.engine.snmpmanager.process;

import java.io.IOException;
import java.util.logging.Logger;

import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.messageformat.SnmpErrorStatusException;
import gartetra.snmp.messageformat.SnmpMIBGetException;
import gartetra.snmp.messageformat.SnmpUnmuchRequestIDException;
import gartetra.snmp.messageformat.SnmpVarBindList;
import gartetra.snmp.messageformat.SnmpVariablePair;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;
import gartetra.snmp.snmpobject.message.SnmpMessage;
import gartetra.snmp.snmpobject.message.SnmpObjectIdentifier;
import gartetra.snmp.snmpobject.message.SnmpPDU;
import gartetra.snmp.snmpobject.message.SnmpSequence;

/**
 * SNMP Manager Version1/Version2cにおけるメッセージ処理Moduleの抽象クラス.
 * <p>コミュニティ名を付けたメッセージを作成し、Agentに送信して応答を受信する.</p>
 */
public abstract class AbstractManagerV1V2MP
    extends AbstractManagerMessageProcessingSubsystem {
    /**
     * Logger.
     */
    private static Logger logger;

    /**
     * Constructs the abstract ManagerV1V2MP.
     */
    public AbstractManagerV1V2MP() {
        // The logger is static, so all instances share it, and each construction replaces it with
        // one named after the class being constructed.
        logger = Logger.getLogger(this.getClass().getName());
    }

    /**
     * SNMP Get/GetNext処理.
     * @param method Get(-96) or GetNext(-95)
     * @param requestOID request OID
     * @return 受信したSnmpVarBindList、未定義のコマンドはnull
     * @exception SnmpUnmuchRequestIDException リクエストIDエラー
     * @exception SnmpErrorStatusException Agentで処理失敗エラーステータス
     * @exception SnmpMIBGetException SNMP未対応MIB
     * @exception SnmpBadValueException SNMP未対応BadValue受信
     * @exception IOException 送受信ソケットInput/Output Error
     */
    @Override
    public SnmpVarBindList getProcess(byte method, String requestOID)
        throws SnmpUnmuchRequestIDException,
               SnmpErrorStatusException,
               SnmpMIBGetException,
               SnmpBadValueException,
               IOException {
        // Any method code other than the ones listed gives null after a warning, not an exception,
        // so callers must treat null as an unknown command.
        SnmpVarBindList returnVarBindList = null;
        switch (method) {
            // GetRequest
            case -96:
                returnVarBindList = getMIBEntry(requestOID);
                break;
            // GetNextRequest
            case -95:
                returnVarBindList = getNextMIBEntry(requestOID);
                break;
            default:
                logger.warning("Unknown code : " + hexByte(method));
                break;
        }
        return returnVarBindList;
    }

    /**
     * SNMP Set処理.
     * @param method SetRequest(-93)
     * @param requestOID request OID
     * @param snmpObject Value
     * @return 受信したSnmpVarBindList、未定義のコマンドはnull
     * @exception SnmpUnmuchRequestIDException リクエストIDエラー
     * @exception SnmpErrorStatusException Agentで処理失敗エラーステータス
     * @exception SnmpMIBGetException SNMP未対応MIB
     * @exception SnmpBadValueException SNMP未対応BadValue受信
     * @exception IOException 送受信ソケットInput/Output Error
     */
    @Override
    public SnmpVarBindList setProcess(
        byte method,
        String requestOID,
        AbstractSnmpObject snmpObject
    )
        throws SnmpUnmuchRequestIDException,
               SnmpErrorStatusException,
               SnmpMIBGetException,
               SnmpBadValueException,
               IOException {
        SnmpVarBindList returnVarBindList = null;
        switch (method) {
            // SetRequest
            case -93:
                returnVarBindList = setMIBEntry(requestOID, snmpObject);
                break;
            default:
                logger.warning("Undefined command code : " + hexByte(method));
                break;
        }
        return returnVarBindList;
    }

    /**
     * SNMP Get Message処理.
     * @param requestOID request OID(MIB ID) : i.e. "1.3.6.1.2.1.1.1.0"
     * @return VarBindList
     * @exception SnmpUnmuchRequestIDException リクエストIDエラー
     * @exception SnmpErrorStatusException SNMPエラーステータス受信
     * @exception SnmpMIBGetException UnSupportエージェント
     * @exception SnmpBadValueException SNMP未対応BadValue受信
     * @exception IOException 送受信ソケットInput/Output Error
     */
    @Override
    public SnmpVarBindList getMIBEntry(String requestOID)
        throws SnmpUnmuchRequestIDException,
               SnmpErrorStatusException,
               SnmpMIBGetException,
               SnmpBadValueException,
               IOException {
        // The request ID is keyed by thread name and OID. The same value goes into the message and
        // into sendData so the response can be matched to this request.
        int requestID = SnmpRequestIDManager.getInstance().getRequestID(
            Thread.currentThread().getName(), requestOID);
        // version and community are inherited state and must be set before any request is built.
        byte[] messageEncoding = messageSendInstance.createSNMPMessage(
            version, community, requestID, requestOID, (byte) -96)
            .getBEREncoding();
        return sendData(requestID, requestOID, messageEncoding);
    }

    /**
     * SNMP GetNext Message処理.
     * @param requestOID request OID(MIB ID) : i.e. "1.3.6.1.2.1.1.1"
     * @return VarBindList
     * @exception SnmpUnmuchRequestIDException リクエストIDエラー
     * @exception SnmpErrorStatusException SNMPエラーステータス受信
     * @exception SnmpMIBGetException UnSupportエージェント
     * @exception SnmpBadValueException SNMP未対応BadValue受信
     * @exception IOException 送受信ソケットInput/Output Error
     */
    @Override
    public SnmpVarBindList getNextMIBEntry(String requestOID)
        throws SnmpUnmuchRequestIDException,
               SnmpErrorStatusException,
               SnmpMIBGetException,
               SnmpBadValueException,
               IOException {
        int requestID = SnmpRequestIDManager.getInstance().getRequestID(
            Thread.currentThread().getName(), requestOID);
        byte[] messageEncoding = messageSendInstance.createSNMPMessage(
            version, community, requestID, requestOID, (byte) -95)
            .getBEREncoding();
        return sendData(requestID, requestOID, messageEncoding);
    }

    /**
     * SNMP Set Message処理.
     * <p>SnmpManagerCreateSendMessageはNULLしか設定しないため、値を設定したPDUをここで作成する.</p>
     * @param requestOID request OID(MIB ID) : i.e. "1.3.6.1.2.1.1.4.0"
     * @param snmpObject Value
     * @return VarBindList
     * @exception SnmpUnmuchRequestIDException リクエストIDエラー
     * @exception SnmpErrorStatusException SNMPエラーステータス受信
     * @exception SnmpMIBGetException UnSupportエージェント
     * @exception SnmpBadValueException SNMP未対応BadValue受信
     * @exception IOException 送受信ソケットInput/Output Error
     */
    @Override
    public SnmpVarBindList setMIBEntry(
        String requestOID,
        AbstractSnmpObject snmpObject
    )
        throws SnmpUnmuchRequestIDException,
               SnmpErrorStatusException,
               SnmpMIBGetException,
               SnmpBadValueException,
               IOException {
        int requestID = SnmpRequestIDManager.getInstance().getRequestID(
            Thread.currentThread().getName(), requestOID);

        // The variable list holds exactly one pair, the OID and the value to write, so one Set
        // writes one object.
        SnmpSequence varList = new SnmpSequence();
        varList.addSNMPObject(new SnmpVariablePair(
            new SnmpObjectIdentifier(requestOID), snmpObject));
        // Requests carry error status and index 0, as in SnmpManagerCreateSendMessage.
        SnmpPDU pdu = new SnmpPDU((byte) -93, requestID, 0, 0, varList);
        // The message is built by hand, so it must carry the same version and community as the Get
        // path does.
        SnmpMessage message = new SnmpMessage();
        message.setSNMPMessage(version, community, pdu);

        return sendData(requestID, requestOID, message.getBEREncoding());
    }

    /**
     * 送信Socketを Target Address:snmp portに接続して送受信する.
     * <p>sendByteDataToAgentは宛先の無いパケットを送信するため、接続が必要.</p>
     * @param requestID request ID
     * @param requestOID request OID
     * @param messageEncoding 通信用byteデータ
     * @return VarBindList
     * @exception SnmpUnmuchRequestIDException リクエストIDエラー
     * @exception SnmpErrorStatusException SNMPエラーステータス受信
     * @exception SnmpMIBGetException UnSupportエージェント
     * @exception SnmpBadValueException SNMP未対応BadValue受信
     * @exception IOException 送受信ソケットInput/Output Error
     */
    private SnmpVarBindList sendData(
        int requestID,
        String requestOID,
        byte[] messageEncoding
    )
        throws SnmpUnmuchRequestIDException,
               SnmpErrorStatusException,
               SnmpMIBGetException,
               SnmpBadValueException,
               IOException {
        // dSocket is shared by every call on this instance. One call's disconnect drops another's
        // connection, so calls on the same instance must not overlap.
        try {
            dSocket.connect(targetAddress, snmpPort);
            return sendAndReceive(requestID, requestOID, messageEncoding, dSocket);
        } finally {
            // The disconnect runs in finally, so the socket is released even when sendAndReceive
            // throws, and the next call can connect to another target.
            dSocket.disconnect();
        }
    }
}
