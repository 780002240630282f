/*
 * Acts as a live key view of an IdentityMap: iteration, size, contains, remove and clear all go to
 * the map or to Helpers, so changes through the view change the map.
 */
package miteren;

import java.util.AbstractSet;
import java.util.Iterator;

final class KeySet extends AbstractSet
{
    
    public final Iterator iterator()
    {
        return Helpers.keyIterator(this);
    }
    
    public final int size()
    {
        return Helpers.mapSize(this.map);
    }
    
    public final void clear()
    {
        this.map.clear();
    }
    
    public final boolean remove(Object k)
    {
        // Success is found by comparing size before and after, since the map's remove result is
        // not used.
        int oldSize = size();
        this.map.remove(k);
        
        if(size() != oldSize)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public final boolean contains(Object k)
    {
        return this.map.containsKey(k);
    }
    
    public KeySet(IdentityMap map)
    {
        super();
        this.map = map;
    }
    
    public final IdentityMap map;
    
}
