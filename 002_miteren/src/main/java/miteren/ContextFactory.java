package miteren;

import java.lang.invoke.MethodHandle;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.LockSupport;

/**
 * Starts the client's main on a thread of its own, and serves the command loop: the buffers that
 * commands are written to, and the reading of each handle's closed segments. A segment is its
 * length (4 bytes, itself included), the command's id (4 bytes) and the command's data.
 */
public final class ContextFactory
{
	/**
	 * The size of a command buffer.
	 */
	public static final int BUFFER_SIZE = 1 << 20;

	/**
	 * How far the loop has read each handle's buffer.
	 */
	private static final Map<BufferHandle, Integer> readPositions = new ConcurrentHashMap<>();

	private ContextFactory()
	{
	}

	/**
	 * Runs main with the arguments on a new thread, which ends the process if main throws. The
	 * game starts once the launcher's thread has finished the launch and runs the command loop,
	 * which names it "GL thread": until then, the launcher may still be adding the game's jar.
	 */
	public static void invokeWithArgs(MethodHandle main, String[] args)
	{
		Thread launcher = Thread.currentThread();
		Thread thread = new Thread(() -> {
			while(!"GL thread".equals(launcher.getName())) LockSupport.parkNanos(1000000L);
			try
			{
				main.invokeExact(args);
			}
			catch(Throwable t)
			{
				t.printStackTrace();
				System.exit(1);
			}
		}, "Client thread");
		thread.start();
	}

	/**
	 * A free command buffer, or a new one.
	 */
	public static ByteBuffer allocateBuffer()
	{
		ByteBuffer buffer = BufferHandle.freeBuffers.poll();
		if(buffer == null) buffer = ByteBuffer.allocateDirect(BUFFER_SIZE).order(ByteOrder.nativeOrder());
		buffer.clear();
		return buffer;
	}

	/**
	 * Runs the segments that the handle has closed since the last call, in order. Returns whether
	 * there were any.
	 */
	public static boolean process(BufferHandle handle)
	{
		ByteBuffer buffer = handle.buffer;
		int read = readPositions.getOrDefault(handle, 0);
		int end = (int) (handle.absolutePosition - handle.baseOffset);
		if(read >= end) return false;
		while(read < end)
		{
			int length = buffer.getInt(read);
			run(buffer.getInt(read + 4), buffer, read + 8, length - 8);
			read += length;
		}
		readPositions.put(handle, read);
		return true;
	}

	/**
	 * Runs one command by its id. The command ids are not yet defined, so none is known.
	 */
	private static void run(int id, ByteBuffer buffer, int offset, int length)
	{
		throw new IllegalStateException("unknown command id " + id);
	}
}
