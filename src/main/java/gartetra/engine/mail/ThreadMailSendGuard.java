package gartetra.engine.mail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import gartetra.engine.alarm.AlarmMessageMake;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.socket.info.MailProperty;
import gartetra.engine.socket.info.ResourceInfo;

/**
 * Sends queued alarm lines by mail, at most one mail per recipient every mail guard time.
 * Lines that arrive during the guard time are gathered and go out together in the next mail.
 */
public final class ThreadMailSendGuard implements Runnable
{
	/**
	 * Pause between looks at the queue while it is empty
	 */
	private static final long POLL_PERIOD = 1000;

	/**
	 * The most lines the queue holds; a push beyond it drops the oldest line.
	 */
	private static final int LIMIT = 100;

	/**
	 * The most one-second polls startThread makes while waiting for the thread to come alive.
	 */
	private static final int WAIT_COUNT = 5;

	private static Logger logger = null;

	/**
	 * Compound steps (size check with removal, copy with clear) also lock on this list, so they
	 * act as one step.
	 */
	private final List mailQueue = Collections.synchronizedList(new LinkedList());

	/**
	 * Volatile, so pushing threads see start and stop. Null means not running, and pushes are then
	 * dropped.
	 */
	private volatile Thread mailSendGuardThread = null;

	private ThreadMailSendGuard()
	{
		logger = Logger.getLogger( getClass().getName() );
	}

	/**
	 * Mail guard Thread start
	 */
	public void startThread()
	{
		// Lines left from an earlier run are dropped before the new thread starts.
		mailQueue.clear();
		mailSendGuardThread = new Thread( SingletonResource.RESOURCE );
		mailSendGuardThread.start();

		int wait = 0;
		// Waits at most about four seconds: the fifth check breaks after four sleeps. The method
		// returns even if the thread is not yet alive.
		while ( ! mailSendGuardThread.isAlive() )
		{
			wait ++;
			if ( wait >= WAIT_COUNT ) break;

			try {
				Thread.sleep(1000);
			} catch ( InterruptedException e ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Mail guard Thread is stopped; lines still queued are dropped.
	 */
	public void stopReceiving()
	{
		if ( mailSendGuardThread == null ) return;

		// Wakes whichever sleep run is in. If a mail is being sent, the flag stays set and the
		// next sleep throws, so the thread ends after that send.
		mailSendGuardThread.interrupt();

		// Has no time limit. Only an interrupt of the calling thread ends the wait early.
		while ( mailSendGuardThread != null && mailSendGuardThread.isAlive() )
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				logger.info("Stop mail guard Thread " + e.getMessage() );
				break;
			}
		}

		logger.info("Mail guard Thread stop");
		mailSendGuardThread = null;
		// Lines pushed while stopping are queued until here and then dropped.
		mailQueue.clear();
	}

	/**
	 * Queues one alarm line for the next mail. Nothing is queued while the thread is not running.
	 * 
	 * @param line alarm line
	 */
	public void pushMailQueue(String line)
	{
		if ( mailSendGuardThread == null ) return;

		boolean overflow = false;
		synchronized ( mailQueue )
		{
			// At the limit the oldest line is dropped, so the 101st line evicts the first and the
			// size never exceeds 100.
			if ( mailQueue.size() >= LIMIT )
			{
				mailQueue.remove(0);
				overflow = true;
			}
			mailQueue.add(line);
		}
		// Raised outside the queue lock: the alarm path takes the AlarmMessageMake lock.
		if ( overflow )
		{
			AlarmMessageMake.getInstance().setMailQueuOverflow(" Queue size=" + LIMIT);
		}
	}

	/* (Non Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		while ( true )
		{
			try
			{
				// Sleeping first lets lines pushed within one poll period go out in one mail.
				Thread.sleep( POLL_PERIOD );

				ArrayList lines;
				synchronized ( mailQueue )
				{
					// Copy and clear happen under one lock, so a line pushed in between is neither
					// lost nor sent twice.
					lines = new ArrayList(mailQueue);
					mailQueue.clear();
				}
				// An empty queue costs one poll period and sends no mail.
				if ( lines.isEmpty() ) continue;

				ResourceInfo resourceInfo = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();
				sendAll( resourceInfo.getMailPropertyList(), lines );

				// The guard time in seconds is read again for every mail, so an edit applies at once.
				Thread.sleep( Long.parseLong( resourceInfo.getMailGuardTime() ) * 1000 );
			}
			catch (InterruptedException e)
			{
				logger.info("Stop mail guard Thread " + e.getMessage() );
				break;
			}
		}
	}

	/**
	 * Sends the gathered lines as one mail to every destination of every SMTP setting.
	 */
	private void sendAll(MailProperty[] mailProperties, List lines)
	{
		StringBuilder body = new StringBuilder();
		for ( int i = 0; i < lines.size(); i++ )
		{
			body.append(lines.get(i)).append(System.getProperty("line.separator"));
		}
		// The subject counts the gathered lines, e.g. "Alarm (3)".
		String subject = "Alarm (" + lines.size() + ")";

		for ( int i = 0; i < mailProperties.length; i++ )
		{
			ArrayList toList = mailProperties[i].getToList();
			for ( int j = 0; j < toList.size(); j++ )
			{
				// Each recipient gets a separate mail, and a failure for one does not stop the
				// others.
				String to = toList.get(j).toString();
				try
				{
					MailSend.getInstance().sendMail( mailProperties[i].getSmtpHost(), mailProperties[i].getFrom(),
							to, subject, body.toString() );
				}
				catch ( MailSendException e )
				{
					// AlarmPut never mails this alarm, so a failing server does not feed itself.
					AlarmMessageMake.getInstance().setMailSendError(
							"SMTP Host=" + mailProperties[i].getSmtpHost() + " To=" + to + " " + e.getMessage() );
				}
			}
		}
	}

	/**
	 * Return the instance of the singleton
	 * 
	 * @return the instance of the singleton
	 */
	public static ThreadMailSendGuard getInstance()
	{
		return SingletonResource.RESOURCE;
	}

	/**
	 * Get the mail guard Thread
	 * 
	 * @return the mail guard Thread
	 */
	public Thread getMailSendGuardThread()
	{
		return this.mailSendGuardThread;
	}

	/**
	 * An inner class that holds a singleton
	 */
	private static class SingletonResource
	{
		static final ThreadMailSendGuard RESOURCE = new ThreadMailSendGuard();
	}
}
