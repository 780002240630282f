/*
 * Iterates over an IntMap, handing each next call to AsmUtil.nextEntry.
 */
package miteren;

final class IntMapEntryIterator extends IntMapIterator {
	final public IntMap map;

	private IntMapEntryIterator(IntMap map) {
		super(map);
		this.map = map;
	}

	@Override
	final public Object next() {
		return AsmUtil.nextEntry(this);
	}
}
