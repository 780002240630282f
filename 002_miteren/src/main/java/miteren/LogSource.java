package miteren;

/**
 * A named source of log output; getName gives its name.
 */
public interface LogSource
{
    String getName();
}
