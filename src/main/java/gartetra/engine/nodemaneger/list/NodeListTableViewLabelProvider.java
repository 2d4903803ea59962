/*
 * Supplies the text and font for rows of the node list table. Each row element is a String array
 * whose positions follow the column titles below.
 */
package gartetra.engine.nodemaneger.list;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class NodeListTableViewLabelProvider implements
		ITableLabelProvider, IFontProvider {
	
	public static final String[] NODE_LIST_TABLE_COLUMNS
		= {"No.","Node Name","Group","IP Address",
		"Node register date","Last check date","Status"};
	
	/**
	 * The column indexes match positions in NODE_LIST_TABLE_COLUMNS and in each row array, from 0
	 * for the number to 6 for the status.
	 */
	public static final int NODE_LIST_COLUMN_NO = 0;
	
	public static final int NODE_LIST_COLUMN_NODENAME = 1;
	
	public static final int NODE_LIST_COLUMN_GROUP = 2;
	
	public static final int NODE_LIST_COLUMN_IPADDRESS = 3;
	
	public static final int NODE_LIST_COLUMN_NODE_REGISTER_DATE = 4;
	
	public static final int NODE_LIST_COLUMN_NODE_LAST_CHECK_DATE = 5;
	
	public static final int NODE_LIST_COLUMN_STATUS = 6;
	
	/**
	 * Constructor
	 */
	public NodeListTableViewLabelProvider() {
		super();
	}
	
	public void addListener(ILabelProviderListener listener) {
		
	}

	public void dispose() {
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		// An element that is not a String array throws ClassCastException. An array shorter than
		// seven entries throws ArrayIndexOutOfBoundsException for the later columns.
		String []test = (String []) element;
		return test[columnIndex];
	}
	
	public Font getFont(Object element) {
		FontRegistry fr = JFaceResources.getFontRegistry();
	    // Every row uses the same JFace default font.
	    return fr.get(org.eclipse.jface.resource.JFaceResources.DEFAULT_FONT);
	}

	public boolean isLabelProperty(Object element, String property) {
		// Returning true tells the viewer that a change to any property can alter the labels.
		return true;
	}

	public void removeListener(ILabelProviderListener listener) {
	}

}
