/*
 * Keeps entries in two parallel arrays in which a null key marks an empty slot, and leaves
 * probing, removal and growth to AsmUtil through findIndex, findSlot, removeAt and rehash. put and
 * putIfAbsent reject null keys, while get, remove and containsKey answer them with null or false.
 * Each insertion into an empty slot raises size and triggers a rehash once size passes loadFactor
 * sixteenths of the table length. entrySet, keySet and values each return a new view backed by
 * this map. The public keys, values and size fields are also read and written by MapEntrySet and
 * AsmUtil.
 */
package miteren;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class OpenAddressMap implements Map
{
	
	@Override
	public Set entrySet()
	{
		return new MapEntrySet(this);
	}
	
	@Override
	public Set keySet()
	{
		return new MapKeySet(this, (byte) 0);
	}
	
	@Override
	public Collection values()
	{
		return new ValueCollection(this);
	}
	
	@Override
	public boolean isEmpty()
	{
		if(this.size == 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	@Override
	public Object get(Object key)
	{
		if(key == null)
		{
			return null;
		}
		else
		{
			// Returns whatever is held in the slot that AsmUtil.findIndex picks for key.
			int pos = AsmUtil.findIndex(this, key);
			
			return this.values[pos];
		}
	}
	
	@Override
	public void clear()
	{
		// Table length is kept; only the contents and size are reset.
		Arrays.fill(this.keys, null);
		Arrays.fill(this.values, null);
		this.size = 0;
	}
	
	@Override
	public Object putIfAbsent(Object key, Object value)
	{
		if(key == null)
		{
			throw new IllegalArgumentException("invalid key: " + key);
		}
		
		int pos = AsmUtil.findIndex(this, key);
		
		// An empty slot means the key is absent, so the key is stored and counted. An occupied
		// slot keeps its value, which is returned.
		if(this.keys[pos] == null)
		{
			this.values[pos] = value;
			this.keys[pos] = key;
			++this.size;
			// With loadFactor 10 and 16 slots the limit is 16 * 10 / 16 = 10, so the eleventh
			// entry triggers AsmUtil.rehash. Integer division rounds the limit down.
			if(this.size > (this.keys.length * this.loadFactor) / 16)
			{
				AsmUtil.rehash(this);
			}
			return null;
		}
		else
		{
			return this.values[pos];
		}
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append('{');
		Iterator entries = entrySet().iterator();
		
		Map.Entry element;
		
		// The loop update appends =value after each key, so the output reads like {a=1, b=2}. A
		// length above 1 means an entry was already written.
		for(; entries.hasNext(); builder.append('=').append(element.getValue()))
		{
			element = (Map.Entry) entries.next();
			if(builder.length() > 1)
			{
				builder.append(", ");
			}
			
			builder.append(element.getKey());
		}
		
		return builder.append('}').toString();
	}
	
	@Override
	public void putAll(Map m)
	{
		Iterator entries = m.entrySet().iterator();
		
		while(entries.hasNext())
		{
			Map.Entry element = (Map.Entry) entries.next();
			// Goes through put, so a null key in m throws IllegalArgumentException partway, with
			// the earlier entries already inserted.
			put(element.getKey(), element.getValue());
		}
	}
	
	@Override
	public Object remove(Object key)
	{
		if(key == null)
		{
			return null;
		}
		
		int pos = AsmUtil.findIndex(this, key);
		
		// The result is whatever AsmUtil.removeAt returns for that slot.
		return AsmUtil.removeAt(this, pos);
	}
	
	@Override
	public boolean containsKey(Object key)
	{
		if(key == null)
		{
			return false;
		}
		else
		{
			int pos = AsmUtil.findIndex(this, key);
			
			if(this.keys[pos] != null)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	@Override
	public int size()
	{
		return this.size;
	}
	
	@Override
	public Object put(Object key, Object value)
	{
		if(key == null)
		{
			throw new IllegalArgumentException("invalid key: " + key);
		}
		else
		{
			int pos = AsmUtil.findIndex(this, key);
			
			if(this.keys[pos] == null)
			{
				this.values[pos] = value;
				this.keys[pos] = key;
				++this.size;
				if(this.size > (this.keys.length * this.loadFactor) / 16)
				{
					AsmUtil.rehash(this);
				}
				return null;
			}
			else
			{
				// For an existing key, the value is replaced in place, size is unchanged and the
				// old value is returned.
				Object old = this.values[pos];
				this.values[pos] = value;
				return old;
			}
		}
	}
	
	@Override
	public boolean containsValue(Object value)
	{
		int pos;
		if(value != null)
		{
			Object[] values = this.values;
			int length = values.length;
			
			for(int i = 0; i < length; ++i)
			{
				Object element = values[i];
				
				// Empty slots hold null and cannot match a non-null value here.
				if(value.equals(element))
				{
					return true;
				}
			}
		}
		else
		{
			// A null value counts only in an occupied slot
			for(pos = 0; pos < this.values.length; ++pos)
			{
				if((this.values[pos] == null) && (this.keys[pos] != null))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	public OpenAddressMap()
	{
		this(10, (byte) 0);
	}
	
	public OpenAddressMap(int initialCapacity)
	{
		this(initialCapacity, (byte) 0);
	}
	
	private OpenAddressMap(int initialCapacity, byte dummy)
	{
		super();
		
		if(initialCapacity <= 0)
		{
			throw new IllegalArgumentException("initialCapacity has to be at least 1");
		}
		else
		{
			// initialCapacity is multiplied by 16 (shifted left by 4) and passed with 10 to
			// AsmUtil.computeCapacity; AsmUtil.tableSize then gives the length of both arrays. The
			// no-argument constructor asks for 10.
			int size = AsmUtil.tableSize(AsmUtil.computeCapacity(initialCapacity << 4, 10));
			
			this.loadFactor = 10;
			this.keys = (Object[]) new Object[size];
			this.values = (Object[]) new Object[size];
		}
	}
	
	/**
	 * The value of key, found from the hash that the entry view keeps.
	 */
	public Object lookup(Object key, int hash)
	{
		return key == null ? null : this.values[AsmUtil.findSlot(this, key, hash)];
	}
	
	/**
	 * Parallel arrays: a null keys[i] marks slot i empty, and values[i] belongs to keys[i].
	 */
	public Object[] keys;
	public Object[] values;
	public int size;
	public static final Object NULL_SENTINEL = null;
	
	// Load factor in sixteenths of the table length
	private int loadFactor;
}
