/*
 * Converter that yields boxed Integer values: ints are boxed as they are, booleans become 1 or 0,
 * zero is 0, and four-int or double-array input throws RuntimeException.
 */
package miteren;

import java.nio.ByteBuffer;

final class IntConverter extends Converter {

	public IntConverter() {
	}

	@Override
	public final Object fromInt(final int v, final Object at) {
		return Integer.valueOf(v);
	}

	@Override
	public final Object fromInt4(
		final int x, final int y, final int z, final int w, final Object at) {
		throw new RuntimeException("can't convert int[4] to int");
	}

	@Override
	public final Object zero() {
		return Integer.valueOf(0);
	}

	@Override
	public final Object fromDoubleArray(final double[] d, final int s, final Object at) {
		// Reads d.length for the message, so a null array throws NullPointerException instead.
		throw new RuntimeException("can't convert double[" + d.length + "] to int");
	}

	@Override
	public final Object fromBoolean(final boolean b, final Object at) {
		return b ? Integer.valueOf(1) : Integer.valueOf(0);
	}

	@Override
	@Internal
	public final Object writeIntUniform(
		final RenderState state, final int id, final Object at) {
		final BufferHandle buf = state.commandQueue;
		// Sends a GL11_GET_INTEGER command carrying id and blocks for the Integer reply.
		final ByteBuffer cmd = ContextFactory.beginCommand(buf, GLCommandId.GL11_GET_INTEGER, 8);
		cmd.putInt(id);
		return (Integer)ContextFactory.awaitResult(ContextFactory.submit(buf));
	}

}
