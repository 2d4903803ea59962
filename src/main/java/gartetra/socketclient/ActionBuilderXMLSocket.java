/*
 * Supplies one workbench action that opens the XML socket connection editor. The action object is
 * created along with the builder and returned by getActionXMLSocketView. Its run method calls
 * doTask, which takes the active workbench page and opens an editor whose ID is the class name of
 * XMLSocketEditorView. The icon, label and tooltip come from the abstract inner class, which reads
 * the icon from the plugin bundle.
 */
package gartetra.socketclient;

import java.util.logging.Logger;

import gartetra.application.GarteTraPlugin;
import gartetra.engine.view.editorpart.common.EditorInputNodeView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * XMLソケット接続用のエディタを開くアクションを保持するクラス。<BR />
 */
public class ActionBuilderXMLSocket extends Action {

	private static Logger logger = null;

	private final Bundle bundle = GarteTraPlugin.getInstance().getBundle();

	/**
	 * This inner-class instance is bound to this builder, so it uses the builder's bundle and
	 * logger, and the getter returns this same object on every call.
	 */
	private IAction xmlSocketView = new ActionXMLSocketEditorView();

	public ActionBuilderXMLSocket() {

		logger = Logger.getLogger(getClass().getName());
	}

	/**
	 * XMLソケット接続エディタを開くアクションを返す。
	 * 
	 * @return XMLソケット接続アクション
	 */
	public IAction getActionXMLSocketView() {
		return xmlSocketView;
	}

	private abstract class AbstractXMLSocketAction extends Action {

		/**
		 * {@inheritDoc}
		 */
		public final void run() {
			doTask();
		}

		/**
		 * 各種<CODE>Action</CODE>のprivate実装クラスが実装する<BR />
		 * アクション時に実行されるメソッド。
		 * 
		 */
		protected abstract void doTask();

		/**
		 * メニューに表示する<CODE>Action</CODE>のアイコンを返す。<BR />
		 * 
		 * @return アクションのアイコンイメージ
		 */
		public ImageDescriptor getImageDescriptor() {
			// The descriptor is rebuilt from the bundle entry on each call rather than cached.
			return ImageDescriptor.createFromURL(bundle.getEntry("icons/engine.gif"));
		}

		/**
		 * メニューに表示するすべての<CODE>Action</CODE>のテキストを返す。<BR />
		 * 
		 * @return 各<CODE>Action</CODE>のテキスト
		 */
		public String getText() {
			return "XML Socket connect";
		}

		/**
		 * メニューから選択するすべての<CODE>Action</CODE>のツールチップを返す。<BR />
		 * 
		 * @return ツールチップに表示するテキスト
		 */
		public String getToolTipText() {
			return "XML Socket connect";
		}
	}

	public final class ActionXMLSocketEditorView extends AbstractXMLSocketAction {

		protected void doTask() {
			// アクティブページを取得し、エディタを開く
			IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			try {
				// The editor ID passed is the XMLSocketEditorView class name, which has to match
				// the ID the editor is registered under for openEditor to find it.
				activePage.openEditor(new EditorInputNodeView("XML Socket Connection", null, false),
						XMLSocketEditorView.class.getName());

			} catch (PartInitException e) {
				// A failed open is only logged and printed, and the action returns normally.
				logger.warning(e.getMessage());
				e.printStackTrace();
			}

		}

	}

}
