/*
 * Pairs a backing byte array with a count of bytes in use; a new buffer starts with 64 bytes and a
 * length of zero.
 */
package miteren;

public final class ByteArrayBuffer
{
    public int length;
    public byte[] data;

    public ByteArrayBuffer() {
        this.data = new byte[64];
    }

    public ByteArrayBuffer(final int capacity) {
        this.data = new byte[capacity];
    }

    /**
     * The given array is wrapped, not copied, and all of it counts as used.
     */
    public ByteArrayBuffer(final byte[] data) {
        this.data = data;
        this.length = data.length;
    }
}
