/*
 * Holds a fixed table of alarm codes, each with a level and a message template. A static block
 * indexes the table by code. getAlertMessage returns a fresh AlarmCodeInformation for a code, and
 * getLevelRank orders the three levels so that callers can compare them.
 */
package gartetra.engine.alarm;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * アラームコード毎のレベルとメッセージの雛形を保持する。
 * 呼出し側は雛形の後に詳細を付け加えるため、詳細を区切り無しで連結するコードの雛形は空白で終わる。
 */
public final class AlarmMessageResource {

	/**
	 * The three level strings. LEVELS lists them from lowest to highest, and getLevelRank compares
	 * by that position.
	 */
	public static final String INFO = "INFO";
	public static final String WARNING = "WARNING";
	public static final String ERROR = "ERROR";

	/**
	 * アラームレベルを低い順に並べたもの
	 */
	private static final List LEVELS = Arrays.asList(new String[] { INFO, WARNING, ERROR });

	/**
	 * コード, レベル, メッセージ
	 */
	private static final String[][] TEMPLATES = {
		{ "1", ERROR, "Ping timeout" },
		{ "2", ERROR, "Ping destination host unreachable" },
		{ "3", WARNING, "Ping response time over" },
		{ "4", ERROR, "SNMP timeout" },
		{ "5", ERROR, "SNMP no route to host" },
		{ "6", ERROR, "SNMP IO exception" },
		{ "7", INFO, "Recovery ping timeout" },
		{ "8", INFO, "Recovery ping response time over" },
		{ "9", INFO, "Recovery SNMP timeout" },
		{ "10", INFO, "Recovery SNMP no route to host" },
		{ "11", INFO, "Recovery SNMP IO exception" },
		{ "12", WARNING, "SNMP trap receive" },
		{ "13", ERROR, "Mail send error : " },
		{ "14", ERROR, "Mail queue overflow :" },
		{ "15", WARNING, "Statistics MIB threshold over" },
		{ "16", INFO, "Recovery statistics MIB threshold over" },
		{ "17", ERROR, "HTTP get error" },
		{ "18", INFO, "Recovery HTTP get error" },
		{ "19", ERROR, "POP3 error" },
		{ "20", INFO, "Recovery POP3 error" },
		{ "21", ERROR, "SMTP error" },
		{ "22", INFO, "Recovery SMTP error" },
		{ "23", WARNING, "Interface status change " },
		{ "24", INFO, "Interface change " },
		{ "25", INFO, "Node change " },
		{ "26", INFO, "Node system information change " },
		{ "27", ERROR, "SNMP error status" },
		{ "28", ERROR, "SNMP abort MIB get" },
		{ "29", ERROR, "SNMP V3 report OID" },
		{ "30", ERROR, "SNMP unmatched request ID" },
		{ "31", ERROR, "SNMP V3 unmatched request msgID" },
		{ "32", ERROR, "Unknown host" },
		{ "33", ERROR, "SNMP configuration error" },
		{ "34", WARNING, "Syslog NG" },
		{ "35", WARNING, "Honey port scan" },
		{ "36", WARNING, "Port scan error" },
		{ "37", INFO, "Recovery port scan error" },
		{ "38", WARNING, "Printer status change " },
		{ "39", INFO, "Printer interface change " },
		{ "40", ERROR, "Database connection error" },
		{ "41", INFO, "Recovery database connection error" },
		{ "42", ERROR, "Database SQL error" },
		{ "43", INFO, "Recovery database SQL error" },
	};

	/**
	 * Code string to its template row, filled once when the class is initialized.
	 */
	private static final Map TEMPLATE_MAP = new HashMap();
	static {
		// If a code appeared twice in TEMPLATES, the later row would replace the earlier one in
		// the map.
		for (int i = 0; i < TEMPLATES.length; i++) {
			TEMPLATE_MAP.put(TEMPLATES[i][0], TEMPLATES[i]);
		}
	}

	private AlarmMessageResource() {
	}

	/**
	 * アラームコードの雛形を取得する。呼出し毎に新しいオブジェクトを返す。
	 * 
	 * @param code アラームコード
	 * @return id とコードが code、レベルとメッセージが雛形のアラーム情報。未定義のコードは null
	 */
	public static AlarmCodeInformation getAlertMessage(String code) {
		// Lookup is by exact string, so "13" finds ERROR with "Mail send error : ", while "013" or
		// an unlisted code returns null.
		String[] template = (String[]) TEMPLATE_MAP.get(code);
		if (template == null) {
			return null;
		}
		AlarmCodeInformation alarmInfo = new AlarmCodeInformation();
		// id and code are both the code itself, so code "7" gives an id of "7", which the recovery
		// pairs look up.
		alarmInfo.setId(code);
		alarmInfo.setCode(code);
		alarmInfo.setLevel(template[1]);
		alarmInfo.setMessage(template[2]);
		return alarmInfo;
	}

	/**
	 * アラームレベルの順位を取得する。
	 * 
	 * @param level アラームレベル
	 * @return INFO=0, WARNING=1, ERROR=2、それ以外は -1
	 */
	public static int getLevelRank(String level) {
		// indexOf gives "WARNING" → 1, while null, an unknown level or different case such as
		// "warning" → -1. That places such values below INFO in any comparison.
		return LEVELS.indexOf(level);
	}
}
