/*
 * Narrows the alarm editor to the input node's IP address.
 */
package gartetra.engine.view.editorpart.alarm;

/**
 * 1ノードのアラーム一覧のエディタ（入力のノードのIPアドレスのアラームだけを表示する）。
 */
public class EditorNodeAlarm extends EditorAllNodeAlarm {

	protected String getTargetAddress() {
		return getIpaddress();
	}
}
