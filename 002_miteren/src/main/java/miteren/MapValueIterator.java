/*
 * Iterates the values of an OpenAddressMap: each next() moves the inherited slot cursor forward,
 * then reads the value array at the resulting current index.
 */
package miteren;

final class MapValueIterator extends MapSlotIterator
{
	private OpenAddressMap array;

	@Override
	final public Object next()
	{
		AsmUtil.advance(this);
		return AsmUtil.valueArray(array)[AsmUtil.currentIndex(this)];
	}

	private MapValueIterator(OpenAddressMap map)
	{
		super(map);
		array = map;
	}

	public MapValueIterator(OpenAddressMap map, byte unused)
	{
		this(map);
	}
}
