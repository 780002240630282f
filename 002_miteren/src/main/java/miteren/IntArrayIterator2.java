package miteren;

/**
 * Iterates the keys of an IntegerList, finding the next filled slot lazily and supporting removal
 * while iterating.
 */
final class IntArrayIterator2 extends IntIterator
{
	public final IntegerList owner;

	/**
	 * The index of the entry that is currently returned. Initialized to -1
	 * to indicate the initial state until the first Next() call is made.
	 */
	public int lastIndex = -1;

	/**
	 * Position of the next entry, or -1 until it has been looked up.
	 */
	public int cursor;

	public IntArrayIterator2(IntegerList owner)
	{
		this(owner, (byte) 0);
	}

	private IntArrayIterator2(IntegerList owner, byte ignored)
	{
		this.owner = owner;
		this.cursor = -1;
	}

	@Override
	public final boolean hasNext()
	{
		// A cursor of -1 means the next slot has not been looked up yet, so hasNext does the
		// lookup first.
		if(cursor == -1)
		{
			AsmUtil.intIteratorFindNext(this);
		}
		// A cursor at or past the key array length means no entries remain.
		if(cursor < AsmUtil.intListKeys(owner).length)
		{
			return true;
		}
		return false;
	}

	@Override
	public final int nextInt()
	{
		AsmUtil.intIteratorAdvance(this);
		return AsmUtil.intListKeys(owner)[lastIndex];
	}

	@Override
	public final Integer nextInteger()
	{
		return Integer.valueOf(nextInt());
	}

	@Override
	public final Object next()
	{
		return nextInt();
	}

	@Override
	public final void remove()
	{
		// lastIndex is -1 before the first next call, so remove has no entry to act on.
		if(lastIndex == -1)
		{
			throw new IllegalStateException("value already removed, call next first");
		}

		if(!assertionsDisabled && AsmUtil.intListKeys(owner)[lastIndex] == AsmUtil.intListEmptyKey(owner))
		{
			throw new AssertionError();
		}
		AsmUtil.intListRemoveAt(owner,lastIndex);

		// A value was shifted into the freed slot, so look at this slot again
		if(AsmUtil.intListKeys(owner)[lastIndex] != AsmUtil.intListEmptyKey(owner))
		{
			lastIndex--;
			AsmUtil.intIteratorFindNext(this);
			// Resetting to -1 makes a second remove without another next call throw.
			lastIndex = -1;
		}
	}

	private static boolean assertionsDisabled = !IntegerList.class.desiredAssertionStatus();
}
