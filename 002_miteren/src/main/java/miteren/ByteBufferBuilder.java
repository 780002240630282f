/*
 * Adapts BufferBuilder into a writer over one fixed native byte buffer. The position, texture,
 * int-color and float-color calls hand this builder to VertexWriter, and the vertex-end call moves
 * an int cursor forward by seven ints. The int view and the byte buffer share memory, so whatever
 * is written through one is seen through the other. The format query reports the same
 * DefaultVertexFormats entry on every call. The remaining overrides throw
 * UnsupportedOperationException, so calls outside that small set fail where they are made.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.renderer.vertex.VertexFormat;

import org.lwjgl.BufferUtils;

// Buffer builder that only accepts position, texture and color data into a fixed
// native buffer; every other operation is unsupported.
final class ByteBufferBuilder extends BufferBuilder {

	/**
	 * 3584 bytes is 896 ints, room for 128 seven-int steps of func_181675_d; LWJGL's BufferUtils
	 * allocates it direct and in native byte order.
	 */
	public ByteBuffer byteBuffer = BufferUtils.createByteBuffer(3584);
	/**
	 * Counted in ints; its position is independent of byteBuffer's, so moving one does not move
	 * the other.
	 */
	public IntBuffer intView;

	/**
	 * True only when the platform's native byte order is big-endian.
	 */
	static final boolean $assertionsOff = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;

	public ByteBufferBuilder() {
		// The capacity handed to the parent is 0; data in this class goes to byteBuffer instead.
		super(0);
		// Made after byteBuffer exists, so the view takes its native order and starts at int
		// position 0.
		intView = byteBuffer.asIntBuffer();
	}

	@Override
	public final void func_181668_a(final int mode, final VertexFormat format) {
		throw new UnsupportedOperationException();
	}

	public final void func_78914_f() {
		throw new UnsupportedOperationException();
	}

	public final int func_78909_a(final int index) {
		throw new UnsupportedOperationException();
	}

	public final ByteBuffer func_178966_f() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void func_178977_d() {
		throw new UnsupportedOperationException();
	}

	public final void func_178987_a(final double x, final double y, final double z) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final BufferBuilder func_181669_b(final int red, final int green, final int blue, final int alpha) {
		// Delegates to VertexWriter.color with this builder and the four int channels, returning
		// its result for chaining.
		return VertexWriter.color(this, red, green, blue, alpha);
	}

	public final void func_178962_a(final int a, final int b, final int c, final int d) {
		throw new UnsupportedOperationException();
	}

	public final BufferBuilder func_187314_a(final int u, final int v) {
		// The u and v arguments are not passed on; only this builder goes to
		// VertexWriter.lightmap.
		return VertexWriter.lightmap(this);
	}

	public final void func_178978_a(final float red, final float green, final float blue, final int index) {
		throw new UnsupportedOperationException();
	}

	public final void func_178968_d(final int value) {
		throw new UnsupportedOperationException();
	}

	public final void func_178975_e(final float x, final float y, final float z) {
		throw new UnsupportedOperationException();
	}

	public final void func_178990_f(final float red, final float green, final float blue) {
		throw new UnsupportedOperationException();
	}

	public final void putColorRGBA(final int index, final int red, final int green, final int blue, final int alpha) {
		throw new UnsupportedOperationException();
	}

	public final void func_178965_a() {
		throw new UnsupportedOperationException();
	}

	public final void func_178994_b(final float red, final float green, final float blue, final int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void func_178969_c(final double x, final double y, final double z) {
		throw new UnsupportedOperationException();
	}

	public final void func_181674_a(final float x, final float y, final float z) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final int func_178989_h() {
		throw new UnsupportedOperationException();
	}

	public final int func_178979_i() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void func_181675_d() {
		// Moves the cursor 7 ints (28 bytes) without writing; starting from 0 with no other moves,
		// the 129th call passes the 896-int limit and IntBuffer.position throws
		// IllegalArgumentException.
		intView.position(intView.position() + 7);
	}

	public final BufferBuilder func_181666_a(final float red, final float green, final float blue, final float alpha) {
		return VertexWriter.colorFloat(this, red, green, blue, alpha);
	}

	public final BufferBuilder func_181663_c(final float x, final float y, final float z) {
		throw new UnsupportedOperationException();
	}

	public final void func_178993_a(final BufferBuilder.State state) {
		throw new UnsupportedOperationException();
	}

	public final void func_178981_a(final int[] data) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final BufferBuilder func_181662_b(final double x, final double y, final double z) {
		return VertexWriter.pos(this, x, y, z);
	}

	@Override
	public final BufferBuilder.State func_181672_a() {
		throw new UnsupportedOperationException();
	}

	public final VertexFormat func_178973_g() {
		// Returns the same format constant whatever has been written.
		return DefaultVertexFormats.field_176599_b;
	}

	@Override
	public final BufferBuilder func_187315_a(final double u, final double v) {
		return VertexWriter.tex(this, u, v);
	}

}
