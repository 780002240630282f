package miteren;

import miteren.launch.TransformPhase;

/**
 * filter decides per transformer class and phase whether to act. wrapVisitor may return a
 * replacement visitor wrapper for a class.
 */
public interface LaunchHook
{
    boolean filter(String name, TransformPhase phase, boolean transform);
    ClassVisitor wrapVisitor(String name, ClassVisitor encounteredClass);
}
