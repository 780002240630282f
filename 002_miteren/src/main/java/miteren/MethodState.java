package miteren;

class MethodState
{
	public float weight;

	public float threshold;

	public float scale;

	public int depth;

	public int maxDepth;

	public int minDepth;

	public float ratio;

	public int startIndex;

	public int lineCount;

	public boolean changed;

	public boolean visited;

	public boolean inlined;

	public boolean pinned;

	public int[] labels;

	public int[] offsets;

	public boolean hasHandler;

	public MethodState()
	{
		this((byte) 0);
	}

	/**
	 * All fields keep their defaults of zero, false and null.
	 */
	private MethodState(byte ignored)
	{
	}
}
