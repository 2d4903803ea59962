/*
 * Singleton registry that maps the thread-name constants declared here to the thread objects the
 * engine runs. Code stores, looks up and removes entries by name through the single shared
 * instance. Values are held as Object, so callers cast back to the type they stored.
 */
package gartetra.engine.model.action;

import java.util.HashMap;
import java.util.logging.Logger;

/**
 * Engin Thread List.
 * 
 * EngineのThreadListクラス.
 *
 */
public final class EngineThreadList {
	/** コマンド受信スレッド. */
	public static final String COMMAND_RECEIVE_THREAD = "Command receive";
	/** XMLソケットスレッド. */
	public static final String XML_SOCKET_THREAD = "XML Socket";
	/** トラップ受信スレッド. */
	public static final String TRAP_RECEIVE_THREAD = "Trap receive";
	/** メールガードスレッド. */
	public static final String MAIL_GUARD_THREAD = "Mail guard";
	/** データベース容量確認スレッド. */
	public static final String DATABASE_LIMIT_CHECK_THREAD = "Database limit check";
	/** タスク・スケジュール スレッド. */
	public static final String TASK_SCHEDULE_THREAD = "Task schedule";
	
	/** プリンターPingスレッド. */
	public static final String PING_EXEC_THREAD = "Ping check exec";
	
	/** プリンターSNMPスレッド. */
	public static final String SNMP_CONFIG_THREAD = "Snmp config";
	
	/** SNMPステータス・スレッド. */
	public static final String SNMP_STATISTICS_THREAD = "Snmp statistics";
	
	/** httpスレッド. */
	public static final String HTTP_THREAD = "Http check exec";
	
	/** pop3スレッド. */
	public static final String POP3_THREAD = "Pop3 check exec";
	
	/** smtpスレッド. */
	public static final String SMTP_THREAD = "Smtp check exec";
	
	/** データベースチェック. */
	public static final String DATABASE_THREAD = "Database check exec";
	

	/** プリンターPingキュースレッド. */
	public static final String PING_QUEUE_THREAD = "Ping check queue";
	
	/** プリンターSNMPキュースレッド. */
	public static final String SNMP_CONFIG_QUEUE_THREAD = "Snmp config queue";
	
	/** SNMPステータス・キュースレッド. */
	public static final String SNMP_STATISTICS_QUEUE_THREAD = "Snmp statistics queue";
	
	/** httpキュースレッド. */
	public static final String HTTP_QUEUE_THREAD = "Http check exec queue";
	
	/** pop3キュースレッド. */
	public static final String POP3_QUEUE_THREAD = "Pop3 check exec queue";
	
	/** smtpキュースレッド. */
	public static final String SMTP_QUEUE_THREAD = "Smtp check exec queue";
	
	/** データベースキュースレッド. */
	public static final String DATABASE_QUEUE_THREAD = "Database check exec queue";
	
	
	/**
	 * Static and assigned in the private constructor, which runs once through the holder class; no
	 * method shown here writes to it.
	 */
	private static Logger logger;
	/**
	 * Keys are normally the constants above, but any string works. Storing under an existing key
	 * replaces the earlier object.
	 */
	private HashMap<String, Object> threadMapList = new HashMap<String, Object>();
	
	/**
	 * シングルトン用のリソースクラス.
	 *
	 */
	private static class SingletonResource {
		/**
		 * Created once, on the first getInstance call, through JVM class initialization.
		 */
		static final EngineThreadList RESOURCE = new EngineThreadList();
	}

	/**
	 * コンストラクタ.<br>
	 * シングルトンなのでコンストラクタはprivate. 
	 */
	private EngineThreadList()  {
		logger = Logger.getLogger(this.getClass().getName());
	}
	
	/**
	 * スレッドリストの設定.
	 * @param key スレッドの種類
	 * @param obj スレッド
	 */
	public void setThreadList(String key, Object obj) {
		// Replaces any object already stored under key; HashMap accepts both a null key and a null
		// value.
		threadMapList.put(key, obj);
	}
	
	/**
	 * スレッドリストの削除.
	 * @param key スレッドの種類
	 */
	public void removeThreadList(String key) {
		// Removing a key that is not present does nothing.
		threadMapList.remove(key);
	}
	
	/**
	 * スレッドリストの取得.
	 * @param key スレッドの種類
	 * @return スレッド
	 */
	public Object getThread(String key) {
		// Returns null both for an unknown key and for a key stored with a null value, so callers
		// cannot tell the two apart.
		return threadMapList.get(key);
	}
	
	/**
	 * インスタンスの取得.
	 * @return EngineThreadListのインスタンス
	 */
	public static EngineThreadList getInstance() {
		return SingletonResource.RESOURCE;
	}

}
