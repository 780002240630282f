/*
 * Reads DimensionManager's static weakWorldMap field once by reflection and exposes it as a
 * ConcurrentMap.
 */
package miteren;

import java.util.concurrent.ConcurrentMap;

import net.minecraftforge.common.DimensionManager;

public final class DimensionWorldMaps
{
	public static final ConcurrentMap dimensionWorldMap = (ConcurrentMap) Util.getStaticField(DimensionManager.class,
																				"weakWorldMap");
}
