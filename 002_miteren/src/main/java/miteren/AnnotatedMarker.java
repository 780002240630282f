package miteren;

/**
 * This is a marker type with no members.
 */
@Internal
public class AnnotatedMarker {
}
