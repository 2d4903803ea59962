/*
 * Shows the engines read from the engine configuration as a tree and makes the selected engine the
 * network client's target. The target is the shared ClientEngineInfo singleton, and selecting an
 * engine writes its address and port there. setTreeViewer rebuilds the tree from the current
 * configuration and reselects the engine whose address matches the current target. It runs once
 * when the view is created and again whenever the toolbar refresh action calls it. Each label is
 * the engine name with any connection state held by XMLSocketConnectThread appended.
 */
package gartetra.socketclient;

import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.engine.resourceconfig.ClientEngineInfo;
import gartetra.engine.resourceconfig.EngineResourceConfig;
import gartetra.engine.resourceconfig.EngineResourceInfo;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * 監視エンジン一覧ビュー。resources/engine_resource.xmlのエンジンを表示し、
 * 選択したエンジンをネットワーククライアントの接続先（ClientEngineInfo）にする。
 */
public class EngineListView extends ViewPart {

	/**
	 * Static and reassigned by each new instance of the view.
	 */
	private static Logger logger = null;

	private TreeViewer engineTreeViewer;

	/** ツリーのルート（表示されない） */
	private EngineTreeGroup root = new EngineTreeGroup();

	public EngineListView() {
		logger = Logger.getLogger(getClass().getName());
	}

	public void createPartControl(Composite parent) {
		engineTreeViewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		engineTreeViewer.setContentProvider(new EngineTreeViewContentProvider());
		engineTreeViewer.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				IEngineNode node = (IEngineNode) element;
				// XMLソケットの接続状態があれば付ける
				Object state = XMLSocketConnectThread.getInstance().getEngineConnectStateMap().get(node.getName());
				// The state is appended with no separator between it and the name.
				return state == null ? node.getName() : node.getName() + state;
			}

			public Image getImage(Object element) {
				return ((IEngineNode) element).getImage();
			}
		});
		// Only EngineTree nodes change the target; selecting anything else leaves ClientEngineInfo
		// as it is.
		engineTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				Object selected = ((IStructuredSelection) event.getSelection()).getFirstElement();
				if (selected instanceof EngineTree) {
					EngineInfo engineInfo = ((EngineTree) selected).getEngineInfo();
					ClientEngineInfo.getClientEngineInfoInstance().setEngineAddress(engineInfo.getEngineAddress());
					ClientEngineInfo.getClientEngineInfoInstance().setEnginePort(engineInfo.getEnginePort());
					logger.info("Client engine = " + engineInfo.getEngineAddress() + ":" + engineInfo.getEnginePort());
				}
			}
		});

		ActionEngineTreeRefresh actionEngineTreeRefresh = new ActionEngineTreeRefresh();
		// The action keeps this view so that it can call setTreeViewer.
		actionEngineTreeRefresh.setEngineListTreeViewer(this);
		getViewSite().getActionBars().getToolBarManager().add(actionEngineTreeRefresh);

		setTreeViewer();
	}

	/**
	 * エンジン設定からエンジンツリーを作り直し、現在の接続先エンジンを選択する。
	 */
	public void setTreeViewer() {
		// Clearing first stops a refresh from adding each engine a second time.
		root.removeChildAll();
		EngineTree current = null;
		ArrayList engineList = EngineResourceConfig.getInstance().getEngineInfo().getEngineInfoList();
		for (int i = 0; i < engineList.size(); i++) {
			EngineResourceInfo engineResourceInfo = (EngineResourceInfo) engineList.get(i);
			EngineInfo engineInfo = new EngineInfo();
			engineInfo.setEngineAddress(engineResourceInfo.getEngineIPaddress());
			engineInfo.setEnginePort(engineResourceInfo.getEnginePort());
			EngineTree engineTree = new EngineTree(engineInfo);
			root.addChild(engineTree);
			// Matched by address only. If several entries share an address, the last one wins.
			if (engineInfo.getEngineAddress().equals(ClientEngineInfo.getClientEngineInfoInstance().getEngineAddress())) {
				current = engineTree;
			}
		}
		// The input must be set before setSelection, because only elements already in the viewer
		// can be selected.
		engineTreeViewer.setInput(root);
		engineTreeViewer.refresh();
		// JFace reports this selection to the listener as well, so the client port is rewritten
		// from the matching config entry. With no match, nothing is selected and the target is
		// left unchanged.
		if (current != null) {
			engineTreeViewer.setSelection(new StructuredSelection(current));
		}
	}

	public void setFocus() {
		engineTreeViewer.getControl().setFocus();
	}

}
