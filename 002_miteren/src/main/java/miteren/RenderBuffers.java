/*
 * Allocates all of its buffers eagerly: two BlockBuffers built with 65536, fifteen layer buffers
 * built with 65792, a 4096-long bitmap holding 262144 bits, and a mutable BlockPos cursor.
 */
package miteren;

import net.minecraft.util.math.BlockPos;

final class RenderBuffers
{
    public final BlockPos.MutableBlockPos cursor;
    public final BlockBuffer primaryBuffer;
    public final BlockBuffer secondaryBuffer;
    public final BlockBuffer[] layerBuffers;
    public final long[] bitmap;
    
    public RenderBuffers ()
    {
        this.cursor = new BlockPos.MutableBlockPos ();
        this.primaryBuffer = new BlockBuffer (65536);
        this.secondaryBuffer = new BlockBuffer (65536);
        this.layerBuffers = new BlockBuffer[15];
        this.bitmap = new long[4096];
        for (int layer = 0; layer < 15; ++layer)
        {
            this.layerBuffers[layer] = new BlockBuffer (65792);
        }
    }
}
