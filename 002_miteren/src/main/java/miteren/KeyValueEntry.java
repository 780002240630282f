package miteren;

/**
 * An entry of a {@link ChainIterator}: key, index and value.
 */
final class KeyValueEntry implements KeyValue
{
	/**
	 * The iterator this entry belongs to.
	 */
	private ChainIterator owner;

	/**
	 * The key at this entry.
	 */
	private Object key;

	/**
	 * Index of this entry.
	 */
	private int index;

	/**
	 * The value at this entry.
	 */
	private Object value;

	/**
	 * All fields are fixed at construction; owner is stored but not read here.
	 */
	public KeyValueEntry(ChainIterator owner, Object key, int index, Object value)
	{
		this.owner = owner;
		this.key = key;
		this.index = index;
		this.value = value;
	}

	@Override
	public final Object getKey()
	{
		return key;
	}

	/**
	 * Returns the index of this entry.
	 *
	 * @return the index
	 */
	@Override
	public final int getIndex()
	{
		return index;
	}

	/**
	 * Returns the value at this entry.
	 *
	 * @return the value at this entry
	 */
	@Override
	public final Object getValue()
	{
		return value;
	}
}
