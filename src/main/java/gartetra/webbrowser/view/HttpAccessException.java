/*
 * Checked exception with an optional message; it carries no extra state.
 */
package gartetra.webbrowser.view;

public class HttpAccessException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpAccessException() {
		super();
	}

	public HttpAccessException(String msg) {
		super(msg);
	}
}
