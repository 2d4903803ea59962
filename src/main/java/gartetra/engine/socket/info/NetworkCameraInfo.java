/*
 * Holds the access settings of one network camera as strings: address, user name, password,
 * refresh period, control URL and JPEG URL. Values are stored exactly as given. The refresh period
 * is kept as text, not as a number, so readers must convert it themselves.
 */
package gartetra.engine.socket.info;

import java.io.Serializable;

/**
 * Access settings of a network camera.
 */
public class NetworkCameraInfo implements Serializable {
	private static final long serialVersionUID = 7052508346564528104L;

	private String ipaddress;
	private String userName;
	private String password;
	private String refreshPeriod;
	private String controlURL;
	private String jpegURL;

	public NetworkCameraInfo() {
	}

	public String getIpaddress() {
		return ipaddress;
	}

	public void setIpaddress(String value) {
		ipaddress = value;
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

	public String getRefreshPeriod() {
		return refreshPeriod;
	}

	public void setRefreshPeriod(String value) {
		refreshPeriod = value;
	}

	public String getControlURL() {
		return controlURL;
	}

	public void setControlURL(String value) {
		controlURL = value;
	}

	public String getJpegURL() {
		return jpegURL;
	}

	public void setJpegURL(String value) {
		jpegURL = value;
	}
}
