/*
 * Holds int values in a public array sized once at construction from a capacity hint. Iteration
 * and toString both walk the values through AsmUtil.intIterator. The copy constructor gives the
 * new list its own copy of the array, so two lists never share storage.
 */
package miteren;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Random;

public final class IntList implements Iterable
{
    public int[] elements;
    public final int initialCapacity;
    public int fillValue;
    public int modCount;
    public static final Random random;
    
    static {
        random = new Random ();
    }
    
    /**
     * Hints below 1 throw; the hint is shifted left by 4 (10 gives 160, 40 gives 640) and then
     * passed through AsmUtil.clampedShift with 10 and AsmUtil.ceilPow2 to get the array length.
     */
    private IntList (final int initialCapacity) {
        this.fillValue = 0;
        if (initialCapacity <= 0)
        {
            throw new IllegalArgumentException ("initialCapacity has to be at least 1");
        }
        final int value = initialCapacity << 4;
        final int bits = AsmUtil.clampedShift (value, 10);
        this.initialCapacity = 10;
        this.elements = new int[AsmUtil.ceilPow2 (bits)];
        if (this.fillValue != 0)
        {
            Arrays.fill (this.elements, this.fillValue);
        }
    }
    
    public IntList ()
    {
        this (10);
    }
    
    /**
     * The byte only selects this overload; its value is ignored and the hint is 40.
     */
    public IntList (final byte marker)
    {
        this (40);
    }
    
    public IntList (final IntList other)
    {
        this.fillValue = 0;
        this.initialCapacity = other.initialCapacity;
        this.fillValue = other.fillValue;
        this.modCount = other.modCount;
        this.elements = Arrays.copyOf (other.elements, other.elements.length);
    }
    
    @Override
    public final String toString ()
    {
        final StringBuilder builder;
        (builder = new StringBuilder ()).append ('[');
        // A separator goes before every value except the first, detected by the builder holding
        // only "[", so 3 and 7 print as [3, 7] and an empty list prints as [].
        for (final IntIterator it = AsmUtil.intIterator (this); it.hasNext (); builder.append (it.nextInt ()))
        {
            if (builder.length () > 1)
            {
                builder.append (", ");
            }
        }
        builder.append (']');
        return builder.toString ();
    }
    
    @Override
    public final Iterator iterator ()
    {
        return AsmUtil.intIterator (this);
    }
}
