/*
 * Sorts a table's rows when a column header is clicked. It does not move items; it rewrites each
 * item's text, data and imageColumn icon in sorted order. Every item's data must be the String[]
 * shown in its cells. The constructor registers the listener only on the columns that exist at
 * that time.
 */
package gartetra.engine.view.editorpart.common;

import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * 列見出しをクリックすると、その列の文字列で行を並べ替える（もう一度クリックすると逆順）。
 * 各行はsetData(String[])の配列を持つ。imageColumnの列のアイコンは行と一緒に移す。
 * 先頭の列（No.）は数値として比べる。
 */
public class TableColumnControlTableListener implements SelectionListener {

	private Table table;

	private int imageColumn;

	/**
	 * One flag for all columns that flips on each click. Sorting one column and then another
	 * therefore sorts the second descending.
	 */
	private boolean direction = true;

	/**
	 * @param table 対象のテーブル（列は作成済み）
	 * @param imageColumn アイコンを表示する列
	 */
	public TableColumnControlTableListener(Table table, int imageColumn) {
		this.table = table;
		this.imageColumn = imageColumn;
		TableColumn[] columns = table.getColumns();
		for (int i = 0; i < columns.length; i++) {
			columns[i].addSelectionListener(this);
		}
	}

	public void widgetSelected(SelectionEvent event) {
		if (!(event.widget instanceof TableColumn)) {
			return;
		}
		final int column = table.indexOf((TableColumn) event.widget);
		TableItem[] items = table.getItems();
		Object[][] rows = new Object[items.length][];
		for (int i = 0; i < items.length; i++) {
			// Pairs each row with its icon so the icon follows the row through the sort.
			rows[i] = new Object[] { items[i].getData(), items[i].getImage(imageColumn) };
		}
		final boolean ascending = direction;
		Arrays.sort(rows, new Comparator() {
			public int compare(Object o1, Object o2) {
				String s1 = ((String[]) ((Object[]) o1)[0])[column];
				String s2 = ((String[]) ((Object[]) o2)[0])[column];
				// Column 0 must hold integer text and compares numerically, so "10" sorts after
				// "9". Other columns compare as strings, where "10" comes before "9". Text that is
				// not a number makes Integer.valueOf throw.
				int result = column == 0 ? Integer.valueOf(s1).compareTo(Integer.valueOf(s2)) : s1.compareTo(s2);
				return ascending ? result : -result;
			}
		});
		for (int i = 0; i < items.length; i++) {
			items[i].setData(rows[i][0]);
			items[i].setText((String[]) rows[i][0]);
			items[i].setImage(imageColumn, (Image) rows[i][1]);
		}
		table.setSortColumn((TableColumn) event.widget);
		table.setSortDirection(ascending ? org.eclipse.swt.SWT.UP : org.eclipse.swt.SWT.DOWN);
		direction = !direction;
	}

	public void widgetDefaultSelected(SelectionEvent event) {
	}
}
