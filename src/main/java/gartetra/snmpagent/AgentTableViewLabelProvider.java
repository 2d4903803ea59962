/*
 * Supplies cell text and the default font for the agent table, treating each row element as a
 * String array indexed by the column constants below.
 */
package gartetra.snmpagent;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class AgentTableViewLabelProvider implements ITableLabelProvider, IFontProvider {
    /**
     * Header texts follow the same order as the index constants, so COLUMNS[OID] is the OID
     * header.
     */
    public static final String[] COLUMNS = new String[] {"No.", "OID Discription", "OID", "Value", "Type", "Access"};
    // Mibs total elements
	public static final int AGENT_ARRAY_COUNT = 6;
	public static final int AGENT_MIB_INSTANCE_NO = 0;
	public static final int OID_DESC = 1;
	public static final int OID = 2;
	public static final int VALUE = 3;
	public static final int TYPE = 4;
	public static final int ACCESS = 5;
	
	@Override
	public void addListener(ILabelProviderListener listener) {
		// no listener
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		// Returning true makes the viewer relabel an element on any property change.
		return true;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
		// no listener
	}
	
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		// The element must be a String array with more than columnIndex entries, otherwise the
		// cast or index throws; column 3 returns the row's VALUE entry.
		String[] test = (String[])element;
		return test[columnIndex];
	}

	@Override
	public Font getFont(Object element) {
		// Every row uses the JFace default font from the shared registry.
		FontRegistry fr = JFaceResources.getFontRegistry();
		return fr.get(JFaceResources.DEFAULT_FONT);		
	}
}
