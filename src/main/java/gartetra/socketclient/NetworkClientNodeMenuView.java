/*
 * Builds a fixed menu tree: one "Engine JVM" group holding a single GarbageCollection Table entry
 * with command code 0. The tree is fully expanded. Selecting an entry hands it to
 * NetworkClientMenuTreeListener, which opens the editor for that entry's code.
 */
package gartetra.socketclient;

import gartetra.webbrowser.menutree.NetMenuTree;
import gartetra.webbrowser.menutree.NetMenuTreeGroup;
import gartetra.webbrowser.menutree.NetMenuTreeViewContentProvider;
import gartetra.webbrowser.menutree.NetMenuTreeViewLabelProvider;
import gartetra.webbrowser.menutree.NetMenuTreeViewSorter;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * 接続先エンジンのメニュー・ツリー。項目を選択すると
 * NetworkClientMenuTreeListenerがコマンドコードのエディタを開く。
 */
public class NetworkClientNodeMenuView extends ViewPart {

	/** コマンドコード：ガーベージコレクション・テーブル（NetworkClientMenuTreeListener） */
	private static final int GARBAGE_COLLECTION_CODE = 0;

	private TreeViewer menuTreeViewer;

	public void createPartControl(Composite parent) {
		menuTreeViewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		menuTreeViewer.setContentProvider(new NetMenuTreeViewContentProvider());
		menuTreeViewer.setLabelProvider(new NetMenuTreeViewLabelProvider());
		menuTreeViewer.setSorter(new NetMenuTreeViewSorter());

		// ルートは表示されず、その子がツリーの最上位になる
		NetMenuTreeGroup root = new NetMenuTreeGroup();
		// The group is added under the hidden root, and addGroup returns that group so entries can
		// be attached to it.
		NetMenuTreeGroup engineGroup = root.addGroup(new NetMenuTreeGroup("Engine JVM"));
		engineGroup.addChild(new NetMenuTree("GarbageCollection Table", GARBAGE_COLLECTION_CODE));
		menuTreeViewer.setInput(root);
		// expandAll runs after setInput because it works only on nodes the viewer already holds.
		menuTreeViewer.expandAll();

		menuTreeViewer.addSelectionChangedListener(new NetworkClientMenuTreeListener());
	}

	public void setFocus() {
		menuTreeViewer.getControl().setFocus();
	}

}
