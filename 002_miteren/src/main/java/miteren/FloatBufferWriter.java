/*
 * Writes int, boolean and matrix values into a FloatBuffer for a Converter, and reads a GL float
 * array back into one. Writes go at the buffer's current position through absolute puts, so the
 * position does not move. Each write first checks remaining() and throws BufferOverflowException
 * when the values would not fit. Every method returns null.
 */
package miteren;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

final class FloatBufferWriter extends Converter
{
    public FloatBufferWriter()
    {
    }
    
    @Override
    public final Object empty()
    {
        return null;
    }
    
    @Override
    public final Object writeInt(int value, Object target)
    {
        // The put widens the int to float, so values beyond 2^24 round; for example, 16777217 is
        // stored as 16777216.
        FloatBuffer buffer = (FloatBuffer)target;
        
        // The remaining() check gives absolute puts the same overflow behaviour a relative put
        // would have, while leaving the position for the caller.
        if (1 > buffer.remaining())
            throw new BufferOverflowException();
        
        // put the single element
        buffer.put(buffer.position(), value);
        
        return null;
    }
    
    @Override
    public final Object writeInt4(int x, int y, int z, int w, Object target)
    {
        FloatBuffer buffer = (FloatBuffer)target;
        
        if (4 > buffer.remaining())
            throw new BufferOverflowException();
        
        // put the four values
        int base = buffer.position();
        buffer.put(base+0, x);
        buffer.put(base+1, y);
        buffer.put(base+2, z);
        buffer.put(base+3, w);
        
        return null;
    }
    
    @Override
    public final Object writeMatrix(double[] data, int ofs, Object target)
    {
        FloatBuffer buffer = (FloatBuffer)target;
        
        if (16 > buffer.remaining())
            throw new BufferOverflowException();
        
        // put the contents of the array
        int base = buffer.position();
        // Reads data[ofs] through data[ofs+15] and narrows each double to float. The array must
        // hold ofs+16 entries, and only the array access itself checks this.
        for (int i = 0; i < 16; ++i)
            buffer.put(base+i, (float)data[ofs+i]);
        
        return null;
    }

    @Override
    public final Object writeBoolean(boolean value, Object target)
    {
        FloatBuffer buffer = (FloatBuffer)target;
        
        if (1 > buffer.remaining())
            throw new BufferOverflowException();
        
        // put the boolean as single float
        buffer.put(buffer.position(), value ? 1.0f : 0.0f);
        
        return null;
    }
    
    @Override
    @Internal
    public final Object readMatrix(RenderState state, int source, Object returnTarget)
    {
        FloatBuffer returnBuffer = (FloatBuffer)returnTarget;
        
        // Asks for at most 16 floats and never more than the target can take; with 9 remaining, 9
        // are requested.
        int floatCount = Math.min(returnBuffer.remaining(), 16);
        
        BufferHandle handle = state.commandQueue;
        // 12 bytes: the source id and the count as two ints, plus 4.
        ByteBuffer buffer = RenderDispatch.beginCommand(handle, GLCommandId.GL11_GET_FLOAT_ARRAY, 12);
        
        // create command buffer
        buffer.putInt(source);
        buffer.putInt(floatCount);
        
        
        // call the function
        int writePos = returnBuffer.position();
        // The reply is copied with a relative put, and then the position is restored so the
        // target's position stays where it was, as with the write methods.
        returnBuffer.put((FloatBuffer)RenderDispatch.awaitResult(RenderDispatch.submit(handle)));
        returnBuffer.position(writePos);
        
        return null;
    }
}
