package miteren;

/**
 * Reads a config value of a type registered with Util.registerParser, and writes it back.
 */
public interface Parser<T>
{
    T parse(Class<T> type, String text) throws ConfigParseException;

    default String format(T value)
    {
        return String.valueOf(value);
    }
}
