/*
 * Receives SNMP traps on one UDP port through a single shared instance. That instance holds the
 * socket, the receive thread and the listener list. startReceiving opens the port named in
 * SystemResourceConfig and starts the thread. run then calls TrapDispatcher again and again with
 * the socket and listeners until the thread is interrupted or the socket is closed. stopReceiving
 * interrupts the thread, closes the socket and joins. Listeners can be added at any time,
 * including while receiving.
 */
package gartetra.engine.model.thread;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import gartetra.engine.resource.SystemResourceConfig;
import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.snmpv3.SnmpV3ConfigurationException;
import gartetra.snmp.snmpv3.SnmpV3DecryptAbortException;
import gartetra.snmpmanager.trap.ITrapListener;
import gartetra.snmpmanager.trap.TrapDispatcher;

/**
 * Engineのトラップ受信スレッド(シングルトン).<br>
 * トラップポートのUDPソケットで受信し、受信データをTrapDispatcherでリスナーに渡す.
 * SNMPブラウザのThreadTrapReceiveと同じポートを使うため、同時には片方しか起動できない.
 */
public final class TrapReceiveThread implements Runnable {

	/**
	 * The static logger is set by the private constructor, which runs once, when the holder is
	 * loaded.
	 */
	private static Logger logger;

	/**
	 * Opened by startReceiving before the thread starts, and closed only by stopReceiving; run
	 * reads it on every pass.
	 */
	private DatagramSocket dSocket;

	private Thread trapReceiveThread;

	/** 受信スレッドと登録側の両方から参照するため同期リスト. */
	private final List<ITrapListener> listenerList = Collections.synchronizedList(new ArrayList<ITrapListener>());

	private TrapReceiveThread() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * リスナーを登録する. 同じインスタンスは一度だけ登録する.
	 * @param listener トラップリスナー
	 */
	public void addTrapListener(ITrapListener listener) {
		// Duplicates are detected with equals through contains; each check-and-add is two separate
		// calls on the synchronized list.
		if (!listenerList.contains(listener)) {
			listenerList.add(listener);
		}
	}

	/**
	 * @return 受信スレッドが動作中ならtrue
	 */
	public boolean checkThread() {
		return trapReceiveThread != null && trapReceiveThread.isAlive();
	}

	/**
	 * @return 受信スレッド(未起動ならnull)
	 */
	public Thread getTrapReceiveThread() {
		return trapReceiveThread;
	}

	/**
	 * 受信を開始する.
	 * @return 起動済み、又はポートを開けなかった場合はfalse
	 */
	public synchronized boolean startReceiving() {
		// startReceiving and stopReceiving are both synchronized on this instance, so a start
		// cannot overlap a stop.
		if (checkThread()) {
			logger.warning("Trap thread start abort : already running");
			return false;
		}
		int trapPort = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo().getSnmpTrapPort();
		try {
			// If the port is already bound, for example by the SNMP browser's receiver, the
			// constructor throws, and start returns false without creating a thread.
			dSocket = new DatagramSocket(trapPort);
		} catch (SocketException e) {
			logger.warning("Trap thread start abort : port=" + trapPort + " : " + e.getMessage());
			return false;
		}
		trapReceiveThread = new Thread(this, "Trap receive");
		trapReceiveThread.start();
		logger.info("Trap thread start successful : port=" + trapPort);
		return true;
	}

	/**
	 * 受信を停止する. ソケットを閉じて受信を中断し、スレッドの終了を待つ.
	 */
	public synchronized void stopReceiving() {
		// A stop before any start, or a second stop, returns here.
		if (trapReceiveThread == null) {
			return;
		}
		trapReceiveThread.interrupt();
		// An interrupt alone does not wake a blocking DatagramSocket receive; closing the socket
		// makes it fail, so run can reach its loop test.
		dSocket.close();
		try {
			// join has no timeout, so stopReceiving blocks until run has returned.
			trapReceiveThread.join();
		} catch (InterruptedException e) {
			logger.warning(e.getMessage());
		}
		logger.info("Trap thread stop");
		// Clearing the field makes checkThread false, so a later startReceiving can open the port
		// again.
		trapReceiveThread = null;
	}

	public void run() {
		logger.info("Trap receive start");
		Thread thisThread = Thread.currentThread();
		// Errors are logged and receiving goes on; only stopReceiving (interrupt and closed socket)
		// ends the loop.
		while (!thisThread.isInterrupted() && !dSocket.isClosed()) {
			try {
				// A new dispatcher is created for each pass, and the loop calls it again after
				// each return or logged error.
				new TrapDispatcher().disptcher(dSocket, listenerList);
			} catch (SocketException e) {
				// A SocketException after the socket is closed is the normal result of
				// stopReceiving, so it is not logged.
				if (!dSocket.isClosed()) {
					logger.warning("Trap receive error : " + e.getMessage());
				}
			} catch (GeneralSecurityException e) {
				logger.warning("Trap receive error : " + e.getMessage());
			} catch (SnmpV3ConfigurationException e) {
				logger.warning("Trap receive error : " + e.getMessage());
			} catch (SnmpBadValueException e) {
				logger.warning("Trap receive error : " + e.getMessage());
			} catch (SnmpV3DecryptAbortException e) {
				logger.warning("Trap receive error : " + e.getMessage());
			} catch (IOException e) {
				logger.warning("Trap receive error : " + e.getMessage());
			}
		}
		logger.info("Trap receive thread interrupted");
	}

	public static TrapReceiveThread getInstance() {
		return SingletonResource.RESOURCE;
	}

	private static class SingletonResource {
		static final TrapReceiveThread RESOURCE = new TrapReceiveThread();
	}
}
