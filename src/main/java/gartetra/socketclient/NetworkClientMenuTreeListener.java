/*
 * Responds to selection changes in a network menu tree by opening an editor chosen by the selected
 * entry's command code. Group nodes and an empty selection are ignored. For a leaf entry, the
 * active page is captured and the editor is opened inside BusyIndicator.showWhile, which runs the
 * task on the calling thread while showing a busy cursor.
 */
package gartetra.socketclient;

import java.util.logging.Logger;

import gartetra.engine.view.editorpart.common.EditorInputNodeView;
import gartetra.engine.view.editorpart.jvm.EditorGarbageCollection;
import gartetra.webbrowser.menutree.AbstractMenuTreeListener;
import gartetra.webbrowser.menutree.NetMenuTree;
import gartetra.webbrowser.menutree.NetMenuTreeGroup;

import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * <P>
 * アナライザビューの左側部分のネットワーク情報表示部分のツリーを選択した場合、<BR />
 * ここで選択した要素によって、アナライザのテーブルやグラフ表示を切り替える。<BR />
 * 
 */

public class NetworkClientMenuTreeListener extends AbstractMenuTreeListener {

	private static IWorkbenchPage activePage = null;

	private static Logger logger = null;

	/**
	 * {@inheritDoc}
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		logger = Logger.getLogger(getClass().getName());
		StructuredSelection ss = (StructuredSelection) event.getSelection();
		
		if (ss.getFirstElement() instanceof NetMenuTreeGroup) {
			return;
		}
		
		// Reached only when the first element is not a group. An empty selection yields null,
		// which is handled below.
		NetMenuTree entry = (NetMenuTree) ss.getFirstElement();
		if (entry == null) {
			return;
		}

		// Copied to a final local so that the anonymous Runnable can read it.
		final int code = entry.getCommandCode();

		activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

		BusyIndicator.showWhile(PlatformUI.getWorkbench().getDisplay(), new Runnable() {

			public void run() {
				try {
					String editorID = EditorGarbageCollection.class.getName();
					String title = "";

					switch (code) {
					case 0: {
						editorID = EditorGarbageCollection.class.getName();
						// The title ends with the suffix supplied by NetworkClientNodeTreeView.
						title = "GarbageCollection Table" + NetworkClientNodeTreeView.getTitleSuffixEngineAddress();
						activePage.openEditor(new EditorInputNodeView(title, true), editorID);
					}
						break;

					// Code 1 is accepted but opens nothing, while unknown codes are logged as
					// illegal.
					case 1: {
						//表示なし
					}
						break;

					default: {
						logger.warning("Illegal code " + code);
					}
						break;
					}
				} catch (PartInitException e) {
					// An editor that fails to open is only logged, and the selection change itself
					// completes normally.
					logger.warning("Menu open error : " + e.getMessage());
					e.printStackTrace();
				}
			}

		});

	}

}
