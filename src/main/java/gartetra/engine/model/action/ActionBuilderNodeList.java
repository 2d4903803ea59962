/*
 * Builds the actions that show, import and export the monitored node list, each in a local
 * database variant and a variant that talks to the engine over TCP. Each action's run() calls
 * doTask(), which leads to one of two private workflows. registerNode reads a chosen XML file
 * through NodeUploadFile, skips nodes whose IP address is already known, adds the rest and then
 * sends the node map links. exportNodeInfo reads nodes and links and writes them through
 * NodeListExport. The isSocket flag passed down picks, at every step, either the database tables
 * or the engine connection. refreshAlarmTable is empty here and is the hook a subclass overrides
 * to redraw its table.
 */
package gartetra.engine.model.action;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.application.GarteTraPlugin;
import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.database.access.model.DBTableMapLink;
import gartetra.database.access.model.DBTableNodeRegister;
import gartetra.engine.nodecontrol.NodeAdd;
import gartetra.engine.resourceconfig.ClientEngineInfo;
import gartetra.engine.socket.ConnectionNodeControl;
import gartetra.engine.socket.ConnectionNodeInformation;
import gartetra.engine.socket.ConnectionNodeMapLink;
import gartetra.engine.socket.EngineConnectException;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.socket.info.NodeMapLinkInformation;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.jdom.Document;
import org.osgi.framework.Bundle;

/**
 *  監視ノードリストダイアログ表示アクションクラス
 */
public abstract class ActionBuilderNodeList {
    // ログプリント対象 Loggerインスタンス
    private static Logger logger;
    
	 /** ノード情報表示画面クラスのインスタンス */
	private IEditorPart editorNodeConfigView;
    
	/** ノードのリスト表示アクション */
	private IAction showNodeListTableAction = new ActionShowNodeListTable();
    
    /** ノードのインポートアクション */
    private IAction importNodeListAction = new ActionImportNodeListFile();

    /** TCP(ソケット通信)経由でエンジンにノードのインポートアクション */
    private IAction importNodeListActionSocket = new ActionImportNodeListFileSocket();
    
    /** ノードのエクスポートアクション */
    private IAction exportNodeListAction = new ActionExportNodeListFile();
    
    /** TCP(ソケット通信)経由でエンジンからノードのエクスポートアクション */
    private IAction exportNodeListActionSocket = new ActionExportNodeListFileSocket();

	/**	本プラグインのBundle */
	private final Bundle bundle = GarteTraPlugin.getInstance().getBundle();

    public ActionBuilderNodeList() {
        logger = Logger.getLogger(getClass().getName());
    }
    
    /**
     * ノードのインポートアクションを返却する
     * @return ノードのインポートアクション
     */
    public IAction getActionImportNodeListFile(){
        return importNodeListAction;
    }
    
    /**
     * TCP(ソケット通信)経由でエンジンにノードのインポートアクションを返却する
     * @return TCP(ソケット通信)経由でエンジンにノードのインポートアクション
     */
    public IAction getActionImportNodeListFileSocket(){
        return importNodeListActionSocket;
    }
    
    /**
     * ノードのエクスポートアクションを返却する
     * @return ノードのエクスポートアクション
     */
    public IAction getActionExportNodeListFile(){
        return exportNodeListAction;
    }

    /**
     * TCP(ソケット通信)経由でエンジンからノードのエクスポートアクションを返却する
     * @return TCP(ソケット通信)経由でエンジンからノードのエクスポートアクション
     */
    public IAction getActionExportNodeListFileSocket(){
        return exportNodeListActionSocket;
    }
    
	/**
	 * 監視ノードの一覧表示アクションを返却する。
	 */
	public IAction getActionShowNodeListTable() {
		return showNodeListTableAction;
	}    

	/**
	 * テーブルリストを更新する。
	 */
	protected void refreshAlarmTable(){};
	
	/**
	 * ノードの情報を登録するダイアログを表示する<br>
	 * XMLファイルを選択するダイアログを表示する<br>
	 * 選択されたXMLファイルを読み込み、NodeInformation情報とNodeMapリンク情報を取得する<br>
	 * ノード情報をDBまたはエンジンに登録する<br>
	 * ノードマップ情報をDBまたはエンジンに登録する<br>
	 */
	private void registerNode(boolean isSocket) {
        // A new Shell parents every dialog in this run, and each exit path below disposes it
        // before returning.
        Shell shell = new Shell();
        FileDialog openDialog = new FileDialog(shell, SWT.OPEN);  
		// open() returns null when the user cancels, so the whole import is skipped and only the
		// shell is disposed at the end.
		String openFileName = openDialog.open();
		
		if (openFileName != null) {
			NodeUploadFile impFile = new NodeUploadFile();
			try {
				// Parsing fills the node rows and link rows of impFile; any failure shows an error
				// and ends the import before anything is registered.
				impFile.upload(openFileName);
			} catch (FileNotFoundException e) {
				MessageDialog.openError(shell, "Node list import error", e.getMessage());
				logger.warning("Node list import error " + e.getMessage());
				e.printStackTrace();
				if (shell != null)
					shell.dispose();
				return;
			} catch (Exception e) {
				MessageDialog.openError(shell, "Node list import error", e.getMessage());
				logger.warning("Node list import error " + e.getMessage());
				e.printStackTrace();
				if (shell != null)
					shell.dispose();
				return;
			}

			//既存のノードリストを取得する
			ArrayList nodeList = getNodeList(isSocket);
			// getNodeList returns null only after it has already shown its own error dialog, so
			// this branch just cleans up and stops.
			if (nodeList == null) {
				if (shell != null)
					shell.dispose();
				return;
			}
			
			ArrayList nodeInfoList = impFile.getNodeInfoList();
			ArrayList linkList = impFile.getLinkList();

			// ノードの登録、サービスの登録
			boolean isLocalhostAddress = false;
			// The user confirms whether the local host address is the engine address; the answer
			// is passed to createNodeInfo for every row. If the local host cannot be resolved, the
			// flag stays false and the import goes on.
			try {
				String engineLocalAddress = InetAddress.getLocalHost()
						.getHostAddress();
				if (MessageDialog.openQuestion(shell,
						"Check Engine Address",
						"Engine Address is = "
								+ engineLocalAddress + " ?")) {
					isLocalhostAddress = true;
				}
			} catch (UnknownHostException e) {
				logger.warning(e.getMessage());
			}

			int successNode = 0;
			int duplicateNode = 0;
			// Example: a file with 5 rows, 2 of whose addresses each match one existing node, ends
			// with "total node=5 success node=3 Duplicate node=2" when every add succeeds.
			for (int k = 0; k < nodeInfoList.size(); k++) {
				String[] nodeInfoArray = (String[])nodeInfoList.get(k);
				NodeInformation nodeInfo =
					impFile.createNodeInfo(nodeInfoArray, isLocalhostAddress);
				//ノードの重複チェック
				boolean isDuplicateIPAddress = false;
				// A node counts as duplicate when its IP address string equals that of any node in
				// the list fetched before the loop; duplicateNode grows once per matching existing
				// entry.
				for(int j=0; j<nodeList.size(); j++){
					NodeInformation checkNode = (NodeInformation)nodeList.get(j);
					if(checkNode.getIpaddress().equals(nodeInfo.getIpaddress())){
						isDuplicateIPAddress = true;
						duplicateNode++;
					}
				}
				
				if(!isDuplicateIPAddress){
					// In database mode a node counts as a success as soon as NodeAdd.addNode
					// returns. In socket mode each node is sent as a "Thread Start" request, and
					// only an "ACK" reply counts. Connection and I/O failures are logged, and the
					// loop moves on to the next node.
					if(!isSocket){
						NodeAdd nodeAddInstance = NodeAdd.getInstance();
						nodeAddInstance.addNode(nodeInfo, true);
						successNode++;
					}else{
						String engineAddress =
							ClientEngineInfo.getClientEngineInfoInstance().getEngineAddress();
						ConnectionNodeControl threadstop = new ConnectionNodeControl(engineAddress);
						try {
							String responseCode = 
								threadstop.requestThread(nodeInfo.getIpaddress(), "Thread Start", nodeInfo);
							if(responseCode.equals("ACK")){
								successNode++;
							}
						} catch (EngineConnectException e1) {
							logger.warning("EngineConnectException " + e1.getMessage());
							e1.printStackTrace();
						} catch (IOException e1) {
							logger.warning("IOException " + e1.getMessage());
							e1.printStackTrace();
						}
					}
				}
			}

			// Each link row holds the two endpoint addresses at index 0 and 1; they are split into
			// two parallel lists, so index i in both lists describes the same link.
			ArrayList<String>node0addressList = new ArrayList<String>();
			ArrayList<String>node1addressList = new ArrayList<String>();	
			for (int i = 0; i < linkList.size(); i++) {
				String[] address = (String[])linkList.get(i);
				node0addressList.add(address[0]);
				node1addressList.add(address[1]);
			}
			NodeMapLinkInformation nodeMapLinkInfo = new NodeMapLinkInformation();
			nodeMapLinkInfo.setNode0address(node0addressList);
			nodeMapLinkInfo.setNode1address(node1addressList);

			// Links are sent even if no node was added. Any failure here shows an error, disposes
			// the shell and returns without the summary dialog.
			try {
				if(!isSocket){
					DBTableMapLink nodeMapLinkDBTable = new DBTableMapLink();
					nodeMapLinkDBTable.updateNodeMapLink(nodeMapLinkInfo, false);
				}else{
					String engineAddress =
						ClientEngineInfo.getClientEngineInfoInstance().getEngineAddress();
					ConnectionNodeMapLink connectNodeInfo = new ConnectionNodeMapLink(engineAddress);
					connectNodeInfo.updateNodeMapInformation(nodeMapLinkInfo);
				}
			} catch (SQLException e1) {
				MessageDialog.openError(shell, "Node register error", e1.getMessage());
				logger.warning("Node registre error " + e1.getMessage());
				e1.printStackTrace();
				if (shell != null)
					shell.dispose();
				return;
			} catch (DatabaseConnectionException e1) {
				MessageDialog.openError(shell, "Node register error", e1.getMessage());
				logger.warning("Node registre error " + e1.getMessage());
				e1.printStackTrace();
				if (shell != null)
					shell.dispose();
				return;
			} catch (EngineConnectException e1) {
				MessageDialog.openError(shell, "Node register error", e1.getMessage());
				logger.warning("Node registre error " + e1.getMessage());
				e1.printStackTrace();
				if (shell != null)
					shell.dispose();
				return;
			} catch (IOException e1) {
				MessageDialog.openError(shell, "Node register error", e1.getMessage());
				logger.warning("Node registre error " + e1.getMessage());
				e1.printStackTrace();
				if (shell != null)
					shell.dispose();
				return;
			} finally {
				// Runs on both the success path and the early returns above, so the table is
				// refreshed whenever nodes may have been added.
				refreshAlarmTable();
			}

			// The duplicate count is appended only when it is non-zero; the total is the number of
			// rows in the file, including duplicates and failed adds.
			String errMessage = "";
			if (duplicateNode != 0)
				errMessage = " Duplicate node=" + duplicateNode;
			MessageDialog.openInformation(shell, "result", "total node="
				+ nodeInfoList.size() + " success node=" + successNode + errMessage);
		}
		
		// Reached after the summary dialog or when the file dialog was cancelled.
		if (shell != null)
			shell.dispose();
	}
	
	/**
	 * 監視ノードの情報をXMLフォーマットの設定ファイル吐き出すダイアログを表示する。<br>
	 * SQLサーバのDBまたはネットワークJFWatcherDBからノード情報を取得<br>
	 * 選択されたファイル名にノード情報を書き込む。<br>
	 */
	private void exportNodeInfo(boolean isSocket){
		// 選択されたファイル名を取得する
        Shell shell = new Shell();
		// The shell is disposed right after the file dialog, so any error dialog from the reads
		// below gets its own shell.
		FileDialog openDialog = new FileDialog(shell,  SWT.SAVE);  //SAVE setup
		String xmlFile = openDialog.open();
		System.out.println("openFile : "+xmlFile);
        logger.info("XML file name : "+xmlFile);
		shell.dispose();

        // A cancelled dialog returns null, and nothing is read or written.
        if(xmlFile == null) return;
	
		// Both readers return null after showing their own error; those values are passed on to
		// NodeListExport as they are.
		ArrayList nodeList = getNodeList(isSocket);
		NodeMapLinkInformation linkInfo = getNodeLinkList(isSocket);
		NodeListExport export = new NodeListExport();
		Document doc = export.updateDocument(nodeList, linkInfo);
		export.outputXMLFile(xmlFile, doc);
	}
	
	/**
	 * SQLサーバのDBまたはネットワークJFWatcherDBからノードリスト情報を取得する
	 */
	private ArrayList getNodeList(boolean isSocket){
		// Returns null on any exception, after showing an error dialog; registerNode relies on
		// that null to abort.
		ArrayList nodeList = null;
		Shell shell = null;
		// A shell is created only when a dialog is needed, and finally disposes it if one exists.
		try {
			if(!isSocket){
				DBTableNodeRegister nodeRegisterDBTable = DBTableNodeRegister.getInstance();
				nodeList = nodeRegisterDBTable.getNodeInfoList(null, null);
			}else{
				String engineAddress =
					ClientEngineInfo.getClientEngineInfoInstance().getEngineAddress();
				ConnectionNodeInformation connectNodeInfo =
					new ConnectionNodeInformation(engineAddress);
				nodeList = connectNodeInfo.getNodeInformationList(null, null);
			}
		} catch (SQLException e1) {
			shell = new Shell();
			MessageDialog.openError(shell, "Node List import error", e1.getMessage());
			logger.warning("Node List import error " + e1.getMessage());
			e1.printStackTrace();
		} catch (Exception e1) {
			shell = new Shell();
			MessageDialog.openError(shell, "Node List import error", e1.getMessage());
			logger.warning("Node List import error " + e1.getMessage());
			e1.printStackTrace();
		}finally{
			if(shell != null) shell.dispose();
		}
		return nodeList;
	}
	
	/**
	 * SQLサーバのDBまたはネットワークJFWatcherDBからノードリンク情報を取得する
	 */
	private NodeMapLinkInformation getNodeLinkList(boolean isSocket){
		// Returns null on any exception, after the same kind of error dialog as getNodeList.
		NodeMapLinkInformation nodMapLinkinfo = null;
		Shell shell = null;
		try {
			if(!isSocket){
				DBTableMapLink nodeMapLinkDBTable = new DBTableMapLink();
				nodMapLinkinfo = nodeMapLinkDBTable.findAll();
			}else{
				String engineAddress =
					ClientEngineInfo.getClientEngineInfoInstance().getEngineAddress();
				ConnectionNodeMapLink connectNodeInfo = new ConnectionNodeMapLink(engineAddress);
				nodMapLinkinfo = connectNodeInfo.getNodeMapInformation();
			}
		} catch (SQLException e1) {
			logger.warning("Node List import error " + e1.getMessage());
			shell = new Shell();
			MessageDialog.openError(shell, "Node List import error", e1.getMessage());
			shell.dispose();
			e1.printStackTrace();
		} catch (Exception e1) {
			logger.warning("Node List import error " + e1.getMessage());
			shell = new Shell();
			MessageDialog.openError(shell, "Node List import error", e1.getMessage());
			shell.dispose();
			e1.printStackTrace();
		}finally{
			if(shell != null) shell.dispose();
		}
		return nodMapLinkinfo;
	}
    
    /**
     * 監視ノードアクション。
     */
    private abstract class AbstractNodeListAction extends Action {
    	/**
    	 * run() is final, so each concrete action supplies its behaviour only through doTask().
    	 */
    	public final void run(){
        	doTask();
        }
        protected abstract void doTask();  	
    }  
    
    /**
     * ノード一覧を表示するアクションを表すアクションクラス
     */
    protected class ActionShowNodeListTable extends AbstractNodeListAction {
        protected ActionShowNodeListTable() {
            super();
        }
    	public ImageDescriptor getImageDescriptor(){
            return ImageDescriptor.createFromURL(bundle.getEntry("icons/reload.gif"));
        }
        public String getText() {
            return "Node list table show";
        }
        public String getToolTipText() {
            return "Node list\u30c6\u30fc\u30d6\u30eb\u3092\u8868\u793a\u3057\u307e\u3059";
        }
		/**
		 * Only calls the refresh hook, so this action does nothing unless a subclass overrides
		 * refreshAlarmTable.
		 */
		protected void doTask() {
    		refreshAlarmTable();	
		}    	
    }

    /**
     * ノードのインポートアクションを表すアクションクラス
     */
    protected class ActionImportNodeListFile extends AbstractNodeListAction {
        protected ActionImportNodeListFile() {
            super();
        }
        public ImageDescriptor getImageDescriptor(){
            return ImageDescriptor.createFromURL(bundle.getEntry("icons/import_wiz.gif"));
        }
        public String getText() {
            return "Import Node List";
        }
        public String getToolTipText() {
            return "Import Node List";
        }
        protected void doTask() {
        	// showWhile runs the import synchronously on the calling thread while the workbench
        	// display shows a busy cursor.
        	BusyIndicator.showWhile(PlatformUI.getWorkbench().getDisplay(), new Runnable() {
	        	public void run() {
	        		registerNode(false);
	        	}
	        });	        
        }
    }	
    
    /**
     * TCP(ソケット通信)経由でエンジンにノードのインポートアクションを表すアクションクラス
     */
    protected class ActionImportNodeListFileSocket extends ActionImportNodeListFile {
        protected ActionImportNodeListFileSocket() {
            super();
        }
	    /**
	     * Keeps the parent's icon and text but calls registerNode(true) directly, without the busy
	     * indicator.
	     */
	    protected void doTask() {
            registerNode(true);
	    }
    }		
		
	/**
	 * ノード情報のXML出力を実行するアクションを表すアクションクラス
	 */
	protected class ActionExportNodeListFile extends AbstractNodeListAction {
		protected ActionExportNodeListFile() {
		    super();
		}
		public ImageDescriptor getImageDescriptor(){
		    return ImageDescriptor.createFromURL(bundle.getEntry("icons/export_wiz.gif"));
		}
		public String getText() {
		    return "Export Node list file";
		}
		public String getToolTipText() {
		    return "\u30ce\u30fc\u30c9\u76e3\u8996\u60c5\u5831\u3092\u30a8\u30af\u30b9\u30dd\u30fc\u30c8\u3057\u307e\u3059";
		}
        /**
         * Exports from the local database; the socket subclass differs only in passing true.
         */
        protected void doTask() {
        	exportNodeInfo(false);
        }
	}  
	
	/**
	 * TCP(ソケット通信)経由でエンジンからノード情報のXML出力を実行するアクションを表すアクションクラス
	 */
	protected class ActionExportNodeListFileSocket extends ActionExportNodeListFile {
		protected ActionExportNodeListFileSocket() {
		    super();
		}
        protected void doTask() {
        	exportNodeInfo(true);
        }
	}   	
}
