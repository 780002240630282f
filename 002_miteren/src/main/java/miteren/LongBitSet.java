package miteren;

public final class LongBitSet
{
	public int size;
	public int capacity;
	public long[] words;

	public LongBitSet(int requested)
	{
		// Round up to a power of two
		int length = Integer.highestOneBit(requested);
		// Rounds up to a power of two: 100 gives 128, 64 stays 64, and 0 gives an empty array.
		if (requested != length)
		{
			length <<= 1;
		}
		this.words = new long[length];
	}
}
