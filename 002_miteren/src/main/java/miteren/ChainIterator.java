package miteren;

final class ChainIterator extends ChainIteratorBase
{
	public final ChainedList owner;

	private ChainIterator(ChainedList owner)
	{
		super(owner);
		this.owner = owner;
	}

	/**
	 * The byte argument is unused; it only distinguishes this constructor from the private one.
	 */
	public ChainIterator(ChainedList owner, byte ignored)
	{
		this(owner);
	}

	@Override
	public final Object next()
	{
		return AsmUtil.chainIteratorNext(this);
	}
}
