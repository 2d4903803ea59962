/*
 * Accepts XML socket clients on a configured port in one daemon thread. The thread runs the
 * singleton's own run method. Each accepted connection is checked against the configured
 * allowed-host setting. Rejected sockets are closed, and allowed ones are tracked in socketList
 * and handed to a new XMLSocketThread. startXMLSocketServerThread must open the server socket
 * before the thread starts. stopXMLSocketServerReceiving closes that socket to end the accept
 * loop, then waits for run's cleanup, which closes every tracked client socket.
 */
package gartetra.engine.server.xmlsocket;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import gartetra.engine.command.control.AbstractConnectClientCheck;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.resource.SystemResourceFileParse;

/**
 * XMLSocket Server Class
 * 
 */
public final class XMLSocketServer
extends AbstractConnectClientCheck
implements Runnable{
	
    private static Logger logger = null;
    private ServerSocket server = null;
    /**
     * Kept so that run's finally block can close every client on shutdown; closed sockets are
     * pruned from it on each new accept.
     */
    private List<Socket> socketList =
        Collections.synchronizedList( new LinkedList<Socket>() );
    private Thread xmlSocketServerThread = null;
    private SystemResourceFileParse resourceInfo = null;
    private int port = 0;

    private String allowHost = null;

    private XMLSocketServer(){
		logger = Logger.getLogger(this.getClass().getName());
		/*
		 * configファイル取得
		 */ 
		resourceInfo = SystemResourceConfig.getInstance().getResourceFileParse();

		// parseInt throws if the configured port is not a number, and since this runs inside the
		// holder's static initializer, getInstance would then fail.
		port = Integer.parseInt(resourceInfo.getResourceInfo().getXmlSocketPort());
		allowHost = resourceInfo.getResourceInfo().getXmlsocketAllowHost();
	}

	public static XMLSocketServer getInstance() {	
		return SingletonResource.RESOURCE;
	}
	
	 /**
	  * Opens the ServerSocket before starting the thread, because run calls server.accept()
	  * straight away and would fail on a null server.
	  */
	 public void startXMLSocketServerThread() throws IOException{
    	
        /*
    	 * ソケットサーバ起動
    	 */
    	server = new ServerSocket(port);
    	logger.info( "Create server socket : " + server.getLocalPort() );
		/*
		 * xmlsocket 受信スレッド起動
		 */     	
    	xmlSocketServerThread = new Thread(SingletonResource.RESOURCE);   
     	// As a daemon, the accept thread does not keep the JVM running by itself.
     	xmlSocketServerThread.setDaemon(true);
     	xmlSocketServerThread.start();
     }
	 
	 /*
	  * Server Socket stop 
	  */
	 public void stopXMLSocketServerReceiving(){
		 
		// Returns at once if the thread was never started or has already been stopped.
		if( xmlSocketServerThread == null) { return;}
		
        // An interrupt does not unblock ServerSocket.accept(); closing the server socket below is
        // what makes accept throw and ends the loop in run.
        xmlSocketServerThread.interrupt();
        if( server != null)
        {
            try{
            	
                server.close();
            }
            catch (IOException e1)
            {
            	logger.warning( e1.getMessage() );
                e1.printStackTrace();
            }
            
            // Polls once a second until run's finally block has closed all client sockets and the
            // thread has exited.
            while( xmlSocketServerThread != null && xmlSocketServerThread.isAlive() ){
            	try {
    				Thread.sleep(1000);
    			} catch (InterruptedException e) {
    				logger.warning( e.getMessage() );
    				e.printStackTrace();
    			}
            }

            server = null;
        }
        
        logger.info("XML Socket receive thread stop");
        xmlSocketServerThread = null;	 
	 }

/*************************** implements run ******************************/
	
	public void run(){

		try {
            do
            {
            	Socket socket = server.accept();
            	try{
            	logger.info("Accept Address : "+socket.getInetAddress().getHostAddress()+" : port :"+socket.getLocalPort());

				logger.info("allowHost : "+allowHost);

            	//set keep alive
            	socket.setKeepAlive(true);
            	//client remote address
            	String remoteIPAddress = socket.getInetAddress().getHostAddress();
            	logger.info("Connect remote IP Address : "+remoteIPAddress);

				// When checkHost returns false, the socket is closed at once and no
				// XMLSocketThread is started for it.
				boolean isAllowClient = checkHost(allowHost, remoteIPAddress);
				if(isAllowClient == false){

					//接続拒否元からの情報を取得しないようにするため、接続をcloseしてcontinue
					try{
						socket.close();
					}catch(IOException e){
						logger.warning("Reject socket close error"+e.getMessage());
						e.printStackTrace();
					}

					continue;
				}else{

					// Iterating a synchronizedList needs a manual lock on the list, because the
					// lock inside the wrapper does not cover an iterator.
					synchronized(socketList){
						Iterator<Socket> it = socketList.iterator();
						while(it.hasNext()){
							if(it.next().isClosed()){ it.remove(); }
						}
					}
					socketList.add(socket);
					logger.info("Client address = " + socket.getLocalSocketAddress());
					logger.info("Client port = " + socket.getLocalPort());
				}

                // Each allowed client gets its own thread, given the remote IP that was read
                // before the check.
                XMLSocketThread xmlthread = new XMLSocketThread(socket);
                xmlthread.startXMLSocketThread(remoteIPAddress);
            	}catch(IOException e){
            		logger.warning("Client socket setup error"+e.getMessage());
            		try{
            			socket.close();
            		}catch(IOException e2){
            			logger.warning(e2.getMessage());
            		}
            	}
                
            }while (true);
        }
        catch (IOException ex)
        {
            // A closed server socket means stopXMLSocketServerReceiving (or finalize) ended the
            // loop on purpose, so the exception is logged as info rather than as a warning.
            if(server.isClosed()){
            	logger.info("Server socket closed "+ex.getMessage());
            }else{
            	logger.warning(ex.getMessage());
            }
        }finally{
        	// Closes each tracked client even if an earlier close fails, then empties the list and
        	// closes the server socket.
        	for(int i=0; i<socketList.size(); i++){
        		Socket test = socketList.get(i);
        		try {
        			logger.info( "Closed socket = " + i );
        			test.close();
				} catch (IOException e) {
					logger.warning( e.getMessage() );
					e.printStackTrace();
				}
        	}
        	socketList.clear();
        	if(server != null){
        		try {
					server.close();
				} catch (IOException e) {
					logger.warning( e.getMessage() );
					e.printStackTrace();
				}
			}
        }

	}
    
    public Thread getXmlSocketServerThread() {
        return xmlSocketServerThread;
    }

    /**
     * Closes the server socket if the object is ever collected while it is still open.
     */
    protected void finalize() throws Throwable {
    	super.finalize();
        if(server != null){
        	server.close();
        }
    }
    
    private static class SingletonResource {
		
	    static final 
	    	XMLSocketServer RESOURCE = new XMLSocketServer();
	}

}
