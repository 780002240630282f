/*
 * Holds counts for a total split into steps. When assertions are enabled, total must divide evenly
 * by step. counts starts as total followed by five zeros, and scale starts at 1.
 */
package miteren;

public class AlignedCounter
{
    static final boolean $assertionsOff;
    public final int step;
    public final int total;
    public int scale;
    public int[] counts;
    
    public AlignedCounter(final int total, final int step) {
        this.scale = 1;
        if (!AlignedCounter.$assertionsOff && total % step != 0) {
            throw new AssertionError();
        }
        this.counts = new int[] { total, 0, 0, 0, 0, 0 };
        this.total = total;
        this.step = step;
    }
    
    static {
        $assertionsOff = !AlignedCounter.class.desiredAssertionStatus();
    }
}
