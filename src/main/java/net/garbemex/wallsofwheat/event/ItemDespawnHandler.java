package net.garbemex.wallsofwheat.event;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.item.ItemExpireEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.garbemex.wallsofwheat.capability.PlayerBorderCapability;

/**
 * Handles preventing item despawn outside the world border.
 */
@EventBusSubscriber(modid = "wallsofwheat")
public class ItemDespawnHandler {
    
    // Track items that should be protected from despawn
    private static final Set<UUID> protectedItems = new HashSet<>();
    // Track items that were dropped by players
    private static final Set<UUID> playerDroppedItems = new HashSet<>();
    // Items seen joining a level, used to clean up the other sets once they are gone
    private static final Map<UUID, Integer> trackedItems = new HashMap<>();
    
    /**
     * Declared but not read by the methods here; the tick handler checks every tick.
     */
    private static final int CHECK_INTERVAL = 20;
    
    /**
     * Mark an item as player-dropped.
     * @param item The item entity to mark
     */
    public static void markItemAsPlayerDropped(ItemEntity item) {
        playerDroppedItems.add(item.getUUID());
    }
    
    /**
     * Check if an item was dropped by a player.
     * @param item The item entity to check
     * @return true if the item was dropped by a player
     */
    public static boolean isPlayerDroppedItem(ItemEntity item) {
        return playerDroppedItems.contains(item.getUUID());
    }
    
    @SubscribeEvent
    public static void onItemJoinLevel(EntityJoinLevelEvent event) {
        // Only server-side items are tracked; the client world keeps no protection state.
        if (event.getLevel().isClientSide) return;
        
        if (event.getEntity() instanceof ItemEntity item) {
            // Start tracking when item joins a level (age 0)
            trackedItems.put(item.getUUID(), 0);
        }
    }
    
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // For each level, find and handle items
        for (ServerLevel level : event.getServer().getAllLevels()) {
            // Scans every entity in every level each tick, so cost grows with entities times
            // online players.
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof ItemEntity item) {
                    UUID itemId = item.getUUID();
                    // Protection is decided afresh each tick, so an item that no player decides
                    // for any more (border disabled, player gone) can despawn again
                    protectedItems.remove(itemId);
                    
                    // Use the first player whose border is enabled in the item's dimension
                    for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
                        PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
                        // The first player with the border enabled in the item's dimension
                        // decides; other players' settings are ignored.
                        if (capability == null) continue;
                        
                        // Check if this item's dimension has borders
                        net.minecraft.resources.ResourceKey<Level> dimension = item.level().dimension();
                        if (!capability.isEnabled(dimension)) continue;
                        
                        // Check if dimension-specific despawn outside border is disabled
                        boolean despawnEnabled = capability.isItemDespawnEnabled(dimension);
                        
                        if (!despawnEnabled) {
                            // Despawn outside border is disabled - protect items outside border
                            double itemX = item.getX();
                            double itemZ = item.getZ();
                            double borderCenterX = capability.getCenterX(dimension);
                            double borderCenterZ = capability.getCenterZ(dimension);
                            // While animating, the current animated size is used so protection
                            // follows the moving edge.
                            double borderSize = capability.isAnimating(dimension) 
                                ? capability.getAnimatedSize(dimension) 
                                : capability.getSize(dimension);
                            double borderRadius = borderSize / 2.0;
                            
                            // Check if item is outside the border using Chebyshev distance
                            double itemDistanceX = Math.abs(itemX - borderCenterX);
                            double itemDistanceZ = Math.abs(itemZ - borderCenterZ);
                            double itemMaxDistance = Math.max(itemDistanceX, itemDistanceZ);
                            
                            if (itemMaxDistance > borderRadius) {
                                // Item is outside the border - protect it from despawning
                                protectedItems.add(itemId);
                            } else {
                                // Item is inside the border - check if it was previously protected
                                // (it might have moved from outside to inside)
                                protectedItems.remove(itemId);
                            }
                            break;
                        } else {
                            // Despawn outside border is enabled - don't protect this item
                            protectedItems.remove(itemId);
                            break; // Found the relevant player, stop checking
                        }
                    }
                    
                    // Prevent despawning for protected items every tick by resetting age
                    if (protectedItems.contains(itemId)) {
                        // Resetting age every tick holds the item at zero so it never reaches the
                        // despawn age.
                        try {
                            // Use reflection to access the 'age' field and reset it to 0
                            // This prevents the item from despawning
                            java.lang.reflect.Field ageField = ItemEntity.class.getDeclaredField("age");
                            ageField.setAccessible(true);
                            ageField.setInt(item, 0);
                        } catch (Exception e) {
                            // If reflection fails, fall back to an unlimited lifetime
                            item.setUnlimitedLifetime();
                        }
                    }
                }
            }
        }
        
        // Clean up tracked items that no longer exist
        trackedItems.keySet().removeIf(itemId -> {
            // Check if item still exists in any level
            for (ServerLevel level : event.getServer().getAllLevels()) {
                for (Entity entity : level.getAllEntities()) {
                    if (entity instanceof ItemEntity && entity.getUUID().equals(itemId)) {
                        return false; // Item still exists
                    }
                }
            }
            // Item no longer exists, remove from tracking
            protectedItems.remove(itemId);
            playerDroppedItems.remove(itemId);
            return true;
        });
    }
    
    /**
     * Handle item expire events to prevent despawning for protected items.
     * This is a backup method in case the age field reset doesn't work.
     */
    @SubscribeEvent
    public static void onItemExpire(ItemExpireEvent event) {
        ItemEntity item = event.getEntity();
        if (item.level().isClientSide) return;
        
        // If this item is protected, prevent expiration
        if (protectedItems.contains(item.getUUID())) {
            // Extends life by the maximum amount when the item would otherwise expire.
            event.setExtraLife(Integer.MAX_VALUE);
        }
    }
}
