/*
 * Builds static rendering data once, when the class loads: facing directions, indexes for the four
 * hand transform types, a 16-double scratch buffer, a byte buffer builder, two scratch caches and
 * the client's item colors.
 */
package miteren;

import java.nio.DoubleBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.color.ItemColors;
import net.minecraft.util.EnumFacing;

import org.lwjgl.BufferUtils;

public class RenderCache
{
	/**
	 * Seven slots: indexes 0 to 5 hold DOWN, UP, NORTH, SOUTH, WEST and EAST in that order, and
	 * index 6 stays null.
	 */
	public static final EnumFacing[] facingDirections = new EnumFacing[7];
	public static final int firstPersonRightHandIndex = SharedUtil.transformIndex(ItemCameraTransforms.TransformType.FIRST_PERSON_RIGHT_HAND);
	public static final int firstPersonLeftHandIndex = SharedUtil.transformIndex(ItemCameraTransforms.TransformType.FIRST_PERSON_LEFT_HAND);
	public static final int thirdPersonRightHandIndex = SharedUtil.transformIndex(ItemCameraTransforms.TransformType.THIRD_PERSON_RIGHT_HAND);
	public static final int thirdPersonLeftHandIndex = SharedUtil.transformIndex(ItemCameraTransforms.TransformType.THIRD_PERSON_LEFT_HAND);
	public static final DoubleBuffer doubleScratch = BufferUtils.createDoubleBuffer(16);
	public static final ByteBufferBuilder matrixCache = new ByteBufferBuilder();
	public static final ScratchCache bufferCacheA;
	public static final ScratchCache bufferCacheB;
	public static final ItemColors itemColors;
	static final boolean assertionsDisabled;

	static
	{
		// XOR with true negates desiredAssertionStatus, so the flag is true when assertions are
		// off for this class.
		assertionsDisabled = RenderCache.class.desiredAssertionStatus() ^ true;
		facingDirections[0] = EnumFacing.DOWN;
		facingDirections[1] = EnumFacing.UP;
		facingDirections[2] = EnumFacing.NORTH;
		facingDirections[3] = EnumFacing.SOUTH;
		facingDirections[4] = EnumFacing.WEST;
		facingDirections[5] = EnumFacing.EAST;
		facingDirections[6] = null;
		bufferCacheB = new ScratchCache();
		bufferCacheA = new ScratchCache();
		// Reads item colors from the Minecraft instance, so this class must not load before that
		// instance exists.
		itemColors = Minecraft.func_71410_x().getItemColors();
	}
}
