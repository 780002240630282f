/*
 * Stores non-null objects directly in an Object array, relying on Helpers.slotOf to return either
 * the slot holding an equal element or the empty slot where it would go. contains, add, remove and
 * the retainAll marking all depend on that. Adding past capacityFactor/16 of the table calls
 * Helpers.rehash, and removal goes through Helpers.removeSlot. Bulk methods reuse the
 * single-element methods, except retainAll, which also scans the table.
 */
package miteren;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * A Set that is internally backed by a table that is resized
 * dynamically. It can be used like a {@link Set} but exposes
 * information about its internal state.
 * 
 * <p>
 * This class does not support null keys.
 * </p>
 */
public final class ObjectHashSet2 implements Set
{
    
    /** Load factor, in sixteenths */
    private int capacityFactor;
    
    /** The number of values in this set */
    public int size;
    
    /** The actual table */
    public Object[] table;
    
    /** Marker for an empty slot. */
    public static final Object NULL_KEY = null;
    
    /** Creates an empty set */
    public ObjectHashSet2()
    {
        // capacityFactor 10 means a rehash once the table is more than 10/16 full.
        int capacity = Helpers.roundCapacity(Helpers.scaleCapacity(160, 10));
        this.capacityFactor = 10;
        this.table = new Object[capacity];
    }
    
    @Override
    public final int size()
    {
        return this.size;
    }
    
    @Override
    public final boolean isEmpty()
    {
        return (this.size == 0);
    }
    
    @Override
    public final boolean contains(Object obj)
    {
        
        if(obj == null)
        { return false; }
        
        int position = Helpers.slotOf(this, obj);
        // An occupied slot means slotOf found the element, since otherwise it returns an empty
        // slot.
        return (this.table[position] != null);
    }
    
    @Override
    public final Iterator iterator()
    {
        return new SetIterator(this);
    }
    
    @Override
    public final Object[] toArray()
    {
        return toArray(new Object[this.size]);
    }
    
    @Override
    public final Object[] toArray(Object[] array)
    {
        if(array.length < this.size)
        {
            array = new Object[this.size];
        }
        
        int count = 0;
        
        // Copies in slot order, skipping empty slots, so the order follows hashing rather than
        // insertion.
        for(Object value : this.table)
        {
            
            if(value != null)
            {
                array[count] = value;
                count++;
            }
            
        }
        
        assert (count == this.size);
        
        if(array.length > this.size)
        {
            array[this.size] = null; // nulls the first element after the end of the set, as defined in Collection.
        }
        
        return array;
    }
    
    @Override
    public final boolean add(Object obj)
    {
        
        if(obj == null)
        { throw new IllegalArgumentException("invalid key: " + obj); }
        
        int position = Helpers.slotOf(this, obj);
        
        if(this.table[position] == null)
        {
            this.table[position] = obj;
            this.size++;
            
            // Checked after storing: with 16 slots the limit is 16*10/16 = 10, so the eleventh
            // distinct element triggers a rehash.
            if(this.size > ((this.table.length * this.capacityFactor) / 16))
            {
                Helpers.rehash(this);
            }
            
            return true;
        }
        else
        {
            // An occupied slot holds an equal element already, so size and table stay unchanged.
            return false;
        }
    }
    
    @Override
    public final boolean remove(Object obj)
    {
        
        if(obj == null)
        { return false; }
        
        int position = Helpers.slotOf(this, obj);
        return Helpers.removeSlot(this, position);
    }
    
    @Override
    public final boolean containsAll(Collection coll)
    {
        Iterator iterator = coll.iterator();
        
        while(iterator.hasNext())
        {
            
            if(!contains(iterator.next()))
            { return false; }
            
        }
        
        return true;
    }
    
    @Override
    public final boolean addAll(Collection coll)
    {
        boolean modified = false;
        Iterator iterator = coll.iterator();
        
        while(iterator.hasNext())
        {
            // |= keeps calling add for every element even after one returned true.
            modified |= add(iterator.next());
        }
        
        return modified;
    }
    
    @Override
    public final boolean retainAll(Collection coll)
    {
        boolean modified = false;
        
        // Set lookups and small collections make a per-entry contains cheap; a large non-Set
        // collection takes the marking path instead of one linear contains per table entry.
        if(coll instanceof Set || coll.size() < 20)
        {
            
            // retain all elements that are in a Set or small collections (< 20)
            for(int i = 0; i < this.table.length; i++)
            {
                Object value = this.table[i];
                
                if(value != null && !coll.contains(value))
                {
                    modified = true;
                    Helpers.removeSlot(this, i);
                    
                    // removeSlot can leave another element in slot i, so i steps back to examine
                    // that slot again.
                    if(this.table[i] != null)
                    {
                        i--;
                    }
                }
                
            }
            
        }
        else
        {
            // mark all elements that are not found in the collection to delete them efficiently
            boolean[] ok = new boolean[this.table.length];
            Iterator iterator = coll.iterator();
            
            while(iterator.hasNext())
            {
                // Elements of coll not in the set map to empty slots, which the next scan ignores.
                ok[Helpers.slotOf(this, iterator.next())] = true;
            }
            
            // delete all elements that were not in the collection
            Object[] remove = new Object[this.table.length];
            int count = 0;
            
            for(int i = 0; i < this.table.length; i++)
            {
                Object value = table[i];
                
                if(value != null && !ok[i])
                {
                    remove[count] = value;
                    count++;
                }
                
            }
            
            if(count > 0)
            {
                modified = true;
                
                for(int i = 0; i < count; i++)
                {
                    remove(remove[i]);
                }
                
            }
        }
        
        return modified;
    }
    
    @Override
    public final boolean removeAll(Collection coll)
    {
        boolean modified = false;
        Iterator iterator = coll.iterator();
        
        while(iterator.hasNext())
        {
            // Same non-short-circuit |= as addAll, so every element is tried.
            modified |= remove(iterator.next());
        }
        
        return modified;
    }
    
    @Override
    public final void clear()
    {
        // Keeps the current table length, so capacity gained by earlier growth remains.
        Arrays.fill(this.table, NULL_KEY);
        this.size = 0;
    }
    
    @Override
    public final String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append('[');
        
        for(Object value : this)
        {
            
            // A length above 1 means an element already follows '[', so separators go only between
            // elements.
            if(builder.length() > 1) { builder.append(", "); }
            
            builder.append(value);
        }
        
        builder.append(']');
        return builder.toString();
    }
    
}
