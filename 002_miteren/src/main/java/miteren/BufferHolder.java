/*
 * Holds a Buffer with its offset and size; construction leaves all three at their default values.
 */
package miteren;

import java.nio.Buffer;

class BufferHolder
{
	int offset;
	Buffer buffer;
	int size;

	BufferHolder()
	{
		this((byte) 0);
	}

	private BufferHolder(byte marker)
	{
	}
}
