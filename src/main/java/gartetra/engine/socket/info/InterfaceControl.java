package gartetra.engine.socket.info;

import java.io.Serializable;

/**
 * Selects the interface statistics to read: the OID and the mode of the values.
 */
public class InterfaceControl implements Serializable {
	/**
	 * This must match on both ends of the stream.
	 */
	private static final long serialVersionUID = -4210510651926632891L;

	private String oid;
	/**
	 * The mode is free text. No values are checked here.
	 */
	private String mode;

	public InterfaceControl() {
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String value) {
		oid = value;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String value) {
		mode = value;
	}
}
