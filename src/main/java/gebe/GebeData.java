package gebe;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data shared by the xml readers; messages go to java.util.logging.
 */
public class GebeData {

	/**
	 * Logger.getLogger gives every instance the same named logger.
	 */
	private final Logger logger = Logger.getLogger("gebe");

	public void logMessage(Level level, String message) {
		logger.log(level, message);
	}
}
