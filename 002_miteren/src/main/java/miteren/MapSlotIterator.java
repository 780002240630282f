/*
 * Base iterator over the slot array of an OpenAddressMap, leaving next() to subclasses. nextIndex
 * is a lookahead slot set by AsmUtil.seekNext, and lastIndex is the slot that remove deletes, with
 * -1 meaning none. When removal moves another entry into that slot, remove steps the position so
 * the moved entry is still visited.
 */
package miteren;

import java.util.Iterator;

abstract class MapSlotIterator implements Iterator
{
    /**
     * Reads the assertion status of OpenAddressMap, not of this class.
     */
    private static boolean assertionsDisabled = !OpenAddressMap.class.desiredAssertionStatus();
    
    public final OpenAddressMap map;
    public int lastIndex;
    public int nextIndex;
    
    public MapSlotIterator(OpenAddressMap map)
    {
        this(map, (byte)0);
    }
    
    private MapSlotIterator(OpenAddressMap map, byte marker)
    {
        this.map = map;
        this.lastIndex = -1;
        this.nextIndex = -1;
    }
    
    @Override
    public boolean hasNext()
    {
        // -1 means no lookahead yet, so seekNext sets one; any value at or beyond the slot array
        // length means no more entries.
        if (nextIndex == -1)
            AsmUtil.seekNext(this);
        return nextIndex < AsmUtil.slots(map).length;
    }
    
    @Override
    public void remove()
    {
        if (lastIndex == -1)
            throw new IllegalStateException("value already removed, call next first");
        if (!assertionsDisabled && AsmUtil.slots(map)[lastIndex] == AsmUtil.freeMarker())
            throw new AssertionError();
        AsmUtil.removeAt(map, lastIndex);
        // if another value was moved into the removed slot, step back so it gets visited
        if (AsmUtil.slots(map)[lastIndex] != AsmUtil.freeMarker())
        {
            --lastIndex;
            AsmUtil.seekNext(this);
            lastIndex = -1;
        }
    }
}
