/*
 * Renames classes, and fields and methods in the context of their owner, methods also by
 * descriptor.
 */
package miteren;

public interface NameMapper {
    
    String mapFieldName(final String owner, final String name);

    String mapClassName(final String internalName);

    String mapMethodName(final String owner, final String name, final String descriptor);
    
}
