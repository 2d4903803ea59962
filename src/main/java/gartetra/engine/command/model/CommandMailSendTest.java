/*
 * Sends one test mail with the SMTP host, sender, recipient, subject and body from the request,
 * and replies with a text result.
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.mail.MailSend;
import gartetra.engine.mail.MailSendException;
import gartetra.engine.socket.CommandInfo;
import gartetra.engine.socket.info.MailSendTestInformation;

/**
 * テストメールを送信するコマンドクラス<br>
 * 
 * @see gartetra.engine.mail.MailSend
 */
public class CommandMailSendTest extends TemplateCommandImpl {

	/**
	 * テストメールを送信し、"Mail Send Test OK"またはエラーの内容を返信する<br><br>
	 *
	 * @param com　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		MailSendTestInformation info = com.getMailSendtestInfo();
		// This default is replaced only by a MailSendException's message; any other exception goes
		// up to the receive server, which logs it and closes without a reply.
		String mailSendResult = "Mail Send Test OK";
		try {
			MailSend.getInstance().sendMail(info.getSmtpHost(), info.getMailFrom(), info.getMailTo(),
					info.getMailSubject(), info.getMailBody());
		} catch (MailSendException e) {
			// The client sees the exception message as the result, so any text other than the
			// default means failure.
			mailSendResult = e.getMessage();
		}
		sendResponse(mailSendResult, ois, oos);
	}
}
