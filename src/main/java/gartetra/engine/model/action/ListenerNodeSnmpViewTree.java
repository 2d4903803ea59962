/*
 * Selection listener that opens the SNMP editor for the first selected NodeTree leaf, skipping
 * groups, empty selections and other elements. Unlike ListenerNodeListTree it has no socket mode,
 * so the editor input flag is always false.
 */
package gartetra.engine.model.action;

import java.util.logging.Logger;

import gartetra.common.view.NodeTree;
import gartetra.common.view.NodeTreeGroup;
import gartetra.engine.view.editorpart.common.EditorInputNodeView;
import gartetra.engine.view.editorpart.snmp.EditorNodeSnmp;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Listener Node Snmp ViewTree.
 * 
 * SNMP View ツリー選択のリスナー.
 *
 */
public class ListenerNodeSnmpViewTree implements ISelectionChangedListener {

	private static Logger logger = null;

	public ListenerNodeSnmpViewTree() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	public void selectionChanged(SelectionChangedEvent event) {
		// Assumes the viewer delivers a StructuredSelection; any other type fails this cast.
		StructuredSelection ss = (StructuredSelection)event.getSelection();

		logger.info("Tree node  select : " + ss.getFirstElement());

		if ( ss.getFirstElement() instanceof NodeTreeGroup) {
			logger.info( "NodeTreeGroup ");
			return;
		}
		// An empty selection gives a null first element, so the method returns here.
		if ( !(ss.getFirstElement() instanceof NodeTree)) {
			logger.info( "No NodeTree ");
			return;
		}
		
		NodeTree entry = (NodeTree)ss.getFirstElement();
		
		final IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			// The title uses only the tree entry name, e.g. sw1 gives "sw1 Snmp View", not the
			// name-and-address form that ActionShowNodeSnmpView builds.
			activePage.openEditor(new EditorInputNodeView(entry.getName() + " Snmp View", entry.getNodeInfo(), false),
					EditorNodeSnmp.class.getName());
		} catch (PartInitException e) {
			logger.warning(e.getMessage());
			e.printStackTrace();
		}
		

		
	}

}
