/*
 * Checked exception that carries only the message text of a failed mail send.
 */
package gartetra.engine.mail;

/**
 * メール送信に失敗したことを示す例外。
 * メッセージには送信処理から返されたエラーの内容を保持する。
 */
public class MailSendException extends Exception {

	private static final long serialVersionUID = -6094218810383164733L;

	/**
	 * 例外を生成する。
	 * 
	 * @param message エラーの内容
	 */
	public MailSendException(String message) {
		super(message);
	}
}
