/*
 * Declares a runtime-retained annotation for fields, carrying a shared DefaultAnnotationMatcher as
 * DEFAULT.
 */
package miteren;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldTag {
	AnnotationMatcher DEFAULT = new DefaultAnnotationMatcher();
}
