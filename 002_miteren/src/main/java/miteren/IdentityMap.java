/*
 * Map kept in two parallel arrays, keys and values, where a null key marks a free slot and
 * Util.slotOf gives the slot where a key lives or would go. put either fills a free slot or
 * replaces the value in place, and calls Util.rehash once the count passes ten sixteenths of the
 * table. remove hands the slot to Util.removeSlot. Lookups, put and remove all depend on slotOf
 * and on the two arrays staying index-aligned. toString builds its text by walking entrySet.
 */
package miteren;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class IdentityMap implements Map {

	/** Table entries. */
	public Object[] keys;
	/**
	 * Same length as keys; values[i] belongs to keys[i].
	 */
	public Object[] values;

	/** Marks an empty slot in the key table. */
	public static final Object NULL_KEY = null;

	/** Current map size. */
	public int size;
	/**
	 * Fill limit in sixteenths of the table length; set to 10.
	 */
	private int loadFactor;

	/**
	 * @param initialCapacity capacity value for the internal table
	 * @throws IllegalArgumentException if {@code initialCapacity} is less than 1
	 */
	private IdentityMap(final int initialCapacity) {
		if(initialCapacity <= 0) {
			throw new IllegalArgumentException(
				"initialCapacity has to be at least 1");
		}
		// Sized for initialCapacity*16/10 rounded up, e.g. 10 gives 16 before Util.tableSize
		// adjusts it; the shift exceeds int range from initialCapacity 2^27 upward.
		final int capacity = Util.tableSize(Util.ceilDiv(initialCapacity << 4, 10));
		loadFactor = 10;
		keys = new Object[capacity];
		values = new Object[capacity];
	}

	public IdentityMap(final int initialCapacity, final byte marker) {
		this(initialCapacity);
	}

	/**
	 * Allocate a table for 10 entries.
	 */
	public IdentityMap() {
		this(10);
	}

	public IdentityMap(Map<?, ?> m) {
		// An empty map gets the smallest table.
		this(Math.max(m.size(), 1));
		putAll(m);
	}

	@Override
	public final int size() {
		return size;
	}

	@Override
	public final boolean isEmpty() {
		return (size == 0);
	}

	@Override
	public final Object get(final Object key) {
		// A null key yields null without touching the table.
		if(key == NULL_KEY) {
			return key;
		}
		// get cannot tell an absent key from one mapped to null; containsKey can.
		final int ptr = Util.slotOf(this, key);
		return values[ptr];
	}

	@Override
	public final boolean containsKey(final Object key) {
		if(key == NULL_KEY) {
			return false; // null is never stored as a key
		}
		final int ptr = Util.slotOf(this, key);
		// A non-null key in the chosen slot is taken as the key being present.
		if(keys[ptr] != NULL_KEY) {
			return true;
		}
		return false;
	}

	@Override
	public final boolean containsValue(final Object value) {
		if(value != null) {
			// Scans every slot, empty ones too; for those, value.equals(null) is false under the
			// equals contract.
			for(final Object entry : values) {
				if(value.equals(entry)) {
					return true;
				}
			}
		}else {
			// A null value only counts where the slot holds a key.
			for(int i = 0; i < values.length; i++) {
				if(values[i] == null && keys[i] != null) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public final Object put(final Object key, final Object value) {
		if(key == NULL_KEY) {
			throw new IllegalArgumentException("invalid key: " + key);
		}
		final int ptr = Util.slotOf(this, key);
		if(keys[ptr] == NULL_KEY) {
			// Value is stored before the key, and size is raised before the fill check.
			values[ptr] = value;
			keys[ptr] = key;
			size++;
			// With a 16-slot table the limit is 16*10/16 = 10, so the 11th key triggers
			// Util.rehash.
			if(size > ((keys.length * loadFactor) / 16)) {
				Util.rehash(this);
			}
			return null;
		}else {
			final Object old = values[ptr];
			values[ptr] = value;
			return old;
		}
	}

	@Override
	public final void putAll(Map map) {
		for(final Map.Entry entry : (Set<Map.Entry>)map.entrySet()) {
			put(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public final Object remove(Object key) {
		if(key == NULL_KEY) {
			return null; // nothing mapped under null
		}else {
			final int ptr = Util.slotOf(this, key);
			final Object old = Util.removeSlot(this, ptr);
			return old;
		}
	}

	@Override
	public final void clear() {
		// Empties both arrays but keeps their length, so a map that grew stays large.
		Arrays.fill(keys, null);
		Arrays.fill(values, null);
		size = 0;
	}

	@Override
	public final Set entrySet() {
		return new EntrySetView(this);
	}

	@Override
	public final Set keySet() {
		return new KeySetView(this, (byte)0);
	}

	@Override
	public final Collection values() {
		return new ValuesView(this, (byte)0);
	}

	@Override
	public final boolean equals(Object other) {
		if(other == this) {
			return true;
		}else if(size == 0) {
			// An empty map equals any empty Map, whatever its class.
			if(other instanceof Map && ((Map)other).isEmpty()) {
				return true;
			}else return false;
		}else if(other instanceof IdentityMap) {
			final IdentityMap hmap = (IdentityMap)other;
			if(hmap.size() != size) {
				return false;
			}
			final Object[] keys = this.keys;
			final Object[] values = this.values;
			final Object[] hkeys = hmap.keys;
			final Object[] hvalues = hmap.values;
			for(int i = 0; i < keys.length; i++) {
				final Object key = keys[i];
				if(key != NULL_KEY) {
					// Each key of this map is looked up in the other's table; with sizes equal,
					// finding all of them means the key sets match.
					final int ptr = Util.slotOf(hmap, key);
					if(hkeys[ptr] == NULL_KEY) {
						return false;
					}
					// Values match if identical or equal by this map's value's equals; a null here
					// against a non-null there fails.
					if(values[i] != hvalues[ptr]
							&& (values[i] == null || !values[i].equals(hvalues[ptr]))) {
						return false;
					}
				}
			}
			return true;
		}else if(other instanceof Map) {
			final Map map = (Map)other;
			if(map.size() != size) {
				return false;
			}
			// Other Map types are compared through their entry sets.
			return entrySet().equals(map.entrySet());
		}else {
			return false;
		}
	}

	@Override
	public final int hashCode() {
		if(size == 0) {
			return Collections.emptyMap().hashCode(); // special hash code of empty map
		}
		int hc = 0;
		for(int i = 0; i < keys.length; i++) {
			final Object key = keys[i];
			if(key != NULL_KEY) {
				final Object value = values[i];
				// The sum of each entry's key and value hashes XORed, as Map.hashCode is, so slot
				// order does not change the result and an equal Map hashes the same.
				hc += key.hashCode() ^ (value == null ? 0 : value.hashCode());
			}
		}
		return hc;
	}

	public final String toString() {
		final StringBuilder result = new StringBuilder();
		result.append('{');
		final Set<Map.Entry> entries = entrySet();
		for(final Map.Entry entry : entries) {
			// Anything after the '{' means an entry was already written, so a separator goes
			// first, e.g. {a=1, b=2}.
			if(result.length() > 1) {
				result.append(", ");
			}
			result.append(entry.getKey());
			result.append('=');
			result.append(entry.getValue());
		}
		result.append('}');
		return result.toString();
	}

}
