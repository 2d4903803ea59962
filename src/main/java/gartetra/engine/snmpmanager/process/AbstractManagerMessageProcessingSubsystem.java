/*
 * Supplies the shared configuration and send/receive steps for SNMP manager message processing,
 * leaving the get and set entry points to subclasses. setConfig reads the timeout and retry count
 * for the current version code from the system resource file, applies the timeout to the given UDP
 * socket and, for version 3, loads the agent's user name and zero-padding choice. sendAndReceive
 * then sends one encoded request and parses the reply through the shared receive helper. It
 * retries request-ID mismatches, timeouts and bad values against one shared count, and raises or
 * clears alarms for the target. The version, socket and targetAddress fields must be set before
 * either step runs.
 */
package gartetra.engine.snmpmanager.process;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;
import java.util.logging.Logger;

import gartetra.engine.alarm.AlarmMessageMake;
import gartetra.engine.alarm.AlarmRecovery;
import gartetra.engine.common.model.DataStringDisplay;
import gartetra.engine.resource.SnmpV3ManagerConfig;
import gartetra.engine.resource.SnmpV3ManagerConfigInfo;
import gartetra.engine.resource.SnmpV3ManagerUserConfigInfo;
import gartetra.engine.resource.SystemResourceConfig;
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
 * SNMP Managerにおけるメッセージ処理Moduleの抽象クラス.
 */
public abstract class AbstractManagerMessageProcessingSubsystem
    extends DataStringDisplay {
    /**
     * リクエストIDが一致しない場合のリトライ待機時間.
     */
    public static final int UNMUCH_REQUEST_ID_RETRY_WAIT_TIME = 3000;
    /**
     * 受信最大データ.
     */
    public static final int MAXSIZE = 8196;
    /**
     * Logger.
     */
    private static Logger logger;

    /**
     * snmp port番号.
     */
    protected int snmpPort;
    /**
     * TargetのIPアドレス.
     */
    protected InetAddress targetAddress;

    /**
     * UDPソケット.
     */
    protected DatagramSocket dSocket;

    /**
     * Snmp V3 設定情報.
     */
    protected SnmpV3ManagerConfigInfo snmpV3ManagerConfInfo;
    /**
     * Snmp V3 ユーザーネーム.
     */
    protected String snmpV3UserName;

    /**
     * リトライ数カウンター.
     */
    protected int retryCounter;
    /**
     * リトライ数 リソースから.
     */
    protected int retryResourceCounter;
    /**
     * Snmp Version.
     */
    protected int version;
    /**
     * Snmpコミィニティ.
     */
    protected String community;

    /**
     * SNMP メッセージ作成・送信Instance.
     */
    protected SnmpManagerCreateSendMessage messageSendInstance = new SnmpManagerCreateSendMessage();
    /**
     * SNMP メッセージ受信Instance.
     */
    protected SnmpManagerMessageReceive messageReceiveInstance
        = new SnmpManagerMessageReceive();

    /**
     * Constructs the abstract ManagerMessageProcessingSubsystem.
     */
    public AbstractManagerMessageProcessingSubsystem() {
        // The logger field is static, so every construction replaces it for all instances; because
        // it is named after the runtime subclass, records from any instance carry the class name
        // of the most recently built object.
        logger = Logger.getLogger(this.getClass().getName());
        // The port is read from the resource file once per construction; in this class it appears
        // only in the fine-level log of sendByteDataToAgent, because the outgoing packet carries
        // no port of its own.
        snmpPort = SystemResourceConfig.getInstance().getResourceFileParse()
                                       .getResourceInfo().getSnmpPort();
    }

    /**
     * SNMP Managerを設定する Message Processing SubSystem.
     * @param dSocket 送信前に設定済みのSocket
     * @param hostAddress Target Address
     * @param community コミュニティ名
     * @exception SnmpConfigurationException Snmp設定エラー
     * @exception SnmpV3ConfigurationException SnmpV3設定エラー
     */
    public abstract void setManagerMP(
        DatagramSocket dSocket,
        InetAddress hostAddress,
        String community
    )
        throws SnmpConfigurationException,
               SnmpV3ConfigurationException;

    /**
     * リソース情報を読み込み、SNMP Managerを設定する.
     * @param dSocket 送信前に設定済みのSocket
     * @param hostAddress Target Address
     * @exception SnmpConfigurationException Snmp設定エラー
     * @exception SnmpV3ConfigurationException SnmpV3設定エラー
     */
    protected void setConfig(DatagramSocket dSocket, InetAddress hostAddress)
        throws SnmpConfigurationException,
               SnmpV3ConfigurationException {

        /*
         * Default 6000ms
         */
        int socketTimeout = 3000 * 2;
        // Both values are provisional: the timeout is always replaced by the parsed value or an
        // exception is thrown before it reaches the socket, while this retry value of 3 stays in
        // the field only when a later step throws before the retry string is parsed.
        retryResourceCounter = 3;

        // Initialised here so both locals are definitely assigned for the compiler even when no
        // case below matches.
        String socketTimeoutString = "";
        String snmpRetryString = "";

        // The codes map 0 to the V1 resource values, 1 to V2 and 3 to V3, matching the version
        // numbers carried in SNMP messages; any other value, including 2, reaches the default
        // branch.
        switch (version) {
            case 0:
                socketTimeoutString = SystemResourceConfig.getInstance()
                                                          .getResourceFileParse()
                                                          .getResourceInfo()
                                                          .getSnmpV1Timeout();
                snmpRetryString = SystemResourceConfig.getInstance()
                                                      .getResourceFileParse()
                                                      .getResourceInfo()
                                                      .getSnmpV1Retry();
                break;
            case 1:
                socketTimeoutString = SystemResourceConfig.getInstance()
                                                          .getResourceFileParse()
                                                          .getResourceInfo()
                                                          .getSnmpV2Timeout();
                snmpRetryString = SystemResourceConfig.getInstance()
                                                      .getResourceFileParse()
                                                      .getResourceInfo()
                                                      .getSnmpV2Retry();
                break;
            case 3:
                socketTimeoutString = SystemResourceConfig.getInstance()
                                                          .getResourceFileParse()
                                                          .getResourceInfo()
                                                          .getSnmpV3Timeout();
                snmpRetryString = SystemResourceConfig.getInstance()
                                                      .getResourceFileParse()
                                                      .getResourceInfo()
                                                      .getSnmpV3Retry();

                break;
            // An unmatched version is only logged here; the strings keep their initial value, so
            // the parse below fails and the call ends with a SnmpConfigurationException instead of
            // running with defaults.
            default:
                logger.warning("Illegal SNMP Version " + version);
                break;
        }

        // Resource values are text, so a non-numeric entry such as "6s" is logged and rethrown as
        // SnmpConfigurationException, and the socket keeps whatever timeout it already had.
        try {
            socketTimeout = Integer.parseInt(socketTimeoutString);
        } catch (NumberFormatException e) {
            logger.warning("Snmp socket timeout set error at value="
                + socketTimeoutString);
            throw new SnmpConfigurationException(
                "Snmp socket timeout set error at value=" + socketTimeoutString
            );
        }

        // setSoTimeout takes milliseconds: "6000" makes each receive give up after 6 seconds with
        // SocketTimeoutException, which sendAndReceive counts as one retry; 0 means wait without
        // limit, and a negative value raises IllegalArgumentException, which is not caught here.
        // The socket is passed in, so the timeout stays on it for every later user of that socket.
        try {
            dSocket.setSoTimeout(socketTimeout);
        } catch (SocketException e) {
            e.printStackTrace();
            logger.warning("Snmp socket set timeout : " + e.getMessage());
            throw new SnmpConfigurationException("Snmp socket set timeout : "
                + e.getMessage());
        }

        // The retry count is parsed after the timeout is applied, so a bad retry string still
        // leaves the new timeout on the socket; a value of "3" gives three send attempts in
        // sendAndReceive.
        try {
            retryResourceCounter = Integer.parseInt(snmpRetryString);
        } catch (NumberFormatException e) {
            logger.warning("Socket retry set error. value=" + snmpRetryString);
            throw new SnmpConfigurationException(
                "Socket retry set error. value=" + snmpRetryString
            );
        }

        // Only version 3 loads per-agent settings, looked up by the target's textual IP from
        // getHostAddress; versions 0 and 1 go no further than the timeout and retry count.
        if (version == 3) {
            snmpV3ManagerConfInfo =
                SnmpV3ManagerConfig
                    .getInstance()
                    .getResourceFileParse()
                    .getSnmpV3AgentInfo(
                    hostAddress.getHostAddress()
                );
            // The field has already been overwritten, so after this exception
            // snmpV3ManagerConfInfo is null rather than holding a previous agent's settings.
            if (snmpV3ManagerConfInfo == null) {
                logger.warning(
                    "Agent not found address : "
                        + hostAddress.getHostAddress()
                );
                throw new SnmpV3ConfigurationException(
                    "Agent not found address : "
                        + hostAddress.getHostAddress()
                );
            } else {
                // Only the first entry of the agent's user list supplies the user name; the cast
                // expects a SnmpV3ManagerUserConfigInfo there and raises ClassCastException for
                // any other type.
                snmpV3UserName =
                    ((SnmpV3ManagerUserConfigInfo) snmpV3ManagerConfInfo
                        .getUserList()
                        .get(0))
                        .getUsername();

                String paddingZero = snmpV3ManagerConfInfo
                                         .getAsn1BerZeroPadding();
                // Exactly three spellings enable padding, "yes", "YES" and "Yes"; any other text,
                // such as "yEs" or "no", disables it, and a null value raises NullPointerException
                // at equals. The setter is static, so the choice applies to every
                // AbstractSnmpObject in the process and the most recent version 3 configuration
                // wins.
                if (paddingZero.equals("yes")
                        || paddingZero.equals("YES")
                        || paddingZero.equals("Yes")) {
                    AbstractSnmpObject.setZeroPadding(true);
                } else {
                    AbstractSnmpObject.setZeroPadding(false);
                }
            }
        }
    }

    /**
     * SNMP Get/GetNext処理.
     * @param method Get or GetNext
     * @param requestOID request OID
     * @return 受信したSnmpVarBindList
     * @exception SnmpUnmuchRequestIDException リクエストIDエラー
     * @exception SnmpUnmuchRequestMsgIDException メッセージIDエラー
     * @exception GeneralSecurityException Snmp V3 Error
     * @exception SnmpBadValueException Snmp V3 Error
     * @exception SnmpV3DecryptAbortException 復号化エラー
     * @exception SnmpV3AuthAbortException 認証エラー
     * @exception SnmpErrorStatusException Agentで処理失敗エラーステータス
     * @exception SnmpMIBGetException SNMP未対応MIB
     * @exception SnmpSetException SNMP SETエラー生成エラー
     * @exception SnmpV3ConfigurationException SNMP V3設定エラー
     * @exception IOException 送受信ソケットInput/Output Error
     */
    public abstract SnmpVarBindList getProcess(byte method, String requestOID)
        throws SnmpUnmuchRequestIDException,
               SnmpUnmuchRequestMsgIDException,
               GeneralSecurityException,
               SnmpBadValueException,
               SnmpV3DecryptAbortException,
               SnmpV3AuthAbortException,
               SnmpErrorStatusException,
               SnmpMIBGetException,
               SnmpSetException,
               SnmpV3ConfigurationException,
               IOException;

    /**
     * SNMP Set処理.
     * @param method SNMP Command Code
     * @param requestOID request OID
     * @param snmpObject Value
     * @return 受信したSnmpVarBindList
     * @exception SnmpUnmuchRequestIDException リクエストIDエラー
     * @exception SnmpUnmuchRequestMsgIDException メッセージIDエラー
     * @exception GeneralSecurityException Snmp V3 Error
     * @exception SnmpV3DecryptAbortException 復号化エラー
     * @exception SnmpV3AuthAbortException 認証エラー
     * @exception SnmpErrorStatusException Agentで処理失敗エラーステータス
     * @exception SnmpMIBGetException SNMP未対応MIB
     * @exception SnmpSetException SNMP SETエラー生成エラー
     * @exception SnmpBadValueException Snmp V3 Error
     * @exception SnmpV3ConfigurationException SNMP V3設定エラー
     * @exception IOException 送受信ソケットInput/Output Error
     */
    public abstract SnmpVarBindList setProcess(
        byte method,
        String requestOID,
        AbstractSnmpObject snmpObject
    )
        throws SnmpUnmuchRequestIDException,
               SnmpUnmuchRequestMsgIDException,
               GeneralSecurityException,
               SnmpV3DecryptAbortException,
               SnmpV3AuthAbortException,
               SnmpErrorStatusException,
               SnmpMIBGetException,
               SnmpSetException,
               SnmpV3ConfigurationException,
               IOException,
               SnmpBadValueException;

    /**
     * SNMP Get Message処理.
     * @param requestOID request OID(MIB ID) : i.e. "1.3.6.1.2.1.1.1.0"
     * @return VarBindList
     * @exception IOException 送受信ソケットInput/Output Error
     * @exception SnmpErrorStatusException SNMPエラーステータス受信
     * @exception SnmpMIBGetException UnSupportエージェント
     * @exception SnmpV3ConfigurationException SNMP Version3設定エラー
     * @exception GeneralSecurityException 復号化認証に失敗
     * @exception SnmpBadValueException SNMP未対応BadValue受信
     * @exception SnmpUnmuchRequestIDException リクエストIDエラー
     * @exception SnmpUnmuchRequestMsgIDException メッセージIDエラー
     * @exception SnmpV3DecryptAbortException 復号化エラー
     * @exception SnmpV3AuthAbortException 認証エラー
     */
    public abstract SnmpVarBindList getMIBEntry(String requestOID)
        throws SnmpUnmuchRequestIDException,
               SnmpUnmuchRequestMsgIDException,
               GeneralSecurityException,
               SnmpBadValueException,
               SnmpMIBGetException,
               SnmpV3DecryptAbortException,
               SnmpV3AuthAbortException,
               SnmpV3ConfigurationException,
               SnmpErrorStatusException,
               IOException;

    /**
     * SNMP GetNext Message処理.
     * @param requestOID request OID(MIB ID) : i.e. "1.3.6.1.2.1.1.1.0"
     * @return VarBindList
     * @exception IOException 送受信ソケットInput/Output Error
     * @exception SnmpErrorStatusException SnmpErrorStatusException
     * @exception SnmpMIBGetException SnmpMIBGetException
     * @exception SnmpV3ConfigurationException SnmpV3ConfigurationException
     * @exception GeneralSecurityException 復号化認証に失敗
     * @exception SnmpBadValueException SNMP未対応BadValue受信
     * @exception SnmpUnmuchRequestIDException リクエストIDエラー
     * @exception SnmpUnmuchRequestMsgIDException メッセージIDエラー
     * @exception SnmpV3DecryptAbortException 復号化エラー
     * @exception SnmpV3AuthAbortException 認証エラー
     */
    public abstract SnmpVarBindList getNextMIBEntry(String requestOID)
        throws SnmpUnmuchRequestIDException,
               SnmpUnmuchRequestMsgIDException,
               GeneralSecurityException,
               SnmpV3DecryptAbortException,
               SnmpV3AuthAbortException,
               SnmpErrorStatusException,
               SnmpMIBGetException,
               SnmpBadValueException,
               SnmpV3ConfigurationException,
               IOException;

    /**
     * SNMP Set Message処理.
     * @param requestOID request OID(MIB ID) : i.e. "1.3.6.1.2.1.1.1.0"
     * @param snmpObject Value
     * @return VarBindList
     * @exception IOException IOException
     * @exception SnmpErrorStatusException SnmpErrorStatusException
     * @exception SnmpMIBGetException SnmpMIBGetException
     * @exception SnmpSetException SnmpSetException
     * @exception SnmpV3ConfigurationException SnmpV3ConfigurationException
     * @exception GeneralSecurityException GeneralSecurityException
     * @exception SnmpBadValueException SnmpBadValueException
     * @exception SnmpUnmuchRequestIDException リクエストIDエラー
     * @exception SnmpUnmuchRequestMsgIDException メッセージIDエラー
     * @exception SnmpV3DecryptAbortException 復号化エラー
     * @exception SnmpV3AuthAbortException 認証エラー
     */
    public abstract SnmpVarBindList setMIBEntry(
        String requestOID,
        AbstractSnmpObject snmpObject
    )
        throws SnmpUnmuchRequestIDException,
               SnmpUnmuchRequestMsgIDException,
               GeneralSecurityException,
               SnmpErrorStatusException,
               SnmpBadValueException,
               SnmpSetException,
               SnmpMIBGetException,
               SnmpV3DecryptAbortException,
               SnmpV3AuthAbortException,
               SnmpV3ConfigurationException,
               IOException;

    /**
     * <p>SNMP ManagerからByteデータを送信.</p>
     * <p>送信後、SNMP Agentからの応答を受信する.</p>
     * @param requestID request ID
     * @param requestOID request OID
     * @param messageEncoding 通信用byteデータ
     * @param dSocket UDPソケット
     * @return receivedVars - SNMPから返事した値
     * @exception NoRouteToHostException
     * SNMP Agentに到達できない場合のAbort
     * @exception IOException
     * Targetへの送信失敗又はSocketからの受信失敗などのAbort
     * @exception SnmpUnmuchRequestIDException RequestIDエラーChecking
     * @exception SnmpErrorStatusException SnmpエラーステータスChecking
     * @exception SnmpMIBGetException Snmp MIBエラーChecking
     * @exception SnmpBadValueException Snmp BadValueエラーChecking
     * @exception SocketTimeoutException Socket TimeoutエラーChecking。リトライ処理
     *
     * SNMP Agentに到達できない場合 - 現在はAbortするだけ
     */
    protected SnmpVarBindList sendAndReceive(
        int requestID,
        String requestOID,
        byte[] messageEncoding,
        DatagramSocket dSocket
    )
        throws SnmpUnmuchRequestIDException,
               SnmpErrorStatusException,
               SnmpMIBGetException,
               SnmpBadValueException,
               NoRouteToHostException,
               SocketTimeoutException,
               IOException {
        // Stays null until a reply parses; the loop below exits only through the break after
        // success or by throwing, so the return is reached only on success.
        SnmpVarBindList retrievedVars = null;

        // Reset from the configured count on every call so retries do not carry over between
        // requests; being an instance field, it is shared by concurrent calls on the same object.
        retryCounter = retryResourceCounter;

        /*
         * SNMP Retry保護
         */
        while (true) {
            // Each pass repeats the whole exchange with the same requestID and encoded bytes: the
            // receive helper is set against targetAddress and the socket, the bytes are sent, and
            // the reply is parsed.
            try {
                // 初期化
                messageReceiveInstance.setSnmpReceiveSocket(
                    targetAddress,
                    dSocket
                );

                // SNMPメッセージをSend.
                sendByteDataToAgent(
                    messageEncoding,
                    requestOID,
                    dSocket
                );

                // Failures from sending or parsing are sorted by exception type in the catch
                // blocks below: request-ID mismatch, timeout and bad value are retried, while
                // no-route and other I/O errors end the call.
                retrievedVars = messageReceiveInstance.parseReceiveData(
                    requestID,
                    requestOID,
                    dSocket
                );

                // The timeout is read only to go into the timeout-recovery message; a
                // SocketException from this read falls into the IOException handler below even
                // though the reply was already received.
                int socketTimeout = dSocket.getSoTimeout();

                /*
                 * Alarm Recovery Message生成
                 */
                if (AlarmRecovery
                    .getInstance()
                    .isOccurredAlarmId(
                    targetAddress.getHostAddress(),
                    "4"
                )) {
                    // Each open alarm for this target is cleared after a successful exchange: the
                    // id "4" check is paired with the timeout recovery, "5" with no-route and "6"
                    // with I/O failure.
                    AlarmMessageMake message = AlarmMessageMake.getInstance();
                    message.setRecoverySNMPTimeout(
                        targetAddress.getHostAddress(),
                        requestOID,
                        socketTimeout
                    );
                }

                // Checked independently of the block above, so several open alarms for one target
                // are all recovered by the same success.
                if (AlarmRecovery
                    .getInstance()
                    .isOccurredAlarmId(
                    targetAddress.getHostAddress(),
                    "5"
                )) {
                    AlarmMessageMake message = AlarmMessageMake.getInstance();
                    message.setRecoverySNMPNoRouteToHost(
                        targetAddress.getHostAddress(),
                        requestOID
                    );
                }

                if (AlarmRecovery
                    .getInstance()
                    .isOccurredAlarmId(
                    targetAddress.getHostAddress(),
                    "6"
                )) {
                    AlarmMessageMake message = AlarmMessageMake.getInstance();
                    message.setRecoverySNMPIOException(
                        targetAddress.getHostAddress(),
                        requestOID
                    );
                }

                // This break is the only normal exit from the loop, which is why retrievedVars
                // holds a parsed reply at the return.
                break;

            }  catch (SnmpUnmuchRequestIDException e1) {
                // Each failed attempt costs one from the counter. With a count of 3: attempt 1
                // fails giving 2 and a 3000 ms wait, attempt 2 gives 1 and another wait, attempt 3
                // gives 0, raises the alarm and rethrows. A configured count of 0 or less still
                // allows one attempt, since the first decrement drops it below 1.
                retryCounter--;
                logger.info(
                    "SnmpUnmuchRequestIDException Retry : "
                        + retryCounter);

                if (retryCounter <= 0) {
                    AlarmMessageMake message = AlarmMessageMake.getInstance();
                    message.setErrorSNMPUnmuchRequestID(
                        targetAddress.getHostAddress(),
                        e1.getMessage()
                    );
                    // Retryしても解決しなかった Unmuch Request の例外
                    throw e1;
                } else {
                    // The fixed wait applies only to request-ID mismatches. An interrupt ends the
                    // wait early and is only logged before the loop resends, and sleep clears the
                    // thread's interrupted flag when it throws.
                    try {
                        Thread.sleep(UNMUCH_REQUEST_ID_RETRY_WAIT_TIME);
                    } catch (InterruptedException e) {
                        logger.warning(e.getMessage());
                        e.printStackTrace();
                    }
                }
            } catch (NoRouteToHostException e) {
                // No-route failures are not retried: the alarm is raised and a new exception
                // carrying target IP and OID is thrown, so the original stack trace is not passed
                // on.
                AlarmMessageMake message = AlarmMessageMake.getInstance();
                message.setErrorSNMPNoRouteToHost(
                    targetAddress.getHostAddress(),
                    requestOID
                );
                logger.warning(
                    "NoRouteToHostException " + e.getMessage()
                        + " : " + targetAddress.getHostAddress()
                        + " : " + requestOID
                );
                throw new NoRouteToHostException(
                    "Target IP=" + targetAddress.getHostAddress()
                        + " OID=" + requestOID + " : " + e.getMessage()
                );
            } catch (SocketTimeoutException e1) {
                // Every timeout is counted for this target in the statistics manager, including
                // ones a later retry recovers from.
                SnmpStatisticsManager.getInstance().addSnmpSocketTimeout(
                    targetAddress.getHostAddress()
                );
                // Timeouts draw on the same counter as the other retried failures; with a count of
                // 3, one mismatch followed by two timeouts ends the call. Three straight timeouts
                // at 6000 ms each take about 18 seconds before the exception, since no extra wait
                // is added between them.
                retryCounter--;
                logger.info("Socket Timeout Exception Retry : " + retryCounter);
                // This read only feeds a log line, yet a SocketException from it ends the call at
                // once as SnmpMIBGetException instead of retrying.
                try {
                    logger.info(
                        "Timeout : " + dSocket.getSoTimeout()
                    );
                } catch (SocketException e) {
                    logger.warning(e.getMessage()
                        + " Socket Timeout Exception Retry : " + retryCounter
                        );
                    e.printStackTrace();
                    throw new SnmpMIBGetException(e.getMessage());
                }

                // This second getSoTimeout call sits outside any try, so a SocketException from it
                // leaves the method directly as an IOException before the timeout alarm is raised.
                if (retryCounter <= 0) {
                    AlarmMessageMake message = AlarmMessageMake.getInstance();
                    message.setErrorSNMPTimeout(
                        targetAddress.getHostAddress(),
                        requestOID,
                        dSocket.getSoTimeout()
                    );
                    logger.warning(
                        e1.getMessage() + " : "
                            + targetAddress.getHostAddress()
                            + " : " + requestOID
                    );
                    // The rethrown exception keeps the SocketTimeoutException type, so callers can
                    // still tell a timeout from other I/O failures, and its message gains target
                    // IP and OID.
                    throw new SocketTimeoutException(
                        e1.getMessage()
                        + " : IP=" + targetAddress.getHostAddress()
                        + " : OID=" + requestOID
                    );
                }
            } catch (SnmpBadValueException e) {
                // Bad-value replies use the shared retry count like timeouts, but running out
                // raises no alarm.
                retryCounter--;
                logger.info("SNMPBadValueException Retry : " + retryCounter);
                // デバッグ用ログ
                try {
                    // Logged only for debugging; a SocketException from this read ends the call at
                    // once as SnmpBadValueException.
                    logger.info(
                        "Timeout : " + dSocket.getSoTimeout()
                    );
                } catch (SocketException e1) {
                    logger.warning(e1.getMessage());
                    e1.printStackTrace();
                    throw new SnmpBadValueException(e1.getMessage());
                }

                // リトライ回数を超えたら例外をthrow
                if (retryCounter <= 0) {
                    logger.warning(
                        e.getMessage() + " : "
                        + targetAddress.getHostAddress()
                        + " : " + requestOID
                    );
                    e.printStackTrace();
                    // The new exception carries only the message, so the original stack trace
                    // survives only in the printout just above.
                    throw new SnmpBadValueException(e.getMessage());
                }
            } catch (IOException e2) {
                // Every other IOException, from the send or the receive setup, ends the call
                // without retry. NoRouteToHostException and SocketTimeoutException are IOException
                // subclasses, so their catch blocks must stay above this one or the compiler
                // rejects them.
                AlarmMessageMake message = AlarmMessageMake.getInstance();
                message.setErrorSNMPIOException(
                    targetAddress.getHostAddress(),
                    requestOID,
                    e2.getMessage()
                );
                logger.warning(
                    "IOException " + e2.getMessage() + " : "
                    + targetAddress.getHostAddress()
                    + " : " + requestOID
                );
                throw new IOException(
                    "Target IP=" + targetAddress.getHostAddress()
                        + " OID=" + requestOID + " : " + e2.getMessage()
                );
            }

        }
        // Reached only through the break after a successful parse; every failure path leaves by
        // throwing.
        return retrievedVars;
    }

    /**
     * ByteデータをTarget SNMPに送信する.
     * @param messageEncoding 通信用byteデータ
     * @param requestOID request OID
     * @param sendDSocket UDPソケット
     * @exception NoRouteToHostException NoRouteToHostException
     * @exception IOException dSocket.send(outPacket)例外
     */
    public void sendByteDataToAgent(
        byte[] messageEncoding,
        String requestOID,
        DatagramSocket sendDSocket
    )
        throws NoRouteToHostException,
               IOException {

        // targetAddress must be set before sending, as ManagerV1MP's setManagerMP and configuring
        // constructor do; a null address raises NullPointerException here.
        logger.fine("Target IP=" + targetAddress.getHostAddress()
            + " Port=" + snmpPort);

        // The hex string is built before logger.fine is called, so the cost of formatting the
        // whole message is paid even when FINE logging is disabled.
        logger.fine("Send data : " + hexBytetoString(
            messageEncoding,
            messageEncoding.length
        ));

        // The packet has no address or port, so DatagramSocket.send delivers it to the socket's
        // connected destination; on an unconnected socket, send raises IllegalArgumentException.
        DatagramPacket outPacket = new DatagramPacket(
            messageEncoding,
            messageEncoding.length
        );

        /*
         * Data送信
         */
        sendDSocket.send(outPacket);
    }
}
