package miteren;

import java.util.Iterator;

/**
 * Walks the occupied slots of an OpenAddressMap. A nextIndex of -1 means the next occupied slot
 * has not been located yet.
 */
abstract class InstructionIterator implements Iterator
{
    private static boolean assertionsDisabled = !OpenAddressMap.class.desiredAssertionStatus();
    
    public final OpenAddressMap list;
    public int lastIndex;
    public int nextIndex;
    
    public InstructionIterator(OpenAddressMap list)
    {
        this(list, (byte)0);
    }
    
    private InstructionIterator(OpenAddressMap list, byte marker)
    {
        this.list = list;
        this.lastIndex = -1;
        this.nextIndex = -1;
    }
    
    @Override
    public boolean hasNext()
    {
        // Seeking happens lazily, so repeated hasNext calls do not advance the iterator.
        if (nextIndex == -1)
            Helpers.seekNext(this);
        // An index equal to the slot array length means iteration is finished.
        return nextIndex < Helpers.slots(list).length;
    }
    
    @Override
    public void remove()
    {
        if (lastIndex == -1)
            throw new IllegalStateException("value already removed, call next first");
        // lastIndex must still refer to an occupied slot.
        if (!assertionsDisabled && Helpers.slots(list)[lastIndex] == Helpers.freeMarker())
            throw new AssertionError();
        Helpers.removeAt(list, lastIndex);
        // if another value was moved into the removed slot, step back so it gets visited
        if (Helpers.slots(list)[lastIndex] != Helpers.freeMarker())
        {
            --lastIndex;
            Helpers.seekNext(this);
            // Resetting lastIndex makes a second remove without next throw.
            lastIndex = -1;
        }
    }
}
