/*
 * Maps each of the five handled LogLevel values to the same-named Log4j Level and logs msg and th
 * under a marker fetched per call. isEnabled answers true for every level, leaving filtering to
 * Log4j.
 */
package miteren;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.MarkerManager;

/**
 * Sends log records to the "MiteRen" Log4j logger, using the source name as the marker.
 */
final class Log4jLogger implements LogSink {

	private Logger logger;

	@Override
	public final void log(long time, LogLevel level,
		LogSource source, CharSequence msg, Throwable th) {
		final Logger logger = this.logger;
		final Level lv;
		switch (level) {
			case TRACE:
				lv = Level.TRACE;
				break;
			case DEBUG:
				lv = Level.DEBUG;
				break;
			case INFO:
				lv = Level.INFO;
				break;
			case WARN:
				lv = Level.WARN;
				break;
			case ERROR:
				lv = Level.ERROR;
				break;
			default:
				// Any other level value throws before anything is logged.
				throw new IllegalArgumentException("unknown log level: " + level);
		}

		// MarkerManager.getMarker returns the marker already registered under that name or creates
		// one.
		logger.log(lv, MarkerManager.getMarker(source.getName()), msg, th);
	}

	@Override
	public final boolean isEnabled(LogLevel level) {
		return true;
	}

	public Log4jLogger() {
		logger = LogManager.getLogger("MiteRen");
	}

	public Log4jLogger(byte marker) {
		this();
	}

}
