/*
 * Answers block, light, biome, air and tile-entity queries from a ChunkSnapshot rather than the
 * live world, with BakedModelUtils locating the chunk for each position. The queries that check
 * bounds use fixed fallbacks when y is outside 0 to maxHeight-1 or the chunk is not in the
 * snapshot: the caller's default, zero, true for air, or full sky light. From the live World, only
 * the world type and the sky-light flag of field_73011_w are read.
 */
package miteren;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Biomes;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldType;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;

/**
 * Read-only {@link IBlockAccess} view over the chunks of a {@link ChunkSnapshot}.
 */
final class ChunkCacheBlockAccess implements IBlockAccess {
    private World world;

    /**
     * Height in blocks, sectionCount << 4: 16 sections give 256, so valid y runs from 0 to 255.
     */
    public final int maxHeight;

    /** The source chunk cache. */
    public final ChunkSnapshot chunkCache;

    public ChunkCacheBlockAccess(final World world, final ChunkSnapshot chunkCache) {
        super();
        this.chunkCache = chunkCache;
        this.world = world;
        this.maxHeight = chunkCache.sectionCount << 4;
    }

    @Override
    public final IBlockState func_180495_p(final BlockPos p_180495_1_) {
        return BakedModelUtils.getBlockState(this, p_180495_1_.func_177958_n(),
                p_180495_1_.func_177956_o(), p_180495_1_.func_177952_p());
    }

    @Override
    public final boolean isSideSolid(final BlockPos pos, final EnumFacing side,
            final boolean _default) {
        // A y outside the height, or a chunk absent from the snapshot, returns the caller's
        // default without reading any block.
        if (pos.func_177956_o() < 0 || pos.func_177956_o() >= this.maxHeight) {
            return _default;
        }
        final Chunk chunk = BakedModelUtils.getChunk(this, pos);
        if (chunk == null) {
            return _default;
        } else {
            return chunk.func_177435_g(pos).isSideSolid(this, pos, side);
        }
    }

    @Override
    public final int func_175627_a(final BlockPos pos, final EnumFacing enumfacing) {
        // Returns 0 for a y out of range, a missing chunk, or the cached air state; only other
        // states are asked via func_185893_b.
        if (pos.func_177956_o() < 0 || pos.func_177956_o() >= this.maxHeight) {
            return 0;
        }
        final Chunk chunk = BakedModelUtils.getChunk(this, pos);
        if (chunk == null) {
            return 0;
        }
        final IBlockState blockState = chunk.func_177435_g(pos);
        // The identity check works because BlockStates.air is the shared default instance.
        if (blockState == BlockStates.air) {
            return 0;
        } else {
            return blockState.func_185893_b(this, pos, enumfacing);
        }
    }

    @Override
    public final TileEntity func_175625_s(final BlockPos pos) {
        return BakedModelUtils.getTileEntity(this, pos, Chunk.EnumCreateEntityType.CHECK);
    }

    @Override
    public final WorldType func_175624_G() {
        return this.world.func_175624_G();
    }

    @Override
    public final Biome func_180494_b(final BlockPos pos) {
        // No height check here; a missing chunk yields the fixed constant Biomes.field_76772_c,
        // otherwise the chunk resolves the biome using an object obtained through its
        // func_177412_p().
        final Chunk chunk = BakedModelUtils.getChunk(this, pos);
        return chunk == null ? Biomes.field_76772_c : chunk.func_177411_a(pos,
                chunk.func_177412_p().func_72959_q());
    }

    @Override
    public final boolean func_175623_d(final BlockPos pos) {
        // Anything out of height or outside the snapshot counts as empty; the identity check
        // against air avoids calling the block's own isAir.
        if (pos.func_177956_o() < 0 || pos.func_177956_o() >= this.maxHeight) {
            return true;
        }
        final Chunk chunk = BakedModelUtils.getChunk(this, pos);
        if (chunk == null) {
            return true;
        } else {
            final IBlockState blockState = chunk.func_177435_g(pos);
            if (blockState == BlockStates.air) {
                return true;
            } else {
                return blockState.func_177230_c().isAir(blockState, this, pos);
            }
        }
    }

    /**
     * Get the packed sky and block light for this block's location. For states whose
     * {@code func_185916_f()} flag is set, the highest values of the adjacent positions are used.
     * 
     * @param pos The block position
     * @param lightValue The minimum block light value
     * @return Sky light shifted left by 20, combined with block light shifted left by 4
     */
    @Override
    public final int func_175626_b(final BlockPos pos, int lightValue) {
        final int x = pos.func_177958_n();
        final int y = pos.func_177956_o();
        final int z = pos.func_177952_p();
        final boolean hasSkyLight = this.world.field_73011_w.func_191066_m();
        if (y < 0 || y >= this.maxHeight) {
            // Out of range gives full sky light 15 << 20 = 0xF00000 when the world has sky light,
            // plus the caller's minimum as block light; e.g. lightValue 3 gives 0xF00030.
            return (hasSkyLight ? 0xF00000 : 0) | lightValue << 4;
        }
        final Chunk chunk = BakedModelUtils.getChunkAt(this, x, z);
        if (chunk == null) {
            return (hasSkyLight ? 0xF00000 : 0) | lightValue << 4;
        }

        int atmosfairLightValue = 0;
        final IBlockState blockState = chunk.func_186032_a(x, y, z);
        // A state with func_185916_f set takes the brightest of its six neighbours rather than its
        // own cell, maximising sky light and block light separately; its own cell is not read on
        // this path.
        if (blockState.func_185916_f()) {
            for (final EnumFacing extend : EnumFacing.field_82609_l) {

                // Neighbours outside the world height are skipped.
                if (extend == EnumFacing.DOWN && y == 0) {
                    continue;
                } else if (extend == EnumFacing.UP && y == this.maxHeight - 1) {
                    continue;
                }
                final int neighborX = x + extend.func_82601_c();
                final int neighborY = y + extend.func_96559_d();
                final int neighborZ = z + extend.func_82599_e();
                final Chunk chunk_ = BakedModelUtils.getChunkAt(this, neighborX, neighborZ);
                // Neighbours whose chunk is not in the snapshot add nothing.
                if (chunk_ == null) {
                    continue;
                }
                // & 0x0F keeps the low four bits to get chunk-local coordinates, so x = -1 becomes
                // 15 inside the chunk covering x = -16 to -1.
                final int chunkX = neighborX & 0x0F;
                final int chunkZ = neighborZ & 0x0F;
                if (hasSkyLight) {
                    atmosfairLightValue =
                            Math.max(atmosfairLightValue,
                                    BakedModelUtils.getLight(chunk_, chunkX, neighborY, chunkZ, true));
                }
                lightValue =
                        Math.max(lightValue,
                                BakedModelUtils.getLight(chunk_, chunkX, neighborY, chunkZ, false));
            }
        } else {
            if (hasSkyLight) {
                atmosfairLightValue = BakedModelUtils.getLight(chunk, x & 0x0F, y, z & 0x0F, true);
            }
            // Block light never falls below the caller's minimum; sky light stays 0 when the world
            // has none.
            lightValue = Math.max(lightValue, BakedModelUtils.getLight(chunk, x & 0x0F, y, z & 0x0F, false));
        }
        // Packs sky light from bit 20 up and block light from bit 4 up; e.g. sky 15 and block 7
        // give 0xF00070.
        return atmosfairLightValue << 20 | lightValue << 4;
    }
}
