/*
 * Writes the contents of an SWT table to a CSV file. The public method collects the column
 * headings and then each item's text per column into string arrays. The package-level overload
 * joins each array with commas and writes it as one line. The single instance is built by the
 * holder class on the first getInstance call.
 */
package gartetra.snmpmanager;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * テーブルの内容をCSVファイルに出力します。
 * 
 */
public final class TableDataCsvFileOutput
{

	/** ログの出力 */
	private static Logger logger;

	/**
	 * コンストラクタ。
	 * 
	 */
	private TableDataCsvFileOutput()
	{
		// The logger field is static but is only assigned here, so it is set when the holder class
		// creates the instance, before writeCSVFile can log.
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * テーブルの列見出しと各行の表示文字列をCSVファイルに出力します。
	 * 
	 * @param csvFile
	 *            出力ファイル名
	 * @param table
	 *            出力するテーブル
	 * @throws FileNotFoundException
	 *             ファイルが作成できない場合
	 * @throws IOException
	 *             書き込みに失敗した場合
	 */
	public void writeCSVFile(String csvFile, Table table) throws FileNotFoundException,
			IOException
	{
		int columnCount = table.getColumnCount();
		List<String[]> lines = new ArrayList<String[]>();

		String[] header = new String[columnCount];
		for (int i = 0; i < columnCount; i++)
		{
			header[i] = table.getColumn(i).getText();
		}
		lines.add(header);

		for (TableItem item : table.getItems())
		{
			String[] line = new String[columnCount];
			for (int i = 0; i < columnCount; i++)
			{
				line[i] = item.getText(i);
			}
			lines.add(line);
		}
		writeCSVFile(csvFile, lines);
	}

	/**
	 * 各行をカンマ区切りで出力します。
	 * 
	 * @param csvFile
	 *            出力ファイル名
	 * @param lines
	 *            出力する行
	 * @throws IOException
	 *             書き込みに失敗した場合
	 */
	void writeCSVFile(String csvFile, List<String[]> lines) throws IOException
	{
		BufferedWriter bw = null;
		try
		{
			// OutputStreamWriter without a charset encodes with the platform default encoding.
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(csvFile)));
			for (String[] line : lines)
			{
				StringBuilder buffer = new StringBuilder();
				for (int i = 0; i < line.length; i++)
				{
					if (i > 0)
					{
						buffer.append(",");
					}
					String cell = line[i];
					// A null cell is appended by StringBuilder as the text "null".
					if (cell != null
							&& (cell.indexOf(',') >= 0 || cell.indexOf('"') >= 0
									|| cell.indexOf('\n') >= 0 || cell.indexOf('\r') >= 0))
					{
						// Quotes are doubled and the cell is wrapped, so a,"b is written as
						// "a,""b".
						cell = "\"" + cell.replace("\"", "\"\"") + "\"";
					}
					buffer.append(cell);
				}
				bw.write(buffer.toString());
				// newLine writes the platform line separator, so line endings differ between
				// systems.
				bw.newLine();
			}
			bw.flush();
			logger.info("CSV file output : " + csvFile + " lines=" + lines.size());
		}
		finally
		{
			// bw stays null when the file cannot be opened; otherwise it is closed even if a write
			// throws.
			if (bw != null)
			{
				bw.close();
			}
		}
	}

	/**
	 * インスタンスを取得します。
	 * 
	 * @return TableDataCsvFileOutput
	 */
	public static TableDataCsvFileOutput getInstance()
	{
		return SingletonResource.RESOURCE;
	}

	/**
	 * シングルトン・リソースです。
	 * 
	 */
	private static class SingletonResource
	{

		/** シングルトンリソース */
		private static final TableDataCsvFileOutput RESOURCE = new TableDataCsvFileOutput();
	}
}
