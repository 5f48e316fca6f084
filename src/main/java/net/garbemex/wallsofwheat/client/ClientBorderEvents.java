/*
 * Client-side handlers that keep the mod's border view in step with the server. On respawn and on
 * login they ask the server for a border sync, and on logout they clear the renderer's cached
 * world state. On each client tick they turn presses of the wheat-GUI key into open-screen
 * requests and redraw the border. One BorderRenderer, built from the Minecraft singleton when the
 * class loads, is shared by the respawn and tick handlers.
 */
package net.garbemex.wallsofwheat.client;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.garbemex.wallsofwheat.network.OpenWheatGuiPacket;
import net.garbemex.wallsofwheat.network.RequestBorderSyncPacket;
import net.garbemex.wallsofwheat.network.WheatNetworkChannel;

/**
 * Client-side border events.
 */
@EventBusSubscriber(modid = "wallsofwheat", value = Dist.CLIENT)
public class ClientBorderEvents {
    /**
     * Client clock in ms at the local player's last respawn; 0 before any.
     */
    private static long lastRespawnTime = 0;
    private static final BorderRenderer borderRenderer = new BorderRenderer(Minecraft.getInstance());

    public static long getLastRespawnTime() {
        return lastRespawnTime;
    }

    @SubscribeEvent
    public static void onRespawn(ClientPlayerNetworkEvent.Clone event) {
        // The respawn time is stamped before the renderer is told and before the new sync request
        // goes out.
        lastRespawnTime = System.currentTimeMillis();
        borderRenderer.onRespawn();
        WheatNetworkChannel.sendToServer(new RequestBorderSyncPacket());
    }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // Login sends the same request, so a freshly joined client gets its border without waiting
        // for a change on the server.
        WheatNetworkChannel.sendToServer(new RequestBorderSyncPacket());
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // This is a static reset rather than a call on the shared instance, and it leaves the
        // cache disabled at the vanilla default size, as the client tests check after a leave.
        BorderRenderer.resetForNewWorld();
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // consumeClick is drained in a loop, so several presses within one tick each count; a
        // press made while a screen is open or with no player is consumed and dropped, not queued.
        while (ModKeyBindings.OPEN_WHEAT_GUI.consumeClick()) {
            if (mc.screen == null && mc.player != null) {
                WheatNetworkChannel.sendToServer(new OpenWheatGuiPacket());
            }
        }
        // Runs on every tick, whether or not a key was pressed.
        borderRenderer.renderBorder();
    }
}
