/*
 * Implements a block state as a block plus a packed integer index into a shared
 * BlockStateContainer2, instead of a stored property map. Reading a property unpacks a bit field
 * from the index. Changing a property asks the container for the new index and returns the
 * prebuilt wrapper at that slot in its states array. The container rebuilds the full property map
 * on request. Nearly every other method forwards to the owning Block, passing this wrapper as the
 * state argument.
 */
package miteren;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableTable;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateBase;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class BlockStateWrapper extends BlockStateBase {

    /**
     * Owning block; every forwarding method calls into it with this wrapper as the state.
     */
    private final Block block;

    /**
     * Packed property values: each property has a bit field whose offset and width come from the
     * container's propertyBits, and the same number indexes the container's states array.
     */
    private final int stateIndex;

    /**
     * Holds the property layout and the array of this block's states; the with-value and get-value
     * paths both read it.
     */
    private final BlockStateContainer2 stateContainer;

    public boolean func_185897_m() {
        return this.block.func_149744_f(this);
    }

    @Override
    public boolean func_185917_h() {
        return this.block.func_149686_d(this);
    }

    @Override
    public boolean doesSideBlockRendering(IBlockAccess worldIn, BlockPos pos, EnumFacing side) {
        return this.block.doesSideBlockRendering(this, worldIn, pos, side);
    }

    @Override
    public int func_185893_b(IBlockAccess blockAccess, BlockPos pos, EnumFacing side) {
        return this.block.func_176211_b(this, blockAccess, pos, side);
    }

    public AxisAlignedBB func_185918_c(World worldIn, BlockPos pos) {
        return this.block.func_180640_a(this, worldIn, pos);
    }

    public AxisAlignedBB func_185900_c(IBlockAccess worldIn, BlockPos pos) {
        return this.block.func_185496_a(this, worldIn, pos);
    }

    @Override
    public BlockFaceShape func_193401_d(IBlockAccess worldIn, BlockPos pos, EnumFacing face) {
        // Unlike its neighbours, this forward passes the world before the state, matching that
        // block method's parameter order.
        return this.block.func_193383_a(worldIn, this, pos, face);
    }

    public boolean func_189884_a(Entity entityIn) {
        return this.block.func_189872_a(this, entityIn);
    }

    public boolean func_185915_l() {
        return this.block.func_149721_r(this);
    }

    public int func_185911_a(IBlockAccess blockAccess, BlockPos pos, EnumFacing side) {
        return this.block.func_180656_a(this, blockAccess, pos, side);
    }

    public boolean func_191057_i() {
        return this.block.func_190946_v(this);
    }

    public IBlockState func_185907_a(Rotation rotationIn) {
        return this.block.func_185499_a(this, rotationIn);
    }

    @Override
    public IBlockState func_185899_b(IBlockAccess worldIn, BlockPos pos) {
        return this.block.func_176221_a(this, worldIn, pos);
    }

    /**
     * Used when the index is already known, so it skips the null check, the container lookup and
     * the block mismatch warning that the map-based constructor performs.
     */
    BlockStateWrapper(BlockStateContainer2 stateContainer, Block block, int stateIndex) {
        this.stateContainer = stateContainer;
        this.block = block;
        this.stateIndex = stateIndex;
    }

    @Override
    public boolean func_185894_c(IBlockAccess worldIn, BlockPos pos, EnumFacing face) {
        return this.block.func_176225_a(this, worldIn, pos, face);
    }

    public void func_189546_a(World worldIn, BlockPos pos, Block blockIn, BlockPos fromPos) {
        this.block.func_189540_a(this, worldIn, pos, blockIn, fromPos);
    }

    public boolean func_185896_q() {
        return this.block.func_185481_k(this);
    }

    /**
     * Builds a new BlockStateTable around this wrapper on every call rather than keeping one.
     */
    public ImmutableTable getPropertyValueTable() {
        return new BlockStateTable(this);
    }

    /**
     * The table argument is ignored; the state is built from the block and the map alone, exactly
     * as the two-argument constructor does.
     */
    protected BlockStateWrapper(Block block, ImmutableMap propsToValues, ImmutableTable propValueTable) {
        this(block, propsToValues);
    }

    public boolean func_185912_n() {
        return this.block.func_149740_M(this);
    }

    @Override
    public boolean isSideSolid(IBlockAccess world, BlockPos pos, EnumFacing side) {
        return this.block.isSideSolid(this, world, pos, side);
    }

    public float func_185903_a(EntityPlayer player, World worldIn, BlockPos pos) {
        return this.block.func_180647_a(this, player, worldIn, pos);
    }

    @Override
    public boolean func_185914_p() {
        return this.block.func_149662_c(this);
    }

    @Override
    public int getLightValue(IBlockAccess world, BlockPos pos) {
        return this.block.getLightValue(this, world, pos);
    }

    @Override
    public boolean func_185916_f() {
        return this.block.func_149710_n(this);
    }

    /**
     * Returns the stored block directly rather than asking the container.
     */
    @Override
    public Block func_177230_c() {
        return this.block;
    }

    public EnumPushReaction func_185905_o() {
        return this.block.func_149656_h(this);
    }

    @Override
    public IBlockState func_177226_a(IProperty property, Comparable value) {
        BlockStateContainer2 stateContainer = this.stateContainer;

        // withValue returns the index with this property's field replaced, and that index selects
        // an existing wrapper from the container, so no state object is created here.
        BlockStateWrapper state = stateContainer.states[stateContainer.withValue(property, value, stateIndex)];
        // Checked only when assertions are enabled; otherwise an empty slot comes back to the
        // caller as null.
        assert state != null;
        return state;
    }

    public boolean doesSideBlockChestOpening(IBlockAccess world, BlockPos pos, EnumFacing side) {
        return this.block.doesSideBlockChestOpening(this, world, pos, side);
    }

    /**
     * Map-based construction: resolves the container first, then derives stateIndex by setting
     * each property in turn on an index that starts at 0.
     */
    protected BlockStateWrapper(Block block, ImmutableMap propsToValues) {
        // A null block fails at once with NullPointerException, before any field is assigned.
        if (block == null) {
            throw new NullPointerException("null block");
        }

        this.block = block;
        // A container that is still being built is read from the static constructing field, so
        // states made during that window bind to it; outside it the block's own container is used.
        BlockStateContainer2 stateContainer = BlockStateContainer2.constructing;

        // With neither source available there is no layout to pack values into, so construction
        // fails with IllegalStateException.
        if (stateContainer == null && (stateContainer = (BlockStateContainer2) (Object) block.func_176194_O()) == null) {
            throw new IllegalStateException();
        }

        this.stateContainer = stateContainer;

        int states;
        states = 0;

        // Each withValue call takes the index built so far and returns it with that property's
        // field set; an empty map leaves the index at 0.
        for (Iterator iterator = propsToValues.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            IProperty propertyKey = (IProperty) entry.getKey();
            Object propertyValue = entry.getValue();
            states = stateContainer.withValue(propertyKey, (Comparable) propertyValue, states);
        }

        this.stateIndex = states;

        // Cross-check only: if the container belongs to another block, a warning logs both class
        // names, identity hashes and the properties, but the state is still created for this
        // block.
        Block sameBlock = stateContainer.func_177622_c();

        if (sameBlock != block) {
            Util.warn(MiteRenLog.logger, "The block %s@%x in state %s doesn't match its state container's block %s@%x.",
                    block.getClass().getName(), Integer.valueOf(System.identityHashCode(block)), propertiesToString(propsToValues),
                    sameBlock.getClass().getName(), Integer.valueOf(System.identityHashCode(sameBlock)));
        }
    }

    @Override
    @SideOnly(Side.CLIENT)
    public boolean func_185895_e() {
        return this.block.func_149751_l(this);
    }

    public int func_185888_a(World worldIn, BlockPos pos) {
        return this.block.func_180641_l(this, worldIn, pos);
    }

    /**
     * The property collection comes from the container, so it follows the container's layout
     * rather than anything stored in the wrapper.
     */
    public Collection func_177227_a() {
        return this.stateContainer.func_177623_d();
    }

    @Override
    public Material func_185904_a() {
        return this.block.func_149688_o(this);
    }

    public MapColor func_185909_g(IBlockAccess worldIn, BlockPos pos) {
        return this.block.func_180659_g(this, worldIn, pos);
    }

    public AxisAlignedBB func_185890_d(IBlockAccess worldIn, BlockPos pos) {
        return this.block.func_180646_a(this, worldIn, pos);
    }

    public float func_185887_b(World worldIn, BlockPos pos) {
        return this.block.func_176195_g(this, worldIn, pos);
    }

    public boolean func_189547_a(World worldIn, BlockPos pos, int eventID, int eventParam) {
        return this.block.func_189539_a(this, worldIn, pos, eventID, eventParam);
    }

    public boolean func_191058_s() {
        return this.block.func_176214_u(this);
    }

    public int func_185891_c() {
        return this.block.func_149717_k(this);
    }

    /**
     * Does nothing: this wrapper never stores a property map, so there is nothing to fill in.
     */
    public void func_177235_a(Map propertiesIn) {
    }

    public int func_185906_d() {
        return this.block.func_149750_m(this);
    }

    public Vec3d func_191059_e(IBlockAccess worldIn, BlockPos pos) {
        return this.block.func_190949_e(this, worldIn, pos);
    }

    @Override
    public ImmutableMap func_177228_b() {
        // The container rebuilds the map from the packed index on each call.
        return this.stateContainer.getPropertyMap(this.stateIndex);
    }

    @Override
    public void func_185908_a(World worldIn, BlockPos pos, AxisAlignedBB mask, List list, Entity collidingEntity, boolean isActualState) {
        this.block.func_185477_a(this, worldIn, pos, mask, list, collidingEntity, isActualState);
    }

    @Override
    public Comparable func_177229_b(IProperty property) {
        BlockStateContainer2 stateContainer = this.stateContainer;

        // low byte: bit offset of the property in the state index, high byte: bit width
        short bits = stateContainer.propertyBits[stateContainer.indexOf(property)];
        // Example: bits 0x0203 give offset 3 and width 2. stateIndex 26 (binary 11010) shifts
        // right by 3 to 3, and masking with (1 << 2) - 1 = 3 leaves 3.
        // MiteRenUtils.getPropertyValue then maps that field to the property's value.
        return MiteRenUtils.getPropertyValue(property, stateIndex >>> (bits & 0xFF) & (1 << (bits >>> 8)) - 1);
    }

    public RayTraceResult func_185910_a(World worldIn, BlockPos pos, Vec3d start, Vec3d end) {
        return this.block.func_180636_a(this, worldIn, pos, start, end);
    }

    @Override
    public int getLightOpacity(IBlockAccess world, BlockPos pos) {
        return this.block.getLightOpacity(this, world, pos);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public int func_185889_a(IBlockAccess worldIn, BlockPos pos) {
        return this.block.func_185484_c(this, worldIn, pos);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public float func_185892_j() {
        return this.block.func_185485_f(this);
    }

    @Override
    public EnumBlockRenderType func_185901_i() {
        return this.block.func_149645_b(this);
    }

    @Override
    public boolean func_185913_b() {
        return this.block.func_149730_j(this);
    }

    public IBlockState func_185902_a(Mirror mirrorIn) {
        return this.block.func_185471_a(this, mirrorIn);
    }

    public boolean func_185898_k() {
        return this.block.func_149637_q(this);
    }

    /**
     * Builds the property text for the mismatch warning: each entry as the property's
     * func_177701_a text, '=', and its func_177702_a rendering of the value. An empty map yields
     * an empty builder, which is returned as is for the %s format.
     */
    private static CharSequence propertiesToString(Map propsToValues) {
        StringBuilder builder = new StringBuilder(64);

        for (Iterator iterator = propsToValues.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();

            // The comma goes before every entry except the first, giving "a=1,b=2" with no
            // trailing separator.
            if (builder.length() > 0) {
                builder.append(',');
            }

            builder.append(((IProperty) entry.getKey()).func_177701_a());
            builder.append('=');
            builder.append(((IProperty) entry.getKey()).func_177702_a((Comparable) entry.getValue()));
        }

        return builder;
    }
}
