package miteren;

import java.util.function.Predicate;

/**
 * The game loader's filter: classes under a prefix registered through Util.register come from the
 * loader's parent first.
 */
public final class ClassNameFilter implements Predicate<String>
{
    @Override
    public boolean test(String name)
    {
        return Util.isExcluded(name);
    }
}
