package gartetra.engine.mail;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * A GreenMail SMTP server on a loopback port, loaded in a class loader of its own: its jakarta.mail
 * 2.0 keeps class names (com.sun.mail.util) that javax.mail 1.4, which the program uses, has too.
 * Received mails are read back as {to, from, subject, body}.
 */
public final class GreenMailSmtp {

	/**
	 * One class from each jar the isolated loader needs; each jar is located through the class
	 * path that loaded the named class.
	 */
	private static final String[] JARS = { "com.icegreen.greenmail.util.GreenMail", "jakarta.mail.Session",
			"jakarta.activation.DataHandler", "org.slf4j.LoggerFactory" };

	private final ClassLoader loader;
	private final Object greenMail;

	public GreenMailSmtp() throws Exception {
		URL[] urls = new URL[JARS.length];
		for (int i = 0; i < JARS.length; i++) {
			// Passing false loads the class without running its static initializers; only its jar
			// location is needed.
			urls[i] = Class.forName(JARS[i], false, GreenMailSmtp.class.getClassLoader()).getProtectionDomain()
					.getCodeSource().getLocation();
		}
		// With the platform loader as parent, javax.mail on the application class path stays
		// invisible, so com.sun.mail.util classes come only from these jars.
		loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
		Class<?> setup = loader.loadClass("com.icegreen.greenmail.util.ServerSetup");
		// Port 0 lets the system choose a port; getPort reads the bound one back after start.
		Object smtp = setup.getConstructor(int.class, String.class, String.class).newInstance(0, "127.0.0.1", "smtp");
		greenMail = loader.loadClass("com.icegreen.greenmail.util.GreenMail").getConstructor(setup)
				.newInstance(call(smtp, "dynamicPort"));
		// The server threads inherit the context loader, through which jakarta.mail finds its providers.
		call(greenMail, "start");
	}

	public int getPort() throws Exception {
		return (Integer) call(call(greenMail, "getSmtp"), "getPort");
	}

	public boolean waitForIncomingEmail(long timeout, int count) throws Exception {
		// call handles only no-argument methods, hence the direct lookup here.
		Method wait = greenMail.getClass().getMethod("waitForIncomingEmail", long.class, int.class);
		return (Boolean) wait.invoke(greenMail, timeout, count);
	}

	/** @return one {to, from, subject, body} per received mail */
	public List<String[]> getReceivedMessages() throws Exception {
		List<String[]> mails = new ArrayList<String[]>();
		// Only the first recipient and sender are kept; a mail with neither would throw here.
		for (Object message : (Object[]) call(greenMail, "getReceivedMessages")) {
			mails.add(new String[] { ((Object[]) call(message, "getAllRecipients"))[0].toString(),
					((Object[]) call(message, "getFrom"))[0].toString(), (String) call(message, "getSubject"),
					call(message, "getContent").toString() });
		}
		return mails;
	}

	public void stop() throws Exception {
		call(greenMail, "stop");
	}

	/** Calls with GreenMail's loader as context loader, through which jakarta.mail finds its parts. */
	private Object call(Object target, String name) throws Exception {
		Thread thread = Thread.currentThread();
		ClassLoader context = thread.getContextClassLoader();
		thread.setContextClassLoader(loader);
		try {
			Method method = target.getClass().getMethod(name);
			// The runtime class may be non-public even when the method is public; without this,
			// invoke can fail with IllegalAccessException.
			method.setAccessible(true);
			return method.invoke(target);
		} finally {
			// Restored even when the call throws, so the caller's thread keeps its own loader.
			thread.setContextClassLoader(context);
		}
	}
}
