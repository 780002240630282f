/*
 * Pair of Object arrays whose equality, hash and text form all depend on array contents, not on
 * array identity.
 */
package miteren;

import java.util.Arrays;

public class ObjectArrayPair {
    public Object[] inputs;
    public Object[] outputs;

    @Override
    public boolean equals(final Object o) {
        // Exact class match is required, so subclasses and null never compare equal.
        if (o == null || o.getClass() != ObjectArrayPair.class) {
            return false;
        }
        final ObjectArrayPair rangeEntry2 = (ObjectArrayPair) o;
        if (Arrays.equals(this.inputs, rangeEntry2.inputs)
                && Arrays.equals(this.outputs, rangeEntry2.outputs)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Computes 31 * hash(inputs) + hash(outputs), so swapping the two arrays usually changes
        // the hash; a null array contributes 0, as Arrays.hashCode defines.
        return 31 * Arrays.hashCode(this.inputs) + Arrays.hashCode(this.outputs);
    }

    @Override
    public String toString() {
        // Produces text such as "[ a b | c ]", with each value formatted by AsmUtil.valueToString;
        // both arrays must be non-null here because each is iterated.
        final StringBuilder builder = new StringBuilder();
        builder.append("[ ");
        for (final Object value : this.inputs) {
            builder.append(AsmUtil.valueToString(value));
            builder.append(" ");
        }
        builder.append("| ");
        for (final Object value : this.outputs) {
            builder.append(AsmUtil.valueToString(value));
            builder.append(" ");
        }
        builder.append("]");
        return builder.toString();
    }
}
