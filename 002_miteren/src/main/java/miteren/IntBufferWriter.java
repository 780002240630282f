/*
 * Writes values into an IntBuffer passed as Object. Each write first checks remaining() against
 * the number of ints it needs (1, 4 or 16) and throws BufferOverflowException before touching the
 * buffer. It then uses absolute puts from the current position, which leaves the position
 * unchanged. readMatrix instead queues a GL integer-array query on the render state's command
 * queue and copies the reply. Every method returns null.
 */
package miteren;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

final class IntBufferWriter extends Converter
{
    @Override
    public final Object writeInt(final int n, final Object o) {
        final IntBuffer intBuffer = (IntBuffer)o;
        final int n2 = n;
        if (1 > intBuffer.remaining()) {
            throw new BufferOverflowException();
        }
        intBuffer.put(intBuffer.position(), n2);
        return null;
    }
    
    @Override
    public final Object writeNull() {
        return null;
    }
    
    @Override
    public final Object writeBoolean(final boolean b, final Object o) {
        final IntBuffer intBuffer = (IntBuffer)o;
        // true is stored as 1 and false as 0.
        final int n = b ? 1 : 0;
        if (1 > intBuffer.remaining()) {
            throw new BufferOverflowException();
        }
        intBuffer.put(intBuffer.position(), n);
        return null;
    }
    
    @Override
    public final Object writeInt4(final int n, final int n2, final int n3, final int n4, final Object o) {
        final IntBuffer intBuffer = (IntBuffer)o;
        final int n5 = n4;
        final int n6 = n3;
        final int n7 = n2;
        final int n8 = n;
        if (4 > intBuffer.remaining()) {
            throw new BufferOverflowException();
        }
        final int position;
        // Arguments are stored in call order: n at position, n2 at position+1, n3 at +2 and n4 at
        // +3.
        intBuffer.put(position = intBuffer.position(), n8);
        intBuffer.put(position + 1, n7);
        intBuffer.put(position + 2, n6);
        intBuffer.put(position + 3, n5);
        return null;
    }
    
    @Internal
    @Override
    public final Object readMatrix(final RenderState renderState, final int parameter, final Object o) {
        final IntBuffer intBuffer = (IntBuffer)o;
        final IntBufferAdapter intBufferAdapter;
        final ByteBuffer buffer;
        (buffer = ContextFactory.bufferFor(intBufferAdapter = renderState.commandQueue, GlCommand.GL11_GET_INTEGER_ARRAY, 12)).putInt(parameter);
        buffer.putInt(Math.min(intBuffer.remaining(), 16));
        final int position = intBuffer.position();
        // The relative bulk put advances the position, so the position is restored afterwards to
        // match the absolute writes.
        intBuffer.put((IntBuffer)ContextFactory.wrap(ContextFactory.bufferFor(intBufferAdapter)));
        intBuffer.position(position);
        return null;
    }
    
    @Override
    public final Object writeMatrix(final double[] array, final int offset, final Object o) {
        final IntBuffer intBuffer = (IntBuffer)o;
        final double[] array2 = array;
        final int n = offset;
        if (16 > intBuffer.remaining()) {
            throw new BufferOverflowException();
        }
        final int position = intBuffer.position();
        for (int i = 0; i < 16; ++i) {
            // Element i comes from array[offset + i] converted by ContextFactory.toFixed, so
            // offset + 15 must be a valid index.
            intBuffer.put(position + i, ContextFactory.toFixed(array2[n + i]));
        }
        return null;
    }
}
