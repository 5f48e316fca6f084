package net.garbemex.wallsofwheat.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/**
 * Client-side border events.
 */
@EventBusSubscriber(modid = "wallsofwheat", value = Dist.CLIENT)
public class ClientBorderEvents {
    /**
     * Client clock in ms at the local player's last respawn; 0 before any.
     */
    private static long lastRespawnTime = 0;

    public static long getLastRespawnTime() {
        return lastRespawnTime;
    }

    @SubscribeEvent
    public static void onRespawn(ClientPlayerNetworkEvent.Clone event) {
        lastRespawnTime = System.currentTimeMillis();
    }
}
