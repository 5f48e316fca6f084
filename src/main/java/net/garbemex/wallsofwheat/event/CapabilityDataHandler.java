package net.garbemex.wallsofwheat.event;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.garbemex.wallsofwheat.data.PlayerBorderData;

/**
 * Keeps border data and the wheat bank in step with the vanilla player save and load cycle.
 */
@EventBusSubscriber(modid = "wallsofwheat")
public class CapabilityDataHandler {
    
    @SubscribeEvent
    public static void onPlayerSaveData(PlayerEvent.SaveToFile event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerBorderData.saveFromCapability(player);
            // The wheat bank goes with every player save, under the key login reads back, so a save
            // that no logout follows keeps it too
            player.getPersistentData().put("wallsofwheat_wheat", player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY).serializeNBT(player.registryAccess()));
        }
    }
    
    @SubscribeEvent
    public static void onPlayerLoadData(PlayerEvent.LoadFromFile event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The configured flag mirrors what the stored record says, so a player with no saved
            // border data counts as new at login.
            boolean wasConfigured = PlayerBorderData.loadIntoCapability(player);
            
            if (wasConfigured) {
                player.getPersistentData().putBoolean("wallsofwheat_ever_configured", true);
            } else {
                player.getPersistentData().remove("wallsofwheat_ever_configured");
            }
        }
    }
}
