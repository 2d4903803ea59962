/*
 * Holds the fixed names and byte values used to encode and decode SNMP data in ASN.1 BER. These
 * are text names for each data type, the tag-class bits, the constructed flag, one tag byte per
 * data type, Opaque sub-type tags, PDU tags and text labels for PDU kinds. Nothing here runs: the
 * class only supplies static constants, and a codec reading or writing a tag byte compares it
 * with, or builds it from, these values. Several tag bytes are a class constant and the flag
 * combined with a tag number, so the groups must stay consistent with one another.
 */
package gartetra.snmp.preference;

/**
 * A tag byte is built by OR-ing a class, the optional constructed flag and a tag number. The
 * sequence tag 0x30 is TAG_FLAG_CONSTRUCTED 0x20 | SNMPSEQUENCE_TAG_NUMBER 0x10, Counter32's 0x41
 * is TAG_CLASS_APPLICATION_WIDE 0x40 | 1, and GetRequest's 0xa0 is TAG_CLASS_CONTEXT_SPECIFIC 0x80
 * | 0x20 | 0. Byte constants above 0x7f are negative in Java, so (byte) 0xa0 equals -96; mask a
 * read byte as b & 0xff before comparing it with the int class constants such as 0xc0. Some values
 * repeat: 0xa1 belongs to GetNextRequest and three SNMP_V2P fields, and 0xa2 to GetResponse and
 * SNMP_V2P_COMMUNICATION, so one switch cannot list both names as separate cases.
 */
public class SnmpBERCodec {

    // BER Codec里使用的字符串常数

    /**
     * SNMP数据类型描述中的"INTEGER"字符串常数
     */
    public final static String SNMPINTEGER = "INTEGER";
    /**
     * SNMP数据类型描述中的"BITSTRING"字符串常数
     */
    public final static String SNMPBITSTRING = "BITSTRING";
    /**
     * SNMP数据类型描述中的"OCTETSTRING"字符串常数
     */
    public final static String SNMPOCTETSTRING = "OCTETSTRING";
    /**
     * SNMP数据类型描述中的"NULL"字符串常数
     */
    public final static String SNMPNULL = "NULL";
    /**
     * SNMP数据类型描述中的"OBJECTIDENTIFIER"字符串常数
     */
    public final static String SNMPOBJECTIDENTIFIER = "OBJECTIDENTIFIER";
    /**
     * SNMP数据类型描述中的"SEQUENCE"字符串常数
     */
    public final static String SNMPSEQUENCE = "SEQUENCE";
    /**
     * SNMP数据类型描述中的"IPADDRESS"字符串常数
     */
    public final static String SNMPIPADDRESS = "IPADDRESS";
    /**
     * SNMP数据类型描述中的"INTEGER32"字符串常数
     */
    public final static String SNMPUINTEGER32 = "INTEGER32";
    /**
     * SNMP数据类型描述中的"COUNTER32"字符串常数
     */
    public final static String SNMPCOUNTER32 = "COUNTER32";
    /**
     * SNMP数据类型描述中的"COUNTER64"字符串常数
     */
    public final static String SNMPCOUNTER64 = "COUNTER64";
    /**
     * SNMP数据类型描述中的"GAUGE32"字符串常数
     */
    public final static String SNMPGAUGE32 = "GAUGE32";
    /**
     * SNMP数据类型描述中的"TIMETICKS"字符串常数
     */
    public final static String SNMPTIMETICKS = "TIMETICKS";
    /**
     * SNMP数据类型描述中的"OPAQUE"字符串常数
     */
    public final static String SNMPOPAQUE = "OPAQUE";
    /**
     * SNMP数据类型描述中的"NSAPADDRESS"字符串常数
     */
    public final static String SNMPNSAPADDRESS = "NSAPADDRESS";

    // Tag class常数

    /**
     * SNMP TAG UNIVERSAL CLASS
     */
    public final static int TAG_CLASS_UNIVERSAL = 0x0;
    /**
     * SNMP TAG APPLICATION WIDE CLASS
     */
    public final static int TAG_CLASS_APPLICATION_WIDE = 0x40;
    /**
     * SNMP TAG CONTEXT SPECIFIC CLASS
     */
    public final static int TAG_CLASS_CONTEXT_SPECIFIC = 0x80;
    /**
     * SNMP TAG PRIVATE CLASS
     */
    public final static int TAG_CLASS_PRIVATE = 0xc0;

    // BER模块里的FLAG常数

    /**
     * SNMP TAG FLAG CONSTRUCTED
     */
    public final static byte TAG_FLAG_CONSTRUCTED = (byte) 0x20;

    // ASN.1对象，数据类型描述指针

    /**
     * SNMPINTEGER对象的TAG数值
     */
    public final static byte SNMPINTEGER_TAG = (byte) 0x02;
    /**
     * SNMPBITSTRING对象的TAG数值
     */
    public final static byte SNMPBITSTRING_TAG = (byte) 0x03;
    /**
     * SNMPOCTETSTRING对象的TAG数值
     */
    public final static byte SNMPOCTETSTRING_TAG = (byte) 0x04;
    /**
     * SNMPNULL对象的TAG数值
     */
    public final static byte SNMPNULL_TAG = (byte) 0x05;
    /**
     * SNMPOBJECTIDENTIFIER对象的TAG数值
     */
    public final static byte SNMPOBJECTIDENTIFIER_TAG = (byte) 0x06;
    /**
     * SNMPOBJECTDESCRIPTOR对象的TAG数值
     */
    public final static byte SNMPOBJECTDESCRIPTOR_TAG = (byte) 0x07;
    /**
     * SNMPSEQUENCE对象的TAG数值
     */
    public final static byte SNMPSEQUENCE_TAG_NUMBER = (byte) 0x10;
    /**
     * SNMPSEQUENCE对象的TAG数值
     */
    public final static byte SNMPSEQUENCE_TAG = (byte) 0x30;
    /**
     * SNMPIPADDRESS对象的TAG数值
     */
    public final static byte SNMPIPADDRESS_TAG = (byte) 0x40;
    /**
     * SNMPCOUNTER32对象的TAG数值
     */
    public final static byte SNMPCOUNTER32_TAG = (byte) 0x41;
    /**
     * SNMPGAUGE32对象的TAG数值
     */
    public final static byte SNMPGAUGE32_TAG = (byte) 0x42;
    /**
     * SNMPTIMETICKS对象的TAG数值
     */
    public final static byte SNMPTIMETICKS_TAG = (byte) 0x43;
    /**
     * SNMPOPAQUE对象的TAG数值
     */
    public final static byte SNMPOPAQUE_TAG = (byte) 0x44;
    /**
     * SNMPNSAPADDRESS对象的TAG数值
     */
    public final static byte SNMPNSAPADDRESS_TAG = (byte) 0x45;
    /**
     * SNMPCOUNTER64对象的TAG数值
     */
    public final static byte SNMPCOUNTER64_TAG = (byte) 0x46;
    /**
     * SNMPUINTEGER32对象的TAG数值
     */
    public final static byte SNMPUINTEGER32_TAG = (byte) 0x47;

    /**
     * 符合ASN.1对象标识的OPAQUE TAG数值(OPAQUE_COUNTER64)
     */
    public final static int OPAQUE_COUNTER64 = 0x76;
    /**
     * 符合ASN.1对象标识的OPAQUE TAG数值(OPAQUE_FLOAT)
     */
    public final static int OPAQUE_FLOAT = 0x78;
    /**
     * 符合ASN.1对象标识的OPAQUE TAG数值(OPAQUE_DOUBLE)
     */
    public final static int OPAQUE_DOUBLE = 0x79;
    /**
     * 符合ASN.1对象标识的OPAQUE TAG数值(OPAQUE_INTEGER64)
     */
    public final static int OPAQUE_INTEGER64 = 0x7a;
    /**
     * 符合ASN.1对象标识的OPAQUE TAG数值(OPAQUE_UNSIGNED64)
     */
    public final static int OPAQUE_UNSIGNED64 = 0x7b;

    // SNMP PDU对象描述指针

    /**
     * 符合ASN.1对象标识的SNMP GetRequest-PDU数值
     */
    public final static byte SNMPGETREQUEST = (byte) 0xa0;
    /**
     * 符合ASN.1对象标识的SNMP GetNextRequest-PDU数值
     */
    public final static byte SNMPGETNEXTREQUEST = (byte) 0xa1;
    /**
     * 符合ASN.1对象标识的SNMP GetResponse-PDU数值
     */
    public final static byte SNMPGETRESPONSE = (byte) 0xa2;
    /**
     * 符合ASN.1对象标识的SNMP SetRequest-PDU数值
     */
    public final static byte SNMPSETREQUEST = (byte) 0xa3;
    /**
     * 符合ASN.1对象标识的SNMP Trap-PDU数值
     */
    public final static byte SNMPTRAP = (byte) 0xa4;
    /**
     * 符合ASN.1对象标识的SNMP GetBulk-PDU数值
     */
    public final static byte SNMPGETBULK = (byte) 0xa5;
    /**
     * 符合ASN.1对象标识的SNMP Inform-PDU数值
     */
    public final static byte SNMPINFORM = (byte) 0xa6;
    /**
     * 符合ASN.1对象标识的SNMP Trap2-PDU数值
     */
    public final static byte SNMPTRAP2 = (byte) 0xa7;
    /**
     * 符合ASN.1对象标识的SNMP Report消息数值
     */
    public final static byte SNMP_MSG_REPORT = (byte) 0xa8;

    /**
     * 符合ASN.1对象标识的SNMP v2 Party-based 交流数值
     */
    public final static byte SNMP_V2P_COMMUNICATION = (byte) 0xa2;
    /**
     * 符合ASN.1对象标识的SNMP v2 AuthorizedMessage数值
     */
    public final static byte SNMP_V2P_AUTHORIZEDMESSAGE = (byte) 0xa1;
    /**
     * 符合ASN.1对象标识的SNMP v2 EncryptedMessage数值
     */
    public final static byte SNMP_V2P_ENCRYPTEDMESSAGE = (byte) 0xa1;

    /**
     * 符合ASN.1对象标识的SNMP v2 EncryptedData数值
     */
    public final static byte SNMP_V2P_ENCRYPTEDDATA = (byte) 0xa1;
    //*****************   处理命令要用的参数   ************************
    public final static String COMMAND_TRAP_PDU_DESCRIPTION = "Trap-PDU";
    /**
     * Text labels for PDU kinds, kept apart from the tag bytes above. Nothing in this class links
     * a label to its tag, so code that turns a tag into a label must keep that pairing itself.
     */
    public final static String COMMAND_TRAP2_PDU_DESCRIPTION = "Trap2-PDU";
    public final static String COMMAND_INFORM_PDU_DESCRIPTION = "Inform-PDU";
    /**
     * The request and response labels carry no "-PDU" suffix, unlike the trap and inform labels,
     * so text built or matched from these constants differs in form between the two groups.
     */
    public final static String COMMAND_GET_REQUEST_DESCRIPTION = "GetRequest";
    public final static String COMMAND_GET_NEXT_REQUEST_DESCRIPTION =
            "GetNextRequest";
    public final static String COMMAND_SET_REQUEST_DESCRIPTION = "SetRequest";
    public final static String COMMAND_GET_RESPONSE_DESCRIPTION = "GetResponse";
    /**
     * 符合ASN.1对象标识的SNMP Unknown数值
     */
    public final static byte SNMPUNKNOWNOBJECT_TAG = (byte) 0x00;
    /**
     * SNMPUNKNOWNOBJECT描述符
     */
    public final static String SNMPUNKNOWNOBJECT = "UNKNOWNOBJECT";

    /**
     * Public and empty: every member is static, so an instance carries no state, and the constants
     * are read through the class name, as in SnmpBERCodec.SNMPSEQUENCE_TAG.
     */
    public SnmpBERCodec() {

    }

}
