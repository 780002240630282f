package miteren;

/**
 * A config file or value that cannot be read.
 */
public class ConfigParseException extends Exception
{
    public ConfigParseException(String message)
    {
        super(message);
    }
}
