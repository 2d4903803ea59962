package gartetra.engine.server.xmlsocket;

/**
 *  Flash Policy Exception class
 */
public class FlashPolicyException extends Exception {
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default Constructor
	 */
	public FlashPolicyException(){
	}
	
	/**
	 * Super Constructor
	 * 
	 * @param msg Exception String
	 */
	public FlashPolicyException(String msg){
		// The message is passed on unchanged to Exception.
		super(msg);
	
	}
}
