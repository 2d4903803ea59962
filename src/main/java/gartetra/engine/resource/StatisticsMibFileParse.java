package gartetra.engine.resource;

import java.util.logging.Logger;

/**
 * Statistics MIB file parse, held by StatisticsMibFileLoad. No statistics MIB file is defined
 * yet, so there is nothing to read.
 */
public class StatisticsMibFileParse {

	/**
	 * The logger is static but reassigned on every construction. Logger.getLogger returns the same
	 * named logger each time.
	 */
	private static Logger logger = null;

	public StatisticsMibFileParse() {
		logger = Logger.getLogger(getClass().getName());
		logger.fine("No statistics MIB file to parse");
	}
}
