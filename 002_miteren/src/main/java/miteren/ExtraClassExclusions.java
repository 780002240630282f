package miteren;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Logging is shared with the launcher where it has it, and never transformed.
 */
public final class ExtraClassExclusions implements Iterable<String>
{
    @Override
    public Iterator<String> iterator()
    {
        return Arrays.asList("org.apache.logging.").iterator();
    }
}
