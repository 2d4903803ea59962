/*
 * Checked exception raised for a failed agent data import, optionally with a message.
 */
package gartetra.snmpagent.model;

public class AgentDataImportException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public AgentDataImportException(){
		
	}
	
	public AgentDataImportException(String msg){
		super(msg);
	}

}
