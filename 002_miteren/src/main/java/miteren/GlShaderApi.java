/*
 * Static shader and program calls that each take the current RenderState's command queue, write a
 * command id and its arguments into it, and then either leave the write in place or wait for a
 * reply. Calls that return nothing end with writeIntCommand, writeIntPairCommand or
 * BufferHandle.flush. Calls that return a value pass the queue to ContextFactory.submit, block in
 * awaitResult, then cast the reply to Integer or String. Every call writes into the same per-state
 * queue in call order, so shader source, compile and link commands are queued in the order the
 * caller issues them.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

@Internal
public class GlShaderApi {

	public static int getUniformLocation(final int pid, final CharSequence name) {
		final RenderState state = ContextFactory.currentState();
		final int nlen = name.length();
		final BufferHandle cmds = state.commandQueue;
		final ByteBuffer cmd = ContextFactory.beginCommand
			(cmds, GLCommandId.GL20_GET_UNIFORM_LOCATION, 8 + (nlen << 1) + 4);
		cmd.putInt(pid);
		cmd.putInt(nlen);
		for (int i = 0; i < nlen; i++) cmd.putChar(name.charAt(i));
		// Unboxing the Integer reply throws NullPointerException if awaitResult returns null.
		return (Integer)ContextFactory.awaitResult(ContextFactory.submit(cmds));
	}

	public static String getShaderInfoLog(int id, int maxLen) {
		final BufferHandle cmds = ContextFactory.currentState().commandQueue;
		final ByteBuffer cmd = ContextFactory.beginCommand
			(cmds, GLCommandId.GL20_GET_SHADER_INFO_LOG, 12);
		cmd.putInt(id); cmd.putInt(maxLen);
		// Blocks until the reply arrives and returns it as a String; maxLen is only forwarded in
		// the command.
		return (String)ContextFactory.awaitResult(ContextFactory.submit(cmds));
	}

	public static void deleteProgram(int id) {
		final RenderState state = ContextFactory.currentState();
		ContextFactory.writeIntCommand(state.commandQueue, GLCommandId.GL20_DELETE_PROGRAM, id);
	}

	public static void attachShader(int pid, int sid) {
		final RenderState state = ContextFactory.currentState();
		ContextFactory.writeIntPairCommand(state.commandQueue, GLCommandId.GL20_ATTACH_SHADER, pid, sid);
	}

	public static void shaderSourceBytes(int id, ByteBuffer data) {
		final RenderState state = ContextFactory.currentState();
		final BufferHandle cmds = state.commandQueue;
		final ByteBuffer cmd = ContextFactory.beginCommand
			(cmds, GLCommandId.GL20_SHADER_SOURCE, 8 + data.remaining());
		cmd.putInt(id); cmd.putInt(data.remaining());
		// put consumes data's remaining bytes, so its position is saved first and restored after,
		// leaving the caller's buffer as it was passed in.
		final int pos = data.position(); cmd.put(data);
		data.position(pos);
		// Sent without waiting for a reply, unlike the query calls.
		BufferHandle.flush(cmds);
	}

	public static void uniform1i(int loc, int v) {
		final BufferHandle cmds = ContextFactory.currentState().commandQueue;
		ContextFactory.writeIntPairCommand(cmds, GLCommandId.GL20_UNIFORM_1_I, loc, v);
	}

	public static void compileShader(int id) {
		final RenderState state = ContextFactory.currentState();
		ContextFactory.writeIntCommand(state.commandQueue, GLCommandId.GL20_COMPILE_SHADER, id);
	}

	public static void useProgram(int id) {
		final RenderState state = ContextFactory.currentState();
		ContextFactory.writeIntCommand(state.commandQueue, GLCommandId.GL20_USE_PROGRAM, id);
	}

	public static void shaderSource(int id, CharSequence text) {
		final RenderState state = ContextFactory.currentState();
		// The length written is the UTF-8 byte count, which can exceed text.length(), e.g. 2 bytes
		// for one 'é'.
		final byte[] data = text.toString().getBytes(StandardCharsets.UTF_8);
		final BufferHandle cmds = state.commandQueue;
		final ByteBuffer cmd = ContextFactory.beginCommand
			(cmds, GLCommandId.GL20_SHADER_SOURCE, 8 + data.length);
		cmd.putInt(id); cmd.putInt(data.length);
		cmd.put(data);
		BufferHandle.flush(cmds);
	}

	public static int getProgrami(int id, int key) {
		final BufferHandle cmds = ContextFactory.currentState().commandQueue;
		final ByteBuffer cmd = ContextFactory.beginCommand
			(cmds, GLCommandId.GL20_GET_PROGRAM_I, 12);
		cmd.putInt(id); cmd.putInt(key);
		return (Integer)ContextFactory.awaitResult(ContextFactory.submit(cmds));
	}

	public static void uniform1f(int loc, float v) {
		final BufferHandle cmds = ContextFactory.currentState().commandQueue;
		final ByteBuffer cmd = ContextFactory.beginCommand
			(cmds, GLCommandId.GL20_UNIFORM_1_F, 8);
		cmd.putInt(loc); cmd.putFloat(v);
		BufferHandle.flush(cmds);
	}

	public static String getProgramInfoLog(int id, int maxLen) {
		final BufferHandle cmds = ContextFactory.currentState().commandQueue;
		final ByteBuffer cmd = ContextFactory.beginCommand
			(cmds, GLCommandId.GL20_GET_PROGRAM_INFO_LOG, 12);
		cmd.putInt(id); cmd.putInt(maxLen);
		return (String)ContextFactory.awaitResult(ContextFactory.submit(cmds));
	}

	public static int createProgram() {
		final BufferHandle cmds = ContextFactory.currentState().commandQueue;
		// No arguments follow the command id; only the reply matters.
		ContextFactory.beginCommand(cmds, GLCommandId.GL20_CREATE_PROGRAM, 4);
		return (Integer)ContextFactory.awaitResult(ContextFactory.submit(cmds));
	}

	public static void linkProgram(int id) {
		final RenderState state = ContextFactory.currentState();
		ContextFactory.writeIntCommand(state.commandQueue, GLCommandId.GL20_LINK_PROGRAM, id);
	}

	public static void detachShader(int pid, int sid) {
		final RenderState state = ContextFactory.currentState();
		ContextFactory.writeIntPairCommand(state.commandQueue, GLCommandId.GL20_DETACH_SHADER, pid, sid);
	}

	public static int getAttribLocation(final int pid, final CharSequence name) {
		final RenderState state = ContextFactory.currentState();
		final int nlen = name.length();
		final BufferHandle cmds = state.commandQueue;
		final ByteBuffer cmd = ContextFactory.beginCommand
			(cmds, GLCommandId.GL20_GET_ATTRIB_LOCATION, 8 + (nlen << 1) + 4);
		cmd.putInt(pid);
		cmd.putInt(nlen);
		for (int i = 0; i < nlen; i++) cmd.putChar(name.charAt(i));
		return (Integer)ContextFactory.awaitResult(ContextFactory.submit(cmds));
	}

	public static int getShaderi(int id, int key) {
		final BufferHandle cmds = ContextFactory.currentState().commandQueue;
		final ByteBuffer cmd = ContextFactory.beginCommand
			(cmds, GLCommandId.GL20_GET_SHADER_I, 12);
		cmd.putInt(id); cmd.putInt(key);
		return (Integer)ContextFactory.awaitResult(ContextFactory.submit(cmds));
	}

	public static int createShader(int type) {
		final BufferHandle cmds = ContextFactory.currentState().commandQueue;
		final ByteBuffer cmd = ContextFactory.beginCommand
			(cmds, GLCommandId.GL20_CREATE_SHADER, 8);
		cmd.putInt(type);
		// Returns the id carried by the reply.
		return (Integer)ContextFactory.awaitResult(ContextFactory.submit(cmds));
	}

	public static void deleteShader(int id) {
		final RenderState state = ContextFactory.currentState();
		ContextFactory.writeIntCommand(state.commandQueue, GLCommandId.GL20_DELETE_SHADER, id);
	}

}
