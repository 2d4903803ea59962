package gartetra.engine.resource;

/**
 * Snmp agent configuration common to every version: the hosts allowed to send requests and the
 * v1/v2c communities.
 */
public class SnmpAgentConfigInfo {

	/**
	 * "all", or four dot-separated parts where "*" matches any value.
	 */
	private String allowHost;
	/**
	 * Plain fields with no checks. The parser leaves them null when the file or element is
	 * missing, and updateDocument writes null as an empty string.
	 */
	private String readCommunity;
	private String writeCommunity;

	public String getAllowHost() {
		return allowHost;
	}

	public String getReadCommunity() {
		return readCommunity;
	}

	public String getWriteCommunity() {
		return writeCommunity;
	}

	public void setAllowHost(String allowHost) {
		this.allowHost = allowHost;
	}

	public void setReadCommunity(String readCommunity) {
		this.readCommunity = readCommunity;
	}

	public void setWriteCommunity(String writeCommunity) {
		this.writeCommunity = writeCommunity;
	}
}
