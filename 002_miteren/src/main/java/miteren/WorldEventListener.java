/*
 * Subscribes to Forge events on construction, forwards each player login to
 * MiteRenUtils.onPlayerLogin and, when FeatureFlags2.fixHeightmapOnLoad is set, fixes the
 * heightmap of each chunk loaded from disk.
 */
package miteren;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ChunkDataEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

public class WorldEventListener {
    public WorldEventListener() {
        // Each constructed instance registers itself, so two instances would each receive every
        // event.
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onPlayerLogin(final PlayerEvent.PlayerLoggedInEvent event) {
        MiteRenUtils.onPlayerLogin(event);
    }

    @SubscribeEvent
    public void onChunkLoad(final ChunkDataEvent.Load event) {
        // The flag is read on every chunk load, not cached.
        if (FeatureFlags2.fixHeightmapOnLoad) {
            MiteRenUtils.fixHeightmap(event.getChunk());
        }
    }
}
