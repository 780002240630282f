package miteren.launch;

import java.nio.ByteBuffer;

/**
 * Registered with {@link ModClassLoader}: transforms each class the loader defines, and maps class
 * names between the name a class is asked for by (transformed) and the one its file has.
 */
public interface ClassLoaderTransformer {
    /**
     * @param name the name of the class file
     * @param transformedName the name the class is defined under
     */
    ByteBuffer transform(String name, String transformedName, ByteBuffer bytes, TransformPhase phase);

    String remapClassName(String name);

    String unmapClassName(String name);
}
