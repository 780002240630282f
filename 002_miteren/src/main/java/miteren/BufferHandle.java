package miteren;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BufferHandle
{
	public boolean pinned;
	public ByteBuffer buffer = ContextFactory.allocateBuffer();
	public int segmentStart;
	public boolean closed;
	public volatile long absolutePosition;

	public long startTime;
	public int level;
	/**
	 * Holds at most 16 buffers; add throws IllegalStateException when full.
	 */
	public final BlockingQueue<ByteBuffer> pending = new ArrayBlockingQueue(16);

	public long baseOffset;

	public static final AtomicInteger idCounter = new AtomicInteger();

	public static final BlockingQueue<ByteBuffer> freeBuffers = new ArrayBlockingQueue(64);

	public static final Map registry = new ConcurrentHashMap();

	public static void syncSegment(BufferHandle handle)
	{
		int position = handle.buffer.position();
		// The segment must already start with its own length, equal to the distance to the current
		// position.
		if (!assertionsDisabled && handle.buffer.getInt(handle.segmentStart) != position - handle.segmentStart) {
			throw new AssertionError();
		}
		handle.segmentStart = position;
		handle.absolutePosition = (handle.baseOffset + position);
		BufferFlusher.access$100();
	}

	public BufferHandle()
	{
		// The handle's own buffer is queued as soon as it is created.
		this.pending.add(this.buffer);
		BufferFlusher.access$000(this);
	}

	public static void closeSegment(BufferHandle handle)
	{
		int position = handle.buffer.position();
		if (!assertionsDisabled)
		{
			// A segment is at least 8 bytes long, including the 4-byte length at its start.
			if (position < handle.segmentStart + 8) {
				throw new AssertionError();
			}
		}
		// The segment starts with its own length
		int segmentSize = position - handle.segmentStart;
		// Absolute putInt leaves the buffer position unchanged.
		handle.buffer.putInt(handle.segmentStart,segmentSize);
		handle.segmentStart = position;
		// absolutePosition is volatile, so other threads see the new end.
		handle.absolutePosition = (handle.baseOffset + position);
		BufferFlusher.access$100();
	}

	static final boolean assertionsDisabled = !BufferHandle.class.desiredAssertionStatus();
}
