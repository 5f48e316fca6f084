package net.garbemex.wallsofwheat.event;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

/**
 * Detects items dropped by players and marks them as player-dropped through ItemDespawnHandler
 */
@EventBusSubscriber(modid = "wallsofwheat")
public class PlayerItemDropHandler {

    /**
     * Any item entity with an owner counts as player-dropped when it joins a server level.
     */
    @SubscribeEvent
    public static void onItemJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide) {
            return;
        }

        if (event.getEntity() instanceof ItemEntity item) {
            // Check if the item has an owner (player-dropped)
            if (item.getOwner() != null) {
                ItemDespawnHandler.markItemAsPlayerDropped(item);
            }
        }
    }

    // Also handle death drops
    @SubscribeEvent
    public static void onPlayerDeath(LivingDropsEvent event) {
        if (event.getEntity().level().isClientSide) {
            return;
        }

        // Only players' death drops are marked; other mobs' drops are not.
        if (!(event.getEntity() instanceof Player)) {
            return;
        }

        // Mark all drops from player death as player-dropped
        for (ItemEntity item : event.getDrops()) {
            // Death drops are marked here as well, since these are marked whether or not they have
            // an owner.
            ItemDespawnHandler.markItemAsPlayerDropped(item);
        }
    }
}
