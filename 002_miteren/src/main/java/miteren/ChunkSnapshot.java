/*
 * Allocates the arrays and lists for a square of chunks around a centre. width is 2·radius+1, and
 * the section arrays hold width·width·sectionCount entries, from which the other capacities are
 * derived. The mode byte picks which BakedModelUtils buffers are initialised.
 * BakedModelUtils.isLargeMode sets their capacity and decides whether subChunkBlocks exists.
 */
package miteren;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.minecraft.world.chunk.Chunk;

final class ChunkSnapshot
{
    /**
     * True when assertions are disabled for this class, so the mode check below runs only when
     * assertions are enabled.
     */
    private static boolean assertionsActive = !ChunkSnapshot.class.desiredAssertionStatus();
    
    public final List firstList;
    public final List queue;
    public final List tList;
    
    /**
     * list of chunks
     */
    public Chunk[] chunks;
    public int radius;
    public int width;
    public final int sectionCount;
    public int counter;
    public int frameCount;
    public ChunkUpdateTask[] sections;
    public final double[] tempDoubles;
    public int offset;
    public short[] lightValues;
    public final LongBitSet sectionMap;
    public long[] timestamps;
    /**
     * lockedSections, aList and uList exist only when Assertions.$assertionsOff is true and are
     * null otherwise, so users must check for null.
     */
    public final Set lockedSections = Assertions.$assertionsOff ? new ObjectHashSet((byte) 0) : null;
    public final List dirtySections;
    /**
     * Collections.synchronizedList synchronizes single calls, but iterating still needs a lock on
     * the list itself.
     */
    public final List pendingChunks = Collections.synchronizedList(new ArrayList());
    public final List aList;
    public final List uList;
    public List currentList;
    public final IntList2 heightMap;
    public final Set visitedSet = new ObjectHashSet((byte) 0);
    public final MemoryRegion[][] subChunkBlocks;
    public List sortedSections;
    public List sectionIndex;
    public final byte mode;
    
    public ChunkSnapshot(final int radius, final int sectionCount, final byte mode) {
        this.tempDoubles = BakedModelUtils.newDoubleArray();
        this.radius = radius;
        this.sectionCount = sectionCount;
        // With radius 2 and 16 sections, width is 5 and sections.length is 400, so the /16
        // capacities are 25 and the /256 ones are 1.
        this.width = (this.radius << 1) + 1;
        this.sections = new ChunkUpdateTask[this.width * this.width * sectionCount];
        this.chunks = new Chunk[AsmUtil.squareCount(this.width)];
        this.timestamps = new long[this.sections.length];
        this.lightValues = new short[this.sections.length];
        this.sectionMap = new LongBitSet(this.sections.length / 16);
        this.heightMap = new IntList2(this.sections.length / 16);
        this.firstList = new ArrayList(this.sections.length / 16);
        this.queue = new ArrayList(this.sections.length / 16);
        this.dirtySections = new ArrayList(this.sections.length / 256);
        this.aList = (Assertions.$assertionsOff ? new ArrayList(this.sections.length / 16) : null);
        this.uList = (Assertions.$assertionsOff ? new ArrayList(this.sections.length / 16) : null);
        this.tList = new ArrayList(this.sections.length / 256);
        // currentList, sortedSections and sectionIndex start as the same objects as firstList,
        // queue and dirtySections, so writes through either name reach one list.
        this.currentList = this.firstList;
        this.sortedSections = this.queue;
        this.sectionIndex = this.dirtySections;
        this.mode = mode;
        int capacity;
        if (BakedModelUtils.isLargeMode(this)) {
            capacity = 16;
        }
        else {
            // Outside large mode the capacity is width·width·4/2 passed to AsmUtil.alignUp with 4,
            // and never below 4. A width of 5 gives 100/2 = 50 before alignment.
            capacity = Math.max(4, AsmUtil.alignUp((this.width * this.width << 2) / 2, 4));
        }
        switch (mode) {
            case 1:
            case 3: {
                BakedModelUtils.initSecondary(capacity);
                break;
            }
            case 2:
            case 4: {
                BakedModelUtils.initSecondary(capacity);
                BakedModelUtils.initPrimary(capacity);
                break;
            }
            case 0:
            default: {
                // The default branch also receives modes outside 0 to 4. With assertions enabled
                // such a mode raises AssertionError instead of reaching the tertiary setup.
                if (!ChunkSnapshot.assertionsActive && mode != 0) {
                    throw new AssertionError();
                }
                BakedModelUtils.initTertiary(capacity);
                break;
            }
        }
        if (BakedModelUtils.isLargeMode(this)) {
            this.subChunkBlocks = new MemoryRegion[4][];
            for (int i = 0; i < 4; ++i) {
                this.subChunkBlocks[i] = new MemoryRegion[0];
            }
        }
        else {
            this.subChunkBlocks = null;
        }
    }
}
