/*
 * Implements the buffer-object calls on top of the current thread's RenderState. Each call first
 * checks the begin/end mode and its arguments, reports failures through raiseError, and only then
 * encodes a command into state.commandQueue. Calls that return data allocate a command, submit the
 * queue and read the result back; the others finish with closeSegment or enqueue. Per-target
 * bindings are mirrored in RenderState fields so later calls can reject unbound targets, and
 * generated or bound ids are recorded in state.texEnv.
 */
package miteren;

import static miteren.AsmUtil.containsId;
import static miteren.AsmUtil.registerId;
import static miteren.AsmUtil.warn;
import static miteren.BufferHandle.closeSegment;
import static miteren.GLDispatch.allocate;
import static miteren.GLDispatch.current;
import static miteren.GLDispatch.enqueue;
import static miteren.GLDispatch.raiseError;
import static miteren.GLDispatch.readResult;
import static miteren.GLDispatch.submit;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

@Internal
public class BufferObjects {
	// beginMode is -1 outside of glBegin..glEnd; 1280, 1281 and 1282 are GL_INVALID_ENUM, GL_INVALID_VALUE and GL_INVALID_OPERATION
	public static void getBufferSubData(int target, long offset, IntBuffer buffer) {
		RenderState state = current();

		if (state.beginMode != -1) {
			raiseError(state, 1282, "glGetBufferSubData within glBegin..glEnd");
		} else if (offset < 0L) {
			raiseError(state, 1281, "negative offset for glGetBufferSubData: %d", offset);
		} else if (checkTarget(state, target, "glGetBufferSubData")) {
			BufferHandle queue = state.commandQueue;
			// The payload is 4 bytes of target, 8 bytes of offset and 4 bytes of count, hence 16
			// before the buffer's remaining size.
			ByteBuffer buf = allocate(queue, GLCommandId.GL15_GET_BUFFER_SUB_DATA_I, 16 + buffer.remaining());
			buf.putInt(target);
			buf.putLong(offset);
			buf.putInt(buffer.remaining());
			// The result is copied in at the caller's position, then the position is put back so
			// the caller sees the filled range from where it started.
			int pos = buffer.position();
			buffer.put((IntBuffer) readResult(submit(queue)));
			buffer.position(pos);
		}
	}

	public static void genBuffers(IntBuffer buffers) {
		RenderState state = current();

		if (state.beginMode != -1) {
			raiseError(state, 1282, "glGenBuffers within glBegin..glEnd");
		} else {
			BufferHandle queue = state.commandQueue;
			allocate(queue, GLCommandId.GL15_GEN_BUFFERS_ARRAY, 8).putInt(buffers.remaining());
			int pos = buffers.position();
			buffers.put((IntBuffer) readResult(submit(queue)));
			buffers.position(pos);
			// Runs from the restored position to the limit, registering each generated id.
			for (int i = buffers.position(), e = buffers.limit(); i < e; i++) {
				registerId(state.texEnv, buffers.get(i));
			}
		}
	}

	public static void bufferData(int target, ByteBuffer data, int usage) {
		RenderState state = current();

		if (checkBufferData(state, target, usage)) {
			BufferHandle queue = state.commandQueue;
			// Three ints (target, usage, byte count) take the first 12 bytes; the data follows
			// them.
			ByteBuffer buf = allocate(queue, GLCommandId.GL15_BUFFER_DATA_B, 12 + data.remaining());
			buf.putInt(target);
			buf.putInt(usage);
			buf.putInt(data.remaining());
			// Copying advances data, so its position is restored to leave the caller's buffer as
			// it was.
			int pos = data.position();
			buf.put(data);
			data.position(pos);
			closeSegment(queue);
		}
	}

	/**
	 * Maps a target to the RenderState field that holds its binding. An unknown target raises 1280
	 * and a zero binding raises 1282, and both return false. For example, target 34963 while
	 * activeTexUnit is 0 reports an unbound target for the given function name.
	 */
	private static boolean checkTarget(RenderState state, int target, String func) {
		int bufferBinding;

		switch (target) {
			case 34962: // GL_ARRAY_BUFFER
				bufferBinding = state.lightCount;
				break;
			case 34963: // GL_ELEMENT_ARRAY_BUFFER
				bufferBinding = state.activeTexUnit;
				break;
			case 35051: // GL_PIXEL_PACK_BUFFER
				bufferBinding = state.pendingFlags;
				break;
			case 35052: // GL_PIXEL_UNPACK_BUFFER
				bufferBinding = state.bufferBinding;
				break;
			default:
				raiseError(state, 1280, "invalid target for glBuffer*Data: %d", target);
				return false;
		}
		if (bufferBinding == 0) {
			raiseError(state, 1282, "unbound target for %s", func);
			return false;
		}
		return true;
	}

	public static void bufferSubData(int target, long offset, ByteBuffer data) {
		RenderState state = current();

		if (state.beginMode != -1) {
			raiseError(state, 1282, "glBufferSubData within glBegin..glEnd");
		} else if (offset < 0L) {
			raiseError(state, 1281, "negative offset for glBufferSubData: %d", offset);
		} else if (checkTarget(state, target, "glBufferSubData")) {
			BufferHandle queue = state.commandQueue;
			ByteBuffer buf = allocate(queue, GLCommandId.GL15_BUFFER_SUB_DATA, 16 + data.remaining());
			buf.putInt(target);
			buf.putLong(offset);
			buf.putInt(data.remaining());
			int pos = data.position();
			buf.put(data);
			data.position(pos);
			closeSegment(queue);
		}
	}

	public static void bufferDataSized(int target, long size, int usage) {
		RenderState state = current();

		if (checkBufferData(state, target, usage)) {
			BufferHandle queue = state.commandQueue;
			// 4 bytes of target, 8 bytes of size and 4 bytes of usage.
			ByteBuffer buf = allocate(queue, GLCommandId.GL15_BUFFER_DATA, 16);
			buf.putInt(target);
			buf.putLong(size);
			buf.putInt(usage);
			closeSegment(queue);
		}
	}

	/**
	 * Checks run in the order begin/end mode, usage, then target. A call with both a bad usage and
	 * a bad target therefore reports only the usage error; a usage not in the list, such as 35043,
	 * raises 1280.
	 */
	private static boolean checkBufferData(RenderState state, int target, int usage) {
		if (state.beginMode != -1) {
			raiseError(state, 1282, "glBufferData within glBegin..glEnd");
		} else {
			switch (usage) {
				case 35040: // GL_STREAM_DRAW
				case 35041: // GL_STREAM_READ
				case 35042: // GL_STREAM_COPY
				case 35044: // GL_STATIC_DRAW
				case 35045: // GL_STATIC_READ
				case 35046: // GL_STATIC_COPY
				case 35048: // GL_DYNAMIC_DRAW
				case 35049: // GL_DYNAMIC_READ
				case 35050: // GL_DYNAMIC_COPY
					return checkTarget(state, target, "glBufferData");
			}
			raiseError(state, 1280, "invalid usage for glBufferData: %d", usage);
		}
		return false;
	}

	public static void deleteBuffers(int buffer) {
		RenderState state = current();

		if (state.beginMode != -1) {
			raiseError(state, 1282, "glDeleteBuffers within glBegin..glEnd");
		} else if (buffer < 0) {
			raiseError(state, 1281, "invalid buffer for glDeleteBuffers: %d", buffer);
		} else if (buffer == 0 || !containsId(state.texEnv, buffer)) {
			warn(CommandHandler.logger, "Requested to delete unknown VBO: %d", buffer);
		} else {
			// Every RenderState field that still holds the deleted id is reset to 0, so later
			// checkTarget calls treat those targets as unbound.
			if (state.lightCount == buffer) state.lightCount = 0;
			if (state.displayListMode == buffer) state.displayListMode = 0;
			if (state.clipPlaneMask == buffer) state.clipPlaneMask = 0;
			if (state.listIndex == buffer) state.listIndex = 0;
			if (state.activeTexUnit == buffer) state.activeTexUnit = 0;
			if (state.pendingFlags == buffer) state.pendingFlags = 0;
			if (state.bufferBinding == buffer) state.bufferBinding = 0;
			enqueue(state.commandQueue, GLCommandId.GL15_DELETE_BUFFERS, buffer);
		}
	}

	public static void bindBuffer(int target, int buffer) {
		RenderState state = current();

		if (state.beginMode != -1) {
			raiseError(state, 1282, "glBindBuffer within glBegin..glEnd");
		} else {
			switch (target) {
				case 34962: // GL_ARRAY_BUFFER
					state.lightCount = buffer;
					break;
				case 34963: // GL_ELEMENT_ARRAY_BUFFER
					// The element-array binding is mirrored only while boundVao is 0, but the bind
					// command is still queued either way.
					if (state.boundVao == 0) state.activeTexUnit = buffer;
					break;
				case 35051: // GL_PIXEL_PACK_BUFFER
					state.pendingFlags = buffer;
					break;
				case 35052: // GL_PIXEL_UNPACK_BUFFER
					state.bufferBinding = buffer;
					break;
				default:
					// An invalid target returns here, before any state change or command.
					raiseError(state, 1280, "invalid target for glBindBuffer: %d", target);
					return;
			}

			// A nonzero id for which registerId returns true logs a warning; the bind is queued
			// regardless.
			if (buffer != 0 && registerId(state.texEnv, buffer))
				warn(CommandHandler.logger, "Binding unknown VBO: %d (disallowed in core profile)", buffer);
			enqueue(state.commandQueue, GLCommandId.GL15_BIND_BUFFER, target, buffer);
		}
	}

	public static int genBuffer() {
		RenderState state = current();
		if (state.beginMode != -1) {
			raiseError(state, 1282, "glGenBuffers within glBegin..glEnd");
			// Returns 0 when the call is rejected inside glBegin..glEnd.
			return 0;
		} else {
			BufferHandle queue = state.commandQueue;
			// A 4-byte command with no arguments written; the queue is submitted, and the new id
			// is read back and registered before returning.
			allocate(queue, GLCommandId.GL15_GEN_BUFFERS, 4);
			int ret = (Integer) readResult(submit(queue));
			registerId(state.texEnv, ret);
			return ret;
		}
	}
}
