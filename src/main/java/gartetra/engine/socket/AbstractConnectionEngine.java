/*
 * Looks up the engine's port, socket timeout and credentials in the shared engine resource
 * configuration when constructed. It then runs one request and reply exchange per call, each over
 * a fresh socket. Subclasses build a CommandInfo and pass it to communicationToEngine. That method
 * stamps the stored credentials onto the command and serializes it to the engine. It reads back
 * one object, turns a NACK or AUTH reply into EngineConnectException, and answers any other reply
 * with an ACK before returning it. Every connection setting comes from fields filled by the
 * constructor, so no subclass can send before super(engineAddress) has run.
 */
package gartetra.engine.socket;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.engine.resourceconfig.EngineResourceConfig;
import gartetra.engine.resourceconfig.EngineResourceInfo;
import gartetra.engine.socket.info.AuthenticationInfo;

public abstract class AbstractConnectionEngine {

	/**
	 * Static, so all instances and subclasses share it, and each construction replaces it with a
	 * logger named after the concrete subclass.
	 */
	private static Logger logger = null;	// ロガー
	
    protected String engineServerAddress;	// 接続エンジンアドレス
    protected int enginePort;	// ソケットポート
    /**
     * Milliseconds passed to Socket.setSoTimeout; it stays 0 when no configuration entry matched,
     * and 0 makes reads wait without limit.
     */
    protected int socketTimeout;	// ソケットタイムアウト
    
	// 認証
    protected AuthenticationInfo authInfo;
	protected String userName;
	protected  String password;

    
	/**
	 * 接続エンジンの情報を設定<br>
	 *
	 */
    public AbstractConnectionEngine( String engineAddress )
    {
		// ロガー
		logger = Logger.getLogger( getClass().getName());

    	// Engine アドレス
    	engineServerAddress = engineAddress;

		// Engine Resource
		String socketTimeoutString = "0";
		
		// Raw list of EngineResourceInfo entries; every element is cast, so any other type here
		// fails with ClassCastException.
		ArrayList engineList = EngineResourceConfig.getInstance().getEngineInfo().getEngineInfoList();

		String enginePortString = "";
		
		boolean isMuchEngineAddress = false;
		int i;
		// First pass: exact string match between the caller's address and each configured IP; the
		// first match wins because of the break.
		for( i=0; i<engineList.size(); ++i ) {
			String checkAddress = ((EngineResourceInfo)engineList.get( i )).getEngineIPaddress();
			if( engineAddress.equals( checkAddress ) ) {
				enginePortString = ((EngineResourceInfo)engineList.get( i )).getEnginePort();
				socketTimeoutString = ((EngineResourceInfo)engineList.get( i )).getEngineTimeout();
				
				// 認証
				userName = ((EngineResourceInfo)engineList.get( i )).getUserName();
				password = ((EngineResourceInfo)engineList.get( i )).getPassword();
				
				isMuchEngineAddress = true;
				break;
			}
		}
		
		// 一致しない場合、127.0.0.1 の設定をローカルホストのアドレスと照合する
		if( isMuchEngineAddress == false ) {
			for( i=0; i<engineList.size(); ++i ) {
				String checkAddress = ((EngineResourceInfo)engineList.get( i )).getEngineIPaddress();
				if( checkAddress.equals( "127.0.0.1" ) ) {
					String checkLocalEngineAddress = "";
					try {
						checkLocalEngineAddress = InetAddress.getLocalHost().getHostAddress();
					} catch (UnknownHostException e) {
						logger.warning( e.getMessage());
						e.printStackTrace();
					}
					if( engineAddress.equals( checkLocalEngineAddress ) ) {
						enginePortString = ((EngineResourceInfo)engineList.get( i )).getEnginePort();
						socketTimeoutString = ((EngineResourceInfo)engineList.get( i )).getEngineTimeout();
						
						// 認証
						userName = ((EngineResourceInfo)engineList.get( i )).getUserName();
						password = ((EngineResourceInfo)engineList.get( i )).getPassword();
						
						isMuchEngineAddress = true;
						break;
					}
				}
			}
		}
		
		// With no match, authInfo stays null and enginePort and socketTimeout stay 0, so a later
		// communicationToEngine connects to port 0 with no credentials.
		if( isMuchEngineAddress ) {
			
			// 認証
			try {
				// authInfo is built before the numbers are parsed, so it is set even when parsing
				// fails.
				authInfo = new AuthenticationInfo();
				authInfo.setUserName( userName );
				authInfo.setPassword( password );
				
				// The port is parsed before the timeout, so a bad timeout string still leaves a
				// valid port stored, while a bad port leaves both at 0.
				enginePort = Integer.parseInt( enginePortString );
				socketTimeout = Integer.parseInt( socketTimeoutString );
    		}catch( NumberFormatException e ) {
				logger.warning( "Engine port NumberFormatException" );
				logger.warning( new StringBuilder( "Engine address : " ).append( engineAddress ).toString() );
				logger.warning( new StringBuilder( "Engine port : " ).append( enginePortString ).toString() );
				logger.warning( new StringBuilder( "Engine timeout : " ).append( socketTimeoutString ).toString() );
				e.printStackTrace();
			}
		} else {
			logger.warning( new StringBuilder( "Not found Engine address : " ).append( engineAddress ).toString() );
		}
		
    }
    
    /**
     * Engineと接続する。
     * @param commandInfo		実行コマンド
     * @return					Engineからの返答
     * @throws {@link EngineConnectException}				Engineから異常通知
     * @throws IOException			ソケット異常
     */
    public Object communicationToEngine( CommandInfo commandInfo )	throws EngineConnectException, IOException
    {
		// 認証を設定
    	commandInfo.setAuthInfo( authInfo );

    	// 接続エンジンからの返信
    	Object responseObject = null;
    	
		// Socket connect
		Socket socket = null;
		ObjectOutputStream oos = null;
		InetAddress dstInetAddr;
		
		BufferedInputStream bis = null;
		ObjectInputStream ois = null;
		
    	try {
			dstInetAddr = InetAddress.getByName( engineServerAddress );
			// A new connection per call; nothing is pooled or reused between calls.
			socket = new Socket( dstInetAddr, enginePort );
			
			socket.setSoTimeout( socketTimeout );
			
			// コマンドの送信
			OutputStream os = socket.getOutputStream();
			// The ObjectInputStream constructor blocks until the engine's stream header arrives,
			// so the command is written and flushed before the input stream is created.
			oos = new ObjectOutputStream( os );
			oos.writeObject( commandInfo );
			oos.flush();
			
			// コマンドの受信
			bis = new BufferedInputStream(socket.getInputStream());
			ois = new ObjectInputStream(bis);
			
			try {
				// Exactly one object is read as the reply; an EOFException here means the engine
				// closed without answering, and the method returns null after the finally block
				// closes the streams.
				responseObject = ois.readObject();
			} catch ( EOFException ex ) {
				logger.warning( ex.getMessage());
				ex.printStackTrace();
				return null;
			}
			// Only CommandInfo replies are checked for a refusal code; any other type, such as an
			// ArrayList, is returned as-is.
			if( responseObject instanceof CommandInfo )	{
				if( ((CommandInfo)responseObject).getCode().equals( "NACK" )) {
					throw new EngineConnectException( "Nack receive" );
				}
				if( ((CommandInfo)responseObject).getCode().equals( "AUTH" )) {
					throw new EngineConnectException( "Authentication error" );
				}
			}
			
			// ACKを返信する
			CommandInfo ackCommnadInfo = new CommandInfo();
			ackCommnadInfo.setCode( "ACK" );
			oos.writeObject( ackCommnadInfo );
			oos.flush();

		} catch ( UnknownHostException ex ) {
			logger.warning( "Client communication UnknownHostException" );
			throw new EngineConnectException( 
						ex.getMessage()
						+ " Engine address = " 
						+ engineServerAddress
						+ " port = "
						+ enginePort
						);
		} catch (ConnectException e) {
			logger.warning(new StringBuilder( "ConnectException : " ).append( e.getMessage() ).toString() );
			throw new EngineConnectException( 
					e.getMessage()
					+ " Engine address = " 
					+ engineServerAddress
					+ " port = "
					+ enginePort
					);
		} catch ( ClassNotFoundException ex ) {
			logger.warning( "Client communication ClassNotFoundException" );
			throw new EngineConnectException( 
					ex.getMessage()
					+ " Engine address = " 
					+ engineServerAddress
					+ " port = "
					+ enginePort
					);
		} catch ( IOException ex ) {
			// Any other socket or stream failure reaches the caller unchanged as IOException.
			logger.warning( "Client communication IOException" );
			throw ex;
		} finally {
			
			// Each resource is closed in its own try, so a failure closing one is only logged and
			// does not stop the others from closing.
			if( oos != null )
	    	{
				try {
					oos.close();
				} catch (IOException e1) {
					logger.warning( e1.getMessage() );
					e1.printStackTrace();
				}
	    	}
			if( bis != null )
			{
				try {
					bis.close();
				} catch ( IOException e1 ) {
					logger.warning( e1.getMessage());
					e1.printStackTrace();
				}
			}
			if( socket != null )
			{
				try {
					socket.close();
				} catch ( IOException e1 ) {
					logger.warning( e1.getMessage());
					e1.printStackTrace();
				}
			}
		}
		
	    // Reached only on success; this is the engine's reply object, which callers cast to the
	    // type their command expects.
	    return responseObject;
    }
}
