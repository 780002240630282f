package miteren;

/**
 * Where the core's log records go: each with its time, level, source, message and throwable.
 */
public interface LogSink
{
	void log(long time, LogLevel level, LogSource source, CharSequence message, Throwable throwable);

	boolean isEnabled(LogLevel level);
}
