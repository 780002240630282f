/*
 * Writes formatted log records to the console, sending levels below the stderr threshold to
 * standard output and the rest to standard error.
 */
package miteren;

public final class ConsoleLogSink implements LogSink {

	private LogLevel stdoutLevel;
	private LogLevel stderrLevel;

	public ConsoleLogSink(final LogLevel stdoutLevel, final LogLevel stderrLevel) {
		// Rejects a stderr threshold below the stdout one.
		if(Util.isLower(stderrLevel, stdoutLevel)) {
			throw new IllegalArgumentException("stderr level needs to be higher than stdout");
		}
		this.stdoutLevel = stdoutLevel;
		this.stderrLevel = stderrLevel;
	}

	@Override
	public final boolean isEnabled(final LogLevel level) {
		if(Util.isLower(level, stdoutLevel)) return false;
		else return true;
	}

	@Override
	public final void log(long time, LogLevel level,
		LogSource source, CharSequence msg, Throwable th) {
		@SuppressWarnings("synthetic-access")
		final CharSequence formatted = LogFormatter.INSTANCE
			.format(time, level, source, msg, null, th);
		// isEnabled is not consulted here, so a record below stdoutLevel still prints if passed in
		// directly.
		if(Util.isLower(level, stderrLevel)) {
			System.out.print(formatted);
		}else System.err.print(formatted);
	}

}
