/*
 * Bundles a reusable MutableBlockPos with a ByteVector created with 1024, both allocated once per
 * instance.
 */
package miteren;

import net.minecraft.util.math.BlockPos;

final class PosBuffer
{
    
    public final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
    
    public final ByteVector buffer = new ByteVector(1024);
    
}
