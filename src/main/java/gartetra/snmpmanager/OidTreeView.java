/*
 * Builds the MIB tree view from the list held by ManagerMibTree. The first list entry becomes the
 * root item, and each entry whose parent OID is already in the tree becomes a child of that
 * parent's item. Every TreeItem carries its MibInfo as data. After building, the first nine listed
 * nodes are expanded, the root is selected, and the shared OidTreeListener is attached so that
 * selections update the operation views.
 */
package gartetra.snmpmanager;

import java.util.ArrayList;
import java.util.HashMap;

import gartetra.snmp.mibtree.ManagerMibTree;
import gartetra.snmp.mibtree.MibInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.part.ViewPart;

/**
 * Mibツリーの表示ビュークラス。
 * 
 */
public class OidTreeView extends ViewPart
{

	/** Mibツリーを展開時の初期表示位置 */
	public static final int EXPANDED_LEVEL = 9;
	
	public static final String INIT_SELECT_OID = "1.3.6.1.2.1.1.1";
	
	@Override
	public void createPartControl(Composite parent)
	{

		// 初期作成時のみMibツリーからの取得
		ManagerMibTree oidTreeInstance = ManagerMibTree.getInstance();
		ArrayList oidList = oidTreeInstance.getOidList();

		// コンポジットのレイアウトを設定
		GridData gridData = new GridData();
		// Filling and grabbing space in both directions lets the tree take the whole view area;
		// this data is attached to the tree only after the tree is filled.
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalSpan = 1;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;

		// メインのツリー作成
		Tree tree = new Tree(parent, SWT.BORDER);

		// ルートツリーの作成

		TreeItem roottWork = new TreeItem(tree, SWT.NONE);
		// The list must not be empty, because entry 0 is taken as the root. The expansion step
		// further down also needs at least EXPANDED_LEVEL (9) entries, all of which must have
		// ended up in the tree.
		MibInfo rootOidInfo = (MibInfo) oidList.get(0);
		String rootOid = ((MibInfo) oidList.get(0)).getOid();
		String rootDescrip = ((MibInfo) oidList.get(0)).getDescrip();
		roottWork.setText(rootDescrip + "(" + rootOid + ")");
		roottWork.setData(rootOidInfo);

		// OID MapKey登録
		HashMap<String, TreeItem> oidTreeMap = new HashMap<String, TreeItem>();
		// The map from OID string to TreeItem lets each entry find its parent item. A child is
		// attached only if its parent OID is already in the map, so the list must put every parent
		// before its children; any entry whose parent is missing is left out of the tree.
		oidTreeMap.put(rootOid, roottWork);

		// ツリーの登録
		for (int i = 0; i < oidList.size(); i++)
		{

			// 作業用OIDクラスを取得
			MibInfo oidInfo = (MibInfo) oidList.get(i);
			// 作業用OIDの取得
			String oid = ((MibInfo) oidList.get(i)).getOid();
			// 作業用OID説明の取得
			String oidDiscrip = ((MibInfo) oidList.get(i)).getDescrip();
			// 作業用親OIDの取得
			String parentOid = ((MibInfo) oidList.get(i)).getParentOid();

			// 親OIDが存在する場合
			if (oidTreeMap.containsKey(parentOid) == true)
			{
				// 親TreeItemの取得
				TreeItem parentTreeItem = oidTreeMap.get(parentOid);
				// 現在TreeItemの作成
				TreeItem treeItem = new TreeItem(parentTreeItem, SWT.NONE);
				// 現在TreeItemにOID説明文の設定
				treeItem.setText(oidDiscrip + "(" + oid + ")");
				// 現在TreeItemにOID情報クラスの設定
				treeItem.setData(oidInfo);
				// OID MapKey登録
				oidTreeMap.put(oid, treeItem);
			}
		}

		// TreeItem選択用配列
		TreeItem[] treeItems = new TreeItem[1];
		// 要素を展開
		// 選択位置を初期値に設定
		for (int i = 0; i < EXPANDED_LEVEL; i++)
		{
			// 展開する要素をOidListより取得
			String workOid = ((MibInfo) oidList.get(i)).getOid();
			// OID要素よりTreeItemを取得
			TreeItem expandTreeItem = oidTreeMap.get(workOid);
			// TreeItemの展開
			expandTreeItem.setExpanded(true);
			// 最初のTreeItemを選択
			if (i == 0)
				treeItems[0] = expandTreeItem;
		}
		// ツリーのレイアウト設定
		tree.setLayoutData(gridData);
		// ツリーの選択位置を設定
		tree.setSelection(treeItems);
		// ツリーのリスナーを設定
		tree.addSelectionListener(OidTreeListener.getInstance());
	}

	@Override
	public void setFocus()
	{
	}
}
