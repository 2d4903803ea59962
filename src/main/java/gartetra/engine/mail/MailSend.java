package gartetra.engine.mail;

import java.util.Date;
import java.util.Properties;
import java.util.logging.Logger;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * SMTPサーバを通してメールを1通送信する。
 * 
 * ポートやタイムアウトなどホスト以外のJavaMail設定はシステムプロパティ(mail.smtp.*)から引き継ぐ。
 */
public final class MailSend {

	/**
	 * Subject and body are both encoded with this charset.
	 */
	private static final String CHARSET = "UTF-8";

	private static Logger logger = null;

	/**
	 * シングルトンのためプライベートコンストラクタ
	 */
	private MailSend() {
		// Runs once, because the holder class creates the only instance.
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * メールを送信する。
	 * 
	 * @param smtpHost SMTPサーバ
	 * @param from 送信元アドレス
	 * @param to 宛先アドレス
	 * @param subject 件名
	 * @param body 本文
	 * @throws MailSendException 送信できなかった場合
	 */
	public void sendMail(String smtpHost, String from, String to, String subject, String body)
			throws MailSendException {
		// The host is set on a copy, so concurrent senders to different hosts do not share it.
		Properties props = new Properties(System.getProperties());
		props.put("mail.smtp.host", smtpHost);
		// A new session per mail, with no authenticator, so it uses this mail's host.
		Session session = Session.getInstance(props, null);
		try {
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(from));
			// parse accepts a comma-separated list, so one "to" string can name several
			// recipients.
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			message.setSubject(subject, CHARSET);
			message.setText(body, CHARSET);
			message.setSentDate(new Date());
			Transport.send(message);
			logger.info("Mail sent SMTP Host=" + smtpHost + " To=" + to);
		} catch (MessagingException e) {
			logger.warning("Abort mail send SMTP Host=" + smtpHost + " To=" + to + " " + e.getMessage());
			// Only the message text is passed on to the caller.
			throw new MailSendException(e.getMessage());
		}
	}

	public static MailSend getInstance() {
		// The holder class is loaded on the first call, so the instance is created lazily and only
		// once.
		return SingletonResource.RESOURCE;
	}

	/**
	 * 初期化オンデマンドホルダークラス
	 */
	private static class SingletonResource {
		static final MailSend RESOURCE = new MailSend();
	}
}
