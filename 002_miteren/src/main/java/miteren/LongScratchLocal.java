/*
 * Gives each thread its own nine-element long array, created on that thread's first get.
 */
package miteren;

final class LongScratchLocal extends ThreadLocal
{
    @Override
    public final Object initialValue() {
        return new long[9];
    }
}
