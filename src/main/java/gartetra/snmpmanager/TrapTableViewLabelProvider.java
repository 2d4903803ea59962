/*
 * Supplies cell text and font for the trap table, where each element is a String[] whose index
 * equals the column index. The index constants and COLUMNS fix the seven column positions and
 * their header texts, which the table view uses to build its columns.
 */
package gartetra.snmpmanager;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class TrapTableViewLabelProvider implements ITableLabelProvider,
		IFontProvider {

	public static final int TRAP_ARRAY_COUNT = 7;
	public static final int TRAP_NO = 0;
	public static final int SNMPVERSION = 1;
	public static final int ENTERPRISE_OID = 2;
	public static final int AGENT_ADDRESS = 3;
	public static final int GENERIC_TRAP_CODE = 4;
	public static final int SPECIFIC_TRAP = 5;
	public static final int TIMESTAMP = 6;

	public static final String COLUMNS[] = { "No", "Version", "Enterprise",
			"Agent Address", "Generic-Trap", "Specific-Trap", "Time stamp" };

	public void addListener(ILabelProviderListener listener) {
	}

	public void dispose() {
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		String[] test = (String[]) element;
		// An element with fewer than seven entries throws ArrayIndexOutOfBoundsException for the
		// later columns.
		return test[columnIndex];
	}

	public Font getFont(Object element) {
		FontRegistry fr = JFaceResources.getFontRegistry();
		// Every row uses the default font from the JFace font registry.
		return fr.get("org.eclipse.jface.defaultfont");
	}

	public boolean isLabelProperty(Object element, String property) {
		// Returning true means a change to any property refreshes the label.
		return true;
	}

	public void removeListener(ILabelProviderListener listener) {
	}
}
