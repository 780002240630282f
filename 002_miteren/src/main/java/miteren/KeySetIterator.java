/*
 * Iterates an IdentityMap's keys, with next delegating to Helpers.nextKey and the map also handed
 * to AbstractIterator.
 */
package miteren;

final class KeySetIterator extends AbstractIterator
{
    public final IdentityMap map;
    
    public KeySetIterator(IdentityMap map)
    {
        super(map);
        this.map = map;
    }
    
    public final Object next()
    {
        return Helpers.nextKey(this);
    }
    
}
