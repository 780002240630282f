package miteren;

/**
 * Iterates the entries of an OpenAddressMap.
 */
final class EntryIterator extends MapSlotIterator
{
	public EntryIterator(OpenAddressMap map, byte marker)
	{
		super(map);
	}

	@Override
	public Object next()
	{
		AsmUtil.advance(this);
		Object key = map.keys[lastIndex];
		return new HashEntry(key, map.values[lastIndex], AsmUtil.hash(key));
	}
}
