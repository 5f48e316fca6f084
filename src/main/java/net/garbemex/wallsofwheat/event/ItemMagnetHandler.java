/*
 * Every 10 server ticks, each online player who stands near the edge of their own enabled border
 * pulls nearby player-dropped items from outside that border onto themselves. The border is a
 * square around a stored centre, so every distance test compares the larger of the X and Z offsets
 * with half the border size. While the border is animating, its size at the player's block
 * position is used instead of the stored size. Only items that ItemDespawnHandler reports as
 * player-dropped are moved; PlayerItemDropHandler marks thrown items and player death drops that
 * way.
 */
package net.garbemex.wallsofwheat.event;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.garbemex.wallsofwheat.capability.PlayerBorderCapability;

/**
 * Pulls player-dropped items lying outside the border to a player standing near the border, within the
 * border's item magnet distance
 */
@EventBusSubscriber(modid = "wallsofwheat")
public class ItemMagnetHandler {

    // Check every 10 ticks
    private static final int CHECK_INTERVAL = 10;

    // Only check players who are close to their border (within 2 blocks)
    private static final double BORDER_PROXIMITY_THRESHOLD = 2.0;

    /**
     * Post fires after the server has finished its tick, so items have already moved for that tick
     * when they are checked.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Only run every CHECK_INTERVAL ticks
        if (event.getServer().getTickCount() % CHECK_INTERVAL != 0) {
            // For example, tick counts 0, 10 and 20 continue, while 1 to 9 return, so the scan
            // runs once every 10 ticks.
            return;
        }

        // Check each online player
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            checkAndMagnetItems(player);
        }
    }

    /**
     * Each early return below skips the player without any side effect, and items move only when
     * every check passes.
     */
    private static void checkAndMagnetItems(ServerPlayer player) {
        PlayerBorderCapability capability = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
        if (capability == null) {
            return;
        }

        ResourceKey<Level> dimension = player.level().dimension();

        if (!capability.isEnabled(dimension)) {
            return;
        }

        double magnetDistance = capability.getItemMagnetDistance(dimension);
        // A magnet distance of zero or less turns the magnet off for this dimension.
        if (magnetDistance <= 0) {
            return;
        }

        double borderCenterX = capability.getCenterX(dimension);
        double borderCenterZ = capability.getCenterZ(dimension);

        double borderSize;
        if (capability.isAnimating(dimension)) {
            borderSize = capability.getAnimatedSize(dimension, player.blockPosition());
        } else {
            borderSize = capability.getSize(dimension);
        }

        // The size is the full side length of the square, so a size of 100 gives a radius of 50.
        double borderRadius = borderSize / 2.0;

        // Check if player is near their border (within threshold)
        double playerX = player.getX();
        double playerZ = player.getZ();

        double playerDistanceX = Math.abs(playerX - borderCenterX);
        double playerDistanceZ = Math.abs(playerZ - borderCenterZ);
        // The largest axis offset places the player on the square. For example, offsets of 30 and
        // 45 give 45.
        double playerMaxDistance = Math.max(playerDistanceX, playerDistanceZ);

        // The absolute value lets players count on either side of the edge. With a radius of 50, a
        // player at 48.5 or 51.5 is 1.5 away and passes, while one at 45 is 5 away and returns.
        double distanceFromBorderEdge = Math.abs(borderRadius - playerMaxDistance);

        if (distanceFromBorderEdge > BORDER_PROXIMITY_THRESHOLD) {
            return;
        }

        // Search for items across the whole border area, widened by the magnet distance
        AABB searchBox = new AABB(
                borderCenterX - borderRadius - magnetDistance, player.getY() - magnetDistance, borderCenterZ - borderRadius - magnetDistance,
                borderCenterX + borderRadius + magnetDistance, player.getY() + magnetDistance, borderCenterZ + borderRadius + magnetDistance
        );

        // The box is a coarse prefilter: with a radius of 50 and a magnet distance of 8 it is 116
        // blocks wide, and vertically it spans only 8 above and below the player.
        List<ItemEntity> items = player.level().getEntitiesOfClass(ItemEntity.class, searchBox);

        for (ItemEntity item : items) {
            if (!ItemDespawnHandler.isPlayerDroppedItem(item)) {
                continue;
            }

            double itemX = item.getX();
            double itemZ = item.getZ();

            double itemDistanceX = Math.abs(itemX - borderCenterX);
            double itemDistanceZ = Math.abs(itemZ - borderCenterZ);
            double itemMaxDistance = Math.max(itemDistanceX, itemDistanceZ);

            // Items inside or exactly on the border square are left alone.
            if (itemMaxDistance > borderRadius) {
                double distanceToPlayer = Math.sqrt(
                        Math.pow(itemX - playerX, 2) +
                                Math.pow(item.getY() - player.getY(), 2) +
                                Math.pow(itemZ - playerZ, 2)
                );

                if (distanceToPlayer <= magnetDistance) {
                    // The item is placed half a block above the player's feet, and its velocity is
                    // cleared afterwards so it does not drift off again.
                    item.teleportTo(playerX, player.getY() + 0.5, playerZ);

                    // Stop any existing velocity
                    item.setDeltaMovement(0, 0, 0);
                }
            }
        }
    }
}
