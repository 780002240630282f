package miteren;

import java.util.Arrays;
import java.util.Iterator;

/**
 * LWJGL and its natives belong to one loader: its classes come from the game loader's parent
 * where that has them, and are never transformed.
 */
public final class LwjglClassExclusions implements Iterable<String>
{
    @Override
    public Iterator<String> iterator()
    {
        return Arrays.asList("org.lwjgl.").iterator();
    }
}
