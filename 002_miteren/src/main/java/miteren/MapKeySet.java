/*
 * Exposes an OpenAddressMap's keys as a Set whose operations delegate to the map; the marker
 * constructor argument is ignored.
 */
package miteren;

import java.util.AbstractSet;
import java.util.Iterator;

final class MapKeySet extends AbstractSet {
	public final OpenAddressMap map;

	public MapKeySet(OpenAddressMap map, byte marker) {
		this(map);
	}

	private MapKeySet(OpenAddressMap map) {
		this.map = map;
	}

	@Override
	final public void clear() {
		map.clear();
	}

	@Override
	final public int size() {
		return AsmUtil.size(map);
	}

	@Override
	final public boolean contains(Object key) {
		return map.containsKey(key);
	}

	@Override
	final public boolean remove(Object key) {
		// Reports a removal by comparing the size before and after.
		int size = size();
		map.remove(key);
		return size() != size;
	}

	@Override
	final public Iterator iterator() {
		return AsmUtil.keyIterator(this);
	}
}
