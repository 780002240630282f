/*
 * Live view of an OpenAddressMap's values: size comes from AsmUtil.size, iteration from
 * MapValueIterator, and clear empties the map itself. add is inherited from AbstractCollection and
 * throws UnsupportedOperationException.
 */
package miteren;

import java.util.AbstractCollection;
import java.util.Iterator;

final class ValueCollection extends AbstractCollection
{
    private OpenAddressMap map;
    
    @Override
    public final int size ()
    {
        return AsmUtil.size (this.map);
    }
    
    @Override
    public final Iterator iterator ()
    {
        return new MapValueIterator (this.map, (byte) 0);
    }
    
    public ValueCollection (final OpenAddressMap map)
    {
        this.map = map;
    }
    
    @Override
    public final void clear ()
    {
        this.map.clear ();
    }
}
