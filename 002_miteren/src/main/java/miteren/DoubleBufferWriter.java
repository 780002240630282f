/*
 * A Converter whose target is a DoubleBuffer. Each put method checks the remaining space, throws
 * BufferOverflowException if it is short, writes doubles at the current position without moving
 * it, and returns null. readGlArray fills the buffer from a queued command in the same way.
 */
package miteren;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;

final class DoubleBufferWriter extends Converter {

    @Override
    public final Object empty() {
        return null;
    }

    @Override
    public final Object putDoubleArray(double[] values, int offset, Object target) {
        DoubleBuffer buffer = (DoubleBuffer) target;
        double[] src = values;
        int off = offset;
        // Always 64 / 4 = 16 doubles, so the array needs 16 values from offset and the buffer
        // needs 16 free slots.
        int len = 64 / 4;
        if (len > buffer.remaining()) throw new BufferOverflowException();
        int position = buffer.position();
        buffer.put(src, off, len);
        // Restoring the position leaves the written values readable from where the caller started.
        buffer.position(position);
        return null;
    }

    @Override
    public final Object putBoolean(boolean data, Object target) {
        DoubleBuffer buffer = (DoubleBuffer) target;
        boolean flag = data;
        if (1 > buffer.remaining()) {
            throw new BufferOverflowException();
        }
        // Absolute put: true is stored as 1.0 and false as 0.0, and the position stays where it
        // was.
        buffer.put(buffer.position(), flag ? 1.0 : 0.0);
        return null;
    }

    @Override
    public final Object putInt2(int data, Object target) {
        DoubleBuffer buffer = (DoubleBuffer) target;
        int copy = data;
        if (1 > buffer.remaining()) {
            throw new BufferOverflowException();
        }
        buffer.put(buffer.position(), (double) copy);
        return null;
    }

    @Override
    public final Object putIntQuad(int a, int b, int c, int d, Object target) {
        DoubleBuffer buffer = (DoubleBuffer) target;
        int copy3 = d;
        int copy2 = c;
        int copy1 = b;
        int copy0 = a;
        if (4 > buffer.remaining()) {
            throw new BufferOverflowException();
        }
        int position = buffer.position();
        buffer.put(position, (double) copy0);
        buffer.put(position + 1, (double) copy1);
        buffer.put(position + 2, (double) copy2);
        buffer.put(position + 3, (double) copy3);
        return null;
    }

    @Internal
    @Override
    public final Object readGlArray(RenderState renderState, int parameter, Object target) {
        DoubleBuffer buffer = (DoubleBuffer) target;

        ByteBuffer tempBuffer;
        BufferHandle handle = renderState.commandQueue;
        (tempBuffer = ContextFactory.beginCommand(handle, GLCommandId.GL11_GET_DOUBLE_ARRAY, 12))
                        .putInt(parameter);
        // Asks for at most 16 values, fewer if the buffer has less room; for example, 10 remaining
        // requests 10.
        tempBuffer.putInt(Math.min(buffer.remaining(), 16));
        int position = buffer.position();
        // The reply's contents are copied in and the position is then reset, so the caller reads
        // them from its starting point.
        buffer.put((DoubleBuffer) ContextFactory
                .sendCommand(ContextFactory.bufferOf(handle)));
        buffer.position(position);
        return null;
    }

    public DoubleBufferWriter() {
    }

}
