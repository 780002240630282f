package miteren;

import java.util.function.Predicate;

/**
 * The game loader's extension: game classes under a prefix registered through Util.register are
 * defined as PRELOADED, so no transformer changes them.
 */
public final class LoaderExtension implements Predicate<String>
{
    @Override
    public boolean test(String name)
    {
        return Util.isExcluded(name);
    }
}
