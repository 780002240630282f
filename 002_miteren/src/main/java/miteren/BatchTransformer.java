package miteren;

import java.nio.ByteBuffer;

import miteren.launch.TransformPhase;

/**
 * Maps names and transforms a buffer for a TransformPhase, running the filters in [start, end) as
 * one batch. getTargetClass reports the class acted on.
 */
public interface BatchTransformer
{
    String mapName(final String name);
    
    ByteBuffer transformBuffer(final String originalName, final String transformedName, final ByteBuffer data, final TransformPhase phase, final Object[] filters, final int start, final int end);
    
    Class getTargetClass();
}
