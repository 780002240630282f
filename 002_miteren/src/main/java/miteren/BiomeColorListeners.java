/*
 * Looks up, once at class load, the Forge event bus's busID and the static listener lists of the
 * three biome colour events, so other code can read them directly.
 */
package miteren;

import net.minecraft.init.Biomes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.BiomeEvent;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.common.eventhandler.ListenerList;

public final class BiomeColorListeners {
    /**
     * Read from the private busID field of MinecraftForge.EVENT_BUS through AsmUtil.getIntField.
     */
    public static final int busId;
    public static final ListenerList waterColorListeners;
    public static final ListenerList grassColorListeners;
    public static final ListenerList foliageColorListeners;

    static {
        busId = AsmUtil.getIntField(EventBus.class, "busID", MinecraftForge.EVENT_BUS);
        // Construct each event once so its listener list is set up before it is read
        new BiomeEvent.GetWaterColor(Biomes.field_76787_r, 0);
        new BiomeEvent.GetGrassColor(Biomes.field_76787_r, 0);
        new BiomeEvent.GetFoliageColor(Biomes.field_76787_r, 0);
        // Each list is read only after its event was constructed above.
        waterColorListeners = (ListenerList) AsmUtil.getStaticField(BiomeEvent.GetWaterColor.class, "LISTENER_LIST");
        grassColorListeners = (ListenerList) AsmUtil.getStaticField(BiomeEvent.GetGrassColor.class, "LISTENER_LIST");
        foliageColorListeners = (ListenerList) AsmUtil.getStaticField(BiomeEvent.GetFoliageColor.class, "LISTENER_LIST");
    }
}
