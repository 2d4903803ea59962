/*
 * Collects fixed values for SNMP handling: UDP ports, a receive buffer size, the version numbers
 * written into messages, monitoring levels, socket timeout and retry counts, error-status and
 * generic-trap codes, and OID strings. The OIDs cover interface counters, uptime, standard traps
 * and report counters, with each report OID paired with display text. The class is abstract and
 * holds only static constants, so it is read through its name or by subclassing. If each of the 3
 * tries waits the full 6000 ms timeout, a caller spends up to 18000 ms before giving up.
 */
package gartetra.snmp.preference;

/**
 * The class <code>gartetra.snmp.preference.SnmpPreference</code> provides
 * the
 * relative preferences used by other classes while processing SNMP PDUs
 * encoded
 * in BER format.
 */
public abstract class SnmpPreference {

    //This part defines the SNMP constants in RFCs

    /* SNMP端口号 */
    public final static int SNMP_PORT = 161;
    public final static int SNMP_TRAP_PORT = 162;
    /* SNMP数据包最大长度buffer */
    public final static int IN_DATA_PACKET_MAX = 512;

    /* SNMP 版本号 */
    public final static int SNMP_VERSION_1 = 0;
    /**
     * The version field does not follow the version name: v1 is written as 0 and v2c as 1, but v3
     * as 3, so never derive one from the other by arithmetic.
     */
    public final static int SNMPV2C = 1;
    public final static int SNMPV3 = 3;

    /* SNMP版本字符串描述 */
    public final static String SNMPV1_DESCRIPTION = "SNMPV1";
    public final static String SNMPV2_DESCRIPTION = "SNMPV2C";
    public final static String SNMPV3_DESCRIPTION = "SNMPV3";

    //**这个阶段不使用SNMP功能。
    public final static String SNMP_LEVEL0_DESCRIPTION = "No SNMP";
    /**
     * Each monitoring level comes as a description, an int and a string code whose text must equal
     * the int. For example, SNMP_LEVEL2 is 2 and SNMP_LEVEL2_CODE_STRING is "2", so
     * Integer.parseInt on the code gives back the level.
     */
    public final static int SNMP_LEVEL0 = 0;
    public final static String SNMP_LEVEL0_CODE_STRING = "0";

    //**这个阶段只适用于配置SNMP功能。
    public final static String SNMP_LEVEL1_DESCRIPTION = "SNMP Configration";
    public final static int SNMP_LEVEL1 = 1;
    public final static String SNMP_LEVEL1_CODE_STRING = "1";

    //**这个阶段用于只监控输入或输出流量。
    public final static String SNMP_LEVEL2_DESCRIPTION = "SNMP ifOctets";
    public final static int SNMP_LEVEL2 = 2;
    public final static String SNMP_LEVEL2_CODE_STRING = "2";

    //**这一阶段用于只监视CPU负载。
    public final static String SNMP_LEVEL3_DESCRIPTION = "SNMP laLoad";
    public final static int SNMP_LEVEL3 = 3;
    public final static String SNMP_LEVEL3_CODE_STRING = "3";

    //**这一阶段用于只监视磁盘使用率。
    public final static String SNMP_LEVEL4_DESCRIPTION = "SNMP disk";
    public final static int SNMP_LEVEL4 = 4;
    public final static String SNMP_LEVEL4_CODE_STRING = "4";

    /**
     * SNMP协议端超时被设为6秒。
     */
    public final static int SNMP_MANAGER_SOCKET_TIMEOUT = 6000;

    /**
     * SNMP协议端如果没有收到信息包，
     * 将尝试发送信息包是3时次。
     */
    public final static int SNMP_MANAGER_SOCKET_RETRY = 3;

    //SNMP错误代码在RFC1157中被定义
    public final static int ERROR_STATUS_FORMATERROR = -1;
    /**
     * Zero means no error. The -1 above lies below every status code in this class, so it can mark
     * a local parsing failure without clashing with a received status.
     */
    public final static int ERROR_STATUS_CORRECT = 0;
    /**
     * An error index of 0 blames no variable binding; non-zero indexes count bindings from 1.
     */
    public final static int ERROR_INDEX_CORRECT = 0;

    public final static int ERROR_STATUS_TOOBIG = 1;
    public final static int ERROR_STATUS_NOSUCHNAME = 2;
    public final static int ERROR_STATUS_BADVALUE = 3;
    public final static int ERROR_STATUS_READONLY = 4;
    public final static int ERROR_STATUS_GENERROR = 5;
    //以v2错误代码开头:
    public final static int ERROR_STATUS_NOACCESS = 6;
    public final static int ERROR_STATUS_WRONG_TYPE = 7;
    public final static int ERROR_STATUS_WRONG_LENGTH = 8;
    /**
     * No constant here has the value 9, so a received status of 9 matches none of these fields.
     */
    public final static int ERROR_STATUS_WRONG_VALUE = 10;
    public final static int ERROR_STATUS_NO_CREATION = 11;
    public final static int ERROR_STATUS_INCONSISTENT_VALUE = 12;
    public final static int ERROR_STATUS_RESOURCE_UNAVAILABLE = 13;
    public final static int ERROR_STATUS_COMMIT_FAILED = 14;
    public final static int ERROR_STATUS_UNDO_FAILED = 15;
    public final static int ERROR_STATUS_AUTHORIZATION_ERROR = 16;
    public final static int ERROR_STATUS_NO_WRITABLE = 17;
    public final static int ERROR_STATUS_INCONSISTENT_NAME = 18;

    //SNMP常规陷阱常量在RFC 1157中定义。
    public final static int COLDSTART = 0;
    /**
     * Generic trap numbers run 0 to 6; 6 means the trap's real kind is given by its enterprise and
     * specific-trap fields.
     */
    public final static int WARMSTART = 1;
    public final static int LINKDOWN = 2;
    public final static int LINKUP = 3;
    public final static int AUTHENTICATIONFAILURE = 4;
    public final static int EGPNEIGHBORLOS = 5;
    public final static int ENTERPRISESPECIFIC = 6;

    //验证器可以通过使用下列OID从SNMP响应信息包中获取输入和输出流量信息。

    /**
     * <code>1.3.6.1.2.1.2.2.1.10</code>是用于输入通信量的OID
     * 在RFC 1213
     * 中的ifInOctets一节中定义。
     */
    public final static String IFINOCTETS_OID = "1.3.6.1.2.1.2.2.1.10";

    /**
     * <code>1.3.6.1.2.1.2.2.1.16</code>是输出流量的OID
     * 在RFC 1213
     * 中的ifOutOctets一节中定义。
     */
    public final static String IFOUTOCTETS_OID = "1.3.6.1.2.1.2.2.1.16";

    //SNMP协议中每个变量都有唯一的OID标识。
    //这里定义坐标阵列后的OID字符串表
    /* Mib 变量的OID字符串表*/
    public final static String SNMP_SYSUPTIME_OID = "1.3.6.1.2.1.1.3.0";

    /* 定义触发OID变量 */
    public final static String SNMP_TRAP_OID = "1.3.6.1.6.3.1.1.4.1.0";

    /**
     * The standard trap OIDs end in 1 to 6, one more than the generic numbers above: COLDSTART 0
     * maps to ...5.1 and EGPNEIGHBORLOS 5 maps to ...5.6. ENTERPRISESPECIFIC has no OID here.
     */
    public final static String COLDSTART_OID = "1.3.6.1.6.3.1.1.5.1";
    public final static String WARMSTART_OID = "1.3.6.1.6.3.1.1.5.2";
    public final static String LINKDOWN_OID = "1.3.6.1.6.3.1.1.5.3";
    public final static String LINKUP_OID = "1.3.6.1.6.3.1.1.5.4";
    public final static String AUTHENTICATIONFAILURE_OID =
            "1.3.6.1.6.3.1.1.5.5";
    public final static String EGPNEIGHBORLOS_OID = "1.3.6.1.6.3.1.1.5.6";

    /**
     * Each report OID ends in .0, naming a single scalar instance, and is followed by a
     * _DESCRIPTION string with its display text. A lookup from OID to text must keep the two
     * fields together.
     */
    public final static String UNKONOWN_PACKET_DATA_UNIT =
            "1.3.6.1.6.3.11.2.1.3.0";
    public final static String UNKONOWN_PACKET_DATA_UNIT_DESCRIPTION =
            "Unknown packet data unit";

    public final static String SHOW_ENGINEID = "1.3.6.1.6.3.12.1.5.0";
    public final static String SHOW_ENGINEID_DESCRIPTION =
            "The value of the varbind shows the engine ID";

    /**
     * Unlike its neighbours, this text has no paired OID constant.
     */
    public final static String CORRECT_DESCRIPTION = "Normal";

    /**
     * The six OIDs from here to DECRYPTION_ERROR share the prefix 1.3.6.1.6.3.15.1.1 and differ
     * only in the arc before .0, which runs 1 to 6.
     */
    public final static String UNSUPPORTED_SECURITY_LEVEL =
            "1.3.6.1.6.3.15.1.1.1.0";
    public final static String UNSUPPORTED_SECURITY_LEVEL_DESCRIPTION =
            "Unsupported security level";

    public final static String NOT_IN_TIME_PACKET = "1.3.6.1.6.3.15.1.1.2.0";
    public final static String NOT_IN_TIME_PACKET_DESCRIPTION =
            "Not in time packet";

    public final static String UNKNOWN_USER_NAME = "1.3.6.1.6.3.15.1.1.3.0";
    public final static String UNKNOWN_USER_NAME_DESCRIPTION =
            "Unknown user name";

    public final static String UNKNOWN_ENGINE_ID = "1.3.6.1.6.3.15.1.1.4.0";
    public final static String UNKNOWN_ENGINE_ID_DESCRIPTION =
            "Unknown engine ID";

    public final static String WRONG_DIGEST = "1.3.6.1.6.3.15.1.1.5.0";
    public final static String WRONG_DIGEST_DESCRIPTION = "Wrong digest";

    public final static String DECRYPTION_ERROR = "1.3.6.1.6.3.15.1.1.6.0";
    public final static String DECRYPTION_ERROR_DESCRIPTION = "Descryption error";

}
