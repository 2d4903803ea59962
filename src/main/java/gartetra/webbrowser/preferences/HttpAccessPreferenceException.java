/*
 * Checked exception signalling that the HTTP access preferences could not be read.
 */
package gartetra.webbrowser.preferences;

public class HttpAccessPreferenceException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public HttpAccessPreferenceException() {
		super();
	}

	public HttpAccessPreferenceException(String msg) {
		super(msg);
	}
}
