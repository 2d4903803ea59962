/*
 * Builds a fixed set of JFace actions for alarm views and keeps them for the life of the builder.
 * Each task has a database form, which goes through DBTableAlarm, and a socket form, which talks
 * to the engine whose address comes from ClientEngineInfo. A caller takes an action from a getter,
 * loads its target (node, alarm ID or IP address) through the action's setter, and JFace then
 * calls run, which the shared abstract base passes on to doTask. Editor actions open alarm
 * editors. Confirm actions update alarms and then call the overridable refreshNodeAlarmTable hook.
 * Export actions pick a file and pass it to writeCSVFile, which reads its rows through
 * getAlarmList.
 */
package gartetra.engine.model.action;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.application.GarteTraPlugin;
import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.database.access.model.DBTableAlarm;
import gartetra.engine.resourceconfig.ClientEngineInfo;
import gartetra.engine.socket.ConnectionAlarmInformation;
import gartetra.engine.socket.EngineConnectException;
import gartetra.engine.socket.info.AlarmInformation;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.view.editorpart.alarm.EditorAllNodeAlarm;
import gartetra.engine.view.editorpart.alarm.EditorNodeAlarm;
import gartetra.engine.view.editorpart.common.EditorInputNodeView;
import gartetra.socketclient.NetworkClientNodeTreeView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * Alarm一覧表示およびTable操作のAction用Class.
 *
 */

public class ActionBuilderAlarmList {

	/** 
	 *  logger
	 */
	private static Logger logger;
	
	/** 
	 *  NodeのAlarm 個別処理Action(JDBC)
	 */
	private IAction editorAlarm = new ActionOpenEditorPartPersonalNodeAlarm();
	
	/** 
	 *  NodeのAlarm 全体処理Action(JDBC)
	 */
	private IAction showAllNodeAlarmListTableAction = new ActionOpenEditorPartAllNodeAlarm();
	
	/** 
	 *  NodeのAlarm 個別処理Action(Socket)
	 */
	private IAction editorAlarmSocket = new ActionOpenEditorPartPersonalNodeAlarmSocket();
	
	/** 
	 *  NodeのAlarm 全体処理Action(Socket)
	 */
	private IAction showAllNodeAlarmListTableActionSocket = new ActionOpenEditorPartAllNodeAlarmSocket();
	
	/** 
	 *  NodeのAlarm更新処理Action(JDBC or Socket）
	 */
	private IAction showNodeAlarmListTableAction         = new ActionShowNodeAlarmListTable();
	
	/** 
	 *  AlarmのConfirm処理Action(JDBC) 全Alarm
	 */
	private IAction confirmAllAlarmAction =new ActionConfirmAllAlarm();
	
	/** 
	 *  AlarmのConfirm処理Action(Socket) 全Alarm
	 */
	private IAction confirmAllAlarmActionSocket =new ActionConfirmAllAlarmSocket();

	/** 
	 *  AlarmのConfirm処理Action(JDBC) 1件
	 */
	private IAction confirmAlarmAction =new ActionConfirmAlarm();
	
	/** 
	 *  AlarmのConfirm処理Action(Socket) 1件
	 */
	private IAction confirmAlarmActionSocket =new ActionConfirmAlarmSocket();

	/** 
	 *  AlarmのExport処理Action(JDBC)
	 */
	private IAction exportAlarmAction =new ActionExportAlarmInfo();
	
	/** 
	 *  AlarmのExport処理Action(Socket)
	 */
	private IAction exportAlarmActionSocket =new ActionExportAlarmInfoSocket();
	
	/** 
	 *  Image取得用
	 */
	private final Bundle bundle = GarteTraPlugin.getInstance().getBundle();

	/**
	 * Alarm Tableの更新処理(このClassでは何もしない)
	 */
	protected void refreshNodeAlarmTable(){
	}

	/** 
	 * Alarm 全体処理のAction取得 (Database)
	 * @return
	 */
	public IAction getActionShowAllNodeAlarmListTable() {
		// Each getter returns the same instance that was created with the builder, so a target
		// loaded through that action's setter stays on it until the action clears or replaces it.
		return showAllNodeAlarmListTableAction;
	}
	
	/** 
	 * Alarm 全体処理のAction取得 (Socket)
	 * @return
	 */
	public IAction getActionShowAllNodeAlarmListTableSocket() {
		return showAllNodeAlarmListTableActionSocket;
	}
	
	/** 
	 * 個別Alarm表示Action(Node Database)
	 * @return
	 */
	public IAction getActionOpenEditorPartPersonalNodeAlarm() {
	    // The caller must call setNodeInfo on this returned instance before it runs, because
	    // doTask builds the editor title and input from that node.
	    return this.editorAlarm;
	}
	
	/** 
	 * 個別Alarm表示Action(Node Socket)
	 * @return
	 */
	public IAction getActionOpenEditorPartPersonalNodeAlarmSocket() {
	    return this.editorAlarmSocket;
	}
	
	/** 
	 *  Alarm一覧表示Action
	 * @return
	 */
	public IAction getActionShowNodeAlarmListTable() {
	    // This action's doTask only calls refreshNodeAlarmTable, so it does something only on a
	    // builder subclass that overrides that hook.
	    return this.showNodeAlarmListTableAction;
	}
	
	/** 
	 *  Alarm Confirm Action (JDBC 全Alarm)
	 * @return
	 */
	public IAction getActionConfirmAllAlarm() {
		return this.confirmAllAlarmAction;
	}
	
	/** 
	 *  Alarm Confirm Action (Socket 全Alarm)
	 * @return
	 */
	public IAction getActionConfirmAllAlarmSocket() {
		return this.confirmAllAlarmActionSocket;
	}
	
	/** 
	 *  Alarm Confirm Action (JDBC 選択Alarm)
	 * @return
	 */
	public IAction getActionConfirmAlarm() {
		// The caller loads the target with setConfirmAlarm on this instance; after one run both
		// fields are cleared, so running it again without a new setConfirmAlarm call does nothing.
		return this.confirmAlarmAction;
	}
	
	/** 
	 *  Alarm Confirm Action (Socket 選択Alarm)
	 * @return
	 */
	public IAction getActionConfirmAlarmSocket() {
		return this.confirmAlarmActionSocket;
	}
	
	/** 
	 *  Alarm Export Action (JDBC)
	 * @return
	 */
	public IAction getActionExportAlarm() {
		// The export actions never clear their IP address, so repeated runs export the same node
		// until setIpAddress changes it.
		return this.exportAlarmAction;
	}
	
	/** 
	 *  Alarm Export Action (Socket)
	 * @return
	 */
	public IAction getActionExportAlarmSocket() {
		return this.exportAlarmActionSocket;
	}

	/** 全Alarm表示のAction
	 */
	protected class ActionOpenEditorPartAllNodeAlarm extends AbstractAlarmListAction{
			
	    /**
	     * コンストラクタ.
	     */
	    protected ActionOpenEditorPartAllNodeAlarm() {
	    	super();
	    }
		
	    /**
	     * Image取得.
	     */
	    public ImageDescriptor getImageDescriptor() {
	        // The icon is read from the plugin bundle held in the outer builder's bundle field;
	        // export is the only action here that uses a different icon.
	        return ImageDescriptor.createFromURL(bundle.getEntry("icons/alarm.gif"));
	    }

	    /**
	     * Text取得.
	     */
	    public String getText() {
	        return "All Node Alarm";
	    }

	    /**
	     * Description取得.
	     */
	    public String getToolTipText() {
	        return "All Node Alarm";
	    }
	    
	    @Override
	    protected void doTask() {
	    	// Opens the all-node alarm editor in the active window's page; the input has no node
	    	// (null) and false as its last argument, and the socket subclass passes true there
	    	// instead.
	    	IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	    	try {
				activePage.openEditor(new EditorInputNodeView(" All Alarm View",null,false), EditorAllNodeAlarm.class.getName());
			} catch (PartInitException e) {
				// If the editor fails to open, the error is only logged and printed, and the user
				// sees no dialog.
				logger.warning(e.getMessage());	
				e.printStackTrace();
			}
	    }
	}

	
	/** 全Alarm表示のAction(Socket)
	 */
	protected class ActionOpenEditorPartAllNodeAlarmSocket extends ActionOpenEditorPartAllNodeAlarm{
			
		/**
		 * コンストラクタ.
		 */
		protected ActionOpenEditorPartAllNodeAlarmSocket() {
			super();
		}
		
		@Override
		protected void doTask() {
			IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			try {
				// Opens the same editor as the database form, but appends the engine-address
				// suffix from NetworkClientNodeTreeView to the title and passes true as the
				// input's last argument, so the socket view can be told apart by its title.
				activePage.openEditor(new EditorInputNodeView(" All Alarm View" +  NetworkClientNodeTreeView.getTitleSuffixEngineAddress(),null,true), EditorAllNodeAlarm.class.getName());
			} catch (PartInitException e) {
				logger.warning(e.getMessage());	
				e.printStackTrace();
			}
		}	    
		
	}

	/** 
	 *  個別Node表示のAction(Database)
	 */
	public class ActionOpenEditorPartPersonalNodeAlarm extends AbstractAlarmListAction {
		
		/** 
		 * 個別表示するNode情報(nodename,IPAddress)
		 */
		protected NodeInformation nodeInfo;
		
		/**
		 * コンストラクタ
		 */
		public ActionOpenEditorPartPersonalNodeAlarm() {
			super();
		}
		
		@Override
	    public ImageDescriptor getImageDescriptor() {
	        return ImageDescriptor.createFromURL(bundle.getEntry("icons/alarm.gif"));
	    }

	    /**
	     * Text取得.
	     */
	    public String getText() {
	        return "Node Alarm";
	    }

	    /**
	     * Descriptionの取得
	     */
	    public String getToolTipText() {
	        return "Node Alarm";
	    }
	    
	    @Override
	    protected void doTask() {
	    	 IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			 String nodeName = nodeInfo.getNodename() + "(" +
		        nodeInfo.getIpaddress()+ ")";

			 try {
		         // Unlike the all-node action, this passes nodeInfo into the input and opens
		         // EditorNodeAlarm, so the editor covers one node.
		         activePage.openEditor(new EditorInputNodeView(
		        		 nodeName + " Alarm View",nodeInfo,false), EditorNodeAlarm.class.getName());
			} catch (PartInitException e) {
				logger.warning(e.getMessage());	
				e.printStackTrace();
			}
	    }
	    
	    /** 
	     * 表示するNode情報を登録
	     * @param nodeInfo
	     */
	    public void setNodeInfo(NodeInformation  nodeInfo){
	    	this.nodeInfo = nodeInfo;
	    }
	}
	
	/** 
	 *  個別Node表示のAction(Socket)
	 */
	public final class ActionOpenEditorPartPersonalNodeAlarmSocket extends ActionOpenEditorPartPersonalNodeAlarm {
		
		/**
		 * コンストラクタ
		 */
		public ActionOpenEditorPartPersonalNodeAlarmSocket() {
			super();
		}
		
		/** 
		 * (Socket)
		 */
		protected void doTask() {
			 IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			 // Reads the inherited nodeInfo field, so the same setNodeInfo call feeds this socket
			 // form.
			 String nodeName = nodeInfo.getNodename() + "(" +
		     					nodeInfo.getIpaddress()+ ")";

			 try {
		         // Appends the engine-address suffix to the title and passes true as the input's
		         // last argument, the same as the socket all-node action.
		         activePage.openEditor(new EditorInputNodeView(
		        		 nodeName + " Alarm View" +  NetworkClientNodeTreeView.getTitleSuffixEngineAddress(),
		        		 nodeInfo,true), EditorNodeAlarm.class.getName());
			} catch (PartInitException e) {
				logger.warning(e.getMessage());	
				e.printStackTrace();
			}
		   }
	}
	
	/** 
	 *  Alarm一覧 表示Action
	 */
	protected class ActionShowNodeAlarmListTable extends AbstractAlarmListAction {
		
		/**
		 * コンストラクタ
		 */
		protected ActionShowNodeAlarmListTable() {
			super();
		}
		
		/**
		 * Image取得
		 */
		public ImageDescriptor getImageDescriptor() {
			return ImageDescriptor.createFromURL(bundle.getEntry("icons/alarm.gif"));
	   	}

	    /**
	     * Text取得
	     */
	    public String getText() {
	        return "Node Alarm";
	    }

	    /**
	     * Description取得
	     */
	   public String getToolTipText() {
	        return "Node Alarm";
	    }
	    
	   @Override
	    protected void doTask() {
	    	// Calls the outer builder's hook. The hook is empty in this class, so a builder
	    	// subclass must override it for this action to have any effect.
	    	refreshNodeAlarmTable();
	    }
	}
	
	/** 
	 * Alarm Confirm実行Action(1件)
	 */
	public class ActionConfirmAlarm extends AbstractAlarmListAction {
	
		/**
		 * Confirmを実行するAlarm ID
		 */
		protected String confirmAlarmID;
		
		/**
		 * Confirmを実行するNodeのipAddress
		 */
		protected String confirmIPAddress;
		
		/**
		 * コンストラクタ
		 */
		public ActionConfirmAlarm() {
			super();
		}
		
		/**
		 * confirm対象の情報を登録
		 * @param alarmID
		 * @param confirmIPAddress
		 */
		public void setConfirmAlarm(String alarmID,String confirmIPAddress){
			// The alarm ID comes first here, while both the database update and the engine call
			// take the IP address first.
			this.confirmAlarmID = alarmID;
			this.confirmIPAddress = confirmIPAddress;
		}
		
		/**
		 * Image取得
		 */
		public ImageDescriptor getImageDescriptor() {
			return ImageDescriptor.createFromURL(bundle.getEntry("icons/alarm.gif"));
	   	}

	    /**
	     * Text取得
	     */
	    public String getText() {
	        return "Confirm alarm";
	    }

	    /**
	     * Description取得
	     */
	   public String getToolTipText() {
	        return "Confirm alarm";
	    }
	    
	   @Override
	    protected void doTask() {
		   // Works only when both the alarm ID and the IP address are set; if either is null, the
		   // action does nothing and leaves both fields as they are.
		   if(confirmAlarmID != null && confirmIPAddress != null){
			   logger.info("Confirm Alarm ID = " + confirmAlarmID);			  
			   DBTableAlarm alarmDBTable = DBTableAlarm.getInstance();
			   try {
				   alarmDBTable.updateAlarmIDConfirm(confirmIPAddress,confirmAlarmID);
				   // The refresh runs only after a successful update; when an exception is thrown,
				   // control jumps to a catch block and the refresh is skipped.
				   ActionBuilderAlarmList.this.refreshNodeAlarmTable();
			   } catch (SQLException e) {
				   logger.warning("Alarm table access error : " + e.getMessage());
				   e.printStackTrace();
				   // A temporary Shell parents the error dialog and is disposed once the modal
				   // dialog closes.
				   Shell shell = new Shell();
		    	   MessageDialog.openError(shell,"Error", e.getMessage());
				   shell.dispose();
			   } catch (DatabaseConnectionException e) {
				   logger.warning("Alarm table access error : " + e.getMessage());
				   e.printStackTrace();
				   Shell shell = new Shell();
		    	   MessageDialog.openError(shell,"Error", e.getMessage());
				   shell.dispose();
			   }
			   // Both targets are cleared whether the update succeeded or failed, so each
			   // setConfirmAlarm call allows exactly one confirm.
			   confirmAlarmID = null;
			   confirmIPAddress = null;
		   }
	   }
	   
	}
	
	/** 
	 * Alarm Confirm実行Action(1件 Socket)
 	 *
	 */
	public class ActionConfirmAlarmSocket extends ActionConfirmAlarm{
		
		/**
		 * コンストラクタ
		 */
		public ActionConfirmAlarmSocket() {
			super();
		}
		
		/** Confirm処理の実行
		 */
	    protected void doTask() {
			   if(confirmAlarmID != null && confirmIPAddress != null){
				   logger.info("Confirm Alarm ID = " + confirmAlarmID);			  
				   // The engine address is read again on every run, and a new engine connection is
				   // opened for each confirm.
				   String engineAddress = ClientEngineInfo.getClientEngineInfoInstance().getEngineAddress();
				   try {
					   ConnectionAlarmInformation connection =
					   new ConnectionAlarmInformation(engineAddress);
					   connection.confirmAlarmId(confirmIPAddress, confirmAlarmID);
				   } catch (EngineConnectException e) {
					   logger.warning("Alarm table access error : " + e.getMessage());
					   e.printStackTrace();
					   Shell shell = new Shell();
			    	   MessageDialog.openError(shell,"Error", e.getMessage());
					   shell.dispose();
				   } catch (IOException e) {
					   logger.warning("Alarm table access error : " + e.getMessage());
					   e.printStackTrace();
					   Shell shell = new Shell();
			    	   MessageDialog.openError(shell,"Error", e.getMessage());
					   shell.dispose();
				   } catch (Exception e) {
					   logger.warning("Alarm table access error : " + e.getMessage());
					   e.printStackTrace();
					   Shell shell = new Shell();
			    	   MessageDialog.openError(shell,"Error", e.getMessage());
					   shell.dispose();
				   }
				   confirmAlarmID   = null;
				   confirmIPAddress = null;
			   }
		   }
	}
	
	/** 
	 * All Alarm Confirm実行Action 
 	 *
	 */
	public class ActionConfirmAllAlarm extends AbstractAlarmListAction{
		
		/**
		 * Confirmを実行するNodeのipAddress
		 */
		protected String confirmIPAddress;
		
		/**
		 * コンストラクタ
		 */
		public ActionConfirmAllAlarm() {
			super();
		}
		
		/**
		 * confirm対象の情報を登録
		 * @param confirmIPAddress
		 */
		public void setAlarmIPAddress(String confirmIPAddress){
			this.confirmIPAddress = confirmIPAddress;
		}
		
		/**
		 * Image取得
		 */
		public ImageDescriptor getImageDescriptor() {
			return ImageDescriptor.createFromURL(bundle.getEntry("icons/alarm.gif"));
	   	}

	    /**
	     * Text取得
	     */
	    public String getText() {
	        return "Confirm all alarm";
	    }

	    /**
	     * Description取得
	     */
	   public String getToolTipText() {
	        return "Confirm all alarm";
	    }
	    
	   /** 全AlarmのConfirm処理実行メソッド
 	    *
	    */
	   protected void doTask() {		   
		   // One Shell parents both the question and any error dialog, and the finally block
		   // disposes it however the method exits.
		   Shell shell = new Shell();		    		   
		   try {
			   // If the user declines, the method returns without touching confirmIPAddress, so
			   // the target stays set for the next run.
			   if (MessageDialog.openQuestion(shell,"Confirm","All alarm confirm ?")) {
				   // With no IP address set, the user is still asked, but nothing is updated after
				   // they agree.
				   if(confirmIPAddress != null){
					   DBTableAlarm alarmDBTable = DBTableAlarm.getInstance();
					   try {
						   alarmDBTable.updateAllAlarmIDConfirm(confirmIPAddress);
						   ActionBuilderAlarmList.this.refreshNodeAlarmTable();
					   } catch (SQLException e) {
						   logger.warning("Alarm table access error : " + e.getMessage());
						   e.printStackTrace();
						   MessageDialog.openError(shell,"Error", e.getMessage());
					   } catch (DatabaseConnectionException e) {
						   logger.warning("Alarm table access error : " + e.getMessage());
						   e.printStackTrace();
						   MessageDialog.openError(shell,"Error", e.getMessage());
					   }
					   // The address is cleared only after an update attempt, whether it succeeded
					   // or failed; declining the question keeps it.
					   confirmIPAddress = null;
				   }
			   }
		   } finally {
			   shell.dispose();
		   }
	   }
	}
	
	
	/** 
	 * All Alarm Confirm実行Action(Socket)
 	 *
	 */
	public class ActionConfirmAllAlarmSocket extends ActionConfirmAllAlarm{
		
		/**
		 * コンストラクタ
		 */
		public ActionConfirmAllAlarmSocket() {
			super();
		}
		
		/**
		 * Confirm処理の実行
		 */
	    protected void doTask() {
			   Shell shell = new Shell();		    		   
			   try {
				   if (MessageDialog.openQuestion(shell,"Confirm","All alarm confirm ?")) {
					   if(confirmIPAddress != null){
						   System.out.println("Alarm confirm Socket");
						   // The engine address is read from ClientEngineInfo on each run and
						   // printed to standard output together with a marker line.
						   String engineAddress = ClientEngineInfo.getClientEngineInfoInstance().getEngineAddress();
						   System.out.println("EngineAddress : " + engineAddress);
						   try {
							   ConnectionAlarmInformation connection =
							   new ConnectionAlarmInformation(engineAddress);
							   connection.confirmAllAlarmt(confirmIPAddress);
						   } catch (EngineConnectException e) {
							   logger.warning("Alarm table access error : " + e.getMessage());
							   e.printStackTrace();
							   MessageDialog.openError(shell,"Error", e.getMessage());
						   } catch (IOException e) {
							   logger.warning("Alarm table access error : " + e.getMessage());
							   e.printStackTrace();
							   MessageDialog.openError(shell,"Error", e.getMessage());
						   } catch (Exception e) {
							   logger.warning("Alarm table access error : " + e.getMessage());
							   e.printStackTrace();
							   MessageDialog.openError(shell,"Error", e.getMessage());
						   }
						   // The hook runs after the engine call whether that call succeeded or
						   // failed, while the database form refreshes only after a successful
						   // update.
						   ActionBuilderAlarmList.this.refreshNodeAlarmTable();
					   }
					   // This reset sits outside the null check, so agreeing to the question
					   // always clears the address; declining leaves it set.
					   confirmIPAddress = null;
				   }
			   } finally {
				   shell.dispose();
			   }
		   }	    
		
	}

	/** 
	 *ip addressに対するAlarmの内容をCSVファイルとしてExportする(Database)
	 * 
	 */
	public class ActionExportAlarmInfo extends AbstractAlarmListAction {

		/**
		 * AlarmのExportを行うNodeのipAddress
		 */
		protected String ipAddress;
		
		/** 
		 * コンストラクタ
		 */
		public ActionExportAlarmInfo() {
			super();
		}
		
		/**
		 * Image取得
		 */
		public ImageDescriptor getImageDescriptor() {
			return ImageDescriptor.createFromURL(bundle.getEntry("icons/alarm_export.gif"));
	   	}

	    /**
	     * Text取得
	     */
	    public String getText() {
	        return "Export alarm";
	    }

	    /**
	     * Description取得
	     */
	   public String getToolTipText() {
	        return "Export alarm";
	    }
	    
	   /** Export実行
	    */
	   protected void doTask() {
		   Shell shell = new Shell();
		   // SWT.SAVE makes this a save dialog; open returns the chosen path, or null when the
		   // user cancels, in which case nothing is written.
		   FileDialog openDialog = new FileDialog(shell, SWT.SAVE);
		   String csvFile = openDialog.open();
		   logger.info("Alarm traget IP Address : " + ipAddress + " ,Open file name : " + csvFile);
		   if (csvFile == null) {
			   return;
		   }
		   // false selects the database read inside writeCSVFile; the socket subclass passes true
		   // for the same file-writing path.
		   writeCSVFile(ipAddress,csvFile,false);
	   }

	   /** Export対象のipAddressを登録
	    *
	    * @param ipAddress
	    */
	   public void setIpAddress(String ipAddress){
		   this.ipAddress = ipAddress;
	   }
	}

	/** 
	 * Alarmの内容をCSVファイルとして出力する(Socket)
 	 *
	 */
	public class ActionExportAlarmInfoSocket extends ActionExportAlarmInfo{
		
		/** コンストラクタ
		 */
		public ActionExportAlarmInfoSocket() {
			super();
		}
		
		/** Alarm Export処理
		 */
		protected void doTask() {
			   Shell shell = new Shell();
			   FileDialog openDialog = new FileDialog(shell, SWT.SAVE);
			   String csvFile = openDialog.open();
			   logger.info("Alarm traget IP Address : " + ipAddress + ", Open file name : " + csvFile);
			   if (csvFile == null) {
				   return;
			   }
			   writeCSVFile(ipAddress,csvFile,true);
		   }
	}
	
	/** 
	 *  CSVファイルの出力処理.
	 * @param ipAddress 対象IPアドレス
	 * @param csvFile CSVファイル名
	 * @param isSocket socket or Database access
	 */
	public void writeCSVFile(String ipAddress,String csvFile,boolean isSocket){
		 FileOutputStream fo  = null;
		 OutputStreamWriter osw = null;
		 BufferedWriter bw     = null;
		 try{		 
			// Export asks for no sort order, passing null for both the sort column and the sort
			// direction.
			ArrayList alarmInfoList = getAlarmList(ipAddress, null, null, isSocket);
			// A null list is what the socket path returns after an engine error it has already
			// reported, and in that case no file is opened at all. An empty list still creates, or
			// truncates, the file and leaves it empty.
			if(alarmInfoList != null ){
				 fo     = new FileOutputStream(csvFile);
				 osw    = new OutputStreamWriter(fo);
				 bw     = new BufferedWriter(osw);
				 for(int j = 0 ; j < alarmInfoList.size() ; j++){
					 AlarmInformation alarmInfo = (AlarmInformation)alarmInfoList.get(j);
					 // Each row is the date, node name, IP address and message joined by commas,
					 // unquoted and ending with a trailing comma; an alarm whose fields are A, B,
					 // C and D is written as the line A,B,C,D, .
					 bw.write(alarmInfo.getAlarmDate() + "," + alarmInfo.getNodename() + ","
							 + alarmInfo.getIpaddress() + "," + alarmInfo.getAlarmMessage() + ",");
			  		bw.newLine();
			  		// Flushing after every row means the rows written before a later IOException
			  		// are already in the file when that error is caught.
			  		bw.flush();
				 }
			}
		 } catch (SQLException e) {
			   // Database errors are shown in a dialog titled as an import error, while file
			   // errors below are only logged and printed.
			   Shell shell = new Shell();
			   MessageDialog.openError(shell,"Alarm List import error", e.getMessage());
			   logger.warning("Alarm List import error "+ e.getMessage());
			   e.printStackTrace();
	  	} catch (DatabaseConnectionException e) {
			   Shell shell = new Shell();
			   MessageDialog.openError(shell,"Alarm List import error", e.getMessage());
			   logger.warning("Alarm List import error " + e.getMessage());
			   e.printStackTrace();
	  	} catch (FileNotFoundException e) {
	  		logger.warning(e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			logger.warning(e.getMessage());
			e.printStackTrace();
		} finally{
			// The streams are closed from the outermost writer inward, and each close has its own
			// try, so a failure on one still lets the others run.
			if(bw != null) {
			try {
				bw.close();
			} catch (IOException e) {
				logger.warning(e.getMessage());
				e.printStackTrace();
			}
			}
			if(osw != null) {
				try {
					osw.close();
				} catch (IOException e) {
					logger.warning(e.getMessage());
					e.printStackTrace();
				}
			}
			if(fo != null) {
				try {
					fo.close();
				} catch (IOException e) {
					logger.warning(e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}

	/** Alarm情報の取得処理(ArrayList)
	 * @param ipAddress
	 * @param sortColumn
	 * @param sortDirection
	 * @param isSocket
	 * @return
	 * @throws DatabaseConnectionException
	 * @throws SQLException
	 */
	public ArrayList getAlarmList(String ipAddress,String sortColumn,String sortDirection,boolean isSocket)
	throws DatabaseConnectionException, SQLException{

		ArrayList alarmInfoList = null;
		
		// The database branch lets SQLException and DatabaseConnectionException reach the caller,
		// while the socket branch catches and reports its own errors.
		if(!isSocket){
			DBTableAlarm alarmDBTable = DBTableAlarm.getInstance();
		    // Only this branch passes the caller's sort column and direction on to the query.
		    alarmInfoList = alarmDBTable.findAllAlarm(0,ipAddress,sortColumn,sortDirection);
		}else{
			//Clientの設定ファイル取得先情報を取得
		    String engineAddress = ClientEngineInfo.getClientEngineInfoInstance().getEngineAddress();
		    //Engineとの接続経由で、Alarm情報を取得
		    ConnectionAlarmInformation connectAlarmInfo = new ConnectionAlarmInformation(engineAddress);
			try {
				// The socket branch always requests no sort order, whatever sortColumn and
				// sortDirection hold.
				alarmInfoList = connectAlarmInfo.getAlarmInformationList(0, ipAddress, null, null);
			} catch (EngineConnectException e) {
				// After an engine or I/O error, the dialog is shown and alarmInfoList stays null;
				// writeCSVFile treats that null as nothing to export.
				Shell shell = new Shell();
				MessageDialog.openError(shell,"Node List import error", e.getMessage());
				logger.warning("Node List import error" + e.getMessage());
				shell.dispose();
				e.printStackTrace();
			} catch (IOException e) {
				Shell shell = new Shell();
				MessageDialog.openError(shell,"Node List import error", e.getMessage());
				logger.warning("Node List import error" + e.getMessage());
				shell.dispose();
				e.printStackTrace();
			}
		}
		// The list is raw, and its elements are cast to AlarmInformation in writeCSVFile.
		return alarmInfoList;
	}

	/** 
	 * Alarm表示処理の抽象クラス
	 *
	 */
    private abstract class AbstractAlarmListAction extends Action {

    	/**
    	 * 実行処理.
    	 */
        public final void run(){
            // run is final, so subclasses change behaviour only through doTask; JFace calls run
            // when the action fires.
            doTask();
        }

        /**
         * 実行処理
         */
        protected abstract void doTask();
    }

	/**
	 * コンストラクタ
	 */
	public ActionBuilderAlarmList(){
		// The logger is static but assigned here, so each new builder replaces it. The inner
		// actions can exist only inside a built instance, so the logger is set before any of them
		// runs.
		logger = Logger.getLogger(getClass().getName());
	}
	
}
