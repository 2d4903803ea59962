/*
 * Checks that TableDataCsvFileOutput writes either a list of string arrays or an SWT Table's
 * column headers and item texts as one comma-joined line per row, replacing the file's earlier
 * content. It also checks that an unreachable path raises FileNotFoundException.
 */
package gartetra.snmpmanager;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;

public class TableDataCsvFileOutputTest {

	@Test
	public void writesOneCommaSeparatedLinePerRowAndReplacesTheFile() throws Exception {
		File csv = File.createTempFile("oidtable", ".csv");
		try {
			// Four lines of earlier content; the exact four-line result below shows the write
			// replaces them instead of appending after them.
			Files.write(csv.toPath(), Arrays.asList("old", "old", "old", "old"));
			List<String[]> lines = Arrays.asList(new String[] { "OID", "Value" },
					new String[] { "1.3.6.1.2.1.1.5.0", "host" }, new String[] { "", "" },
					new String[] { "1.3.6.1.2.1.1.1.0", "Linux, \"x86_64\"" });
			TableDataCsvFileOutput.getInstance().writeCSVFile(csv.getPath(), lines);
			// A field holding a comma or quote is wrapped in quotes with each inner quote doubled,
			// so Linux, "x86_64" becomes "Linux, ""x86_64""". The all-empty row gives a lone
			// comma.
			assertEquals(Arrays.asList("OID,Value", "1.3.6.1.2.1.1.5.0,host", ",", "1.3.6.1.2.1.1.1.0,\"Linux, \"\"x86_64\"\"\""),
					Files.readAllLines(csv.toPath()));
		} finally {
			csv.delete();
		}
	}

	@Test(expected = FileNotFoundException.class)
	public void aPathThatCannotBeCreatedIsReported() throws Exception {
		// The parent directory does not exist under the working directory, so opening the file
		// fails even with no rows to write.
		TableDataCsvFileOutput.getInstance().writeCSVFile(
				new File("no-such-dir-ui8", "x.csv").getPath(), Arrays.<String[]>asList());
	}

	/** Needs a display (the README runs the tests under Xvfb). */
	@Test
	public void writesTheHeaderAndTheTextsTheTableHolds() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		File csv = File.createTempFile("oidtable", ".csv");
		try {
			Table table = new Table(shell, SWT.NONE);
			new TableColumn(table, SWT.LEFT).setText("OID");
			new TableColumn(table, SWT.LEFT).setText("Value");
			new TableItem(table, SWT.NONE).setText(new String[] { "1.3.6.1.2.1.1.1.0", "Linux" });
			new TableItem(table, SWT.NONE).setText(new String[] { "1.3.6.1.2.1.1.3.0", "" });
			TableDataCsvFileOutput.getInstance().writeCSVFile(csv.getPath(), table);
			// The empty second cell still gets its separator, so that line ends in a comma.
			assertEquals(Arrays.asList("OID,Value", "1.3.6.1.2.1.1.1.0,Linux", "1.3.6.1.2.1.1.3.0,"),
					Files.readAllLines(csv.toPath()));
		} finally {
			shell.dispose();
			csv.delete();
		}
	}
}
