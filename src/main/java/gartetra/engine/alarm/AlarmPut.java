package gartetra.engine.alarm;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.database.access.model.DBTableAlarm;
import gartetra.engine.mail.ThreadMailSendGuard;
import gartetra.engine.model.action.EngineStatus;
import gartetra.engine.nodewatchinfo.BaseNodeWatchInfoList;
import gartetra.engine.nodewatchinfo.NodeWatchInfo;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.server.xmlsocket.XMLSocketConnectPushQueue;
import gartetra.engine.socket.info.ResourceInfo;

/**
 * Posts an alarm: writes it to the alarm table while the engine runs, pushes it to every XML socket
 * client and queues it for mail when it passes the mail filter.
 */
public final class AlarmPut {

	/**
	 * Value of the unregistration node alarm setting that drops alarms of unknown sources.
	 */
	private static final String IGNORE = "ignore";

	/**
	 * Sources that name the program itself rather than a node; they are never dropped as unknown.
	 */
	private static final String APPLICATION = "Application";
	/**
	 * Like APPLICATION, this is a label rather than a node address.
	 */
	private static final String PORT_SCAN = "Port Scan";

	/**
	 * Mail error alarms, which are never mailed so that a failing mail server does not feed itself.
	 */
	private static final String MAIL_SEND_ERROR = "13";
	private static final String MAIL_QUEUE_OVERFLOW = "14";

	private static Logger logger = null;

	/**
	 * SimpleDateFormat keeps internal state, and it is used only inside synchronized putAlarm.
	 */
	private final SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private AlarmPut() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	public static AlarmPut getInstance() {
		return SingletonResource.RESOURCE;
	}

	/**
	 * Posts one alarm.
	 * 
	 * @param ipaddress address of the node, or a label such as "Application"
	 * @param alarmInfo template of the alarm code (id, code, level)
	 * @param message alarm text
	 */
	public synchronized void putAlarm(String ipaddress, AlarmCodeInformation alarmInfo, String message) {
		// Settings are read on each call, so a changed filter applies to the next alarm.
		ResourceInfo resourceInfo = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();

		String nodename = ipaddress;
		String group = "";
		// A registered node supplies its name and group. Otherwise the name stays the address and
		// the group stays empty.
		NodeWatchInfo nodeWatchInfo = BaseNodeWatchInfoList.getInstance().getNodeWatchInfo(ipaddress);
		if (nodeWatchInfo != null) {
			nodename = nodeWatchInfo.getNodename();
			group = nodeWatchInfo.getGroup();
		} else if (IGNORE.equals(resourceInfo.getUnregistrationNodeAlarm())
				&& !APPLICATION.equals(ipaddress) && !PORT_SCAN.equals(ipaddress)) {
			// With the ignore setting, unknown sources are dropped before they are logged, stored,
			// pushed or mailed.
			logger.info("Unregistration node alarm ignored " + ipaddress + ": " + message);
			return;
		}
		logger.info(ipaddress + ": " + message);

		// The database runs with the engine; alarms of the SNMP manager alone are not stored.
		if (EngineStatus.getInstance().isEngine()) {
			// Database failures are only logged, so the socket push and mail still go out.
			try {
				DBTableAlarm.getInstance().put(nodename, group, ipaddress, alarmInfo.getCode(), alarmInfo.getLevel(), message);
			} catch (DatabaseConnectionException e) {
				logger.warning("Abort alarm table put " + e.getMessage());
			} catch (SQLException e) {
				logger.warning("Abort alarm table put " + e.getMessage());
			}
		}

		// Every alarm that was not dropped is pushed, whatever the engine state or mail filter.
		XMLSocketConnectPushQueue.getInstance().addEventToXMLSocketInfoList(ipaddress + ": " + message);

		if (isMailTarget(resourceInfo, alarmInfo, message)) {
			// The mail line has the form "yyyy-MM-dd HH:mm:ss nodename(ipaddress) LEVEL message".
			ThreadMailSendGuard.getInstance().pushMailQueue(dateformat.format(new Date()) + " " + nodename + "("
					+ ipaddress + ") " + alarmInfo.getLevel() + " " + message);
		}
	}

	/**
	 * Mail filter: the alarm level must reach the filter level, and when the string filter is on
	 * the text must contain the filter string.
	 */
	private boolean isMailTarget(ResourceInfo resourceInfo, AlarmCodeInformation alarmInfo, String message) {
		// This check comes first, so even ERROR-level mail errors are never mailed.
		if (MAIL_SEND_ERROR.equals(alarmInfo.getCode()) || MAIL_QUEUE_OVERFLOW.equals(alarmInfo.getCode())) {
			return false;
		}
		// With the filter level at WARNING (rank 1), INFO (0) is dropped, while WARNING (1) and
		// ERROR (2) go on.
		if (AlarmMessageResource.getLevelRank(alarmInfo.getLevel())
				< AlarmMessageResource.getLevelRank(resourceInfo.getMailFilterErrorLevel())) {
			return false;
		}
		// When the string filter is on, the message must not be null.
		return !resourceInfo.isMailFilterStringFlag() || message.indexOf(resourceInfo.getMailFilterString()) >= 0;
	}

	private static class SingletonResource {
		static final AlarmPut RESOURCE = new AlarmPut();
	}
}
