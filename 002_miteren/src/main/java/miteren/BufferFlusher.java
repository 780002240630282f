package miteren;

/**
 * Hands the command buffers to the command loop: a new handle is registered with it, and a
 * closed segment needs nothing more, as the loop polls each handle's written position.
 */
final class BufferFlusher
{
	private BufferFlusher()
	{
	}

	static void access$000(BufferHandle handle)
	{
		CommandHandler.addHandle(handle);
	}

	static void access$100()
	{
	}
}
