/*
 * Base view that shows a multi-select tree of node groups and nodes, starting from an empty,
 * unnamed root group. createPartControl sets the content, label and sorter providers and makes the
 * root the viewer's input. It then creates the tree action builder with the viewer, parent and
 * root, and calls four subclass hooks in a fixed order: initShow, setupNodeTreeViewListener,
 * createContextMenu, setToolBarActions. The other action builders are created with the view and
 * shared by subclasses.
 */
package gartetra.common.view;

import gartetra.engine.model.action.ActionBuilderAlarmList;
import gartetra.engine.model.action.ActionBuilderEditorsPartClose;
import gartetra.engine.model.action.ActionBuilderNodeDetect;
import gartetra.engine.model.action.ActionBuilderNodeOperation;
import gartetra.engine.model.action.ActionBuilderNodeTree;
import gartetra.engine.model.action.ActionBuilderSnmp;
import gartetra.webbrowser.nodetree.NodeTreeViewContentProvider;
import gartetra.webbrowser.nodetree.NodeTreeViewLabelProvider;
import gartetra.webbrowser.nodetree.NodeTreeViewSorter;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * ノード・ツリー・ビューの共通部分。ツリーは空で表示され、再読み込みのアクションで作成される。
 */
public abstract class AbstractNodeTreeView extends ViewPart {

	/**
	 * Null until createPartControl runs.
	 */
	protected TreeViewer nodeListTreeViewer;

	/**
	 * Null until createPartControl runs, so getActionNodeTreeBuilder returns null before then.
	 */
	protected ActionBuilderNodeTree actionNodeTree;

	protected ActionBuilderNodeOperation actionBuilderNodeOperation = new ActionBuilderNodeOperation();

	protected ActionBuilderEditorsPartClose actionBuilderEditorPart = new ActionBuilderEditorsPartClose();

	protected ActionBuilderAlarmList actinAlarm = new ActionBuilderAlarmList();

	protected ActionBuilderSnmp snmpAction = new ActionBuilderSnmp();

	protected ActionBuilderNodeDetect actionBuilderNodeDetect = new ActionBuilderNodeDetect();

	public void createPartControl(Composite parent) {
		nodeListTreeViewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		nodeListTreeViewer.setContentProvider(new NodeTreeViewContentProvider());
		nodeListTreeViewer.setLabelProvider(new NodeTreeViewLabelProvider());
		nodeListTreeViewer.setSorter(new NodeTreeViewSorter());
		// This group is both the viewer input and the root given to the tree builder, so the
		// builder fills the very group the viewer displays.
		NodeTreeGroup root = new NodeTreeGroup();
		nodeListTreeViewer.setInput(root);
		// Created after setInput and before the hooks, so each hook can rely on actionNodeTree
		// being set.
		actionNodeTree = new ActionBuilderNodeTree(this, nodeListTreeViewer, parent, root);

		initShow();
		setupNodeTreeViewListener();
		createContextMenu();
		setToolBarActions();
	}

	/**
	 * @return ActionBuilderNodeTree ツリー操作のアクション
	 */
	public ActionBuilderNodeTree getActionNodeTreeBuilder() {
		return actionNodeTree;
	}

	/**
	 * Left empty; focus is not passed to the tree.
	 */
	public void setFocus() {
	}

	protected abstract void initShow();

	public abstract void createContextMenu();

	protected abstract void setToolBarActions();

	protected abstract void setupNodeTreeViewListener();

	protected abstract void fillContextMenu(IMenuManager manager);

}
