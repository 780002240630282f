/*
 * Presents an IntMap's entries as a Set view: size, clear, contains and remove act on the backing
 * map through AsmUtil, and iteration uses IntMapEntryIterator, so changes made through the view
 * land in the map. add is inherited from AbstractSet and throws UnsupportedOperationException.
 */
package miteren;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

final class IntMapEntrySet extends AbstractSet
{
    private IntMap map;
    
    @Override
    public final int size ()
    {
        return AsmUtil.sizeOf (this.map);
    }
    
    public IntMapEntrySet (final IntMap map)
    {
        this(map, (byte) 0);
    }
    
    @Override
    public final void clear ()
    {
        AsmUtil.clearMap (this.map);
    }
    
    @Override
    public final boolean remove (final Object entry)
    {
        // Calling contains first means an entry whose value differs removes nothing and returns
        // false.
        if (this.contains (entry))
        {
            AsmUtil.removeKey (this.map, (int) ((Map.Entry) entry).getKey ());
            return true;
        }
        return false;
    }
    
    @Override
    public final boolean contains (final Object entry)
    {
        // An entry can match only with an Integer key; the stored value is then compared with
        // equals, and a null stored value matches only a null entry value.
        if (entry instanceof Map.Entry)
        {
            final Map.Entry mapEntry;
            if ((mapEntry = (Map.Entry) entry).getKey () instanceof Integer)
            {
                final Object value;
                return ((value = AsmUtil.getValue (this.map, (int) mapEntry.getKey ())) == null) ? (mapEntry.getValue () == null) : value.equals (mapEntry.getValue ());
            }
            return false;
        }
        return false;
    }
    
    private IntMapEntrySet (final IntMap map, final byte marker)
    {
        this.map = map;
    }
    
    @Override
    public final Iterator iterator ()
    {
        return new IntMapEntryIterator (this.map, (byte) 0);
    }
}
