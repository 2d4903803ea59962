/*
 * Supplies two JFace actions for the OID instance table: one empties the table widget and
 * refreshes the OID table viewer, and the other writes the table's contents to a CSV file. The
 * export asks for a save path in an SWT file dialog, then passes the path and the table to the
 * shared TableDataCsvFileOutput instance. Failures are logged and shown in an error box.
 */
package gartetra.snmpmanager.model;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Logger;

import gartetra.application.GarteTraApplication;
import gartetra.application.GarteTraPlugin;
import gartetra.snmpmanager.TableDataCsvFileOutput;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.osgi.framework.Bundle;

public class ActionBuilderOidTable {
	private static Logger logger;
	private final Table instanceTable;
	
	/**
	 * Both actions are built once, when the builder is created, so every call to the getters below
	 * returns the same instance.
	 */
	private final IAction clearTableAction = new ActionTableClear();
	private final IAction exportOidInstanceInfoAction = new ActionExportOidInstanceInfo();
	/**
	 * The bundle comes from the plugin singleton at construction time; each getImageDescriptor
	 * looks up its icon inside it.
	 */
	private final Bundle bundle = GarteTraPlugin.getInstance().getBundle();

	public ActionBuilderOidTable(Table table) {
		instanceTable = table;
		logger = Logger.getLogger(this.getClass().getName());
	}
	/** 
	 * OID情報を取得後にMIBテーブルクリア
	 * 
	 * @return action of clear table
	 */
	public IAction actionClearTable() {
		return clearTableAction;
	}
	/** 
	 * OID情報を取得後にMIBテーブル内を CSVファイルに出力
	 * 
	 * @return action of exporting table to CSV file
	 */
	public IAction actionExportOidInstanceInfo() {
		return exportOidInstanceInfoAction;
	}
	// Abstract class definition 
	private abstract class AbstractNodeAction extends Action {
		/**
		 * run is final, so each subclass puts its work only in doTask.
		 */
		public final void run() {
			doTask();
		}
		protected abstract void doTask();
	}
	private final class ActionTableClear extends AbstractNodeAction {
		private ActionTableClear() {
            super();
        }
		public ImageDescriptor getImageDescriptor() {
	         return ImageDescriptor.createFromURL(bundle.getEntry("icons/clear.gif"));
		}
		public String getText() {
	         return "Tableクリア";
		}
		public String getToolTipText() {
	         return "Tableをクリアします";
		}
		@Override
		protected void doTask() {
         // The rows are removed from the SWT table first, then the viewer of the application's OID
         // table view is refreshed so it repaints.
         instanceTable.removeAll();
         TableViewer view  = GarteTraApplication.getOidTableView().getViewer();
         view.refresh();		    
		}
	}
	private final class ActionExportOidInstanceInfo extends AbstractNodeAction {
		private ActionExportOidInstanceInfo() {
            super();
        }
		public ImageDescriptor getImageDescriptor() {
	         return ImageDescriptor.createFromURL(bundle.getEntry("icons/saveas_edit.gif"));
		}
		public String getText() {
	         return "テーブルの情報をファイル出力";
		}
		public String getToolTipText() {
	         return "テーブルの情報をファイル出力します";
		}
		@Override
		protected void doTask() {
			// A new shell is the parent of both the save dialog and any error box, and the finally
			// block disposes it on every path, including cancel and failure.
			Shell shell = new Shell();
			try {
		        FileDialog openDialog = new FileDialog(shell,SWT.SAVE);
		        String csvFile = openDialog.open();
		        logger.info("CSV file name : " + csvFile);
		        // FileDialog.open returns null on cancel; that null name has already been logged
		        // above, and nothing is written.
		        if (csvFile == null) {
		        	return;
		        }
				TableDataCsvFileOutput csvOutput = TableDataCsvFileOutput.getInstance();
		        csvOutput.writeCSVFile(csvFile,instanceTable);
			} catch (FileNotFoundException e) {
				logger.warning(e.getMessage());
			    MessageDialog.openError(shell,"Error","FileNotFoundException " + e.getMessage());
				return;
			} catch (IOException e) {
				logger.warning(e.getMessage());
			    MessageDialog.openError(shell,"Error","IOException " + e.getMessage());
				return;
			} finally {
				if (shell != null) {
					shell.dispose();
				}
			}
		}
	}

}
