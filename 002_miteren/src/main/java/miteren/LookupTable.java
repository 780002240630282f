/*
 * Bundles an array of int tables, two int arrays and a long array into final fields, stored by
 * reference as given and not checked here.
 */
package miteren;

final class LookupTable
{
    static final boolean assertionsOff;
    public final int[][] tables;
    public final int[] keys;
    public final int[] indices;
    public final long[] values;
    
    static {
        assertionsOff = !LookupTable.class.desiredAssertionStatus();
    }
    
    public LookupTable (final int[][] tables, final int[] keys, final int[] indices, final long[] values)
    {
        this.tables = tables;
        this.keys = keys;
        this.indices = indices;
        this.values = values;
    }
}
