package gartetra.engine.socket.info;

import java.io.Serializable;

/**
 * User name and password sent ahead of every engine command and checked by the engine.
 */
public class AuthenticationInfo implements Serializable {
	/**
	 * Keep this unchanged, or an older peer cannot read the stream.
	 */
	private static final long serialVersionUID = -3628500538012883497L;

	/**
	 * These values travel with every command, so they are set once and reused.
	 */
	private String userName;
	/** Sent as plain text inside the serialized stream. */
	private String password;

	public AuthenticationInfo() {
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String value) {
		userName = value;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String value) {
		password = value;
	}
}
