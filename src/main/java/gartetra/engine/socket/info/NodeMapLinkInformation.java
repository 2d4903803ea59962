/*
 * Carries a sub-command and two raw lists of node addresses, stored by reference so the lists
 * passed to the setters are the very ones the getters return. Elements are unchecked, so readers
 * cast each one themselves.
 */
package gartetra.engine.socket.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * Description: Link Table Information
 * </p>
 */

public class NodeMapLinkInformation implements Serializable {
	private static final long serialVersionUID = -5832025707575225786L;
	private String subCommand;

	private ArrayList node0address;
	private ArrayList node1address;

	public String getSubCommand() {
		return subCommand;
	}

	public void setSubCommand(String value) {
		subCommand = value;
	}

	public ArrayList getNode0address() {
		return node0address;
	}

	public ArrayList getNode1address() {
		return node1address;
	}

	public void setNode0address(ArrayList list) {
		node0address = list;
	}

	public void setNode1address(ArrayList list) {
		node1address = list;
	}
}
