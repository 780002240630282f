/*
 * Predicate deciding whether an annotation matches a given node object.
 */
package miteren;

import java.lang.annotation.Annotation;

public interface AnnotationMatcher
{
	public boolean matches(Annotation annotation, Object node);
}
