/*
 * Keeps one socket connection to an engine and turns the XML messages it sends into alarms. The
 * caller first calls setXMLSocket, which connects, applies the read timeout and sends a send_info
 * request document, and then runs the object on a thread. run repeatedly calls parseInputStream,
 * which splits the received bytes at 0x00 terminators and hands each piece to parseDocument.
 * Responses that are not connection acknowledgements are split into an address and a message and
 * pushed to two alarm queues. When the loop ends, the engine's entry in the shared state map is
 * marked unconnected and the streams and socket are closed.
 */
package gartetra.socketclient;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import gartetra.engine.alarm.AlarmCodeInformation;
import gartetra.engine.alarm.AlarmMessageQueue;
import gartetra.engine.common.model.DataStringDisplay;
import gartetra.engine.resource.XMLOutputterFormat;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * エンジンからの<CODE>InputStream</CODE>を処理するスレッドのクラス
 * 監視対象とするエンジンの数だけ、スレッドを動作させる。
 * 
 */
public class ConnectionEngineThread  extends DataStringDisplay implements Runnable {

	/**
	 * Map shared with the caller and keyed by engine address. This thread only overwrites an entry
	 * that already exists, and only when it stops.
	 */
	private Map engineConnectStateMap;
	/**
	 * avaliable sleep time
	 */
	private static final int WAIT_SLEEP_TIME = 1000;

	private static final int MARK_RESET = 0;
	/**
	 * Engine接続用<CODE>Socket</CODE>
	 */
	private Socket socket = null;

	/**
	 * Engine用<CODE>InputStream</CODE>
	 */
	private InputStream inputStream = null;

	/**
	 * Engine用<CODE>BufferedInputStream</CODE>
	 */
	private BufferedInputStream bufferInStream = null;

	private String engineAddressString = "";
	private String enginePortString = "";

	/**
	 * スレッドの起動を管理するフラグ 
	 */
	private boolean isThreadRun = true;

	/**
	 * アラーム情報が発生した場合、trueがセットされる
	 */
	private boolean isAlarm = false;

	/**
	 * Static, so all instances share it, and each constructor assigns it again.
	 */
	private static Logger logger = null;

	/**
	 * コンストラクタ
	 * 
	 * @param engineConnectStateMap エンジン接続状態MAP
	 */
	public ConnectionEngineThread(Map engineConnectStateMap) {
		logger = Logger.getLogger(getClass().getName());
		this.engineConnectStateMap = engineConnectStateMap;
	}

	/**
	 * エンジンにソケット接続し、接続要求XMLを送信する。
	 * 
	 * @param engineAddress
	 * @param enginePort
	 * @param timeOut
	 * @throws IOException
	 */
	public void setXMLSocket(String engineAddress, int enginePort, int timeOut) throws IOException {

		engineAddressString = engineAddress;
		enginePortString = Integer.toString(enginePort);

		try {
			final InetAddress dstInetAddr = InetAddress.getByName(engineAddress);
			socket = new Socket(dstInetAddr, enginePort);
			// This read timeout limits how long the single-byte read in parseInputStream blocks,
			// so it also bounds how long a stop request can wait.
			socket.setSoTimeout(timeOut);
			OutputStream os = socket.getOutputStream();
			XMLOutputter outputter = XMLOutputterFormat.getInstance().getXMLOutputterFormat();
			outputter.output(createDocument(), os);
			// inputStream is set only after the request is written, and run wraps it, so
			// setXMLSocket must succeed before the thread starts.
			inputStream = socket.getInputStream();
		} catch (UnknownHostException ex) {
			logger.warning("UnknownHostException : " + ex.getMessage() + " EngineAddress=" + engineAddress + " Port="
					+ enginePortString);
			throw ex;
		} catch (ConnectException ex) {
			logger.warning("ConnectException : " + ex.getMessage() + " EngineAddress=" + engineAddress + " Port="
					+ enginePortString);
			throw ex;
		} catch (IOException ex) {
			logger.warning("IOException : " + ex.getMessage() + " EngineAddress=" + engineAddress + " Port="
					+ enginePortString);
			throw ex;

		}

	}

	/**
	 * スレッド処理
	 */
	public void run() {

		try {
			// Wrapping the socket stream gives mark and reset support, which parseInputStream
			// depends on.
			bufferInStream = new BufferedInputStream(inputStream);
			// The stop flag is checked once per pass, so a stop takes effect after at most one
			// parse (which may wait up to the socket timeout for data) plus WAIT_SLEEP_TIME (1000 ms).
			while (isThreadRun) {
				try {
					// 入力ストリームをparseし、終端コードまで処理できた場合はマークをリセットする
					if (parseInputStream(bufferInStream)) {
						// Sets a new mark with a read limit of zero at the current position, so
						// bytes already handled need not be kept for a reset.
						bufferInStream.mark(MARK_RESET);
						inputStream.mark(MARK_RESET);
					}

					Thread.sleep(WAIT_SLEEP_TIME);
				} catch (InterruptedException e) {
					logger.warning(e.getMessage());
					// Returning still runs the finally block, so an interrupt cleans up the same
					// way as a normal stop.
					return;					
				}
			}
		} finally {

			//エンジン接続MAPに、接続状態をセットする
			if(engineConnectStateMap.containsKey(engineAddressString)) {
				engineConnectStateMap.put(engineAddressString, " Unconnect");
				logger.warning("Disconnect engine IP=" + engineAddressString);
			}
			
				if (bufferInStream != null) {
					try {
						bufferInStream.close();
					} catch (IOException e1) {
						logger.warning(e1.getMessage());
						e1.printStackTrace();
					}
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e1) {
						logger.warning(e1.getMessage());
						e1.printStackTrace();
					}
				}
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e1) {
						logger.warning(e1.getMessage());
						e1.printStackTrace();
					}
				}
			
		}
	}

	/**
	 * 受信データを終端コードごとに区切り、XMLとして解析する。
	 * 
	 * @param buffInStream
	 * @return <CODE>boolean</CODE>
	 */
	private boolean parseInputStream(BufferedInputStream buffInStream) {

		boolean isParse = false;

		try {

			final int availableCount = buffInStream.available();
			
			// データ待ちをする
			if (availableCount <= 1) {
				// With nothing buffered, one byte is read under a mark, so the call blocks until
				// data arrives, the socket times out or the stream ends. A result of -1 means the
				// stream has ended and stops the loop. Otherwise reset puts the byte back.
				if (availableCount == 0) {
					buffInStream.mark(1);
					try {
						if (buffInStream.read() < 0) {
							isThreadRun = false;
							return isParse;
						}
						buffInStream.reset();
					} catch (SocketTimeoutException e) {
						// no data within the socket timeout
					}
				}
				// A single available byte is left unread, and the method waits for a later pass
				// when more data has arrived.
				return isParse;
			}
			buffInStream.mark(availableCount);
			byte[] receiveBuff = new byte[availableCount];

			// Everything available is read in one go. The buffer is then split on 0x00
			// terminators, and bytes after the last terminator are kept for the next pass.
			buffInStream.read(receiveBuff, 0, availableCount);
			int startCount = 0;
			/* End Data '^@' Check */
			for(int i = 0; i < receiveBuff.length; i++) {
				/*End DATACode*/
				if(receiveBuff[i] == 0x00) {
					/*SET ISPARSE*/
					isParse = true;
					
					// For a terminator at index 3 with startCount 0, parseLength is 2, so indexes
					// 0 and 1 are copied and the byte just before the terminator is left out.
					final int parseLength = (i - 1) - startCount;

					// A terminator right at startCount gives -1 and is skipped, so back-to-back
					// terminators produce no parse call.
					if (parseLength >= 0) {
						final byte[] parseBuff = new byte[parseLength];

						System.arraycopy(receiveBuff, startCount, parseBuff, 0, parseBuff.length);

						parseDocument(parseBuff);
					}

					startCount = i + 1;
				}
			}
			buffInStream.reset();
			// Rewinding and then skipping startCount bytes is how the unterminated tail is kept.
			// With no terminator in the batch, startCount is 0 and the whole batch is read again
			// on the next pass.
			buffInStream.skip(startCount);
		} catch (IOException e) {
			logger.warning("IOException : " + e.getMessage());
			e.printStackTrace();
			// Any read failure ends the loop, which leads to the disconnect handling in run.
			isThreadRun = false;
		}
		return isParse;
	}

	private void parseDocument(byte[] receiveBuff) {

		Document doc = null;

		try {
			ByteArrayInputStream byteArrayInStream = new ByteArrayInputStream(receiveBuff);
			SAXBuilder builder = new SAXBuilder();
			// 外部エンティティを読み込まない
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// A parse failure leaves doc null and is only logged, and the method then returns
			// without raising anything.
			doc = builder.build(byteArrayInStream);

		} catch (JDOMException e) {
			// XMLパースエラーが発生した場合
			logger.warning("JDOMException : " + e.getMessage());
			logger.warning("ConnectException : " + e.getMessage() + " EngineAddress=" + engineAddressString
					+ " Port=" + enginePortString);
		} catch (NullPointerException e) {
			//終端コードが連続で来た場合のNullPointer
			logger.warning("NullPointerException : " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			// XMLパースエラーが発生した場合
			logger.warning("IOException : " + e.getMessage());
			logger.warning("ConnectException : " + e.getMessage() + " EngineAddress=" + engineAddressString
					+ " Port=" + enginePortString);
		}

		if (doc == null) {
			return;
		}

		try {
			Element root = doc.getRootElement();
			// A missing resp_str attribute gives null here. The equals call below then throws
			// NullPointerException, which the outer catch only prints.
			String response_text = root.getAttributeValue("resp_str");
			/**エンジンからの接続確認に対するレスポンス文字列**/
			if (response_text.equals("Connection_Check") || response_text.indexOf("CONNECT") == 0
					|| response_text.indexOf("DISCONNECT") == 0)  {

			} else {
				//アラームの場合
				Pattern pattern = Pattern.compile(":[ ]");
				// Splits once, at the first colon followed by a space. For example, "host1: disk
				// full" becomes "host1" and "disk full", and any later ": " stays inside the
				// message.
				String[] xmlAlarmArray = pattern.split(response_text, 2);
				if (xmlAlarmArray.length < 2) {
					logger.warning("Unexpected response : " + response_text);
					return;
				}
				setAlarmInfo(engineAddressString, xmlAlarmArray[0], xmlAlarmArray[1]);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * アラーム発生時の処理 
	 * @param engineAddress
	 * @param ipaddress
	 * @param message
	 */
	private void setAlarmInfo(String engineAddress, String ipaddress, String message) {

		AlarmCodeInformation alarminfo = new AlarmCodeInformation();

		alarminfo.setEngineAddress(engineAddress);
		alarminfo.setIpaddress(ipaddress);
		alarminfo.setMessage(message);

		// The same AlarmCodeInformation object goes to both queues. isAlarm stays true until a
		// caller clears it with setAlarm(false).
		AlarmMessageQueue.getInstance().pushAlarmData(alarminfo);
		isAlarm = true;

		XMLSocketAlarmReceiveMessageQueue.getInstance().pushXMLAlarmData(alarminfo);
		

	}

	private Document createDocument() {
		Element confElement = new Element("send_info");
		Document doc = new Document(confElement);
		confElement.setAttribute("send_text", "Eclipse RCP");
		return doc;
	}

	/**
	 * @throws Throwable
	 */
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}

	/**
	 * close 
	 */
	private void close() {
		if (bufferInStream != null) {
			try {
				bufferInStream.close();
			} catch (IOException e) {
				logger.warning(e.getMessage());
				e.printStackTrace();
			}
		}
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				logger.warning(e.getMessage());
				e.printStackTrace();
			}
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				logger.warning(e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param isThreadRun
	 */
	public void setThreadRun(boolean isThreadRun) {
		// Takes effect at the next loop check in run and does not interrupt a read or sleep
		// already in progress.
		this.isThreadRun = isThreadRun;
	}

	/**
	 * @return isAlarm boolean
	 */
	public boolean isAlarm() {
		return isAlarm;
	}

	/**
	 * @param isAlarm boolean
	 */
	public void setAlarm(boolean isAlarm) {
		this.isAlarm = isAlarm;
	}

	/**
	 * @return engineAddress
	 */
	public String getEngineAddress() {
		return engineAddressString;
	}

}
