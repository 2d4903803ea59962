/*
 * Selection listener for a node tree that opens the node configuration editor for the selected
 * leaf node. Only the first selected element counts; groups and anything that is not a NodeTree
 * are logged and skipped. The isSocket flag fixed at construction is passed to the editor input
 * and, when true, adds the engine address suffix to the title.
 */
package gartetra.engine.model.action;

import java.util.logging.Logger;

import gartetra.common.view.NodeTree;
import gartetra.common.view.NodeTreeGroup;
import gartetra.engine.view.editorpart.common.EditorInputNodeView;
import gartetra.engine.view.editorpart.node.EditorNodeConfig;
import gartetra.socketclient.NetworkClientNodeTreeView;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Listener Node List Tree.
 * 
 * ノードツリー選択のリスナー.
 *
 */
public class ListenerNodeListTree implements ISelectionChangedListener {

	private static Logger logger = null;

	/**
	 * Fixed for the listener's lifetime, so one instance serves either the local tree or the
	 * socket tree.
	 */
	private boolean isSocket;

	public ListenerNodeListTree(boolean isSocket) {
		logger = Logger.getLogger(this.getClass().getName());
		this.isSocket = isSocket;
	}

	public void selectionChanged(SelectionChangedEvent event) {
		// Assumes the viewer delivers a StructuredSelection; any other selection type fails this
		// cast.
		StructuredSelection ss = (StructuredSelection)event.getSelection();

		logger.info("Tree node  select : " + ss.getFirstElement());

		if ( ss.getFirstElement() instanceof NodeTreeGroup) {
			logger.info( "NodeTreeGroup ");
			return;
		}
		// Also covers an empty selection: getFirstElement returns null, instanceof is false, and
		// the method returns.
		if ( !(ss.getFirstElement() instanceof NodeTree)) {
			logger.info( "No NodeTree ");
			return;
		}
		
		NodeTree entry = (NodeTree)ss.getFirstElement();
		
		final IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		
		try {
			if (!isSocket) {
				// The title is the tree entry name plus " Node View", and the node data comes from
				// the entry, e.g. sw1 gives "sw1 Node View".
				activePage.openEditor(new EditorInputNodeView(entry.getName() + " Node View", entry.getNodeInfo(), isSocket),
						EditorNodeConfig.class.getName());
			} else {
				activePage.openEditor(new EditorInputNodeView(entry.getName() + " Node View"
						+NetworkClientNodeTreeView.getTitleSuffixEngineAddress(), entry.getNodeInfo(), isSocket),
						EditorNodeConfig.class.getName());
			}
		} catch (PartInitException e) {
			logger.warning(e.getMessage());
			e.printStackTrace();
		}
		

		
	}

}
