package miteren;

import java.util.Iterator;

/**
 * Walks the key array of an ObjectHashSet2, finding filled slots lazily.
 */
abstract class ArrayBackedIterator implements Iterator
{
	public final ObjectHashSet2 values;
	public int cursor;

	public int lastReturned;

	public ArrayBackedIterator(ObjectHashSet2 values)
	{
		this(values, (byte) 0);
	}

	private ArrayBackedIterator(ObjectHashSet2 values, byte ignored)
	{
		this.values = values;
		// Both are -1: nothing has been returned yet and the next slot is not looked up.
		this.lastReturned = -1;
		this.cursor = -1;
	}

	@Override
	public boolean hasNext()
	{
		// The next filled slot is found only on demand.
		if(cursor == -1)
		{
			AsmUtil.objectIteratorFindNext(this);
		}
		if(cursor < AsmUtil.objectSetKeys(values).length)
		{
			return true;
		}
		return false;
	}

	@Override
	public void remove()
	{
		// Without a returned entry there is nothing to remove.
		if(lastReturned == -1)
		{
			throw new IllegalStateException("value already removed, call next first");
		}
		else
		{
			if(!assertionsDisabled && AsmUtil.objectSetKeys(values)[lastReturned] == AsmUtil.objectSetEmptyKey())
			{
				throw new AssertionError();
			}
			AsmUtil.objectSetRemoveAt(values,lastReturned);
			// A value was shifted into the freed slot, so look at this slot again
			if(AsmUtil.objectSetKeys(values)[lastReturned] != AsmUtil.objectSetEmptyKey())
			{
				// Stepping back one slot lets the following lookup cover the freed slot again.
				--lastReturned;
				AsmUtil.objectIteratorFindNext(this);
			}
			// Reset so a second remove without next throws.
			lastReturned = -1;
		}
	}

	private static boolean assertionsDisabled = !ObjectHashSet2.class.desiredAssertionStatus();
}
