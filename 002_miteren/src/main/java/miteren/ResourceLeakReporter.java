package miteren;

/**
 * A named source of log output; getText gives its name.
 */
public interface ResourceLeakReporter
{
    String getText();
}
