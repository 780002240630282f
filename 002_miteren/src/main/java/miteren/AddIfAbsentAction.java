/*
 * Adds a field with this action's name, descriptor and access flags to a class's field list, but
 * only when no field with both the same name and the same descriptor is already there. apply scans
 * ClassFileContext.fields and appends a new FieldEntry only on a miss. It marks the action done
 * either way, and reset clears that mark so the action can be applied again; apply always returns
 * false.
 */
package miteren;

import java.util.List;

/**
 * Represents an action performed on classes: adds a field unless one with the same name and
 * descriptor already exists.
 */
final class AddIfAbsentAction implements MethodTransform {
    private String name;

    /** Type descriptor. */
    private String descriptor;

    private Object extra;

    /** Access flags of the added field. */
    private int kind;

    /**
     * Set by apply whether or not a field was added, and cleared only by reset.
     */
    private boolean done;

    private AddIfAbsentAction(final String name, final String descriptor, final int kind) {
        super();
        this.name = name;
        this.descriptor = descriptor;
        this.kind = kind;
        this.extra = null;
    }

    public AddIfAbsentAction(final String name, final String descriptor) {
        this(name, descriptor, 1);
    }

    public AddIfAbsentAction(final String name, final String descriptor, final byte c) {
        // The byte argument only selects this overload; its value is ignored and the added field
        // gets flags 4 instead of 1.
        this(name, descriptor, 4);
    }

    @Override
    public final String toString() {
        // Produces "af", the name and the descriptor separated by spaces, e.g. "af count I".
        return new StringBuilder().append("af ").append(this.name).append(" ")
                .append(this.descriptor).toString();
    }

    @Override
    public final boolean apply(final ClassFileContext metadata, final MethodInfo method) {
        // A match needs both name and descriptor to be equal, so a field with the same name but
        // another descriptor still leads to an add.
        for (final FieldEntry fieldNode : (List<FieldEntry>) metadata.fields) {
            if (fieldNode.name.equals(this.name) && fieldNode.desc.equals(this.descriptor)) {
                this.done = true;
                return false;
            }
        }
        final FieldEntry wrapper = new FieldEntry(this.kind, this.name, this.descriptor,
                (String) null, null);
        metadata.fields.add(wrapper);
        this.done = true;
        return false;
    }

    @Override
    public final void reset() {
        this.done = false;
    }

    @Override
    public final boolean isDone() {
        return this.done;
    }
}
