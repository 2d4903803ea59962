package gartetra.engine.socket.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The catalogue of selectable databases, as a list and as an array view of the same entries.
 */
public class DatabasePropertyInfoList implements Serializable {
	private static final long serialVersionUID = -6160823313307445621L;

	/**
	 * The list starts empty, so the getters return an empty list rather than null until
	 * setDatabasePropList(null) is called.
	 */
	private ArrayList<DatabasePropertyInfo> databasePropList = new ArrayList<DatabasePropertyInfo>();

	public ArrayList<DatabasePropertyInfo> getDatabasePropList() {
		// This returns the live list, so changes made by the caller change this object.
		return databasePropList;
	}

	public void setDatabasePropList(ArrayList<DatabasePropertyInfo> list) {
		// The caller's list is stored without a copy.
		databasePropList = list;
	}

	/**
	 * @return the entries copied into an array, in list order
	 */
	public DatabasePropertyInfo[] getDatabasePropInfoList() {
		// The array is a new copy, so replacing its slots leaves the list as it was. The entries
		// themselves are shared.
		return databasePropList.toArray(new DatabasePropertyInfo[databasePropList.size()]);
	}
}
