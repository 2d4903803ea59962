/*
 * Keeps three string codes, each starting as "Normal", in one shared instance that callers get
 * from getInstance and then read or change through the plain getters and setters. The fields have
 * no synchronization or checks, so any string, including null, is stored as given and seen by
 * every user of the instance.
 */
package gartetra.snmptest;

/**
 * SNMP通信のエラーテストを行うためのクラス。
 * このクラスは、多数のインスタンスを生成しないようにする（Singletonパターンの使用）。
 * すなわち、１クライアントで１つのインスタンスとしてすべての部分で利用される。
 */
public class SnmpErrorTest {

	private String managerErrorControlCode = "Normal";

	private String agentErrorControlCode = "Normal";

	private String agentErrorReportCode = "Normal";

	/**
	 * Singletonインスタンス取得メソッド。このクラスが保持しているSingletonインスタンスを返す。
	 * 
	 * @return Singletonインスタンス
	 */
	public static SnmpErrorTest getInstance() {
		return SingletonResource.TEST_ERROR_INSTANCE;
	}

	/**
	 * agentErrorControlCodeを取得する
	 * @return agentErrorControlCode
	 */
	public String getAgentErrorControlCode() {
		return agentErrorControlCode;
	}

	/**
	 * managerErrorControlCodeを取得する
	 * @return managerErrorControlCode
	 */
	public String getManagerErrorControlCode() {
		return managerErrorControlCode;
	}

	/**
	 * agentErrorControlCodeをセットする
	 * @param controlCode
	 */
	public void setAgentErrorControlCode(String controlCode) {
		agentErrorControlCode = controlCode;
	}

	/**
	 * managerErrorControlCodeをセットする
	 * @param controlCode
	 */
	public void setManagerErrorControlCode(String controlCode) {
		managerErrorControlCode = controlCode;
	}

	/**
	 * agentErrorReportCodeを取得する
	 * @return errorcode
	 */
	public String getAgentErrorReportCode() {
		return agentErrorReportCode;
	}

	/**
	 * agentErrorReportCodeをセットする
	 * @param errorCode
	 */
	public void setAgentErrorReportCode(String errorCode) {
		agentErrorReportCode = errorCode;
	}

	/**
	 * Singletonパターンを利用するためのクラス。 アプリケーション起動時（JREによるクラスのロード時）にSingletonインスタンスが生成される。
	 */
	private static class SingletonResource {
		/**
		 * Java initializes this holder class once, when getInstance first reads this field, so the
		 * instance is created exactly once even if the first calls are concurrent.
		 */
		static final SnmpErrorTest TEST_ERROR_INSTANCE = new SnmpErrorTest();
	}
}
