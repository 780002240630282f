/*
 * Shared rendering constants: a fixed RGB tint, the client's block colors and block model shapes,
 * and the ordinal of EnumFacing.UP, all read once, when the class first initializes, from
 * Minecraft.func_71410_x().
 */
package miteren;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockModelShapes;
import net.minecraft.client.renderer.color.BlockColors;
import net.minecraft.util.EnumFacing;

public final class RenderConstants {
    
    public static final float[] tintRgb = new float[] { 0.5f, 0.8f, 0.6f };
    public static final BlockColors blockColors = Minecraft.func_71410_x().func_184125_al();
    public static final BlockModelShapes blockModelShapes = Minecraft.func_71410_x().func_175602_ab().func_175023_a();
    public static final int upFacing = EnumFacing.UP.ordinal();
    
}
