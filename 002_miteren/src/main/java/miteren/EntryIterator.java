package miteren;

/**
 * Iterates the entries of an OpenAddressMap.
 */
final class EntryIterator extends InstructionIterator
{
	public EntryIterator(OpenAddressMap map, byte marker)
	{
		super(map);
	}

	@Override
	public Object next()
	{
		AsmUtil.advance(this);
		Object key = list.keys[lastIndex];
		return new HashEntry(key, list.values[lastIndex], AsmUtil.hash(key));
	}
}
