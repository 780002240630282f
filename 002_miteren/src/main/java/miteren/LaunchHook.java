package miteren;

import miteren.launch.TransformPhase;

/**
 * filter decides per transformer class and phase whether to act. wrapVisitor may return a
 * replacement visitor wrapper for a class.
 */
public interface LaunchHook
{
    boolean filter(String transformerClass, TransformPhase phase, boolean after);
    ClassVisitor wrapVisitor(String name, ClassVisitor encounteredClass);
}
