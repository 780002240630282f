/*
 * Base for method transforms that carry a dirty flag: subclasses set it, isDirty reports it and
 * reset clears it.
 */
package miteren;

abstract class ResettableFlagBase implements MethodTransform {
    public boolean dirty;

    @Override
    public final boolean isDirty() {
        return this.dirty;
    }

    @Override
    public final void reset() {
        this.dirty = false;
    }

    public ResettableFlagBase() {
    }
}
