package gartetra.snmpagent;

import gartetra.snmpagent.process.ThreadAgent;

import org.eclipse.jface.action.SubStatusLineManager;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * @brief [概説] アプリケーションビュークラス(SNMPエージェント)<br>
 * <br>
 * プラグインのビュークラスの抽象クラス。<br>
 * <br>
 */
public abstract class AbstractAgentView extends ViewPart {
	/**
	 * One white color shared by every agent view, created on the default display rather than
	 * through a view's widget.
	 */
	protected static Color whiteColor = new Color (null, 255, 255, 255);
	/*
	 * オーバーライドメソッド
	 */

	/**
	 * @fn public void createPartControl(Composite parent)
	 * @brief ユーザインタフェースの生成
	 * @param parent 親コンポーネント
	 */
	public abstract void createPartControl(Composite parent);

	/**
	 * @fn public void setFocus()
	 * @brief ユーザインタフェースにフォーカスを設定
	 */
	public void setFocus() {
		// Entry status line
		setStatusLine();
	}

	/*
	 * 関数
	 */

	/**
	 * @fn protected void setStatusLine()
	 * @brief ステータスラインを設定する
	 */
	protected void setStatusLine() {
		// The cast requires the site's status line manager to be a SubStatusLineManager; any other
		// type throws ClassCastException.
		SubStatusLineManager slManager = (SubStatusLineManager) getViewSite()
				.getActionBars().getStatusLineManager();
		slManager.setVisible(true);
		// The message reflects the agent thread state only at the moment focus is set.
		if (ThreadAgent.getInstance().checkThread()) {
			slManager.setMessage("Agent thread status is active");
		} else {
			slManager.setMessage("Agent thread status is stop");
		}
	}

}
