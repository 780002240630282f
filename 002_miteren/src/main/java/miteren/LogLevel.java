package miteren;

/**
 * The levels of the core's log, lowest first.
 */
public enum LogLevel
{
	TRACE,
	DEBUG,
	INFO,
	WARN,
	ERROR
}
