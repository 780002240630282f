/*
 * Mutable per-instance scratch state for assembling baked models. It holds sprite, texture-name
 * and sprite-key arrays, per-side and per-layer model slots, vertex index and light buffers, two
 * caches and a set of seen keys. Two static byte tables and a missing-sprite name are shared by
 * all instances.
 */
package miteren;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;

final class ModelBuilder
{
    static final boolean assertionsOff;
    public String modelName;
    public boolean cullable;
    public boolean dirty;
    public boolean hasTint;
    public TextureAtlasSprite particleSprite;
    public TextureAtlasSprite[] sprites;
    public int spriteCount;
    public String[] textureNames;
    public String[] spriteKeys;
    public Map quadCache;
    public Map variantCache;
    public short[] vertexIndices;
    public final IntList2 quadBuilder;
    public byte[] packedLight;
    public byte lightLevel;
    public final int[] hashSlots;
    public final int[][] faceVertices;
    public final int[] counters;
    public final Set seenKeys;
    public byte rotation;
    public byte faceMode;
    public int version;
    public final IBakedModel[] sideModels;
    public int sideCount;
    public byte layer;
    public IBakedModel[][] layerModels;
    public int[][] quadOffsets;
    public int pending;
    public short flags;
    public byte[] byteBuffer;
    public static final byte[] faceOffsets;
    public static final byte[] neighborTable;
    public static final String missingSpriteName;
    
    static {
        assertionsOff = !ModelBuilder.class.desiredAssertionStatus();
        faceOffsets = new byte[] {
            0, 3, 1, 2, 1, 2, 0, 3, 2, 0, 3, 1, 3, 1, 2, 0, 4, 4, 4, 4, 5, 5, 5, 5, 0, 0, 0, 0, 1, 1, 1, 1, 2, 5, 3, 4, 3, 4, 2, 5, 4, 2, 5, 3, 5, 3, 4,
            2 };
        neighborTable = new byte[] {
            0, 0, 0, 2, 0, 2, 0, 0, 0, 2, 2, 2, 0, 0, 2, 0, 0, 1, 2, 3, 0, 3, 2, 1, 0, 1, 2, 3, 0, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0 };
        // Read from a TextureMap static once at class load, so every instance sees the same name.
        missingSpriteName = TextureMap.field_174945_f.func_110623_a ();
    }
    
    /**
     * Every array is allocated up front: 12 slots each for texture names, sprite keys and sprites,
     * 97 hash slots, 7 counters, 6 side models and 256 vertex indices; faceVertices is built fresh
     * for each instance by BakedModelUtils.
     */
    public ModelBuilder ()
    {
        this.textureNames = new String[12];
        this.spriteKeys = new String[12];
        this.sprites = new TextureAtlasSprite[12];
        this.version = 1;
        this.hashSlots = new int[97];
        this.seenKeys = new ObjectHashSet2 ((byte) 0);
        this.faceVertices = BakedModelUtils.buildFaceVertices ();
        this.counters = new int[7];
        this.sideModels = new IBakedModel[6];
        this.pending = 0;
        this.rotation = 0;
        // Only the six outer slots are created; each row of layerModels and quadOffsets stays null
        // until something assigns it.
        this.layerModels = new IBakedModel[6][];
        this.quadOffsets = new int[6][];
        this.quadCache = new OpenAddressMap ();
        this.variantCache = new OpenAddressMap ();
        this.vertexIndices = new short[256];
        this.quadBuilder = new IntList2 ();
        // Sized from vertexIndices, so it must come after that allocation: (256 + 1) / 2 gives 128
        // bytes, half the index count rounded up.
        this.packedLight = new byte[(this.vertexIndices.length + 1) / 2];
    }
}
