/*
 * Supplies SNMPv3 constants: message-flag bits, security model numbers, size limits, level and
 * algorithm names, and index positions of fields inside a decoded v3 message and its nested
 * sequences. Code that picks fields from a decoded message by these indexes relies on them
 * matching the order in which the message is encoded.
 */
package gartetra.snmp.preference;

/**
 * The class <code>SnmpV3Preference</code> provides the
 * relative preferences used by other classes while processing SNMP PDUs
 * encoded
 * in BER format.
 */
public class SnmpV3Preference {

    public final static int NOT_INTIME_WINDOWS = 150;

    //v3 Message Flag
    //Report
    public final static byte SNMPV3_MSG_FLAGS_REPORT = 0x04;
    //bit 0-1 is not reportablePDU Algorithm
    public final static byte SNMPV3_MSG_FLAGS_REPORT_MASK = 0x3;
    /**
     * The low two flag bits give the security level: AUTH 0x1 and PRIV 0x2 OR to AUTH_PRIV 0x3.
     * Masking with SNMPV3_MSG_FLAGS_REPORT_MASK drops the report bit 0x04, so 0x07 & 0x3 gives
     * 0x3.
     */
    public final static byte SNMPV3_MSG_FLAGS_NOAUTH = 0x00;
    public final static byte SNMPV3_MSG_FLAGS_AUTH = 0x01;
    public final static byte SNMPV3_MSG_FLAGS_PRIV = 0x2;
    public final static byte SNMPV3_MSG_FLAGS_AUTH_PRIV = 0x3;

    public final static int SECURITY_MODEL_ANY = 0x00;
    public final static int SECURITY_MODEL_SNMPV1 = 0x01;
    public final static int SECURITY_MODEL_SNMPV2C = 0x02;
    public final static int SECURITY_MODEL_USM = 0x03;

    public final static int SNMP_V3_MAX_PDU_SIZE = 1472;
    public final static int SNMP_V3_MSG_MAXSIZE = 8192;

    //The array len of MessageAuthenticationParam
    public final static int MSG_AUTHENTICATION_PARAM_MSG_DIGEST_LEN = 12;

    public final static String AUTH = "AUTH";
    public final static String NOAUTH = "NOAUTH";
    public final static String PRIV = "PRIV";

    public final static String AUTH_PROTOCOL_MD5 = "MD5";
    public final static String PRIV_PROTOCOL_DES = "DES";
    public final static String AUTH_PROTOCOL_SHA1 = "SHA-1";

    /**
     * These are Java Mac algorithm names, while the MD5 and SHA-1 strings above are MessageDigest
     * names. An HMAC yields 16 or 20 bytes, more than the 12 set by
     * MSG_AUTHENTICATION_PARAM_MSG_DIGEST_LEN.
     */
    public final static String HMAC_MD5 = "HmacMD5";
    public final static String HMAC_SHA1 = "HmacSHA1";

    public final static int POS_MSG_VERSION_OF_MESSAGE = 0;
    public final static int POS_HEADER_OF_MESSAGE = 1;
    public final static int POS_SECURITY_PARA_MESSAGE = 2;
    public final static int POS_SCOPED_PDU_DATA = 3;

    public final static int HEADER_MSG_VERSION = 0;

    /**
     * Indexes restart at 0 in each nested sequence, so HEADER_MSG_ID and HEADER_MSG_VERSION both
     * equal 0 but address different sequences.
     */
    public final static int HEADER_MSG_ID = 0;
    public final static int HEADER_MSG_MAXSIZE = 1;
    public final static int HEADER_MSG_FLAGS = 2;
    public final static int HEADER_MSG_SEC_MODEL = 3;

    public final static int SECURITY_PARAMS_MSG_AUTH_ENGINEID = 0;
    public final static int SECURITY_PARAMS_MSG_AUTH_ENGINEBOOTS = 1;
    public final static int SECURITY_PARAMS_MSG_AUTH_ENGINETIME = 2;
    public final static int SECURITY_PARAMS_MSG_USERNAME = 3;
    public final static int SECURITY_PARAMS_MSG_AUTH_PARAMS = 4;
    public final static int SECURITY_PARAMS_MSG_PRIV_PARAMS = 5;

    public final static int SCOPED_PDU_CONTEXT_ENGINEID = 0;
    public final static int SCOPED_PDU_CONTEXT_NAME = 1;
    public final static int SCOPED_PDU_PDU_DATA = 2;
}
