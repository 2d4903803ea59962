/*
 * Tests AbstractTableView's row sorting on plain lists and its two table sort methods on a live
 * SWT table. rows gives each row a key in column 0 and "row" plus its starting index in column 1,
 * so after a sort column 1 shows where each row came from. column pulls one column out for
 * comparison.
 */
package gartetra.common.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;

public class AbstractTableViewTest {

	private static List<String[]> rows(String... firstColumn) {
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; i < firstColumn.length; i++) {
			rows.add(new String[] { firstColumn[i], "row" + i });
		}
		return rows;
	}

	private static String[] column(List<String[]> rows, int column) {
		String[] texts = new String[rows.size()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = rows.get(i)[column];
		}
		return texts;
	}

	@Test
	public void sortsByTextAndByNumberInBothDirections() {
		List<String[]> rows = rows("10", "9", "100", "2");
		// A text sort compares character by character, so "10" < "100" < "2" < "9".
		AbstractTableView.sortRows(rows, 0, false, false);
		assertArrayEquals(new String[] { "10", "100", "2", "9" }, column(rows, 0));
		// A numeric sort orders by value: 2, 9, 10, 100.
		AbstractTableView.sortRows(rows, 0, false, true);
		assertArrayEquals(new String[] { "2", "9", "10", "100" }, column(rows, 0));
		// Descending numeric gives 100, 10, 9, 2, which started at indexes 2, 0, 1 and 3, hence
		// row2, row0, row1, row3.
		AbstractTableView.sortRows(rows, 0, true, true);
		assertArrayEquals(new String[] { "100", "10", "9", "2" }, column(rows, 0));
		// Whole rows move together.
		assertArrayEquals(new String[] { "row2", "row0", "row1", "row3" }, column(rows, 1));
	}

	@Test
	public void emptyCellsSortFirstAndEqualKeysKeepTheirOrder() {
		// The second row has a null key, and the two "b" keys start at indexes 0 and 3.
		List<String[]> rows = rows("b", null, "a", "b");
		// Marks the later "b" so the test can check that it stays after the earlier one.
		rows.get(3)[1] = "second b";
		AbstractTableView.sortRows(rows, 0, false, false);
		// The null key sorts first, and the equal "b" keys keep their starting order.
		assertEquals(Arrays.asList(null, "a", "b", "b"), Arrays.asList(column(rows, 0)));
		assertEquals("second b", rows.get(3)[1]);
	}

	/** Needs a display (the README runs the tests under Xvfb). */
	@Test
	public void sortTableRewritesTheItemsAndReturnsTheNextDirection() {
		// Needs a real display, and the shell is disposed in the finally block even when an
		// assertion fails.
		Shell shell = new Shell(Display.getDefault());
		try {
			Table table = new Table(shell, SWT.NONE);
			new TableColumn(table, SWT.LEFT);
			new TableColumn(table, SWT.LEFT);
			for (String[] row : rows("3", "1", "2")) {
				TableItem item = new TableItem(table, SWT.NONE);
				item.setText(row);
				// Each item keeps its whole row array as data, and the test later checks that this
				// data moves with the item's text.
				item.setData(row);
			}
			// The anonymous subclass only supplies an empty setResizedTableColumnWidth, so the
			// sort methods can be called without a real view.
			AbstractTableView view = new AbstractTableView() {
				protected void setResizedTableColumnWidth() {
				}
			};
			// Ascending integer sort of "3", "1", "2" puts "1" first together with its row1 cell
			// and data, and "3" (row0) last. It returns true.
			assertTrue(view.sortIntegerTable(table, 0, false));
			assertEquals("1", table.getItem(0).getText(0));
			assertEquals("row1", ((String[]) table.getItem(0).getData())[1]);
			assertEquals("row0", table.getItem(2).getText(1));
			// A descending text sort on column 1 puts row2 first and returns false.
			assertEquals(false, view.sortTable(table, 1, true));
			assertEquals("row2", table.getItem(0).getText(1));
		} finally {
			shell.dispose();
		}
	}
}
