/*
 * Returns one of two World entity lists, chosen by World's field_147481_N flag.
 */
package miteren;

import java.util.List;

import net.minecraft.world.World;

public final class WorldEntities
{
	public static List getEntityList(World world)
	{
		if (world.field_147481_N)
		{
			return world.field_147484_a;
		} else
		{
			return world.field_175730_i;
		}
	}
}
