/*
 * Supplies one Eclipse action that opens the node discovery editor in the active workbench page.
 * The builder creates that action once, when the builder is constructed, and the getter always
 * hands out the same instance. The inner base class fixes the label, tooltip and bundle icon, and
 * routes run() to doTask(), where the concrete action does its work.
 */
package gartetra.engine.model.action;

import java.util.logging.Logger;

import gartetra.application.GarteTraPlugin;
import gartetra.engine.view.editorpart.common.EditorInputNodeView;
import gartetra.engine.view.editorpart.nodedetect.EditorAutoNodeDetect;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

public class ActionBuilderNodeDetect extends Action {
	
	/** ログプリント対象 Loggerインスタンス */
    private static Logger logger;
    
	/**	本プラグインのBundle */
	private final Bundle bundle = GarteTraPlugin.getInstance().getBundle();
	
	/** 監視ノードの自動検出画面表示アクション */
	private IAction nodeDetectView = new ActionAutoNodeDetectView();
	
	/**	AutoNodeDetectEditorPartのインスタンス */
	private static IEditorPart editorNodeConfigView;
	
	public ActionBuilderNodeDetect() {
		logger = Logger.getLogger(getClass().getName());
	}
	
    /**
     * 監視ノードの自動検出画面表示アクションを返却する
     * @return 監視ノードの自動検出画面表示アクション
     */
    public IAction getActionNodeDetectView() {
        return nodeDetectView;
    }
    
	/**
	 * Base for the discovery action: run() is final and only calls doTask(), so a subclass changes
	 * behaviour through doTask() alone; the icon is loaded from this plugin's bundle on each call.
	 */
	private abstract class AbstractNodeDetectAction extends Action {
        public final void run(){
            doTask();
        }
        protected abstract void doTask();
        public ImageDescriptor getImageDescriptor(){
            return ImageDescriptor.createFromURL(bundle.getEntry("icons/usearch_obj.gif"));
        }
        public String getText() {
            return "Node Discovery";
        }
        public String getToolTipText() {
            return "Node Discovery";
        }
    }
	
    /**
     * 監視ノードの自動検出画面表示アクションを表すアクションクラス
     */
    public final class ActionAutoNodeDetectView extends AbstractNodeDetectAction{
        
        /**
         * Looks up the page of the active workbench window at run time instead of caching it, so
         * the editor opens in whichever window is active when the action fires.
         */
        protected void doTask() {
            IWorkbenchPage page =
                PlatformUI
                .getWorkbench()
                .getActiveWorkbenchWindow()
                .getActivePage();

            // The editor is chosen by the EditorAutoNodeDetect class name used as editor id; if it
            // fails to initialise, the exception is only logged and printed, and no dialog is
            // shown.
            try {
                page.openEditor(
                	new EditorInputNodeView("Node Discovery", false), 
                    EditorAutoNodeDetect.class.getName());      
            } catch (PartInitException e) {
                logger.warning(e.getMessage());
                e.printStackTrace();
            }
        }
    }

}
