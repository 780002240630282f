/*
 * Serves a baked model whose quads, camera transforms and item overrides are held as packed int
 * and byte arrays and decoded on demand. Quad lists come from BakedModelUtils.transformedQuads
 * when a LookupTable is present; otherwise per-face lists are built once from the packed quads and
 * cached. func_177552_f unpacks vertexData into eight ItemTransformVec3f slots, and func_188617_f
 * parses overrideBytes into a new ItemOverrideList on each call. handlePerspective turns the
 * buffer from BakedModelUtils.perspectiveMatrix into a Matrix4f, paired with this same model. Null
 * arrays fall back to the library defaults, as in EMPTY_MODEL.
 */
package miteren;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Matrix4f;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.block.model.ItemOverride;
import net.minecraft.client.renderer.block.model.ItemOverrideList;
import net.minecraft.client.renderer.block.model.ItemTransformVec3f;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;

import org.apache.commons.lang3.tuple.Pair;
import org.lwjgl.util.vector.Vector3f;

public final class CompiledBakedModel implements IBakedModel
{
    
    @Override
    public final List func_188616_a(IBlockState iBlockState,
            EnumFacing facing,
            long l)
    {
        
        // With a LookupTable every call delegates to BakedModelUtils, and the per-face cache below
        // is never built.
        if(transforms != null) { return BakedModelUtils.transformedQuads(
                transforms, this, facing, l); }
        
        // The volatile field is read once into a local so the null test and the indexing use the
        // same array; racing threads may each build lists, and the later store just replaces the
        // earlier one.
        List[] cached = this.cachedQuads;
        
        if(cached == null)
        {
            this.cachedQuads = cached = BakedModelUtils.buildQuadLists(this.quads,
                    this.sideLit);
        }
        
        // The slot comes from BakedModelUtils.faceIndex and the array from
        // BakedModelUtils.buildQuadLists, so both must agree on the per-face layout.
        return cached[BakedModelUtils.faceIndex(facing)];
    }
    
    @Override
    public final boolean func_177555_b()
    {
        return this.builtInRenderer;
    }
    
    @Override
    public final boolean func_177556_c()
    {
        return this.ambientOcclusion;
    }
    
    @Override
    public final boolean func_188618_c()
    {
        return this.gui3d;
    }
    
    @Override
    public final TextureAtlasSprite func_177554_e()
    {
        return this.particleTexture;
    }
    
    @Override
    public final ItemCameraTransforms func_177552_f()
    {
        
        if(this.vertexData == null) { return ItemCameraTransforms.field_178357_a; }
        // All eight slots start as ItemTransformVec3f.field_178366_a and only slots with a
        // non-zero group are replaced.
        ItemTransformVec3f t0 = ItemTransformVec3f.field_178366_a;
        ItemTransformVec3f t1 = ItemTransformVec3f.field_178366_a;
        ItemTransformVec3f t2 = ItemTransformVec3f.field_178366_a;
        ItemTransformVec3f t3 = ItemTransformVec3f.field_178366_a;
        ItemTransformVec3f t4 = ItemTransformVec3f.field_178366_a;
        ItemTransformVec3f t5 = ItemTransformVec3f.field_178366_a;
        ItemTransformVec3f t6 = ItemTransformVec3f.field_178366_a;
        ItemTransformVec3f t7 = ItemTransformVec3f.field_178366_a;
        // vertexData[0] is a header with one 4-bit group per slot; the float bits follow from
        // index 1, in slot order, three ints per set bit.
        int information = this.vertexData[0];
        int pos = 1;
        
        for(int index = 0; index < 8; index++)
        {
            // Takes bits 4*index to 4*index+2: header 0x35 gives 5 for slot 0 (translation and
            // scale, six ints) and 3 for slot 1 (translation and rotation, six ints), so the array
            // needs 1 + 12 = 13 ints, matching the constructor's assertion.
            int indexData = (information >>> (index << 2)) & 7;
            
            if(indexData == 0) { continue; }
            // A zero group consumes no ints; otherwise any component whose bit is clear keeps the
            // matching vector of field_178366_a, so a slot may set just one of the three.
            Vector3f translations = ItemTransformVec3f.field_178366_a.field_178365_c;
            Vector3f rotations = ItemTransformVec3f.field_178366_a.field_178364_b;
            Vector3f scales = ItemTransformVec3f.field_178366_a.field_178363_d;
            
            if((indexData & 8) == 0)
            {
                
                if((indexData & 1) != 0)
                {
                    // Within a slot the read order is fixed: translation, then rotation, then
                    // scale, each taking three ints and advancing pos.
                    translations = new Vector3f(Float.intBitsToFloat(this.vertexData[pos++]),
                            Float.intBitsToFloat(this.vertexData[pos++]),
                            Float.intBitsToFloat(this.vertexData[pos++]));
                }
                
                if((indexData & 2) != 0)
                {
                    // -57.29578F equals -180/π, a radians-to-degrees conversion with the sign
                    // inverted.
                    rotations = new Vector3f(Float.intBitsToFloat(this.vertexData[pos++]) * -57.29578F,
                            Float.intBitsToFloat(this.vertexData[pos++]) * -57.29578F,
                            Float.intBitsToFloat(this.vertexData[pos++]) * -57.29578F);
                }
                
                if((indexData & 4) != 0)
                {
                    scales = new Vector3f(Float.intBitsToFloat(this.vertexData[pos++]),
                            Float.intBitsToFloat(this.vertexData[pos++]),
                            Float.intBitsToFloat(this.vertexData[pos++]));
                }
                
            }
            
            // The constructor takes rotation first, then translation, then scale, unlike the read
            // order above.
            ItemTransformVec3f vec = new ItemTransformVec3f(rotations,
                    translations,
                    scales);
            
            switch(index)
            {
                case 0:
                    t0 = vec;
                    break;
                case 1:
                    t1 = vec;
                    break;
                case 2:
                    t2 = vec;
                    break;
                case 3:
                    t3 = vec;
                    break;
                case 4:
                    t4 = vec;
                    break;
                case 5:
                    t5 = vec;
                    break;
                case 6:
                    t6 = vec;
                    break;
                case 7:
                    t7 = vec;
                    break;
                default:
                    throw new IllegalStateException();
            }
            
        }
        
        return new ItemCameraTransforms(t0,
                t1,
                t2,
                t3,
                t4,
                t5,
                t6,
                t7);
    }
    
    @Override
    public final ItemOverrideList func_188617_f()
    {
        
        // Null means no overrides, and the shared ItemOverrideList.field_188022_a is returned.
        if(this.overrideBytes == null) { return ItemOverrideList.field_188022_a; }
        List<ItemOverride> overrides = new ArrayList();
        ByteBuffer buffer = ByteBuffer.wrap(this.overrideBytes);
        
        // Each record is an end position, then name/float predicate pairs up to it, then the model
        // name; the do-while reads one record before testing hasRemaining, so a non-null array
        // must hold at least one full record.
        do
        {
            int sizePos = BakedModelUtils.readEndPosition(
                    buffer);
            // LinkedHashMap keeps the predicates in their byte order.
            Map<ResourceLocation, Float> predicates = new LinkedHashMap();
            
            while(buffer.position() < sizePos)
            {
                predicates.put(
                        new ResourceLocation(BakedModelUtils.readString(
                                buffer)),
                        buffer.getFloat());
            }
            
            ResourceLocation model = new ResourceLocation(BakedModelUtils.readString(
                    buffer));
            overrides.add(new ItemOverride(model,
                    predicates));
            
        }
        while(buffer.hasRemaining());
        
        return new ItemOverrideList(overrides);
    }
    
    @Override
    public final Pair<? extends IBakedModel, Matrix4f> handlePerspective(ItemCameraTransforms.TransformType transformType)
    {
        DoubleBuffer transform = BakedModelUtils.perspectiveMatrix(this,
                transformType,
                false);
        // vecmath's Matrix4f() starts as all zeros, so the null branch only sets the diagonal to
        // form the identity.
        Matrix4f matrix = new Matrix4f();
        
        if(transform == null)
        {
            matrix.m00 = 1.0F;
            matrix.m11 = 1.0F;
            matrix.m22 = 1.0F;
            matrix.m33 = 1.0F;
        }
        else
        {
            // Read column by column: indices 0-3 fill column 0, 4-7 column 1, and so on, so index
            // 13 lands in m13 (row 1, column 3).
            matrix.m00 = (float) transform.get(0);
            matrix.m10 = (float) transform.get(1);
            matrix.m20 = (float) transform.get(2);
            matrix.m30 = (float) transform.get(3);
            matrix.m01 = (float) transform.get(4);
            matrix.m11 = (float) transform.get(5);
            matrix.m21 = (float) transform.get(6);
            matrix.m31 = (float) transform.get(7);
            matrix.m02 = (float) transform.get(8);
            matrix.m12 = (float) transform.get(9);
            matrix.m22 = (float) transform.get(10);
            matrix.m32 = (float) transform.get(11);
            matrix.m03 = (float) transform.get(12);
            matrix.m13 = (float) transform.get(13);
            matrix.m23 = (float) transform.get(14);
            matrix.m33 = (float) transform.get(15);
        }
        
        return Pair.of(this,
                matrix);
    }
    
    public CompiledBakedModel(int[] quads,
            boolean sideLit,
            boolean builtInRenderer,
            boolean ao,
            boolean gui3d,
            TextureAtlasSprite texture,
            int[] vertexData,
            byte[] overrides,
            LookupTable transforms)
    {
        // Requires one header int plus three ints per set header bit; checked only with assertions
        // enabled.
        assert (vertexData == null
                || vertexData.length == 1 + (Integer.bitCount(vertexData[0]) * 3));
        // The arrays are stored by reference, and the per-face cache built from quads is not
        // rebuilt if they change later.
        this.quads = quads;
        this.sideLit = sideLit;
        this.builtInRenderer = builtInRenderer;
        this.ambientOcclusion = ao;
        this.gui3d = gui3d;
        this.particleTexture = texture;
        this.vertexData = vertexData;
        this.overrideBytes = overrides;
        this.transforms = transforms;
    }
    
    private boolean ambientOcclusion;
    private boolean gui3d;
    public final int[] vertexData;
    public final byte[] overrideBytes;
    private TextureAtlasSprite particleTexture;
    private boolean builtInRenderer;
    public final boolean sideLit;
    public final int[] quads;
    private volatile List[] cachedQuads;
    public final LookupTable transforms;
    public static final int[] EMPTY_DATA = new int[3];
    public static final Field textureSpriteField;
    /**
     * With null vertexData, overrides and transforms, it returns the default camera transforms and
     * override list and builds its quads from EMPTY_DATA.
     */
    public static final CompiledBakedModel EMPTY_MODEL = new CompiledBakedModel(
            CompiledBakedModel.EMPTY_DATA,
            false,
            false,
            true,
            false,
            null,
            null,
            null,
            null);
    
    /**
     * Static initialisers run in textual order, so this block runs after EMPTY_MODEL exists;
     * Helpers.prepareReflection is called before the TextureMap field lookup.
     */
    static
    {
        Helpers.prepareReflection();
        textureSpriteField = Helpers.findField(
                TextureMap.class,
                "field_110574_e");
    }
    
}
