/*
 * Serves one accepted socket connection on its own thread. The constructor captures the input
 * stream, startXMLSocketThread starts a new Thread on run(), and run() hands control to
 * pushEventtoClient and then closes the writer, the input stream and the socket. The first message
 * received decides the session. A policy-file-request root is answered with the policy file text
 * and ends the session. Any other message is registered in the shared XMLSocketConnectPushQueue
 * under the thread name, and its send_text attribute becomes the target address used to filter
 * queued events. A loop then forwards matching events, sleeps, reads any pending input and sends a
 * Connection_Check heartbeat. Flash clients get hand-built NUL-terminated attribute strings, while
 * a client that announces "Eclipse RCP" is switched to JDOM-serialized documents.
 */
package gartetra.engine.server.xmlsocket;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import gartetra.engine.common.model.DataStringDisplay;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 *  
 * XMLSocketを利用したクライアント・サーバー間の通信スレッド
 */
public class XMLSocketThread extends DataStringDisplay implements Runnable {

	/**
	 * Milliseconds slept per loop iteration in pushEventtoClient. Each iteration handles at most
	 * one popped event and sends one heartbeat, so this value sets both rates.
	 */
	private static final int SLEEP_TIME = 3000;

	// Flashから接続された場合は「true」
	private boolean isSocketClient = true;

	// 接続チェック用データ
	public static final String CONNECT_CHECK = "Connection_Check";

	// XML通信の文字コード
	public static final String ENCODING = "Shift_JIS";

	// Flash Policyファイル送信リクエスト文字列
	// <policy-file-request/> の一部
	public static final String POLICY = "policy-file-request";

	// 文字列送信の際に使う終端コード
	public static final String NULL_CODE = "\0";
	
	// 文字列送信の際に使う終端コード
	public static final String TERMINAL_CODE = "\0";
	
	// 応答データの属性
	public static final String RESP_INFO = "resp_info";

	// 送信メッセージ・データの属性
	public static final String RESP_STR = "resp_str";

	// Eclipse RCPからの接続文字列
	public static final String ECLIPSE_RCP = "Eclipse RCP";

	// 送信データの属性
	public static final String SEND_TEXT = "send_text";

	// XMLSocket 送信データのタグ
	public static final String XML_SOCKET_RESPONSE_TAG = "<resp_info resp_str=";

	// 全てのクライアントを対象にした指定
	public static final String ALL_TARGET = "all";

	// 1回の通信で、送信可能なBuffer長
	private static final int BUFF_LEN = 200;

	// XMLデータの変換用
	private XMLOutputter outputter = new XMLOutputter();

	// ログ出力用ロガー
	private static Logger logger = null;

	// メッセージの登録情報を分かりやすくするための定数
	// 管理用アドレスと接続状態
	private static final int POSITION_TARGET_ADDRESS_OR_CONNECT_STATUS = 0;

	// メンテナンス情報の宛先アドレス
	private static final int POSITION_TO_ADDRESS = 1;

	// メンテナンス情報の差出人アドレス
	private static final int POSITION_FROM_ADDRESS = 2;

	// 各イベント・メッセージ
	private static final int POSITION_MESSAGE = 3;

	//　エコーテストの実施（通常利用の場合はfalse）
	private static final boolean IS_ECHO_RESPONSE = false;
	
	// Threadインスタンス
	private Thread thisThread;

	// ソケットインスタンス
	private Socket xmlSocket;

	// Socketの出力ストリーム
	private OutputStreamWriter osw;

	// コネクション確立をクライアントのリモートIP
	private String remoteip;

	// Socketの入力ストリーム
	private InputStream xmlSocketInStream;

	/**
	 * コンストラクタ
	 * 
	 * @param socket
	 *            ソケットインスタンス
	 * @throws IOException
	 *             ソケットのストリーム構築で失敗
	 */
	protected XMLSocketThread(Socket socket) throws IOException {
		// The logger is static but reassigned on every construction, using the runtime class name,
		// so instances of the same class share one logger.
		logger = Logger.getLogger(this.getClass().getName());
		this.xmlSocket = socket;
		// Only the input side is opened here; the Shift_JIS writer is created in
		// pushEventtoClient, so no send method has an output stream before the thread runs.
		this.xmlSocketInStream = xmlSocket.getInputStream();

		// XML通信の整形フォーマット設定
		setXMLOutputterFormat();
	}

	/**
	 * Socket通信スレッドの開始
	 */
	public void startXMLSocketThread(String remoteIP) {
		this.remoteip = remoteIP;

		// スレッド初期化
		thisThread = Thread.currentThread();
		// Renames the calling thread. Thread.toString already contains the current name, so each
		// call makes that name longer by one IP suffix.
		thisThread.setName(thisThread + " : " + remoteIP);

		// XML通信スレッドを開始
		thisThread = new Thread(this);
		// The new thread gets its toString plus the IP, and run() appends the IP once more on the
		// running thread.
		thisThread.setName(thisThread + " : " + remoteIP);
		// getPort reports the remote peer's port, not the local listening port.
		logger.info("XML Socket thread start : " + thisThread + " Remote IP="
				+ remoteIP + " Port=" + xmlSocket.getPort());
		thisThread.start();
	}

	/**
	 * Socket接続された状態を継続し、イベント監視を行う
	 * イベントが発火した場合は接続されているクライアントに対して、データ送信する
	 */
	public void run() {
		// スレッド初期化
		Thread curThread = Thread.currentThread();
		// The final thread name is the key this connection uses in the queue for registration,
		// event lookup and removal. It must not change between pushEventtoClient's first and last
		// queue call.
		curThread.setName(curThread + " : " + remoteip);

		// Whatever escapes pushEventtoClient is printed here. The finally block then releases the
		// writer, the input stream and the socket, each closed separately so a failure on one
		// still lets the others close.
		try {
			// Eventの発火を監視した無限ループ
			// クライアント側に事象発生時に通知する
			pushEventtoClient();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// ソケットの開放処理
			if (osw != null) {
				try {
					osw.close();
					osw = null;
				} catch (IOException e) {
					logger.warning(e.getMessage());
					e.printStackTrace();
				}
			}

			if (xmlSocketInStream != null) {
				try {
					xmlSocketInStream.close();
				} catch (IOException e) {
					logger.warning(e.getMessage());
					e.printStackTrace();
				}
				// Unlike the writer and the socket, the stream reference is cleared even when
				// close throws.
				xmlSocketInStream = null;
			}

			if (xmlSocket != null) {
				try {
					xmlSocket.close();
					xmlSocket = null;
				} catch (IOException e) {
					logger.warning(e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * イベント監視を行い、対象のイベントがあれば接続されているクライアントにデータ送信する<br>
	 * このソケット接続についての接続・切断イベントは、処理中のクライアント以外に送信し<br>
	 * このクライアントへのイベントは、このソケット処理以外に送信する
	 * 
	 * @throws FlashPolicyException
	 *             Flashのポリシー送信処理で異常が発生した場合
	 * @throws UnsupportedEncodingException
	 *             文字列をバイト配列に変換する際に異常が発生した場合
	 * @throws IOException
	 *             入出力処理で発生する例外
	 */
	private void pushEventtoClient() throws FlashPolicyException,
			UnsupportedEncodingException, IOException {
		// イベント通知用のキューオブジェクト
		XMLSocketConnectPushQueue pushQueue = XMLSocketConnectPushQueue
				.getInstance();

		// ソケット接続のIPアドレス
		String targetIPAddress = null;

		// Setup failures are logged and rethrown before any queue registration, so no CONNECT
		// entry or thread key exists to clean up; run() still closes the socket.
		try {
			// 入出力ストリームの構築
			osw = new OutputStreamWriter(xmlSocket.getOutputStream(), "Shift_JIS");

			// Socket接続した際の文字列を取得
			targetIPAddress = getReceiveTargetIpAddress();

		} catch (FlashPolicyException e) {
			logger.warning("Abort parse receive data at client IP = "
					+ remoteip + " by FlashPolicyException ("
					+ e.getMessage()+ ")");
			e.printStackTrace();
			throw e;
		} catch (UnsupportedEncodingException e) {
			logger.warning("Abort parse receive data at client IP = "
					+ remoteip + " by IOException ("
					+ e.getMessage()+ ")");
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			logger.warning("Abort parse receive data at client IP = "
					+ remoteip + " by IOException ("
					+ e.getMessage() +")");
			e.printStackTrace();
			throw e;
		}

		// Flashポリシー要求の場合はXML通信を行わない
		if (targetIPAddress.equals(POLICY)) {
			// The policy request returns before registration, so the queue gets no CONNECT or
			// DISCONNECT entry and no thread key. run() then closes the connection.
			logger.info("Policy Request : " + targetIPAddress);
			
			// THREADに入っていない為、登録が出来ない
			return;
		} else {
  
			// スレッド名の取得
			String threadName = Thread.currentThread().getName();

			// XMLSocketを接続したクライアント情報の生成
			pushQueue.createXMLSocketObject(threadName, remoteip,
					targetIPAddress);

			// コネクション確立したログを現在時刻と合わせて共有データに追加
			// 受信したデータを画面更新するた使う
			Date date = Calendar.getInstance().getTime();
			// Date and time are formatted with the JVM's default locale and style, and the
			// DISCONNECT entry uses the same format.
			DateFormat dateformat = DateFormat.getDateTimeInstance();
			pushQueue.addEventToXMLSocketInfoList("CONNECT:"
					+ remoteip + ":    " + dateformat.format(date));

			// このクライアントのオブジェクトからターゲットアドレスを取得
			// データ送信先アドレスの判定に使う
			String targetMode = pushQueue.popXMLSocketInfo(threadName).getTargetIpAddress();
	
			// Each Exception raised inside the loop is caught and logged. The finally block
			// therefore records DISCONNECT and removes this thread's key, and the method returns
			// normally to run().
			try {
				// データ送信のメイン処理
				// 無限ループでイベント種別のタグ情報が来たタイミングで動く
				String popEventData = (String) pushQueue.popXMLSocketConnectEvent(threadName);
				// The loop has no exit condition. It ends only through an exception, such as an
				// interrupted sleep or a read or write failing on a closed peer.
				while (true) {
					// One event is popped before the loop and one per iteration before the sleep,
					// so queued events are forwarded no faster than one per SLEEP_TIME.
					if (popEventData != null) {
						parseEvent(popEventData, targetMode);
					}
	
					// ループが周ったところでイベントがあるかチェック
					popEventData = (String) pushQueue.popXMLSocketConnectEvent(threadName);
	
					// 固定時間スリープ
					Thread.sleep(SLEEP_TIME);
	
					// 受信データを確認した後、接続チェックデータを送信
					checkReceiveData();
					// Built by hand with single quotes, without escaping, because CONNECT_CHECK
					// contains no characters that need it.
					String str = "<resp_info resp_str='" + CONNECT_CHECK + "'/>"
							+ NULL_CODE;

					// isSocketClient is re-read on each iteration, because checkReceiveData can
					// clear it mid-session when the client sends "Eclipse RCP".
					if (isSocketClient) {
						// クライアント送信メッセージを送信 (FLash用) タグ無（送信文字列タグの場合だけ事象処理）
						sendTextResponseFlash(str, osw);
					} else {
						// クライアント送信メッセージを送信 (Java用) タグ付（XMLデータ処理）
						sendResponseSocketRCP(createDocument(CONNECT_CHECK), osw);
					}
				}
			} catch (InterruptedException e) {
				// The interrupt ends the session; the thread's interrupt flag is not restored.
				logger.warning("Disconnect client IP = "
						+ remoteip + " by InterruptedException ("
						+ e.getMessage()+ ")");
				// 切断通知はfinallyで行う
			} catch (UnsupportedEncodingException e) {
				logger.warning("Disconnect client IP = " + remoteip
						+ " by UnsupportedEncodingException (" + e.getMessage() + ")");
				// 切断通知はfinallyで行う
			} catch (SocketException e) {
				// SocketException is a subclass of IOException, so it must be caught first. A peer
				// reset is logged here at info level.
				logger.info("Disconnect client IP = " + remoteip
						+ " by SocketException ("
						+ e.getMessage() + ")");
				// 切断通知はfinallyで行う
			} catch (IOException e) {
				logger.info("Disconnect client IP = " + remoteip + " by IOException ("
						+ e.getMessage()+ ")");
				// 切断通知はfinallyで行う
			} catch (Exception e) {
				logger.warning("Disconnect client IP = " + remoteip
						+ " by  Exception (" + e.getMessage() + ")");
			} finally {
				// 切断したログを現在時刻と合わせて共有データに追加
				date = Calendar.getInstance().getTime();
				dateformat = DateFormat.getDateTimeInstance();
				// Uses the same layout as the CONNECT entry, so the two can be paired by remote
				// IP.
				pushQueue.addEventToXMLSocketInfoList("DISCONNECT:" + remoteip
						+ ":    " + dateformat.format(date));
				//自身のソケット接続情報を削除
				pushQueue.dellThreadKeyInXMLSocketInfoMap(threadName);			
			}
		}
	}

	/**
	 * キューに追加されたイベント文字列を構文解析し、接続中のクライアントに送信する<br>
	 * このソケット接続についての接続・切断イベントは、処理中のクライアント以外に送信し<br>
	 * このクライアントへのイベントは、このソケット処理以外に送信する
	 * 
	 * @param popEventData
	 *            キューから取り出した構文解析前のイベントデータ
	 * @param mode
	 *            このクライアントの送信先アドレス<br>
	 *            「all」の場合は全てのイベントが送信対象となる
	 * @throws IOException
	 *             入出力処理時に異常発生した場合
	 */
	private void parseEvent(String popEventData, String mode)
			throws IOException {
		// イベント通知用のキューオブジェクト
		XMLSocketConnectPushQueue pushQueue = XMLSocketConnectPushQueue
				.getInstance();
		// スレッド名の取得
		String threadName = Thread.currentThread().getName();

		// イベントデータの形式チェック
		String[] clientInfo = popEventData.split(":", POSITION_MESSAGE + 1);

		if (!clientInfo[0].equals("MAINTENANCE")) {
			// サーバー内でイベントが発生した場合の処理
			if (mode.equals(ALL_TARGET) || mode.equals(clientInfo[0])
					|| clientInfo[0].equals("CONNECT")
					|| clientInfo[0].equals("DISCONNECT")) {
				// 接続開始・切断時も対象クライアントでなくても送信
				// クライアントの区別しない　または　宛先が一致したのみの場合に送信

				String str = XML_SOCKET_RESPONSE_TAG + "'"
						+ escapeAttributeValue(popEventData)
						+ "'" + "/>" + NULL_CODE;
				// Flash clients get the whole event, escaped, as a single-quoted resp_str
				// attribute followed by NUL. RCP clients get a JDOM document, and JDOM does its
				// own escaping.
				if (isSocketClient) {
					// クライアント送信メッセージを送信 (FLash用) タグ無（送信文字列タグの場合だけ事象処理）
					sendTextResponseFlash(str, osw);
				} else {
					// クライアント送信メッセージを送信 (Java用) タグ付（XMLデータ処理）
					sendResponseSocketRCP(createDocument(popEventData), osw);
				}
			}
		} else {

			// クライアントのリモートIP
			String remoteIp = pushQueue.popXMLSocketInfo(threadName).getRemoteIP();

			// Socket接続しているクライアントに対してメンテナンス情報を送信
			if (mode.equals(clientInfo[POSITION_TARGET_ADDRESS_OR_CONNECT_STATUS])
					&& (clientInfo[POSITION_TO_ADDRESS].equals(ALL_TARGET) || remoteIp
							.equals(clientInfo[POSITION_TO_ADDRESS]))) {
				// Reached only when mode equals field 0 and field 1 is "all" or this client's
				// remote IP. The text is built as "To <to>  From <from> : <message>" and written
				// only for Flash-mode clients; the log line below runs in both modes.
				String str = XML_SOCKET_RESPONSE_TAG + "'"
							 + escapeAttributeValue("To " + clientInfo[1]
							 + "  From " + clientInfo[POSITION_FROM_ADDRESS]
							 + " : " + clientInfo[POSITION_MESSAGE]) + "'"
							+ "/>" + NULL_CODE;

				if (isSocketClient) {
					// クライアント送信メッセージを送信 (FLash用) タグ無（送信文字列タグの場合だけ事象処理）
					sendTextResponseFlash(str, osw);
				} 
				logger.info("Message Send : " + clientInfo[1]);
			} else {
				logger.info("Not Found Address : " + clientInfo[1]);
			}
		}
	}

	/**
	 * クライアントからの受信データを取得し、送信先アドレスの文字列を返す
	 * 
	 * @return ソケット接続後に初めて受信した文字列
	 * @throws FlashPolicyException
	 *             受信データがFlashポリシー要求だった場合
	 * @throws UnsupportedEncodingException
	 *             文字列をバイト配列に変換する際に異常が発生した場合
	 * @throws IOException
	 *             入出力処理で発生する例外
	 */
	private String getReceiveTargetIpAddress()
			throws FlashPolicyException, UnsupportedEncodingException,
			IOException {
		// The first message comes from one read of at most BUFF_LEN (200) bytes. read may return
		// fewer bytes than the client sent.
		byte[] buf = new byte[BUFF_LEN];// 受信を格納する配列

		// クライアント送信アドレス
		String targetIpAddress = ALL_TARGET;

		// 受信データを取得
		int len = xmlSocketInStream.read(buf);
		// read returns -1 when the peer closed without sending. pushEventtoClient logs this
		// IOException and rethrows it.
		if (len < 0) {
			throw new IOException("Connection closed before receiving data");
		}

		// 受信データから「null」文字を除去
		// Flashの場合は受信データが「null」で終端するが、XMLSocketデータ外なので削除する
		InputStream inbuff = new ByteArrayInputStream(buf, 0, len - 1);

		// XMLデータの構文解析
		// FLASHクライアントの判定も行う
		targetIpAddress = parseReceiveXMLData(inbuff, false);
		// Returns the send_text attribute, "all" for an Eclipse RCP client, or POLICY for a policy
		// request.
		return targetIpAddress;
	}

	/**
	 * クライアントから受信したデータがある場合は、そのデータを読み込む
	 * 
	 * @throws FlashPolicyException
	 *             受信データがFlashポリシー要求だった場合
	 * @throws UnsupportedEncodingException
	 *             文字列をバイト配列に変換する際に異常が発生した場合
	 * @throws IOException
	 *             入出力処理で発生する例外
	 */
	protected void checkReceiveData() throws FlashPolicyException,
			UnsupportedEncodingException, IOException {
		String recData;
		byte[] buf = new byte[BUFF_LEN];// 受信を格納する配列

		try {
			int len = 0;
			// available() makes this check non-blocking: with nothing pending it returns at once,
			// so the heartbeat loop keeps its pace.
			len = xmlSocketInStream.available();

			// 受信データがない場合
			if (len < 1) {
				return;
			}

			// 受信データを取得
			len = xmlSocketInStream.read(buf);

			// 受信データから「null」文字を除去
			// Flashの場合は受信データが「null」で終端するが、XMLSocketデータ外なので削除する
			InputStream inbuff = new ByteArrayInputStream(buf, 0, len - 1);

			// XMLデータの構文解析
			recData = parseReceiveXMLData(inbuff, true);

			// ポリシー要求でなければ終了
			if (!recData.equals(POLICY)) {
				// parseReceiveXMLData has already acknowledged and logged an ordinary message.
				// When the message is a policy request, the policy has already been sent, and the
				// warning below only records it.
				return;
			}

			// クライアントから不正なポリシー要求が来た場合
			logger.warning("Illegal request client Flash Policy");
		} catch (UnsupportedEncodingException ex) {
			// Both handlers rethrow, so a bad read ends the loop in pushEventtoClient and the
			// session closes.
			logger.warning("UnsupportedEncodingException : " + ex.getMessage());
			throw ex;
		} catch (IOException ex) {
			logger.warning("Error client message : " + ex.getMessage());
			throw ex;
		}
	}

	/**
	 * XML形式のバイナリデータを構文解析する
	 * 
	 * @param inbuff
	 *            バイナリデータを保持した入力ストリーム
	 * @param isResponse
	 *            サーバーからの送信処理を行う場合
	 * @return ECLIPSE_RCP→「全クライアント」 <br>
	 *         POLICY→POLICY <br>
	 *         その他→送信先アドレス
	 * @throws FlashPolicyException
	 *             受信データがFlashポリシー要求だった場合
	 * @throws UnsupportedEncodingException
	 *             文字列をバイト配列に変換する際に異常が発生した場合
	 * @throws IOException
	 *             入出力処理で発生する例外
	 */
	private String parseReceiveXMLData(InputStream inbuff, boolean isResponse)
			throws FlashPolicyException, UnsupportedEncodingException,
			IOException {

		// xmlファイルの構文解析
		Document doc = null;
		// External general and parameter entities and external DTD loading are turned off, so
		// parsing uses only the received bytes.
		try {
			SAXBuilder builder = new SAXBuilder();
			// 外部エンティティ・外部DTDを読み込まない
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			doc = builder.build(inbuff);
		} catch (UTFDataFormatException e) {
			logger.warning(e.getMessage());
			e.printStackTrace();
			// A UTF encoding error returns null to the caller instead of a target string.
			return null;
		} catch (JDOMException e) {
			logger.warning(e.getMessage());
			e.printStackTrace();
		} catch (NullPointerException e) {
			logger.warning(e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			logger.warning(e.getMessage());
			e.printStackTrace();
		}

		// ルート要素の取得
		Element root = doc.getRootElement();

		// Flashポリシーリクエスト
		if (root.getName().equals(POLICY)) {
			// ポリシーファイルを送信
			sendFlashXMLSocketPolicy();
			// The policy check comes before the send_text lookup. Returning POLICY makes
			// pushEventtoClient end without registering the connection.
			return POLICY;
		}

		// 目的アドレス文字列を取得
		String filterDate = root.getAttributeValue(SEND_TEXT);

		// 受信メッセージを応答
		if (isResponse) {
			// Only calls from the loop, where isResponse is true, send an acknowledgement. The
			// first message of a session is not answered here.
			sendResponse(filterDate);
		}

		Date date = Calendar.getInstance().getTime();
		DateFormat dateformat = DateFormat.getDateTimeInstance();

		// 受信した文字列から「:」で分割してマネージャーに登録
		String[] receiveItem = filterDate.split(":", 3);
		if (receiveItem.length > 1) {
			if (!receiveItem[POSITION_TARGET_ADDRESS_OR_CONNECT_STATUS]
					.equals("MAINTENANCE")) {
				XMLSocketConnectPushQueue pushqueue = XMLSocketConnectPushQueue
						.getInstance();
			
				pushqueue.addEventToXMLSocketInfoList(receiveItem[0] + ": " +
						dateformat.format(date)+ ": " + receiveItem[1]);

			} else {
				XMLSocketConnectPushQueue pushqueue = XMLSocketConnectPushQueue
				.getInstance();
				
				pushqueue.addEventToXMLSocketInfoList(receiveItem[0] + ":"+ receiveItem[1]
						+ ":" + remoteip + ": " + dateformat.format(date) + ": "
						+ receiveItem[2]);
			}
		}
		// JAVAからの接続かチェック
		if (filterDate.equals(ECLIPSE_RCP)) {
			// アドレス指定なし＝全部送信
			filterDate = ALL_TARGET;
			// From here on this session sends JDOM documents, and the target "all" lets this
			// client receive every non-maintenance event.
			isSocketClient = false;
		}
		// For any other client the raw send_text value is returned unchanged and becomes the
		// filtering mode.
		return filterDate;
	}

	/**
	 * 受信データに対して、空の応答データをクライアントに送信する
	 * 
	 * @param str
	 *            クライアントから受信した文字列
	 * @throws UnsupportedEncodingException
	 *             文字列をバイト配列に変換する際に異常が発生した場合
	 * @throws IOException
	 *             入出力処理時に異常発生した場合
	 */
	private void sendResponse(String str) throws UnsupportedEncodingException,
			IOException {
		// 応答データ
		String resData = "";
			
		// クライアントに送信するタグ情報を付加（"→'）
		String responseData = XML_SOCKET_RESPONSE_TAG + "\""
				+ resData.replace('"', '\'') + "\" />" + NULL_CODE;

		// resData is empty, so Flash clients receive resp_str="" and RCP clients a document with
		// an empty resp_str attribute.
		String resDataConvert = resData.replace('"', '\'');
		try {
			if (isSocketClient) {
				// クライアント送信メッセージを送信 (FLash用) タグ無（送信文字列タグの場合だけ事象処理）
				sendTextResponseFlash(responseData, osw);
			} else {
				// クライアント送信メッセージを送信 (Java用) タグ付（XMLデータ処理）
				sendResponseSocketRCP(createDocument(resDataConvert), osw);
			}
		} catch (UnsupportedEncodingException e1) {
			logger.warning(e1.getMessage());
			e1.printStackTrace();
			throw e1;
		} catch (IOException e1) {
			logger.warning(e1.getMessage());
			e1.printStackTrace();
			throw e1;
		}
	}

	/**
	 * クライアントからFLASHポリシーファイル要求が来た場合に送信
	 * 
	 * @throws FlashPolicyException
	 *             リクエスト処理時にエラー発生
	 * 
	 * @throws UnsupportedEncodingException
	 *             文字列をバイト配列に変換する際に異常が発生した場合
	 * @throws IOException
	 *             入出力処理時に異常発生した場合
	 */
	private void sendFlashXMLSocketPolicy() throws FlashPolicyException,
			UnsupportedEncodingException, IOException {
		// ポリシーファイルの存在確認
		File policyFlie = new File("resources/flash_policy.xml");
		BufferedReader buffReader = null;

		if (policyFlie == null) {
			throw new FlashPolicyException(
					"Not found Flash Policy : resources/flash_policy.xml");
		}

		try {
			//　文字読込クラスの生成
			FileReader fileReader = new FileReader("resources/flash_policy.xml");
			buffReader = new BufferedReader(fileReader);			
		} catch (FileNotFoundException e) {
			logger.warning(e.getMessage() + "Path : " + policyFlie.getAbsolutePath());
			throw new FlashPolicyException(
					"FileNotFoundException : resources/flash_policy.xml : "
							+ e.getMessage());
		}
		
		// 先頭から最大BUFF_LEN文字を読込
		char[] charBuff = new char[BUFF_LEN];
		try {
			buffReader.read(charBuff);
		} catch (IOException e) {
			logger.warning(e.getMessage() + " File path : " + policyFlie.getAbsolutePath());
			e.printStackTrace();
			throw new FlashPolicyException(
					"IOException : resources/flash_policy.xml : "
							+ e.getMessage());
		} finally {
			if (buffReader != null) {
				try {
					buffReader.close();
				} catch (IOException e1) {
					logger.warning(e1.getMessage());
					e1.printStackTrace();
				}
			}
		}

		// リクエストの送信
		try {
			// Only Flash-mode clients receive the policy; the info log below is written in both
			// modes.
			if (isSocketClient) {
				// クライアント送信メッセージを送信 (FLash用) タグ無（送信文字列タグの場合だけ事象処理）
				sendCharResponseFlash(charBuff, osw);
			} 
			logger.info("Response Flash XMLSocket Policy");
		} catch (UnsupportedEncodingException e) {
			logger.warning(e.getMessage());
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			logger.warning(e.getMessage());
			e.printStackTrace();
			throw e;
		}
	}
	/**
	 * JDOMを利用して、送信文字列からXMLデータを生成する
	 * @param value 送信する文字列
	 * @return 生成されたXMLデータ
	 */
	public Document createDocument(String value) {
		// XMLデータの雛形作成
		Element confElement = new Element(RESP_INFO);
		// Produces a single resp_info element whose resp_str attribute holds the value.
		Document doc = new Document(confElement);
		
		// 送信文字列を属性にセット
		confElement.setAttribute(RESP_STR, value);

		// Callers send this document to RCP clients through sendResponseSocketRCP.
		return doc;
	}
	/**
	 * 受信したデータをJAVAで書かれたクライアントに応答する
	 * 
	 * @param doc
	 *            受信データの文字列をそのラインセットしたXMLデータ
	 * @param osw
	 *            ソケットの出力ストリーム
	 * @throws IOException
	 *             入出力処理時に異常発生した場合
	 */
	private void sendResponseSocketRCP(Document doc, OutputStreamWriter osw)
			throws IOException {

		// The output carries the XML declaration and two-space indentation set up in
		// setXMLOutputterFormat, and a NUL is appended as the message terminator.
		String sendText = outputter.outputString(doc) + NULL_CODE;
		osw.write(sendText);
		osw.flush();
	}
	
	/**
	 * 受信したデータをFLASHで書かれたクライアントに応答する
	 * TagなしのTextデータを送受信データとする
	 * @param sendText
	 *            受信データの文字列
	 * 
	 * @param osw
	 *            ソケットの出力ストリーム
	 * @throws IOException
	 *            入出力処理時に異常発生した場合
	 */
	private void sendTextResponseFlash(String sendText, OutputStreamWriter osw)
			throws IOException {

		// Writes the text as given. Callers must add the NUL terminator and escape attribute
		// values themselves.
		osw.write(sendText);
		osw.flush();
	}

	/**
	 * 受信したデータをFLASHで書かれたクライアントに応答する
	 * TagなしのTextデータを送受信データとする charバッファ
	 * 
	 * @param charBuff
	 *            送信する文字バッファ
	 * @param osw
	 *            ソケットの出力ストリーム
	 * @throws IOException
	 *            入出力処理時に異常発生した場合
	 */
	private void sendCharResponseFlash(char[] charBuff, OutputStreamWriter osw)
			throws IOException {

		// Writes the whole array, not just the chars that were filled.
		osw.write(charBuff);

		osw.flush();
	}

	/**
	 * 単一引用符で囲む属性値として文字列をエスケープする
	 * 
	 * @param value
	 *            属性値にする文字列
	 * @return エスケープ後の文字列
	 */
	private String escapeAttributeValue(String value) {
		// JDOM escapes characters such as &, < and " but leaves apostrophes alone, so they become
		// &#39; for the single-quoted attributes built here. For example, "it's <ok>" becomes
		// "it&#39;s &lt;ok&gt;".
		return outputter.escapeAttributeEntities(value).replace("'", "&#39;");
	}

	/**
	 * XML通信の文字コードの指定 ソケット通信出力の際の整形フォーマット
	 */
	private void setXMLOutputterFormat() {
		// The encoding matches the Shift_JIS writer. The format is set back onto the outputter so
		// the change applies to later output.
		Format format = outputter.getFormat();
		format.setEncoding(ENCODING);
		format.setLineSeparator(System.getProperty("line.separator"));
		format.setIndent("  ");
		outputter.setFormat(format);
	}

	/**
	 * 未使用領域の解放
	 */
	@Override
	protected void finalize() throws Throwable {
		// Closes the socket if it is still open when the object is finalized, for example when
		// run() never reached its cleanup.
		super.finalize();
		if (xmlSocket != null) {
			try {
				xmlSocket.close();
				xmlSocket = null;
			} catch (IOException e) {
				logger.warning(e.getMessage());
				e.printStackTrace();
			}
		}
	}
}
