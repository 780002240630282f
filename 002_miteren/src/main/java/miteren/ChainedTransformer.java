/*
 * Runs the ClassExclusionFilter objects in otherArgs[start, end) over one class. The class bytes
 * are parsed into a ClassFileContext only when the first filter applies, and written back only if
 * some filter's apply returns true. Otherwise the input buffer is returned untouched, including a
 * null one.
 */
package miteren;

import miteren.launch.TransformPhase;

import java.nio.ByteBuffer;

final class ChainedTransformer implements BatchTransformer {

    @Override
    public final ByteBuffer transformBuffer(String originalName, String transformedName, ByteBuffer data,
            TransformPhase transformPhase, Object[] otherArgs, int start, int end) {
        boolean readExisting = data != null;
        ClassFileContext context = null;
        boolean clean = false;

        for (int i = start; i < end; i++) {
            ClassExclusionFilter filter = (ClassExclusionFilter) otherArgs[i];
            if (filter.appliesTo(originalName, transformPhase, readExisting)) {
                // Parsing is deferred so classes that no filter applies to are never read; with
                // null data the context starts empty.
                if (context == null) {
                    context = new ClassFileContext((byte) 0);

                    if (readExisting) {
                        Util.readInto(Util.toByteArrayBuffer(data), context, 0);
                    }
                }
                clean |= filter.apply(originalName, context);
            }
        }

        // clean can only be set by apply, which runs after the context exists, so context is
        // non-null here.
        if (clean) {
            ByteBuffer buffer = Util.writeBack(context, data);
            return buffer;
        }

        return data;
    }

    public ChainedTransformer() {
    }

    @Override
    public final Class getTargetClass() {
        return ClassExclusionFilter.class;
    }

    @Override
    public final String mapName(String name) {
        return name;
    }

}
