/*
 * Each method takes a count of elements, not bytes, and returns what BufferUtils creates, which is
 * a direct buffer in native byte order; allocateIntBuffer(4) spans 16 bytes.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;

/**
 * Creates direct buffers through LWJGL's BufferUtils.
 */
@Internal
public class BufferFactory
{
	public static ByteBuffer allocateByteBuffer(int size)
	{
		return BufferUtils.createByteBuffer(size);
	}

	public static IntBuffer allocateIntBuffer(int size)
	{
		return BufferUtils.createIntBuffer(size);
	}

	public static FloatBuffer allocateFloatBuffer(int size)
	{
		return BufferUtils.createFloatBuffer(size);
	}

	public static DoubleBuffer allocateDoubleBuffer(int size)
	{
		return BufferUtils.createDoubleBuffer(size);
	}
}
