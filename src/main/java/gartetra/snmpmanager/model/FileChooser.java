/*
 * Shows a Swing file chooser that starts in the working directory and returns the absolute path of
 * the file the user picks. It returns null on cancel or when the chooser cannot be created. An
 * optional row of FILE_CHOOSER sets the preselected file name and an extension filter. The row's
 * fields are read through the index constants.
 */
package gartetra.snmpmanager.model;

import java.io.File;
import java.security.AccessControlException;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.filechooser.FileFilter;

/**
 * ファイル選択ダイヤログクラス
 */
public class FileChooser {
    /* File Input/Output ダイアログ用定数宣言 */
	public static final String CSVFILE_INPUT = "CSV File Input Select";
	/**
	 * These constants are ready-made titles that callers can pass as dialogTitle.
	 */
	public static final String CSVFILE_OUTPUT = "CSV File Output Select";
    public static final String XMLFILE_INPUT = "XML File Input Select";
    public static final String XMLFILE_OUTPUT = "XML File Output Select";
    public static final String TITLE_DATABASA_SELECT = "Database File Select";
    public static final String NEW_DATABASA_SELECT = "New Database File Select";
    /* ファイルチューザ定義 */
    public static final String[][] FILE_CHOOSER = {
        {".csv","CSVファイル(*.csv)"     , "*.csv"}, // csv file definition
        {".xml","XMLファイル(*.xml)"     , "*.xml"}  // xml file definition
    };
    /* FILE_CHOOSER のインデックス指定 */
    public static final int CSV_FILE = 0;
    /**
     * CSV_FILE and XML_FILE choose a row of FILE_CHOOSER. The other three pick a field within that
     * row, for example FILE_CHOOSER[CSV_FILE][SELECTED_FILE] is "*.csv".
     */
    public static final int XML_FILE = 1;
    public static final int FILE_FILTER_EXTENSION = 0;
    public static final int FILE_FILTER_DESCRIPTION = 1;
    public static final int SELECTED_FILE = 2;
    
    private static Logger logger;
    /**
     * The title is overwritten on each call to getChooserFile.
     */
    private String title;
 
    public FileChooser() {
		logger = Logger.getLogger(this.getClass().getName());
    }
    /**
     * <p>ファイルダイヤログを出力あらわれたチューザで選択された、
     * ファイルの物理パスを返す
     * <p>ファイルのタイプは FILE_CHOOSER の要素（拡張子、説明、初期選択ファイル）で指定する
     * <ul>
     * <li>FILE_CHOOSER[FileChooser.CSV_FILE]:CSVファイル</li>
     * <li>FILE_CHOOSER[FileChooser.XML_FILE]:XMLファイル</li>
     * </ul>
     * <p> [注] cancel時はnullを返す。
     * @param dialogTitle ダイアログタイトル（nullの場合はデフォルトタイトル）
     * @param fileExtension 拡張子、説明、初期選択ファイルの配列（nullの場合はフィルタなし）
     * @return 選択したファイルの物理パス
     */
    public String getChooserFile(String dialogTitle,String[] fileExtension) {
        JFileChooser fileChooser = null;
        String selectedFileName = null;
        int fileChooserDialogReturn;

        // A null title falls back to TITLE_DATABASA_SELECT.
        if (dialogTitle == null) {
        	this.title = TITLE_DATABASA_SELECT;
        } else {
        	this.title = dialogTitle;
        }
        try {
        	// The "." start directory is the working directory. If a security manager refuses
        	// access, the constructor throws AccessControlException, and null is returned without
        	// showing a dialog.
        	fileChooser = new JFileChooser(".");
        }catch (AccessControlException e) {
        	return selectedFileName;
        }
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        /* Dialogのタイトル設定 */
        fileChooser.setDialogTitle(this.title);
        
        // With a null array, no file is preselected and every file is listed.
        if (fileExtension != null) {
        	fileChooser.setSelectedFile(new FileSelect(fileExtension));
        	// 拡張子でフィルタする
        	fileChooser.setFileFilter(new FileFilterEx(fileExtension));
        }
        JLabel fileChooserDialogLabel = new JLabel();
        // An unattached JLabel serves as the parent. Any result other than APPROVE_OPTION, such as
        // cancel or an error, returns null.
        fileChooserDialogReturn = fileChooser.showOpenDialog(fileChooserDialogLabel);
        if (fileChooserDialogReturn != JFileChooser.APPROVE_OPTION) {
        	return selectedFileName;
        }
        /* フルパスファイル名を取得設定 */
        selectedFileName = fileChooser.getSelectedFile().getAbsolutePath();
		return selectedFileName;
    }
    /**
     * 選択されたファイルをセットする
     */
    private final class FileSelect extends File {
		/**
		 * @param fileFilter FILE_CHOOSER の要素
		 */
		private FileSelect(String[] fileFilter) {
			// The third field of the row is used as the initial file name, e.g. "*.csv" for the
			// CSV row.
			super(fileFilter[SELECTED_FILE]);
		}

    }
    /**
     * 与えられた拡張子でファイルを選択するためのフィルター
     */
    private final class FileFilterEx extends FileFilter {
        private String extension;
        private String description;

		private FileFilterEx(String[] fileFilter) {
			extension = fileFilter[FILE_FILTER_EXTENSION];
			description = fileFilter[FILE_FILTER_DESCRIPTION];
		}
		/* (非 Javadoc)
		 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
		 */
		@Override
		public boolean accept(File f) {
			// Directories always pass the filter so the user can still move between folders. A
			// plain file passes only if its name ends with the extension: with ".csv", "data.csv"
			// passes, but "data.CSV" does not, because endsWith is case-sensitive.
			if (f.isDirectory()) {
				return true;
			}
			return f.getName().endsWith(extension);
		}
		/* (非 Javadoc)
		 * @see javax.swing.filechooser.FileFilter#getDescription()
		 */
		@Override
		public String getDescription() {
			return description;
		}

    }
}
