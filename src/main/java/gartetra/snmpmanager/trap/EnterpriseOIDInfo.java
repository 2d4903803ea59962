package gartetra.snmpmanager.trap;

/**
 * One enterprise under 1.3.6.1.4.1 of the enterprise OID list; the number is the map key in
 * EnterpriseOIDConfig.
 */
public class EnterpriseOIDInfo {

	/** company name */
	private final String company;

	/**
	 * company is null when the file entry has no company attribute.
	 */
	public EnterpriseOIDInfo(String company) {
		this.company = company;
	}

	public String getCompany() {
		return company;
	}
}
