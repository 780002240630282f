package miteren;

import java.nio.ByteBuffer;

import miteren.launch.TransformPhase;

/**
 * Maps names and transforms a buffer for a TransformPhase. getTargetClass reports the class acted
 * on.
 */
public interface GlBridge
{
    String mapName(final String p0);
    
    ByteBuffer transformBuffer(final String p0, final String p1, final ByteBuffer p2, final TransformPhase p3, final Object[] p4, final int p5, final int p6);
    
    Class getTargetClass();
}
