/*
 * Runtime field annotation that limits an int to min..max inclusive and, when allowed is
 * non-empty, to its listed values; validator applies the check.
 */
package miteren;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface IntRange
{
    public static final AnnotationMatcher validator = new IntRangeConstraint ();
    
    int max() default Integer.MAX_VALUE;
    
    int min() default Integer.MIN_VALUE;
    
    int[] allowed() default {};
}
