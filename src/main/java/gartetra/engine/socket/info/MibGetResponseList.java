package gartetra.engine.socket.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of a MIB get or set: the result code and the variables returned.
 */
public class MibGetResponseList implements Serializable {
	private static final long serialVersionUID = 2283390460571904513L;

	private String resultCode;
	/**
	 * Starts empty, not null, so a reply with no variables still gives an empty list.
	 */
	private ArrayList<MibGetResponse> mibGetResponseList = new ArrayList<MibGetResponse>();

	public MibGetResponseList() {
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String value) {
		resultCode = value;
	}

	/**
	 * Appends one variable of the reply.
	 *
	 * @param response the variable
	 */
	public void listadd(MibGetResponse response) {
		mibGetResponseList.add(response);
	}

	/**
	 * Returns the held list itself, not a copy.
	 */
	public ArrayList<MibGetResponse> getMibGetResponseList() {
		return mibGetResponseList;
	}
}
