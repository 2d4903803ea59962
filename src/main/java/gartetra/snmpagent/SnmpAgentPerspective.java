/*
 * Builds the perspective's starting layout: the editor area is hidden and three tabbed folders are
 * placed around it. The top folder holds the agent table and the data editor, the lower left
 * folder holds the operation, trap send and instance control views, and the lower right folder
 * holds the communication monitor.
 */
package gartetra.snmpagent;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * SNMPエージェントシミュレータを表示させるパースクラス。
 */
public class SnmpAgentPerspective implements IPerspectiveFactory
{

	/** SNMPエージェント用パースペクティプID */
	public static final String ID = "gartetra.snmpagent.SnmpAgentPerspective";

	/** エージェントデータ表示エリアの全体に対する比率 */
	private static final float AGENT_TABLE_VIEW_RATIO = 0.55f;

	/** エージェント操作表示エリアの全体に対する比率 */
	private static final float AGENT_OPERATION_VIEW_RATIO = 0.5f;

	public void createInitialLayout(IPageLayout layout)
	{
		// エディタの表示を非表示にする
		layout.setEditorAreaVisible(false);
		// The editor area's ID still serves as the reference part for placing the folders, even
		// though the editor area is hidden.
		String editorArea = layout.getEditorArea();

		//上部のエリア
		IFolderLayout top = layout.createFolder("top", IPageLayout.TOP,
				AGENT_TABLE_VIEW_RATIO, editorArea);
		// Views added to the same folder become tabs; the first one added is the tab shown first.
		top.addView(AgentTableView.class.getName());
		top.addView(AgentDataEditorView.class.getName());

		//左下のエリア
		IFolderLayout left = layout.createFolder("left", IPageLayout.LEFT,
				AGENT_OPERATION_VIEW_RATIO, editorArea);
		left.addView(AgentOperationView.class.getName());
		left.addView(AgentTrapSendView.class.getName());
		left.addView(AgentInstanceControlOperationView.class.getName());

		//右下のエリア
		IFolderLayout right = layout.createFolder("right", IPageLayout.RIGHT,
				AGENT_OPERATION_VIEW_RATIO, editorArea);
		right.addView(AgentCommunicationMonitorView.class.getName());
	}
}
