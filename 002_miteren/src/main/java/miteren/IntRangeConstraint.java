/*
 * Decides whether a value satisfies an IntRange: it must lie within min..max inclusive and, when
 * allowed is non-empty, equal one of its entries. With min 0, max 10 and allowed {2, 4}, 4 passes,
 * 3 fails the list and 12 fails the bound.
 */
package miteren;

import java.lang.annotation.Annotation;

final class IntRangeConstraint implements AnnotationMatcher
{
    public IntRangeConstraint ()
    {
    }
    
    @Override
    public final boolean matches (final Annotation annotation, final Object value)
    {
        final IntRange number = (IntRange) annotation;
        if (!(value instanceof Integer))
        {
            // A null or non-Integer value throws instead of counting as a failed match.
            throw new RuntimeException ("invalid type " + ((value == null) ? "null" : value.getClass ().getName ()) + " for int constraint");
        }
        final int sample;
        if ((sample = (int) value) < number.min ())
        {
            return false;
        }
        if (sample > number.max ())
        {
            return false;
        }
        if (number.allowed ().length > 0)
        {
            boolean flag = false;
            final int[] allowed;
            for (int count = (allowed = number.allowed ()).length, k = 0; k < count; ++k)
            {
                if (allowed[k] == sample)
                {
                    flag = true;
                    break;
                }
            }
            if (!flag)
            {
                return false;
            }
        }
        return true;
    }
}
