/*
 * Plain holder for one attribute's values: a mode, flags, a count, a name and optional arrays of
 * longs, labels, names, bytes, ints and floats, with a copy constructor for taking a snapshot of
 * another instance.
 */
package miteren;

import java.util.Arrays;

final class AttributeSnapshot {
    
    static final boolean $assertionsOff;

    static {
        $assertionsOff = !AttributeSnapshot.class.desiredAssertionStatus();
    }

    public byte mode;
    public byte flags;
    public int count;
    public String name;
    public long[] longValues;
    public String[] labels;
    public String[] names;
    public byte[] byteValues;
    public int[] intValues;
    public float[] floatValues;
    
    public AttributeSnapshot() {
        this.flags = 0;
    }

    /**
     * Copies every field from source; each non-null array gets its own copy of the same length, so
     * later writes to either object's arrays leave the other alone, while null arrays stay null.
     */
    public AttributeSnapshot(AttributeSnapshot source) {
        this.flags = 0;
        this.name = source.name;
        this.flags = source.flags;
        this.mode = source.mode;
        if (source.intValues != null) {
            this.intValues = Arrays.copyOf(source.intValues, source.intValues.length);
        }
        if (source.labels != null) {
            this.labels = Arrays.copyOf(source.labels, source.labels.length);
        }
        if (source.names != null) {
            this.names = Arrays.copyOf(source.names, source.names.length);
        }
        if (source.floatValues != null) {
            this.floatValues = Arrays.copyOf(source.floatValues, source.floatValues.length);
        }
        if (source.longValues != null) {
            this.longValues = Arrays.copyOf(source.longValues, source.longValues.length);
        }
        // count is copied as is and is not checked against any array length.
        this.count = source.count;
        if (source.byteValues != null) {
            this.byteValues = Arrays.copyOf(source.byteValues, source.byteValues.length);
        }
    }

    static {
        new AttributeSnapshot();
    }
}
