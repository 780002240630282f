package miteren;

import java.util.Locale;

/**
 * Reads an enum constant by its name in any case, and writes it in lower case.
 */
public class EnumParser<E extends Enum<E>> implements Parser<E>
{
    @Override
    public E parse(Class<E> type, String text) throws ConfigParseException
    {
        try {
            return Enum.valueOf(type, text.trim().toUpperCase(Locale.ENGLISH));
        } catch (IllegalArgumentException e) {
            throw new ConfigParseException("'" + text + "' is not one of " + java.util.Arrays.toString(type.getEnumConstants()).toLowerCase(Locale.ENGLISH));
        }
    }

    @Override
    public String format(E value)
    {
        return value.name().toLowerCase(Locale.ENGLISH);
    }
}
