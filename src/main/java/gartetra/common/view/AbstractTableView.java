package gartetra.common.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.part.ViewPart;

/**
 * Common part of the table views. Every row of the tables holds its cell texts as a String array
 * in TableItem.getData(); the column sorts reorder the rows by these arrays.
 */
public abstract class AbstractTableView extends ViewPart {

	/**
	 * Create the view contents.
	 * 
	 * @param parent
	 *            Composite
	 */
	public void createPartControl(Composite parent) {
	}

	/**
	 * Focus function.
	 */
	public void setFocus() {
	}

	/**
	 * @return TableViewer of the view, null when the view has none
	 */
	public TableViewer getViewer() {
		return null;
	}

	/**
	 * @return Table of the view's viewer, null when the view has no viewer
	 */
	public Table getTable() {
		TableViewer viewer = getViewer();
		return viewer == null ? null : viewer.getTable();
	}

	/**
	 * Update table column width.
	 */
	protected abstract void setResizedTableColumnWidth();

	/**
	 * Sort the rows by the text of a column.
	 * 
	 * @param table
	 *            Table
	 * @param column
	 *            column index
	 * @param direction
	 *            false: ascending, true: descending
	 * @return the direction for the next sort of the column
	 */
	protected boolean sortTable(Table table, int column, boolean direction) {
		return sortItems(table, column, direction, false);
	}

	/**
	 * Sort the rows by the integer value of a column.
	 * 
	 * @param table
	 *            Table
	 * @param column
	 *            column index
	 * @param direction
	 *            false: ascending, true: descending
	 * @return the direction for the next sort of the column
	 */
	protected boolean sortIntegerTable(Table table, int column, boolean direction) {
		return sortItems(table, column, direction, true);
	}

	/**
	 * Every item's data must be a String[] with an entry at the column index. Other data fails the
	 * cast, and a shorter row fails the index.
	 */
	private boolean sortItems(Table table, int column, boolean direction, boolean isInteger) {
		TableItem[] items = table.getItems();
		List<String[]> rows = new ArrayList<String[]>();
		for (TableItem item : items) {
			rows.add((String[]) item.getData());
		}
		sortRows(rows, column, direction, isInteger);
		// The items stay in place; each one gets the row of its new position.
		for (int i = 0; i < items.length; i++) {
			// The data is set as well as the text, so the next sort starts from the new order.
			items[i].setText(rows.get(i));
			items[i].setData(rows.get(i));
		}
		// The flipped flag makes repeated clicks alternate: false sorts ascending now and returns
		// true, so the next sort is descending.
		return !direction;
	}

	/**
	 * Sort rows (String arrays) by one column.
	 * 
	 * @param rows
	 *            rows to sort
	 * @param column
	 *            column index
	 * @param direction
	 *            false: ascending, true: descending
	 * @param isInteger
	 *            compare the column as integers
	 */
	static void sortRows(List<String[]> rows, final int column, final boolean direction,
			final boolean isInteger) {
		// Collections.sort is stable, so rows with equal cells keep their relative order.
		Collections.sort(rows, new Comparator<String[]>() {
			public int compare(String[] row1, String[] row2) {
				// A null cell compares as "", which sorts before any text in ascending order.
				String text1 = row1[column] == null ? "" : row1[column];
				String text2 = row2[column] == null ? "" : row2[column];
				// Integer mode trims spaces, so " 42" is 42. A null, empty or non-numeric cell
				// throws NumberFormatException, and the table is left unchanged. Text mode is
				// case-sensitive: "B" sorts before "a".
				int result = isInteger ? Integer.compare(Integer.parseInt(text1.trim()),
						Integer.parseInt(text2.trim())) : text1.compareTo(text2);
				// Negating is safe here, because neither comparison can return Integer.MIN_VALUE.
				return direction ? -result : result;
			}
		});
	}
}
