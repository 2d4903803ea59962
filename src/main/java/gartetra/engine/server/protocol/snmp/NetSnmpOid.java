package gartetra.engine.server.protocol.snmp;

/**
 * NetSNMPの定数.
 */
public class NetSnmpOid {

	/** ディスク全体のサイズ kB単位. */
    public static final String DSK_TOTAL = "1.3.6.1.4.1.2021.9.1.6";

    /** ディスクの空きサイズ kB単位. */
    public static final String DSK_AVAIL = "1.3.6.1.4.1.2021.9.1.7";

    /** ディスクの使用サイズ kB単位. */
    public static final String DSK_USED = "1.3.6.1.4.1.2021.9.1.8";

    /** CPUの平均負荷. */
    public static final String LALOAD = "1.3.6.1.4.1.2021.10.1.3";

    /** CPUの平均負荷 1分平均. */
    public static final String LALOAD1 = "1.3.6.1.4.1.2021.10.1.3.1";

    /** CPUの平均負荷 5分平均. */
    public static final String LALOAD5 = "1.3.6.1.4.1.2021.10.1.3.2";

    /** CPUの平均負荷 15分平均. */
    public static final String LALOAD15 = "1.3.6.1.4.1.2021.10.1.3.3";

}
