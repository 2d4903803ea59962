/*
 * Builds the toolbar actions that fill and re-sort a grouped node tree shown in a JFace
 * TreeViewer, from three sources: a database table, an HTTP node-list import and a socket
 * connection to the engine. Every action runs through the final run of AbstractNodeAction, which
 * resolves the selected node and its group and then calls doTask. Each doTask clears the tree and
 * groupMap, then passes NodeInformation records to createNodeTree. createNodeTree finds or creates
 * one NodeTreeGroup per group name under the root, adds a leaf with a cached icon and installs a
 * name sorter. The HTTP and socket reloads keep their records in lists that the matching sort
 * actions replay, so those sorts only show nodes after a reload has filled the list.
 */
package gartetra.engine.model.action;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import gartetra.application.GarteTraPlugin;
import gartetra.common.view.AbstractNodeTreeView;
import gartetra.common.view.INodeTreeNode;
import gartetra.common.view.NodeTree;
import gartetra.common.view.NodeTreeGroup;
import gartetra.database.access.model.DBTableNodeRegister;
import gartetra.engine.resourceconfig.ClientEngineInfo;
import gartetra.engine.socket.ConnectionNodeInformation;
import gartetra.engine.socket.EngineConnectException;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.webbrowser.nodetree.NodeListImport;
import gartetra.webbrowser.preferences.HttpAccessPreferenceException;
import gartetra.webbrowser.view.HttpAccessException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.SubStatusLineManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.osgi.framework.Bundle;

public  class ActionBuilderNodeTree extends Action{
	/**
	 * The static logger is only assigned in the constructors, so the actions and
	 * createNodeIconImage rely on an instance built through one of them before they log.
	 */
	private static Logger logger = null;

	private TreeViewer nodeListTreeViewer;
	private AbstractNodeTreeView nodeTreeView;
	/**
	 * Assigned in setStatusLine on every call by casting the view site's status line manager, so a
	 * manager of another type fails there with ClassCastException.
	 */
	private SubStatusLineManager statusLineManager; // 下部のステータスバー
	private Composite parentComposite;


	/**
	 * Group nodes are appended to this root by createNodeTree; the sort actions empty it
	 * completely before rebuilding.
	 */
	private NodeTreeGroup nodeTreeGroupRoot; 	// Node Treeのルート・ノード
	private IEditorPart editorNodeConfigView;

	/** ImageMap **/
	private HashMap nodeIconImageMap = new HashMap(); // ノード・ツリーのアイコン・イメージのキャッシュ・マップ

	/**
	 * Filled by the HTTP reload and replayed by ActionSortNodeTreeHttp; it is cleared only when
	 * the import returns rows, so an empty import leaves the previous records in place for
	 * sorting.
	 */
	private ArrayList nodeInfoListHttp = new ArrayList();	// ノード情報のArrayList
	/**
	 * Filled by the socket reload and replayed by ActionSortNodeTreeSocket; it is cleared only
	 * when the engine returns at least one record.
	 */
	private ArrayList nodeInfoListSocket = new ArrayList();	// ノード情報のArrayList
	/**
	 * Maps each group string to its NodeTreeGroup, so records sharing a group string land under
	 * one group node; every rebuild clears it before filling it again.
	 */
	private HashMap groupMap = new HashMap();		// グループ・マップ


	/** ResourceBundle **/
    private final Bundle bundle = GarteTraPlugin.getInstance().getBundle();

	/**
	 * Sets only the logger; the viewer, view, composite and root stay null, so the reload, sort
	 * and status-line code needs the four-argument constructor.
	 */
	public ActionBuilderNodeTree(){
		super();
		logger = Logger.getLogger( this.getClass().getName() );

	}
	public ActionBuilderNodeTree(AbstractNodeTreeView nodeTreeView, TreeViewer nodeListTreeViewer, Composite parentComposite, NodeTreeGroup nodeTreeGroupRoot){
		super();
		logger = Logger.getLogger( this.getClass().getName() );

		//Initialize
		this.nodeTreeView = nodeTreeView;
		this.nodeListTreeViewer = nodeListTreeViewer;
		this.parentComposite = parentComposite;
		this.nodeTreeGroupRoot = nodeTreeGroupRoot;
	}

	/**
	 * getter method
	 * @return TreeViewer
	 */
	public TreeViewer getViewer(){
		return nodeListTreeViewer;
	}

	/**
	 * Node Treeの再読み込み(Database)のアクションの取得.
	 * @return IAction　アクション
	 */
	public IAction actionReloadNodeTreeDatabase() {
		return reloadNodeTreeDatabase;
	}
	/**
	 * Field initializers run before the constructor body, and each action is an inner instance
	 * bound to this builder, so it works on this builder's groupMap and viewer; the getter returns
	 * the same object on every call.
	 */
	private IAction reloadNodeTreeDatabase = new ActionReloadNodeTreeDatabase();
	/**
	 * Node Treeの再読み込み(Http)のアクションの取得.
	 * @return IAction　アクション
	 */
	public IAction actionReloadNodeTreeHttp() {
		return reloadNodeTreeHttp;
	}
	private IAction reloadNodeTreeHttp = new ActionReloadNodeTreeHttp();
	/**
	 * Node Treeの再読み込み(Socket)のアクションの取得.
	 * @return IAction　アクション
	 */
	public IAction actionReloadNodeTreeSocket() {
		return reloadNodeTreeSocket;
	}
	private IAction reloadNodeTreeSocket = new ActionReloadNodeTreeSocket();

	// Node Treeのレコードのソート
	/**
	 * Node Treeのソート(Database)のアクションの取得.
	 * @return IAction　アクション
	 */
	public IAction actionSortNodeTreeDatabase() {
		return sortNodeTreeDatabase;
	}
	/**
	 * Each sort action instance keeps its own toggle flag, so repeated runs of the returned object
	 * alternate the direction.
	 */
	private IAction sortNodeTreeDatabase = new ActionSortNodeTreeDatabase();
	/**
	 * Node Treeのソート(Http)のアクションの取得.
	 * @return IAction　アクション
	 */
	public IAction actionSortNodeTreeHttp() {
		return sortNodeTreeHttp;
	}
	private IAction sortNodeTreeHttp = new ActionSortNodeTreeHttp();
	/**
	 * Node Treeのソート(Socket)のアクションの取得.
	 * @return IAction　アクション
	 */
	public IAction actionSortNodeTreeSocket() {
		return sortNodeTreeSocket;
	}
	private IAction sortNodeTreeSocket = new ActionSortNodeTreeSocket();

	/**
	 * ノードのグループごとのツリーを作成（内部クラス版）
	 * @param nodeInfo 情報ノード
	 * @param isSortDirectionTreeView trueなら昇順、falseなら降順で表示
	 */
	 private void createNodeTree(final NodeInformation nodeInfo, final boolean isSortDirectionTreeView ) {
		// The first record of a group creates its NodeTreeGroup and appends it to the root; later
		// records with an equal group string reuse that node from groupMap.
		String group = nodeInfo.getGroup();
		NodeTreeGroup nodetreeGroup = null;
		if (groupMap.containsKey(group)) {
			nodetreeGroup = (NodeTreeGroup) groupMap.get(group);
		} else {
			nodetreeGroup = new NodeTreeGroup(group); // Group単位
			nodeTreeGroupRoot.addChild(nodetreeGroup);
			groupMap.put(group, nodetreeGroup);
		}
		// 情報ノード
		String nodeName = nodeInfo.getNodename() + "("
								+nodeInfo.getIpaddress()+")" ;
		Image nodeIconImage = null;
		nodeIconImage = createNodeIconImage(nodeInfo.getNodeKind());
		nodetreeGroup.addChild(new NodeTree(nodeName, nodeInfo, nodeIconImage));

        // A new sorter is installed on every call and captures the direction flag, so within one
        // rebuild all calls pass the same flag and that flag decides the order of groups and
        // leaves alike.
        nodeListTreeViewer.setSorter(new ViewerSorter() {
            // コンペア・メソッドのオーバライド
            public int compare(Viewer viewer, Object e1, Object e2) {
                // ViewerSorter.category returns 0 unless overridden, so both categories match and
                // the comparison falls through to the names.
                int cat1 = category(e1);
                int cat2 = category(e2);
                if (cat1 != cat2) {
                    return cat1 - cat2;
                }
                String name1;
                String name2;
                // Names come from the viewer's label provider when it is an ILabelProvider,
                // otherwise from toString, so the order follows the text shown in the tree.
                if (viewer == null || !(viewer instanceof ContentViewer)) {
                    name1 = e1.toString();
                    name2 = e2.toString();
                } else {
                    IBaseLabelProvider prov = ((ContentViewer) viewer)
                            .getLabelProvider();
                    if (prov instanceof ILabelProvider) {
                        ILabelProvider lprov = (ILabelProvider) prov;
                        name1 = lprov.getText(e1);
                        name2 = lprov.getText(e2);
                    } else {
                        name1 = e1.toString();
                        name2 = e2.toString();
                    }
                }
                // Null labels become empty strings so the collator always receives two strings; an
                // empty name sorts first in ascending order.
                if (name1 == null)
                    name1 = "";//$NON-NLS-1$
                if (name2 == null)
                    name2 = "";//$NON-NLS-1$
                // True compares name1 with name2 for ascending order; false swaps the arguments,
                // so for "a" and "b" the result turns positive and "b" is placed first.
                if (isSortDirectionTreeView == true) {
                    return collator.compare(name1, name2);
                } else {
                    return collator.compare(name2, name1);
                }
            }

        });

		// Runs once per added record, so a list of n records expands and refreshes the viewer n
		// times.
		nodeListTreeViewer.expandAll();
		nodeListTreeViewer.refresh();
	}


	 /**
	 * ノードのアイコンイメージを作成する。
	 * 既に作成したア、ノードアイコン・イメージなキャッシュマップに保存しているのでチェックするAPIも含む。
	 * @param nodeKind ノードの種別
	 * @return Image ノードアイコン・イメージ
	 */
	private Image createNodeIconImage( final String nodeKind ){
    	// The cache key is the full icon file name, so node kinds that resolve to the same file
    	// share one Image.
    	String nodeIconFileName = MediaResource.getInstance().getNodeIconFullFileName(nodeKind);

    	Image nodeIconImage = null;
    	if( !nodeIconImageMap.containsKey(nodeIconFileName)){
    		Display display = parentComposite.getDisplay();
    		URL url = null;

    		url = bundle.getEntry( nodeIconFileName );
    		// A missing bundle entry is logged and null is returned without caching, so the lookup
    		// is retried the next time the same kind appears.
    		if( url == null ){
    			logger.severe("Npt found icon file : " + nodeIconFileName);
    		}else{
    			try {
    				// The Image is created on the composite's display and cached; the cached
    				// images are released only in finalize.
    				nodeIconImage = new Image(display, url.openStream());
    				nodeIconImageMap.put(nodeIconFileName, nodeIconImage);
    			} catch (IOException e) {
    				logger.warning("Abort create image " + e.getMessage() + " for " + nodeIconFileName );
    				e.printStackTrace();
    			}
    		}
    	}else{
    		nodeIconImage = (Image)nodeIconImageMap.get(nodeIconFileName);
    	}
    	return nodeIconImage;
    }

	/**
	 * Node TreeのStatusBarの設定.
	 * @param groupNo グループ数
	 * @param nodeNo  ノード数
	 */
	protected void setStatusLine(final int groupNo, final int nodeNo ){
		/** StatusLine **/
		// 下部ステータスバーの設定
    	statusLineManager = (SubStatusLineManager)nodeTreeView.getViewSite().getActionBars().getStatusLineManager();
    	// Making the sub-manager visible lets its message reach the workbench status line; e.g. 2
    	// groups and 5 records show "Node Tree View Group count=2 Node count=5".
    	statusLineManager.setVisible(true);
    	statusLineManager.setMessage( "Node Tree View Group count=" + groupNo + " Node count=" + nodeNo );
	}

	/**
	 * 選択された Node Treeのアイテムの取得（共通処理用）.
	 * @return INodeTreeNode 選択されたノード
	 */
	public INodeTreeNode getNodeBase() {
		// Assumes the viewer's selection is an IStructuredSelection whose elements are
		// INodeTreeNode; only the first selected element is used.
		IStructuredSelection selectElement = (IStructuredSelection) getViewer().getSelection();
		INodeTreeNode node = (INodeTreeNode) selectElement.getFirstElement();

		// TreeViewerのノード無いとき(先頭)
		if( node == null ) {
			// With nothing selected, the viewer's input, the tree root, stands in for the selected
			// node.
			node = (INodeTreeNode) getViewer().getInput();
		}
		return node;
	}

	/**
	 * 選択された Node Treeのアイテムのグループの取得(共通処理用).
	 * @param node 選択されたノード
	 * @return NodeTreeGroup 選択されたノードのグループ
	 */
	public NodeTreeGroup setNodeGroupBase( final INodeTreeNode node ) {
		// A leaf yields its parent group, a group yields itself because the instanceof check
		// overrides the parent, and null yields null.
		NodeTreeGroup baseNodeGroup=null;
		if( node != null ){
			baseNodeGroup = node.getParent();
		}
		if (node instanceof NodeTreeGroup) {
			baseNodeGroup = (NodeTreeGroup) node;
		}
		return baseNodeGroup;
	}

	/**
	 * このクラスのFinalize.
	 * イメージ・キャッシュ・マップのイメージの解放.
	 * @throws Throwable
	 */
	protected void finalize() throws Throwable{
		super.finalize();
		// Disposes every cached image when the builder is finalized, skipping null entries; the
		// images therefore live until garbage collection reaches this object.
		Map iconImageMap = nodeIconImageMap;
		Iterator it = null;
		String key = null;
		Image nodeIconImage=null;
		it = iconImageMap.keySet().iterator();

		while(it.hasNext()){
			key = (String)it.next();
			nodeIconImage = (Image)iconImageMap.get(key);
			if( nodeIconImage != null ){
				nodeIconImage.dispose();
			}
		}
	}

	/** Node Treeの再読み込みアクションの抽象クラス */
	protected abstract class AbstractNodeAction extends Action {
		/**
		 * Final so that every subclass gets the same selection handling; subclasses differ only in
		 * doTask, and the reload actions ignore both arguments.
		 */
		public final void run() {

			NodeTreeGroup baseNodeGroup = null;
			INodeTreeNode node = getNodeBase();
			baseNodeGroup = setNodeGroupBase(node);
			doTask(baseNodeGroup, node);
		}

		protected abstract void doTask(final NodeTreeGroup baseNodeGroup, final INodeTreeNode node);

		public ImageDescriptor getImageDescriptor() {
			// The icon is read from the plug-in bundle; AbstractNodeSortAction overrides it, the
			// text and the tooltip for the sort actions.
			return ImageDescriptor.createFromURL(bundle.getEntry("icons/reload.gif"));
		}

		public String getText(){
			return "Node Tree reload";
		}
		public String getToolTipText(){
			return "Node Tree reload";
		}

	}

	/**
	 * Node Treeの再読み込み(Database).
	 */
	public final class ActionReloadNodeTreeDatabase extends AbstractNodeAction {
		/**
		 * Rebuilds the whole tree from the database regardless of the selection.
		 */
		protected void doTask(final NodeTreeGroup baseNodeGroup, final INodeTreeNode node){
			setNodeTree();
		}

		public void setNodeTree() {
			// 既存のノード、グループ子削除
			// remove all nodeTreeGroup's node
			Iterator it = null;
			String groupName;
			NodeTreeGroup nodeTreeGroup;
			NodeTreeGroup parentNodeTreeGroup;

			// Clears the children of each mapped group's parent; on the first load groupMap is
			// empty, so nothing is removed.
			it = groupMap.keySet().iterator();
			while (it.hasNext()) {
				groupName = (String) it.next();
				nodeTreeGroup = (NodeTreeGroup) groupMap.get(groupName);
				if (nodeTreeGroup != null) {
					parentNodeTreeGroup = nodeTreeGroup.getParent();
					parentNodeTreeGroup.removeChildAll();
				}
			}
			// チルドレン・ツリの削除
			groupMap.clear();

			DBTableNodeRegister nodeRegisterDBTable = DBTableNodeRegister.getInstance();
			ArrayList nodeList = null;
			try {
				// Queries with null for both arguments, unlike the four-argument call made by the
				// database sort action.
				nodeList = nodeRegisterDBTable.getNodeInfoList(null, null);
			} catch (SQLException e1) {
				// A temporary Shell parents the blocking error dialog and is disposed after it
				// closes; returning leaves the tree already cleared.
				Shell shell = new Shell();
				MessageDialog.openError(shell, "Node List import error ", e1
						.getMessage());
				logger.warning( "Node List import error " + e1.getMessage() );
				shell.dispose();

				e1.printStackTrace();
				return;
			} catch( Exception e1 ){
				Shell shell = new Shell();
				MessageDialog.openError(shell, "Node List import error ", e1
						.getMessage());
				logger.warning( "Node List import error " + e1.getMessage() );
				shell.dispose();

				e1.printStackTrace();
				return;

			}finally{
				nodeRegisterDBTable = null;
			}
			// A null list returns without refreshing the viewer; an empty list refreshes so the
			// cleared tree is shown; neither path updates the status line.
			if( nodeList == null ) return;
			if ( nodeList.size() == 0) {
				nodeListTreeViewer.refresh();
				return;
			}

			NodeInformation nodeInfo = null;

			for (int i = 0; i < nodeList.size(); i++) {
				nodeInfo = (NodeInformation) nodeList.get(i);
				// Always ascending; the status line counts distinct groups, so records in groups
				// A, A and B report Group count=2 Node count=3.
				createNodeTree(nodeInfo, true);
			}
			setStatusLine(groupMap.size(),nodeList.size());
		}

	};

	/**
	 * Node Treeの再読み込み(Http).
	 */
	public final class ActionReloadNodeTreeHttp extends AbstractNodeAction {
		protected void doTask(final NodeTreeGroup baseNodeGroup, final INodeTreeNode node){
			setNodeTree();
		}

		public void setNodeTree() {
			// 既存のノード、グループ子削除
			// remove all nodeTreeGroup's node
			Iterator it = null;
			String groupName;
			NodeTreeGroup nodeTreeGroup;
			NodeTreeGroup parentNodeTreeGroup;

			it = groupMap.keySet().iterator();
			while (it.hasNext()) {
				groupName = (String) it.next();
				nodeTreeGroup = (NodeTreeGroup) groupMap.get(groupName);
				if (nodeTreeGroup != null) {
					parentNodeTreeGroup = nodeTreeGroup.getParent();
					parentNodeTreeGroup.removeChildAll();
				}
			}
			// チルドレン・ツリの削除
			groupMap.clear();

			// ステータスラインのプログレスモニタの開始
            IWorkbench workbench = PlatformUI.getWorkbench();
            // The active window is cast to the internal WorkbenchWindow class to reach its action
            // bars and status-line progress monitor.
            WorkbenchWindow workbenchWindow = (WorkbenchWindow)workbench.getActiveWorkbenchWindow();
            IActionBars bars = workbenchWindow.getActionBars();
            IStatusLineManager lineManager = bars.getStatusLineManager();
            IProgressMonitor monitor = lineManager.getProgressMonitor();
            // The task is begun with 100 units but no work is reported; the finally block ends it
            // on both the success and error paths.
            monitor.beginTask("Reading ...  Node Tree ", 100);

			NodeListImport netNodeInfoImport = new NodeListImport();
			try {
				ArrayList nodeInfoImportList = netNodeInfoImport.importNodeList();
				// An empty import only refreshes the viewer and leaves nodeInfoListHttp and the
				// status line unchanged.
				if (nodeInfoImportList.size() != 0) {

					// Sort指定のために ArrayList に保存
					nodeInfoListHttp.clear();

					for (int i = 0; i < nodeInfoImportList.size(); i++) {
						// Each row is a String array read at positions 0 name, 1 address, 2 group,
						// 3 engine address and 6 kind; a row shorter than seven entries throws
						// ArrayIndexOutOfBoundsException, which these catch clauses do not handle.
						String[] nodeInfoArray = (String[]) nodeInfoImportList.get(i);
						NodeInformation nodeInfo = new NodeInformation();
						nodeInfo.setIpaddress(nodeInfoArray[1]);
						nodeInfo.setNodename(nodeInfoArray[0]);
						nodeInfo.setGroup(nodeInfoArray[2]);
						nodeInfo.setEngineAddress(nodeInfoArray[3]);
						nodeInfo.setNodeKind(nodeInfoArray[6]);
						createNodeTree(nodeInfo, true);

						// Sort指定のために ArrayList に保存
						nodeInfoListHttp.add( nodeInfo );
					}
					setStatusLine(groupMap.size(),nodeInfoImportList.size());
				} else {
					nodeListTreeViewer.refresh();
				}
			} catch (HttpAccessException e) {
				logger.warning( e.getMessage() );
				// Shows a warning box parented on the composite's shell with the exception text;
				// the tree stays cleared.
				MessageBox alertMessageBox = new MessageBox(parentComposite.getShell(), SWT.YES | SWT.ICON_WARNING);
				alertMessageBox.setMessage(e.getMessage());
				alertMessageBox.open();
				e.printStackTrace();
				return;
			} catch (HttpAccessPreferenceException e) {
				logger.warning( e.getMessage() );
				MessageBox alertMessageBox = new MessageBox(parentComposite.getShell(), SWT.YES | SWT.ICON_WARNING);
				alertMessageBox.setMessage(e.getMessage());
				alertMessageBox.open();
				e.printStackTrace();
				return;
			}finally{
				monitor.done();
			}
		}
	};

	/**
	 * Node Treeの再読み込み(Socket).
	 */
	public final class ActionReloadNodeTreeSocket extends AbstractNodeAction {
		protected void doTask(final NodeTreeGroup baseNodeGroup, final INodeTreeNode node){
			setNodeTree();
		}

		public void setNodeTree() {
			// remove all nodeTreeGroup's node
			Iterator it = null;
			String groupName;
			NodeTreeGroup nodeTreeGroup;
			NodeTreeGroup parentNodeTreeGroup;

			it = groupMap.keySet().iterator();
			while (it.hasNext()) {
				groupName = (String) it.next();
				nodeTreeGroup = (NodeTreeGroup) groupMap.get(groupName);
				if (nodeTreeGroup != null) {
					parentNodeTreeGroup = nodeTreeGroup.getParent();
					parentNodeTreeGroup.removeChildAll();
				}
			}
			// チルドレン・ツリの削除
			groupMap.clear();

			// 接続先のノード情報リスト取得
			String engineAddress = ClientEngineInfo
					.getClientEngineInfoInstance().getEngineAddress();
			// The engine address comes from the shared ClientEngineInfo instance, so the socket
			// reload always reads from the currently configured engine.
			ConnectionNodeInformation connectNodeInfo = new ConnectionNodeInformation(engineAddress);
			ArrayList nodeList = null;
			String nodeIPAddress[] = null; // ノードIPアドレスの文字列リスト
			String nodeName[] = null; // ノード名の文字列リスト
			try {
				nodeList = connectNodeInfo.getNodeInformationList(null, null);
				nodeIPAddress = new String[nodeList.size()];
				nodeName = new String[nodeList.size()];

				// Returns before nodeInfoListSocket is cleared, so an empty answer keeps the
				// previous records for the socket sort.
				if (nodeList.size() == 0) {
					nodeListTreeViewer.refresh();
					return;
				}

				nodeInfoListSocket.clear();
				for (int i = 0; i < nodeList.size(); i++) {
					NodeInformation nodeInfo = (NodeInformation) nodeList.get(i);
					createNodeTree(nodeInfo, true);
					// Sort指定のために ArrayList に保存
					nodeInfoListSocket.add( nodeInfo );
					nodeIPAddress[i] = nodeInfo.getIpaddress();
					nodeName[i] = nodeInfo.getNodename();
				}
				setStatusLine(groupMap.size(),nodeList.size());
			} catch (EngineConnectException e) {
				Shell shell = new Shell();
				MessageDialog.openError(shell, "Node List import error",
						e.getMessage());
				logger.warning("Node List import error" + e.getMessage() );
				shell.dispose();
				e.printStackTrace();
			} catch (IOException e) {
				Shell shell = new Shell();
				MessageDialog.openError(shell, "Node List import error",
						e.getMessage());
				logger.warning("Node List import error" + e.getMessage() );
				shell.dispose();
				e.printStackTrace();
			}
		}

	};

	/**
	 * Node Treeのソート(共通).
	 */
	protected abstract class AbstractNodeSortAction extends AbstractNodeAction {
		public ImageDescriptor getImageDescriptor() {
			return ImageDescriptor.createFromURL(bundle.getEntry("icons/sort_obj.gif"));
		}

		public String getText(){
			return "Sort Node Tree";
		}
		public String getToolTipText(){
			return "Sort Node Tree";
		}
	}

	/**
	 * Node Treeのソート(Database).
	 */
	protected final class ActionSortNodeTreeDatabase extends AbstractNodeSortAction {
		/**
		 * Passed to the database query as two column and direction pairs, group first and then
		 * node name; the two directions always flip together.
		 */
		private String sortColumn0 = "nodegroup";
		private String sortDirection0 = "asc";
		private String sortColumn1 = "nodename";
		private String sortDirection1 = "asc";
		private boolean isSortToggle = true;

		protected void doTask(final NodeTreeGroup baseNodeGroup, final INodeTreeNode node){
			// Assending sort or Desending sort  に使用
			if( isSortToggle ) {
				sortDirection0 = "asc";
				sortDirection1 = "asc";
				isSortToggle = false;
			}else{
				sortDirection0 = "desc";
				sortDirection1 = "desc";
				isSortToggle = true;
			}

			//　既存のノード、グループ子削除
			// remove all nodeTreeGroup's node
			Iterator it = null;
			String groupName;
			NodeTreeGroup nodeTreeGroup;
			NodeTreeGroup parentNodeTreeGroup;

			it = groupMap.keySet().iterator();
			while (it.hasNext()) {
				groupName = (String) it.next();
				nodeTreeGroup = (NodeTreeGroup) groupMap.get(groupName);
				if (nodeTreeGroup != null) {
					parentNodeTreeGroup = nodeTreeGroup.getParent();
					// When the selected node is a group, that group's children are removed instead
					// of its parent's.
					if (node instanceof NodeTreeGroup) {
						parentNodeTreeGroup = (NodeTreeGroup) node;
					}
					parentNodeTreeGroup.removeChildAll();
				}
			}

			// The root is emptied on every run, so the whole tree is cleared even when groupMap
			// was empty.
			nodeTreeGroupRoot.removeChildAll();

			// チルドレン・ツリの削除
			groupMap.clear();

			// Sortの設定とNode Treeの再設定
			setNodeTree();
		}

		/**
		 * Node Treeの設定.
		 */
		protected void setNodeTree(){
			// 接続先のノード情報リスト取得
			DBTableNodeRegister nodeRegisterDBTable = DBTableNodeRegister.getInstance();
			ArrayList nodeList = null;
			try {
				nodeList = nodeRegisterDBTable.getNodeInfoList(
								sortColumn0,
								sortDirection0,
								sortColumn1,
								sortDirection1
							);
			} catch (SQLException e1) {
				Shell shell = new Shell();
				MessageDialog.openError(shell, "Node List import error", e1
						.getMessage());
				logger.warning("Node List import error" + e1.getMessage() );
				shell.dispose();
				e1.printStackTrace();
				return;
			} catch( Exception e1 ){
				Shell shell = new Shell();
				MessageDialog.openError(shell, "Node List import error", e1
						.getMessage());
				logger.warning("Node List import error" + e1.getMessage() );
				shell.dispose();
				e1.printStackTrace();
				return;
			}finally{
				nodeRegisterDBTable =null;
			}
			// A null list returns with the tree left empty; the status line is never updated by
			// the sort actions.
			if( nodeList == null ) return;

			for (int i = 0; i < nodeList.size(); i++) {
				NodeInformation nodeInfo = (NodeInformation) nodeList.get(i);
				createNodeTree(nodeInfo, isSortToggle );
			}

		}
	};

	/**
	 * Node Treeのソート(Http).
	 */
	protected final class ActionSortNodeTreeHttp extends AbstractNodeSortAction {
		private boolean isSortToggle = true;

		protected void doTask(final NodeTreeGroup baseNodeGroup, final INodeTreeNode node){
			// Assending sort or Desending sort  に使用
			if( isSortToggle ) {
				isSortToggle = false;
			}else{
				isSortToggle = true;
			}

			//　既存のノード、グループ子削除
			// remove all nodeTreeGroup's node
			Iterator it = null;
			String groupName;
			NodeTreeGroup nodeTreeGroup;
			NodeTreeGroup parentNodeTreeGroup;

			it = groupMap.keySet().iterator();
			while (it.hasNext()) {
				groupName = (String) it.next();
				nodeTreeGroup = (NodeTreeGroup) groupMap.get(groupName);
				if (nodeTreeGroup != null) {
					parentNodeTreeGroup = nodeTreeGroup.getParent();
					if (node instanceof NodeTreeGroup) {
						parentNodeTreeGroup = (NodeTreeGroup) node;
					}
					parentNodeTreeGroup.removeChildAll();
				}
			}

			nodeTreeGroupRoot.removeChildAll();

			// チルドレン・ツリの削除
			groupMap.clear();

			// Sortの設定とNode Treeの再設定
			for (int i = 0; i < nodeInfoListHttp.size(); i++) {
				// Replays the records kept by the last HTTP reload that returned rows; if none
				// has, the tree stays empty.
				NodeInformation nodeInfo = (NodeInformation) nodeInfoListHttp.get(i);
				createNodeTree(nodeInfo, isSortToggle );
			}

		}
	};

	/**
	 * Node Treeのソート(Socket).
	 */
	protected final class ActionSortNodeTreeSocket extends AbstractNodeSortAction {
		private boolean isSortToggle = true;

		protected void doTask(final NodeTreeGroup baseNodeGroup, final INodeTreeNode node){
			// Assending sort or Desending sort  に使用
			if( isSortToggle ) {
				isSortToggle = false;
			}else{
				isSortToggle = true;
			}

			//　既存のノード、グループ子削除
			// remove all nodeTreeGroup's node
			Iterator it = null;
			String groupName;
			NodeTreeGroup nodeTreeGroup;
			NodeTreeGroup parentNodeTreeGroup;

			it = groupMap.keySet().iterator();
			while (it.hasNext()) {
				groupName = (String) it.next();
				nodeTreeGroup = (NodeTreeGroup) groupMap.get(groupName);
				if (nodeTreeGroup != null) {
					parentNodeTreeGroup = nodeTreeGroup.getParent();
					if (node instanceof NodeTreeGroup) {
						parentNodeTreeGroup = (NodeTreeGroup) node;
					}
					parentNodeTreeGroup.removeChildAll();
				}
			}

			nodeTreeGroupRoot.removeChildAll();

			// チルドレン・ツリの削除
			groupMap.clear();

			// Sortの設定とNode Treeの再設定
			for (int i = 0; i < nodeInfoListSocket.size(); i++) {
				// Replays the records kept by the last socket reload that returned data, without
				// contacting the engine again.
				NodeInformation nodeInfo = (NodeInformation) nodeInfoListSocket.get(i);
				createNodeTree(nodeInfo, isSortToggle );
			}

		}

	};

}
