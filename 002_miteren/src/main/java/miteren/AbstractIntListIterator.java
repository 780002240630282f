package miteren;

import java.util.ListIterator;

/**
 * Subclasses supply element count, position, seeking and invalidation; the list operations go
 * through AsmUtil.
 */
public abstract class AbstractIntListIterator
implements ListIterator
{
	public AbstractIntListIterator()
	{
	}

	@Override
	public void add(Object value)
	{
		AsmUtil.listIteratorAdd(this);
	}


	public abstract int elementCount();


	public abstract int currentIndex();


	public abstract void seek(int index);

	@Override
	public Object next()
	{
		return AsmUtil.listIteratorNext(this);
	}

	@Override
	public Object previous()
	{
		return AsmUtil.listIteratorPrevious(this);
	}

	@Override
	public int previousIndex()
	{
		// Always one below nextIndex, so it is -1 at the start of the list.
		return nextIndex() - 1;
	}

	public abstract void invalidate();

	@Override
	public void set(Object value)
	{
		// Any value that is not an Integer throws ClassCastException here.
		AsmUtil.listIteratorSet(this,(Integer)value);
	}
}
