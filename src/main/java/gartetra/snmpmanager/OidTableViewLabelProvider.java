/*
 * Supplies the text and font for rows of a JFace table whose elements are String arrays, one entry
 * per column in the order of the column constants. The viewer calls getColumnText for each cell
 * and getFont for each row. No images are drawn and listener registration is ignored, so the
 * provider keeps no state and has nothing to release.
 */
package gartetra.snmpmanager;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * MibOidTableView内のテーブル項目ラベルプロパイダを作成します。
 *  
 */
public class OidTableViewLabelProvider implements ITableLabelProvider,
		IFontProvider
{
	/** 選択されたOIDのMIB情報表示用テーブルヘッダ */
	public static final String[] HEADER_COLUMNS = { "OID Discription", "OID",
			"Value", "Type", "Access" };

	/** 選択されたOIDのMIB情報表示用配列カウント */
	public static final int MANAGER_TABLE_ARRAY_COUNT = 5;
	
	/** 選択されたOIDのMIB英語表記表示用列 */
	public static final int OID_DESC = 0;
		
	/** 選択されたOID表示用列 */
	public static final int OID = OID_DESC + 1;

	/** 選択されたOIDの値表示用列 */
	public static final int VALUE = OID + 1;
	
	/** 選択されたOIDの型表示用列 */
	public static final int TYPE = VALUE + 1;

	/** 選択されたOIDのアクセス表示用列 */
	public static final int ACCESS = TYPE + 1;

	@Override
	public Image getColumnImage(Object element, int columnIndex)
	{

		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex)
	{
		// Each element must be a String array with an entry for every column index the viewer asks
		// for. With five header columns that means indices 0 to 4; for example, the Value column
		// is index 2.
		String[] test = (String[]) element;

		return test[columnIndex];
	}

	@Override
	public void addListener(ILabelProviderListener listener)
	{
	}

	@Override
	public void dispose()
	{
	}

	@Override
	public boolean isLabelProperty(Object element, String property)
	{
		// Returning true makes the viewer relabel an element after any property change.
		return true;
	}

	@Override
	public void removeListener(ILabelProviderListener listener)
	{
	}

	@Override
	public Font getFont(Object element)
	{
		FontRegistry fr = JFaceResources.getFontRegistry();
		// The font comes from the shared JFace registry, so every row gets the same default font
		// and this provider does not dispose it.
		Font font = fr.get(JFaceResources.DEFAULT_FONT);

		return font;
	}

}
