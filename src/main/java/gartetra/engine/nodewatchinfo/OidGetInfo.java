package gartetra.engine.nodewatchinfo;

/**
 * This is a plain holder for one OID fetch: the target address, SNMP version, read community,
 * period, count and threshold settings. No field is checked on set.
 */
public class OidGetInfo {
	private String targetIpAddress;
	private int version;
	private String roCommunity;
	private String targetOid;
	private String getMibPeriod;
	private String countGetMibPeriod;
	/**
	 * The threshold and its type are both strings and are not parsed here; the getter and setter
	 * comments tie them to THRESH mode.
	 */
	private String threshHold;
	private String threshHoldType;

	/**
	 * 指定したOID値を取得する時のカウントを取得します。
	 *
	 * @return countGetMibPeriod.
	 */
	public String getCountGetMibPeriod() {
		return countGetMibPeriod;
	}

	/**
	 * 指定したOID値を取得する時の周期を取得します。
	 *
	 * @return getMibPeriod.
	 */
	public String getGetMibPeriod() {
		return getMibPeriod;
	}

	/**
	 * 指定したOID値を取得する時のカウントを設定します。
	 *
	 * @param value
	 */
	public void setCountGetMibPeriod(String value) {
		countGetMibPeriod = value;
	}

	/**
	 * 指定したOID値を取得する時の周期を設定します。
	 *
	 * @param value
	 */
	public void setGetMibPeriod(String value) {
		getMibPeriod = value;
	}

	/**
	 * 指定したOID値を取得するアドレスを取得します。
	 *
	 * @return targetIpAddress.
	 */
	public String getTargetIpAddress() {
		return targetIpAddress;
	}

	/**
	 * 指定したOID値を取得するオブジェクトIDを取得します。
	 *
	 * @return targetOid.
	 */
	public String getTargetOid() {
		return targetOid;
	}

	/**
	 * 指定したOID値を取得するアドレスを設定します。
	 *
	 * @param value
	 *            接続するIPアドレス
	 */
	public void setTargetIpAddress(String value) {
		targetIpAddress = value;
	}

	/**
	 * 指定したOID値を取得するオブジェクトIDを設定します。
	 *
	 * @param value
	 */
	public void setTargetOid(String value) {
		targetOid = value;
	}

	/**
	 * 接続するコミュニティ情報
	 *
	 * @return roCommunity.
	 */
	public String getROCommunity() {
		return roCommunity;
	}

	/**
	 * 接続するコミュニティ情報
	 *
	 * @param value
	 */
	public void setROCommunity(String value) {
		roCommunity = value;
	}

	/**
	 * THRESH指定時のOID結果しきい値を取得します。
	 *
	 * @return threshHold.
	 */
	public String getThreshHold() {
		return threshHold;
	}

	/**
	 * THRESH指定時のOID結果しきい値を設定します。
	 *
	 * @param value
	 */
	public void setThreshHold(String value) {
		threshHold = value;
	}

	/**
	 * THRESH指定時の下限・上限の種別を取得します。
	 *
	 * @return threshHoldType.
	 */
	public String getThreshHoldType() {
		return threshHoldType;
	}

	/**
	 * THRESH指定時の下限・上限の種別を設定します。
	 *
	 * @param value
	 */
	public void setThreshHoldType(String value) {
		threshHoldType = value;
	}

	/**
	 * Like the version in NodeWatchInfo, this reads as 0 until it is set.
	 */
	public int getVersion() {
		return version;
	}

	public void setVersion(int ver) {
		version = ver;
	}
}
