/*
 * Lays out the SNMP manager perspective with the editor area hidden. The MIB tree view sits in a
 * folder on the left, the three operation views and the monitor view share one folder, and the OID
 * table and trap views share another. Each view is added by its class name, which serves as its
 * view ID.
 */
package gartetra.snmpmanager;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Snmpマネージャを表示させるパースクラス。
 * 
 */
public class SnmpManagerPerspective implements IPerspectiveFactory
{

	/** SNMPマネジャ用パースペクティプID */
	public static final String ID = "SNMPManager";

	/** MIBツリー表示エリアの全体に対する比率 */
	private static final float OID_TREE_VIEW_RATIO = 0.25f;

	/** エージェント受信データ表示エリアの全体に対する比率 */
	private static final float AGENT_RECEIVE_VIEW_RATIO = 0.55f;

	/** SNMP操作表示エリアの全体に対する比率 */
	private static final float SNMP_OPERATION_VIEW_RATIO = 0.40f;

	@Override
	public void createInitialLayout(IPageLayout layout)
	{
		// エディタの表示を非表示にする
		layout.setEditorAreaVisible(false);

		// The hidden editor area is still the reference part for all three folders. Each BOTTOM
		// folder splits whatever space the editor area holds at that moment, so the order of these
		// calls shapes the final layout.
		String editorArea = layout.getEditorArea();

		//左側のエリア
		IFolderLayout left = layout.createFolder("left", IPageLayout.LEFT,
				OID_TREE_VIEW_RATIO, editorArea);
		left.addView(OidTreeView.class.getName());

		//上部のエリア
		IFolderLayout top = layout.createFolder("top", IPageLayout.BOTTOM,
				SNMP_OPERATION_VIEW_RATIO, editorArea);
		top.addView(SnmpV1OperationView.class.getName());
		top.addView(SnmpV2OperationView.class.getName());
		top.addView(SnmpV3OperationView.class.getName());
		top.addView(SnmpManagerMonitorView.class.getName());

		//下部のエリア
		IFolderLayout bottom = layout.createFolder("bottom",
				IPageLayout.BOTTOM, AGENT_RECEIVE_VIEW_RATIO, editorArea);
		bottom.addView(OidTableView.class.getName());
		bottom.addView(TrapReceiveTableView.class.getName());
	}
}
