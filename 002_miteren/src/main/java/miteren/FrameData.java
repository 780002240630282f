/*
 * Holds per-method frame analysis state for one owning ClassInfo; only owner is set here, and the
 * other public fields stay null or zero until other code fills them.
 */
package miteren;

import java.util.List;

public final class FrameData implements FrameProvider
{
    public FrameData(ClassInfo owner)
    {
        this.owner = owner;
    }
    
    public final ClassInfo owner;
    public int[] sizes;
    public LabelNode[] frames;
    public int count;
    
    public boolean[] flags;
    public ChainState[] blocks;
    public int maxStack;
    public BasicBlock currentBlock;
    public List[] handlerLists;
}
