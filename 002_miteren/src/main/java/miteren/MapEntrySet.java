/*
 * Routes entry-set queries and changes to the backing OpenAddressMap's public arrays and AsmUtil
 * helpers, finding each slot with the hash that a HashEntry carries.
 */
package miteren;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Entry view of an OpenAddressMap; changes through it act on the map directly.
 */
final class MapEntrySet extends AbstractSet
{
	@Override
	public void clear()
	{
		// Empties both arrays and zeroes size without shrinking the table.
		OpenAddressMap map = this.map;
		Arrays.fill(map.keys, null);
		Arrays.fill(map.values, null);
		map.size = 0;
	}
	
	@Override
	public Iterator iterator()
	{
		return new EntryIterator(this.map, (byte) 0);
	}
	
	@Override
	public boolean contains(Object potentialEntry)
	{
		if(!(potentialEntry instanceof HashEntry))
		{
			return false;
		}
		
		HashEntry e2 = (HashEntry) potentialEntry;
		
		// Values are compared by identity, so an equal but distinct value object does not count as
		// contained.
		if(e2.getValue() == this.map.lookup(e2.getKey(), e2.getHash()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public MapEntrySet(OpenAddressMap map)
	{
		this(map, (byte) 0);
	}
	
	private MapEntrySet(OpenAddressMap map, byte dummy)
	{
		this.map = map;
	}
	
	@Override
	public boolean remove(Object entry)
	{
		if(contains(entry))
		{
			HashEntry e2 = (HashEntry) entry;
			OpenAddressMap map = this.map;
			Object key = e2.getKey();
			int hash = e2.getHash();
			
			// An entry with a null key passes contains only when its value is null; it is then
			// reported as removed, with the map left unchanged.
			if(key != null)
			{
				AsmUtil.removeAt(map, AsmUtil.findSlot(map, key, hash));
			}
			
			return true;
		}
		else
		{
			return false;
		}
	}
	
	@Override
	public int size()
	{
		return AsmUtil.size(this.map);
	}
	
	private OpenAddressMap map;
}
