/*
 * Converts values to Boolean: false by default, ints by a zero test, four-int and double-array
 * input refused with a RuntimeException, and GL boolean state read through the render command
 * queue.
 */
package miteren;

final class BooleanConverter extends Converter {
    
    public BooleanConverter() {}

    @Override
    public final Object getDefault() {
        return Boolean.FALSE;
    }

    @Override
    public final Object fromBoolean(final boolean flag, final Object previous) {
        return flag;
    }

    @Override
    public final Object fromInt(final int int1, final Object previous) {
        // Non-zero means true: 2 or -1 give true, and only 0 gives false.
        return int1 != 0;
    }

    @Override
    public final Object fromIntArray(final int a, final int b, final int c, final int d, final Object previous) {
        throw new RuntimeException("can't convert int[4] to boolean");
    }

    @Override
    public final Object fromDoubleArray(final double[] values, final int offset, final Object previous) {
        throw new RuntimeException("can't convert double[" + values.length + "] to boolean");
    }

    @Internal
    @Override
    public final Object readBoolean(final RenderState state, final int param, final Object veto) {
        // Reserves an 8-byte entry, 4 for the command and 4 for the one int argument, writes the
        // parameter into it, then reads the reply back through the same queue and casts it to
        // Boolean.
        final BufferHandle queue = state.commandQueue;
        ContextFactory.prepare(queue, GLCommandId.GL11_GET_BOOLEAN, 8).putInt(param);
        return (Boolean) ContextFactory.readResult(ContextFactory.prepare(queue));
    }
}
