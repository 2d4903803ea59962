package gartetra.database.access.model;

/**
 * It is a exception class about the part of manage and maintenance
 * in the Database Test.
 * 
 */
public class DatabaseTestException extends Exception{

	private static final long serialVersionUID = 4697604997654602312L;

	/**
	 * Creates the exception with no detail message. The other constructor passes its message to
	 * Exception.
	 */
	public DatabaseTestException(){
	}

	public DatabaseTestException( final String msg ){
			
			super( msg );
	}
}
