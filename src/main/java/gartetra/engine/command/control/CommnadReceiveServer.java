/*
 * Runs a single TCP server on the engine port from the system settings and serves one command per
 * connection, each on its own daemon thread. The accept loop checks each client address against
 * the allowed host and passes the socket to receiveCommand. That method reads one CommandInfo,
 * looks up its code in a fixed code-to-class table, creates a new instance of that class and lets
 * it write the reply. A rejected client gets "AUTH" and an unknown code gets "NACK", and the
 * socket is closed once receiveCommand finishes. stopReceiving ends the loop by closing the server
 * socket.
 */
package gartetra.engine.command.control;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import gartetra.engine.command.model.*;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.socket.CommandInfo;
import gartetra.engine.socket.info.ResourceInfo;

/**
 * コマンド受信サーバー<br>
 * Engineのポートでクライアントのコマンド(CommandInfo)を受信し、コードに対応するコマンドクラスで実行する。
 * 1接続につき1コマンドで、未定義のコードにはNACK、許可されないホストにはAUTHを返信する。
 * 
 * @see gartetra.engine.socket.AbstractConnectionEngine
 */
public final class CommnadReceiveServer extends AbstractConnectClientCheck implements Runnable {

	/**
	 * Static field assigned by the private constructor, which runs once through the singleton
	 * holder.
	 */
	private static Logger logger = null;	// ロガー

	/** コマンドコード → コマンドクラス */
	private static final Map<String, Class<? extends TemplateCommandImpl>> COMMAND_LIST =
		new HashMap<String, Class<? extends TemplateCommandImpl>>();

	static {
		COMMAND_LIST.put("Alarm Filter", CommandAlarmFilter.class);
		COMMAND_LIST.put("Alarm Information", CommandAlarmInformation.class);
		COMMAND_LIST.put("Database Prop Get", CommandDatabasePropertyGet.class);
		COMMAND_LIST.put("Database Test", CommandDatabaseTest.class);
		COMMAND_LIST.put("GarbageCollection start", CommandGarbageCollection.class);
		COMMAND_LIST.put("Interface Data Get", CommandInterfaceData.class);
		COMMAND_LIST.put("Interface Mib Get", CommandInterfaceMib.class);
		COMMAND_LIST.put("Mail Send Test", CommandMailSendTest.class);
		COMMAND_LIST.put("Mib Get", CommandMibGet.class);
		COMMAND_LIST.put("Mib Set", CommandMibSet.class);
		COMMAND_LIST.put("Network Printer", CommandNetworkPrinter.class);
		COMMAND_LIST.put("Network Camera", CommandNetworkCamera.class);
		COMMAND_LIST.put("Node Information", CommandNodeInformation.class);
		COMMAND_LIST.put("Node MapLink", CommandNodeMapLink.class);
		COMMAND_LIST.put("Node Get Snmp", CommandNodeSnmpGet.class);
		COMMAND_LIST.put("Ping", CommandPing.class);
		COMMAND_LIST.put("Resource Get", CommandResourceGet.class);
		COMMAND_LIST.put("Resource Set", CommandResourceSet.class);
		COMMAND_LIST.put("Snmp Statistics Info Get", CommandSnmpStatisticsInfo.class);
		COMMAND_LIST.put("Statistics Mib Get", CommandStatisticsMibGet.class);
		COMMAND_LIST.put("Statistics Mib Set", CommandStatisticsMibSet.class);
		// Several codes map to one class (the three Statistics Mib codes and the three
		// TaskSchedule codes), and that class receives the whole CommandInfo, code included.
		COMMAND_LIST.put("Statistics Mib Edit", CommandStatisticsMibSet.class);
		COMMAND_LIST.put("Statistics Mib Delete", CommandStatisticsMibSet.class);
		COMMAND_LIST.put("System Mib Get", CommandSystemMibGet.class);
		COMMAND_LIST.put("TaskSchedule Control", CommandTaskSchedule.class);
		COMMAND_LIST.put("TaskSchedule Get", CommandTaskSchedule.class);
		COMMAND_LIST.put("TaskSchedule Cancel", CommandTaskSchedule.class);
		COMMAND_LIST.put("XML Socket state", CommandXMLSocketState.class);
		COMMAND_LIST.put("Thread Start", CommandNodeAdd.class);
		COMMAND_LIST.put("Thread Stop", CommandNodeDelete.class);
	}

	private ServerSocket server = null;
	private Thread commandReceiveThread = null;
	/**
	 * Read from the settings at start time only, so a changed allowed host takes effect on the
	 * next start.
	 */
	private String allowHost = null;

	private CommnadReceiveServer() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * The holder class is initialised on the first call, and JVM class initialisation ensures that
	 * one instance is created even when threads race.
	 */
	public static CommnadReceiveServer getInstance() {
		return SingletonResource.RESOURCE;
	}

	/**
	 * システム設定のEngineポートでサーバーソケットを開き、受信スレッドを開始する<br>
	 * 受信中の場合は何もしない。ソケットが開けない場合はログに残す。
	 */
	public synchronized void startCommandReceiveServerThread() {
		// Returns only while the previous thread is still alive, so a second start does not try to
		// bind the same port again.
		if (commandReceiveThread != null && commandReceiveThread.isAlive()) {
			return;
		}
		ResourceInfo info = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();
		allowHost = info.getEngineAllowHost();
		try {
			// Only IOException is handled here; the port string from the settings is parsed as a
			// decimal int.
			server = new ServerSocket(Integer.parseInt(info.getEnginePort()));
		} catch (IOException e) {
			logger.warning("Abort create command server socket : " + e.getMessage());
			// On failure no thread is started and commandReceiveThread keeps its previous value.
			return;
		}
		logger.info("Create command server socket : " + server.getLocalPort());
		commandReceiveThread = new Thread(this, "Command receive");
		// A daemon thread, so the receive loop does not keep the JVM running on its own.
		commandReceiveThread.setDaemon(true);
		commandReceiveThread.start();
	}

	/**
	 * サーバーソケットを閉じ、受信スレッドの終了を待つ
	 */
	public synchronized void stopReceiving() {
		if (commandReceiveThread == null) {
			return;
		}
		try {
			// acceptの待ちはcloseで解除される
			server.close();
			// join returns after run leaves its loop, which happens when accept throws because of
			// the close above.
			commandReceiveThread.join();
		} catch (IOException e) {
			logger.warning(e.getMessage());
		} catch (InterruptedException e) {
			logger.warning(e.getMessage());
		}
		logger.info("Command receive thread stop");
		// Clearing the field lets a later start open a new socket and thread.
		commandReceiveThread = null;
	}

	public Thread getCommandReceiveThread() {
		return commandReceiveThread;
	}

	/**
	 * 接続を受け付け、接続ごとにコマンドを受信するスレッドを起動する
	 */
	public void run() {
		try {
			while (true) {
				// Blocks until a client connects; any IOException, including the one caused by
				// stopReceiving's close, ends the loop.
				final Socket socket = server.accept();
				String remoteIPAddress = socket.getInetAddress().getHostAddress();
				// Rejected clients still get a thread, because the AUTH reply is written off the
				// accept thread.
				final boolean allowed = checkHost(allowHost, remoteIPAddress);
				if (!allowed) {
					logger.info("Client connect reject : " + remoteIPAddress);
				}
				// One thread per connection, so a slow command does not delay accepting the next
				// client.
				Thread thread = new Thread(new Runnable() {
					public void run() {
						receiveCommand(socket, allowed);
					}
				}, "Command " + remoteIPAddress);
				thread.setDaemon(true);
				thread.start();
			}
		} catch (IOException e) {
			// closeによる停止
			logger.info("Server socket closed " + e.getMessage());
		}
	}

	/**
	 * コマンドを受信し、対応するコマンドクラスで実行する。未定義のコードにはNACK、許可されないホストにはAUTHを返信する。
	 * 
	 * @param socket	クライアントとのソケット
	 * @param allowed	許可ホストからの接続の場合true
	 */
	private void receiveCommand(Socket socket, boolean allowed) {
		try {
			// The ObjectInputStream constructor blocks until it reads the peer's stream header, so
			// the client must create and flush its ObjectOutputStream before waiting for any
			// reply, AUTH included.
			ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
			ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
			if (!allowed) {
				CommandInfo auth = new CommandInfo();
				auth.setCode("AUTH");
				oos.writeObject(auth);
				oos.flush();
				return;
			}
			// Exactly one object is read per connection; anything that is not a CommandInfo throws
			// ClassCastException, which is logged below.
			CommandInfo com = (CommandInfo) ois.readObject();
			logger.info("Command receive : " + com.getCode());
			// A null or unknown code finds no entry, because the map holds no null key.
			Class<? extends TemplateCommandImpl> command = COMMAND_LIST.get(com.getCode());
			if (command == null) {
				CommandInfo nack = new CommandInfo();
				nack.setCode("NACK");
				oos.writeObject(nack);
				oos.flush();
				return;
			}
			// A new command object per request, built through its no-argument constructor;
			// reflection failures are logged below and the socket closes without a reply.
			command.getDeclaredConstructor().newInstance().doInvoke(com, ois, oos);
		} catch (Exception e) {
			// Every failure, including one inside the command's own reply, is only logged; the
			// finally block still closes the socket.
			logger.warning("Abort command : " + e);
		} finally {
			closeSocket(socket);
		}
	}

	/**
	 * Closing the socket also closes both object streams built on it.
	 */
	private void closeSocket(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			logger.warning(e.getMessage());
		}
	}

	/**
	 * Holder class for the lazily created singleton.
	 */
	private static class SingletonResource {
		static final CommnadReceiveServer RESOURCE = new CommnadReceiveServer();
	}
}
