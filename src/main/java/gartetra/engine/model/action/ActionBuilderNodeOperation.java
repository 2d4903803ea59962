/*
 * Provides actions that open node editors in the active workbench page: a node view
 * (EditorNodeConfig) and an add/edit/delete window (EditorNodeOperation), each in a local variant
 * and a socket variant. Socket variants pass true to EditorInputNodeView and append the
 * engine-address suffix from NetworkClientNodeTreeView to the title. A caller must call
 * setNodeInfo before running a view action, because doTask reads the node's name and address from
 * it. The two operation actions share a static editor reference: each run closes the editor opened
 * by the previous run of either action, discarding unsaved changes, and then opens a new one.
 */
package gartetra.engine.model.action;

import java.util.logging.Logger;

import gartetra.application.GarteTraPlugin;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.view.editorpart.common.EditorInputNodeView;
import gartetra.engine.view.editorpart.node.EditorNodeConfig;
import gartetra.engine.view.editorpart.node.EditorNodeOperation;
import gartetra.socketclient.NetworkClientNodeTreeView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * ノード編集ウインドウ表示アクションクラス
 */
public class ActionBuilderNodeOperation extends Action {
	
	/** ログプリント対象 Loggerインスタンス */
    private static Logger logger;
    
	/**	本プラグインのBundle */
	private final Bundle bundle = GarteTraPlugin.getInstance().getBundle();
	
	/** ノード情報の表示アクション */
	private IAction showNodeView = new ActionShowNodeView();

	/** TCP(ソケット通信)経由でエンジンからノード情報の表示アクション */
	private IAction showNodeViewSocket = new ActionShowNodeViewSocket();
	
	/** ノード情報の編集ウインドウ表示アクション */
	private IAction nodeOperationAction = new ActionNodeOperation();
	
	/** TCP(ソケット通信)経由でエンジンからノードの編集ウインドウ表示アクション */
	private IAction nodeOperationActionSocket = new ActionNodeOperationSocket();
	
	/**	EditorNodeOperationクラスのインスタンス */
	private static IEditorPart editorNodeConfigView;
	
	public ActionBuilderNodeOperation() {
		logger = Logger.getLogger(getClass().getName());
	}
	
    /**
     * ノード情報のEditorPartクラス(EditorNodeConfg)を表示するアクションを返却する。
     * @return ノード情報のEditorPartクラス(EditorNodeConfg)を表示するアクション
     */
    public IAction getActionShowNodeView() {
        return showNodeView;
    }

    /**
     * TCP(ソケット通信)経由でエンジンからノード情報の表示アクションを返却する。
     * @return TCP(ソケット通信)経由でエンジンからノード情報の表示アクション
     */
    public IAction getActionShowNodeViewSocket() {
        return showNodeViewSocket;
    }

    /**
     * ノードの編集ウインドウ表示アクションを返却する。
     * @return ノードの編集ウインドウ表示アクション
     */
    public IAction getActionNodeOperation() {
        return nodeOperationAction;
    }
    
    /**
     * TCP(ソケット通信)経由でエンジンからノードの編集ウインドウ表示アクションを返却する。
     * @return TCP(ソケット通信)経由でエンジンからノードの編集ウインドウ表示アクション
     */
    public IAction getActionNodeOperationSocket() {
        return nodeOperationActionSocket;
    }
    
    /**
     * ノードアクション。
     */
    private abstract class AbstractNodeAction extends Action {
    	/**
    	 * run() is final, so each node action supplies its behaviour only through doTask(); the
    	 * shared icon and label can still be overridden.
    	 */
    	public final void run(){
        	doTask();
        }
        protected abstract void doTask();
        public ImageDescriptor getImageDescriptor(){
            return ImageDescriptor.createFromURL(bundle.getEntry("icons/file_obj.gif"));
        }
        public String getText() {
            return "Node View";
        }
        public String getToolTipText() {
            return "Node View";
        }
    }    
    
    /**
     * ノード情報EditorPartクラス(EditorNodeConfg)を表示を実行するアクションを表すアクションクラス
     */
    public final class ActionShowNodeView extends AbstractNodeAction {
    	/**
    	 * Null until setNodeInfo is called, and doTask dereferences it.
    	 */
    	private NodeInformation nodeInfo;
        
        protected void doTask() {
            IWorkbenchPage page =
                PlatformUI
                .getWorkbench()
                .getActiveWorkbenchWindow()
                .getActivePage();
            String nodeName = nodeInfo.getNodename() + "(" + nodeInfo.getIpaddress() + ")";
            try {
                page.openEditor(
                	new EditorInputNodeView(nodeName + " Node View", nodeInfo, false), 
                    EditorNodeConfig.class.getName());      
            } catch (PartInitException e) {
                logger.warning(e.getMessage());
	            e.printStackTrace();
            }
        }
        
        /**
         * NodeInformationを設定する。
         * @param nodeInfo
         */
        public void setNodeInfo(NodeInformation nodeInfo){
        	this.nodeInfo = nodeInfo;
        }
    }
    
    /**
     * TCP(ソケット通信)経由でエンジンからノード情報EditorPartクラス(EditorNodeConfg)を表示を実行するアクションを表すアクションクラス
     */
    public final class ActionShowNodeViewSocket extends AbstractNodeAction {
    	private NodeInformation nodeInfo;
        
        protected void doTask() {
            IWorkbenchPage page =
                PlatformUI
                .getWorkbench()
                .getActiveWorkbenchWindow()
                .getActivePage();
            // Same title as the local view with the engine-address suffix appended; the true flag
            // marks the input as coming from the engine.
            String nodeName = nodeInfo.getNodename() + "(" + nodeInfo.getIpaddress() + ")";
            try {
                page.openEditor(
                	new EditorInputNodeView(nodeName + " Node View" + 
                			NetworkClientNodeTreeView.getTitleSuffixEngineAddress(), nodeInfo, true), 
                    EditorNodeConfig.class.getName());      
            } catch (PartInitException e) {
                logger.warning(e.getMessage());
                e.printStackTrace();
            }
        }
        
        /**
         * NodeInformationを設定する。
         * @param nodeInfo
         */
        public void setNodeInfo(NodeInformation nodeInfo){
        	this.nodeInfo = nodeInfo;
        }
    }        
    
    /**
     * ノードの編集ウインドウ表示アクションを表すアクションクラス
     */
    public class ActionNodeOperation extends AbstractNodeAction {
    	/**
    	 * Protected so the socket subclass can read and fill the same field.
    	 */
    	protected NodeInformation nodeInfo;
        
    	public ImageDescriptor getImageDescriptor(){
            return ImageDescriptor.createFromURL(bundle.getEntry("icons/configs.gif"));
        }
        public String getText() {
            return "Node Add/Edit/Delete";
        }
        public String getToolTipText() {
            return "Node Add/Edit/Delete";
        }
        
        protected void doTask() {
            IWorkbenchPage page =
                PlatformUI
                .getWorkbench()
                .getActiveWorkbenchWindow()
                .getActivePage();

            // With no node set, an empty NodeInformation with a null address is stored in the
            // field, so the editor always gets a non-null input and later runs reuse it until
            // setNodeInfo replaces it.
            if(nodeInfo == null){
            	nodeInfo = new NodeInformation();
            	nodeInfo.setIpaddress(null);
            }
            try {
            	// The editor field is static, so this closes the operation editor opened by any
            	// builder instance or by the socket variant; false closes it without saving.
            	if(editorNodeConfigView != null){
            		page.closeEditor(editorNodeConfigView, false);
            		editorNodeConfigView = null;
            	}
                // The opened part is kept so the next run of either operation action can close it.
                editorNodeConfigView = page.openEditor(
                	new EditorInputNodeView("Node Add/Edit/Delete", nodeInfo, false), 
                    EditorNodeOperation.class.getName());      
            } catch (PartInitException e) {
                logger.warning(e.getMessage());
                e.printStackTrace();
            }
        }
        
        /**
         * NodeInformationを設定する。
         * @param nodeInfo
         */
        public void setNodeInfo(NodeInformation nodeInfo){
        	this.nodeInfo = nodeInfo;
        }
    }
    
    /**
     * TCP(ソケット通信)経由でエンジンのノードの編集ウインドウ表示アクションを表すアクションクラス
     */
    public class ActionNodeOperationSocket extends ActionNodeOperation {
        
    	/**
    	 * Repeats the parent's steps but passes true and the engine-address title suffix to
    	 * EditorInputNodeView.
    	 */
    	protected void doTask() {
            IWorkbenchPage page =
                PlatformUI
                .getWorkbench()
                .getActiveWorkbenchWindow()
                .getActivePage();

            if(nodeInfo == null){
            	nodeInfo = new NodeInformation();
            	nodeInfo.setIpaddress(null);
            }
            try {
            	// Shares the static editor reference with the local action, so switching between
            	// local and socket mode also closes the other mode's editor.
            	if(editorNodeConfigView != null){
            		page.closeEditor(editorNodeConfigView, false);
            		editorNodeConfigView = null;
            	}
                editorNodeConfigView = page.openEditor(
                	new EditorInputNodeView("Node Add/Edit/Delete" + 
                			NetworkClientNodeTreeView.getTitleSuffixEngineAddress(), nodeInfo, true), 
                    EditorNodeOperation.class.getName());      
            } catch (PartInitException e) {
                logger.warning(e.getMessage());
                e.printStackTrace();
            }
        }
    }		
}
